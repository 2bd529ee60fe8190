/*
 * Makes a company record (name, industry, intro, compare result, tags) Parcelable: writeToParcel
 * writes four strings and then the tag list, and CREATOR rebuilds the record through the Parcel
 * constructor.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class AifxInfo(
    val companyName: String,
    val industry: String,
    val companyIntro: String,
    val compareResult: String,
    val tags: List<String>
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; a null string becomes "" and a
     * null list becomes an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: emptyList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(companyName)
        parcel.writeString(industry)
        parcel.writeString(companyIntro)
        parcel.writeString(compareResult)
        parcel.writeStringList(tags)
    }

    /**
     * Returns zero because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AifxInfo> {
        override fun createFromParcel(parcel: Parcel): AifxInfo = AifxInfo(parcel)
        override fun newArray(size: Int): Array<AifxInfo?> = arrayOfNulls(size)
    }
}
