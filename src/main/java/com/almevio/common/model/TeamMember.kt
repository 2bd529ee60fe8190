/*
 * Holds a team member's profile, account and status values as an immutable data class whose every
 * field has a default, so it can be built with no arguments. It implements Parcelable by hand:
 * writeToParcel writes all 27 fields in declaration order, and CREATOR reads them back in that
 * same order and passes them positionally to the constructor. Any added, removed or reordered
 * field must change both sides at the same position.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 团队成员信息实体类
 */
data class TeamMember(
    val id: Int = 0,
    val uid: String? = null,
    val nickname: String? = null,
    val areaId: String? = null,
    val areaName: String? = null,
    val companyName: String? = null,
    val position: String? = null,
    val role: Int = 0,
    val gender: Int = 0,
    val friendCount: Int = 0,
    val account: String? = null,
    val parentUid: String? = null,
    val openid: String? = null,
    val email: String? = null,
    val mobile: String? = null,
    val adminMobile: String? = null,
    val headImg: String? = null,
    val status: Int = 0,
    val keywordInitial: String? = null,
    val keywordFull: String? = null,
    val version: Int = 0,
    val packageStatus: Int = 0,
    val createTime: String? = null,
    val updateTime: String? = null,
    val loginTime: String? = null,
    val endedAt: String? = null,
    val token: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TeamMember> {
            override fun createFromParcel(parcel: Parcel): TeamMember {
                // The read order must mirror writeToParcel exactly. The 8th value read is an Int
                // that becomes role. Reading one slot out of step would feed a string slot's data
                // into an Int, or the reverse, and shift every later field.
                return TeamMember(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TeamMember?> {
                // The Creator contract wants an array of the requested size. Entries start as null
                // and are filled by the caller.
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A value of 0 means no flagged special contents, such as file descriptors, are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Ints use writeInt. The nullable strings use writeString, which records null so readString
     * restores null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(uid)
        parcel.writeString(nickname)
        parcel.writeString(areaId)
        parcel.writeString(areaName)
        parcel.writeString(companyName)
        parcel.writeString(position)
        // These three ints sit between position and account. They match readInt positions 8 to 10
        // in createFromParcel.
        parcel.writeInt(role)
        parcel.writeInt(gender)
        parcel.writeInt(friendCount)
        parcel.writeString(account)
        parcel.writeString(parentUid)
        parcel.writeString(openid)
        parcel.writeString(email)
        parcel.writeString(mobile)
        parcel.writeString(adminMobile)
        parcel.writeString(headImg)
        parcel.writeInt(status)
        parcel.writeString(keywordInitial)
        parcel.writeString(keywordFull)
        parcel.writeInt(version)
        parcel.writeInt(packageStatus)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(loginTime)
        parcel.writeString(endedAt)
        // token is written last. A new field appended after it also needs a read appended at the
        // end of createFromParcel.
        parcel.writeString(token)
    }
}
