/*
 * Holds a user record of sixteen nullable fields and flattens it into an Android Parcel and back.
 * writeToParcel and the nested Creator walk the fields in one shared order: Int fields carry a 0/1
 * presence flag, and strings go in directly.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class BlacklistUser(
    val id: Int?,
    val friendUid: String?,
    val applyType: Int?,
    val applyInfo: String?,
    val rejectInfo: String?,
    val description: String?,
    val tag: String?,
    val aliasName: String?,
    val createTime: String?,
    val nickname: String?,
    val language: String?,
    val headImg: String?,
    val companyName: String?,
    val departName: String?,
    val position: String?,
    val activeStatus: Int?
) : Parcelable {

    /**
     * Returns 0 because no field is a file descriptor that needs special marshalling.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable ints are written as a presence flag followed by the value
        if (id == null) {
            // A null id writes only the 0 flag, so no value int follows it.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The null check smart-casts id to Int; for example, id 7 writes 1 and then 7.
            dest.writeInt(id)
        }
        // writeString accepts null, so String fields need no separate presence flag.
        dest.writeString(friendUid)
        if (applyType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(applyType)
        }
        dest.writeString(applyInfo)
        dest.writeString(rejectInfo)
        dest.writeString(description)
        dest.writeString(tag)
        dest.writeString(aliasName)
        dest.writeString(createTime)
        dest.writeString(nickname)
        dest.writeString(language)
        dest.writeString(headImg)
        dest.writeString(companyName)
        dest.writeString(departName)
        dest.writeString(position)
        if (activeStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(activeStatus)
        }
    }

    class Creator : Parcelable.Creator<BlacklistUser> {
        /**
         * Reads must match the order in writeToParcel exactly; reordering or adding a field on
         * only one side shifts every later read.
         */
        override fun createFromParcel(source: Parcel): BlacklistUser {
            return BlacklistUser(
                id = if (source.readInt() == 0) null else source.readInt(),
                friendUid = source.readString(),
                applyType = if (source.readInt() == 0) null else source.readInt(),
                applyInfo = source.readString(),
                rejectInfo = source.readString(),
                description = source.readString(),
                tag = source.readString(),
                aliasName = source.readString(),
                createTime = source.readString(),
                nickname = source.readString(),
                language = source.readString(),
                headImg = source.readString(),
                companyName = source.readString(),
                departName = source.readString(),
                position = source.readString(),
                activeStatus = if (source.readInt() == 0) null else source.readInt()
            )
        }

        override fun newArray(size: Int): Array<BlacklistUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlacklistUser> = Creator()
    }
}
