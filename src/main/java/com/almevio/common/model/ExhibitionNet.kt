/*
 * Describes an exhibition record as a network model, with every field non-null and all timestamps
 * stored as Long values.
 */
package com.almevio.common.model

/**
 * The dates here are Long, unlike the nullable String dates in ExhibitionFriends, so values cannot
 * be copied directly between the two.
 */
data class ExhibitionNet(
            val id: Long,
            val exhibitionName: String,
            val exhibitionCode: String,
            val startDt: Long,
            val endDt: Long,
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
            val updateDt: Long
        )
