/*
 * Holds one schedule entry; every field defaults to null, so callers may pass only known fields.
 */
package com.almevio.common.model

data class ExhibitionPlanScheduleData(
    val id: Int? = null,
    val planUid: String? = null,
    val title: String? = null,
    val date: String? = null,
    val week: String? = null,
    val type: String? = null,
    val start: String? = null,
    val end: String? = null
)
