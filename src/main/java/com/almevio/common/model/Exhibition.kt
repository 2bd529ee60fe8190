/*
 * Holds one exhibition's details, dates, contacts, status and its merchant and visitor counts as
 * an immutable value.
 */
package com.almevio.common.model

/**
 * Only exhibitionArea, exhibitionAreas and categoryName default to null; every other field must be
 * passed, and equality compares all of them.
 */
data class Exhibition(
    val id: Int,
    val exhibitionName: String,
    val exhibitionCode: String,
    val exhibitionArea: String? = null,
    val startDt: Long,
    val endDt: Long,
    val categoryId: Int,
    val theme: String,
    val venue: String,
    val address: String,
    val organizer: String,
    val coOrganizer: String,
    val contactPerson: String,
    val contactPhone: String,
    val description: String,
    val status: Int,
    val createDt: Long,
    val updateDt: Long,
    val exhibitionAreas: List<String>? = null,
    val categoryName: String? = null,
    val merchantCount: Int,
    val visitorCount: Int
)
