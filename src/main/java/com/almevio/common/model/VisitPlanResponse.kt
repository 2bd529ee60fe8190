/*
 * Pairs a plan identifier string with an ordered list of PlanMessage values.
 */
package com.almevio.common.model

data class VisitPlanResponse(
    val planUid: String,
    val messages: List<PlanMessage>
)
