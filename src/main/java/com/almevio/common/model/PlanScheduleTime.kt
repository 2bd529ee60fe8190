/*
 * Describes one scheduled slot as date, time range and period strings.
 */
package com.almevio.common.model

data class PlanScheduleTime(
    val date: String,
    val timeRange: String,
    val period: String,
)
