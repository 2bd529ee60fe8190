/*
 * Carries a provider's uid, nickname and company name, each possibly null, and moves them through
 * an Android Parcel by hand.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class Provider(
    val uid: String?,
    val nickname: String?,
    val companyName: String?
) : Parcelable {

    /**
     * Writes the three strings in declaration order; createFromParcel must read them in exactly
     * this order or the fields swap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(nickname)
        parcel.writeString(companyName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Provider> {
            override fun createFromParcel(parcel: Parcel): Provider {
                // Kotlin evaluates arguments left to right, so the reads match the order used by
                // writeToParcel.
                return Provider(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Provider?> {
                return arrayOfNulls(size)
            }
        }
    }
}
