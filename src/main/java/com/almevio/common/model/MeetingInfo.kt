package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 会议信息
 */
@Parcelize
data class MeetingInfo(
    val id: Int,
    val meetingUid: String,
    val exhibitionCode: String,
    val title: String,
    val date: String,
    val week: String,
    val startTime: String,
    val endTime: String,
    val status: Int,
    val venue: String,
    val speaker: String,
    val speakerIntro: String,
    val summary: String?,
    val createDt: String,
    val updateDt: String
) : Parcelable
