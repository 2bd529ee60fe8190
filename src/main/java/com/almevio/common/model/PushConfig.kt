/*
 * Holds three Apple push settings as non-null strings and moves them through an Android Parcel in
 * declaration order.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class PushConfig(
    val appleAppId: String = "",
    val appleSecretKey: String = "",
    val appleCertId :String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appleAppId)
        parcel.writeString(appleSecretKey)
        parcel.writeString(appleCertId)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<PushConfig> {
        override fun createFromParcel(parcel: Parcel): PushConfig =
            PushConfig(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<PushConfig?> = arrayOfNulls(size)
    }
}
