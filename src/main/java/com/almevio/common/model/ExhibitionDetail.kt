package com.almevio.common.model

/**
 * 展会详情数据模型
 */
data class ExhibitionDetail(
    val id: Long? = null,
    val exhibitionName: String? = null,
    val exhibitionCode: String? = null,
    val exhibitionArea: String? = null,
    val startDt: String? = null,
    val endDt: String? = null,
    val theme: String? = null,
    val venue: String? = null,
    val address: String? = null,
    val organizer: String? = null,
    val coOrganizer: String? = null,
    val contactPerson: String? = null,
    val contactPhone: String? = null,
    val description: String? = null,
    val status: Int? = null,
    val createDt: String? = null,
    val updateDt: String? = null,
    val exhibitionAreas: List<String>? = null,
    val exhibitionSchedules: List<ExhibitionSchedule>? = null,
    val targets: List<String>? = null
)
