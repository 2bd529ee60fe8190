/*
 * Holds one exhibition plan as an immutable value, combining plan, company and product details
 * with venue, schedule and position lists.
 */
package com.almevio.common.model

data class ExhibitionPlanItem(
    val planId: String,
    val planTitle: String,
    val nickname: String,
    val teamSize: Int,
    val companyName: String,
    val productName: String,
    val venues: List<String>,
    val schedules: List<PlanScheduleTime>,
    val createTime: String,
    val status: Int,
    val positions: List<String>,
    val businessDesc: String
)
