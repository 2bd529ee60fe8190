/*
 * One schedule entry whose date, week, start and end stay plain strings.
 */
package com.almevio.common.model

data class VisitPlanSchedule(
    val title: String,
    val date: String,
    val week: String,
    val type: Int,
    val start: String,
    val end: String
)
