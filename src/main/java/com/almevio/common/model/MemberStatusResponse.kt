package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Member status snapshot that is Parcelable. Parcelize generates the parcel code, and every field
 * defaults to 0.
 */
@Parcelize
data class MemberStatusResponse(
    val memberStatus: Int = 0,
    val memberType: Int = 0,
    val extraInt: Int = 0,
    val chatLimitNum: Int = 0,
    val chatLimitTotal: Int = 0,
    val isClose: Int = 0,
):Parcelable
