/*
 * Moves one friend-match record between Android components by flattening it into a Parcel and
 * rebuilding it. writeToParcel writes all eighteen properties in declaration order. The nested
 * Creator reads them back by position into the primary constructor, so the two sequences must stay
 * in lockstep. The CREATOR companion field is how the platform finds that Creator.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class MatchFriendBean(
    val id: Int = 0,
    val uid: String? = null,
    val friendUid: String? = null,
    val customerUid: String? = null,
    val nickname: String? = null,
    val companyName: String? = null,
    val status: Int = 0,
    val bindUid: String? = null,
    val position: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val areaId: String? = null,
    val areaName: String? = null,
    val comment: String? = null,
    val createTime: String? = null,
    val updateTime: String? = null,
    val headImg: String? = null,
    val description: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only id and status use writeInt; every other property is a nullable String, and writeString
     * records null so readString can return it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(uid)
        parcel.writeString(friendUid)
        parcel.writeString(customerUid)
        parcel.writeString(nickname)
        parcel.writeString(companyName)
        parcel.writeInt(status)
        parcel.writeString(bindUid)
        parcel.writeString(position)
        parcel.writeString(mobile)
        parcel.writeString(email)
        parcel.writeString(areaId)
        parcel.writeString(areaName)
        parcel.writeString(comment)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(headImg)
        parcel.writeString(description)
    }

    class Creator : Parcelable.Creator<MatchFriendBean> {
        override fun createFromParcel(parcel: Parcel): MatchFriendBean {
            // Arguments map by position, so the two readInt calls land on the first and seventh
            // parameters, id and status; adding or moving a property on only one side shifts every
            // later value.
            return MatchFriendBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an all-null array of the requested size, as Parcelable.Creator requires for
         * reading typed arrays.
         */
        override fun newArray(size: Int): Array<MatchFriendBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchFriendBean> = Creator()
    }
}
