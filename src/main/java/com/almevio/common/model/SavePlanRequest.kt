/*
 * Carries a non-null planUid together with its aiContent string.
 */
package com.almevio.common.model

data class SavePlanRequest(
    val planUid: String,
    val aiContent: String
)
