/*
 * Immutable value holder that bundles a visitor's contact details, chosen areas and targets, and a
 * list of schedule entries into one request.
 */
package com.almevio.common.model

data class VisitPlanRequest(
    val exhibitionCode: String,
    val nickname: String,
    val companyName: String,
    val position: String?,
    val mobile: String?,
    val email: String?,
    val businessDesc: String,
    val exhibitionAreas: List<String>,
    val exhibitionTargets: List<String>,
    val careMeeting: Int,
    val teamSize: Int?,
    val positions: List<String>?,
    val productName: String?,
    val exhibitionSchedules: List<VisitPlanSchedule>
)
