/*
 * Holds one member's profile and selection state, and implements Parcelable by hand so it can
 * travel between Android components. writeToParcel and createFromParcel must list the fields in
 * the same order. Nullable Int and Boolean fields are written as a presence flag followed by the
 * value.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class MemberInfo(
    var id: Int = 0,
    var uid: String,
    var headImg: String?,//头像
    var nickname: String,
    var language: String,
    var isQz: Int = 0,
    var isChecked: Boolean = false,
    var activeStatus: Int? = null,
    var companyName: String? = null,
    var position: String? = null,
    var isEnabled: Boolean? = true,
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0. Each nullable Int or Boolean is prefixed with 1 when present
     * or 0 when null, so the reader knows whether a value follows. Strings rely on writeString's
     * own null handling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(uid)
        dest.writeString(headImg)
        dest.writeString(nickname)
        dest.writeString(language)
        dest.writeInt(isQz)
        dest.writeInt(if (isChecked) 1 else 0)

        // 写入 Nullable 类型
        if (activeStatus != null) {
            dest.writeInt(1)
            dest.writeInt(activeStatus!!)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(companyName)
        dest.writeString(position)

        // A null isEnabled writes only 0. A true value writes 1 then 1.
        if (isEnabled != null) {
            dest.writeInt(1)
            dest.writeInt(if (isEnabled!!) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }


    companion object CREATOR : Parcelable.Creator<MemberInfo> {
        /**
         * Arguments are read in the order they were written. uid, nickname and language use !!, so
         * a parcel holding null for any of them throws here.
         */
        override fun createFromParcel(source: Parcel): MemberInfo {
            return MemberInfo(
                source.readInt(),
                source.readString()!!,
                source.readString(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt() != 0,
                if (source.readInt() != 0) source.readInt() else null,
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readInt() != 0 else null,
            )
        }

        override fun newArray(size: Int): Array<MemberInfo?> {
            return arrayOfNulls(size)
        }
    }


}
