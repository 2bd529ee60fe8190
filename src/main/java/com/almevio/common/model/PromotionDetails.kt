/*
 * Holds one user's promotion figures: money amounts split by settlement state, plus user and team
 * counts, all defaulting to zero.
 */
package com.almevio.common.model

/**
 * Every property has a default, so the JVM class also gets a no-argument constructor.
 */
data class PromotionDetails(
    val userUid: String = "",
    val totalAmount: Double = 0.0,
    val unsettledAmount: Double = 0.0,
    val settlingAmount: Double = 0.0,
    val settledAmount: Double = 0.0,
    val firstUserCount: Int = 0,
    val secondUserCount: Int = 0,
    val totalUserCount: Int = 0,
    val firstTeamCount: Int = 0,
    val secondTeamCount: Int = 0,
    val totalTeamCount: Int = 0
)
