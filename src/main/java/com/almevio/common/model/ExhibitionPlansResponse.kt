/*
 * Plain data holder for an exhibition plan record: contact, company and product details, two Long
 * timestamps and a nested list of ExhibitionPlanScheduleData entries, with no behaviour beyond
 * what a data class generates.
 */
package com.almevio.common.model

/**
 * Every property is nullable and defaults to null, so callers may fill any subset, and Kotlin also
 * emits a no-argument constructor.
 */
data class ExhibitionPlansResponse(
    val id: Int? = null,
    val planUid: String? = null,
    val uid: String? = null,
    val exhibitionCode: String? = null,
    val exhibitionArea: String? = null,
    val exhibitionTarget: String? = null,
    val nickname: String? = null,
    val companyName: String? = null,
    val position: String? = null,
    val email: String? = null,
    val mobile: String? = null,
    val productName: String? = null,
    val businessDesc: String? = null,
    val careMeeting: Int? = null,
    val teamSize: Int? = null,
    val positions: List<String>? = null,
    val createDt: Long? = null,
    val updateDt: Long? = null,
    val title: String? = null,
    val exhibitionPlans: List<ExhibitionPlanScheduleData>? = null,
    val exhibitionAreas: List<String>? = null,
    val exhibitionTargets: List<String>? = null
)
