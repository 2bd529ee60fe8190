/*
 * Holds one partner entry as a list item and lets it travel through an Android Parcel.
 * writeToParcel writes 22 fields in a fixed order, and Creator.createFromParcel reads them back in
 * that same order as positional constructor arguments, so both sides must change together.
 * isShowCheckbox and isSelected are not written, so a rebuilt copy gets false and null.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable
import com.almevio.common.entity.BaseProviderMultiEntity

data class PartnerInfo @JvmOverloads constructor(
    val aliasName: String?,
    val applyInfo: String?,
    val companyName: String?,
    val departName: String?,
    val description: String?,
    val friendUid: String?,
    val headImg: String?,
    val nickname: String?,
    val language: String?,
    val position: String?,
    val applyType: Int = 0,
    val groupType: Int = 0,
    val createTime: String?,
    val id: Int = 0,
    var activeStatus: Int = 0,
    val tag: String? = null,
    val rejectInfo: String? = null,
    var isCheck: Boolean = false, //是否被选中
    var lastMessage: String? = null,
    val applyPayStatus: Int = 0,
    val gender: Int = 0,
    val friendType: Int = 0,
    var isShowCheckbox: Boolean = false,
    var isSelected: Boolean? = null
) : BaseProviderMultiEntity(), Parcelable {

    /**
     * Every instance reports the same item type, 2.
     */
    override fun getItemType(): Int = 2

    /**
     * A Parcel carries no field names, so each read here must match the type and position of the
     * matching write.
     */
    class Creator : Parcelable.Creator<PartnerInfo> {
        override fun createFromParcel(parcel: Parcel): PartnerInfo {
            return PartnerInfo(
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
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<PartnerInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartnerInfo> = Creator()
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // Ten strings come first, then two ints, then createTime. Reordering any line breaks
        // createFromParcel.
        parcel.writeString(aliasName)
        parcel.writeString(applyInfo)
        parcel.writeString(companyName)
        parcel.writeString(departName)
        parcel.writeString(description)
        parcel.writeString(friendUid)
        parcel.writeString(headImg)
        parcel.writeString(nickname)
        parcel.writeString(language)
        parcel.writeString(position)
        parcel.writeInt(applyType)
        parcel.writeInt(groupType)
        parcel.writeString(createTime)
        parcel.writeInt(id)
        parcel.writeInt(activeStatus)
        parcel.writeString(tag)
        parcel.writeString(rejectInfo)
        // isCheck is written as 1 or 0. The reader treats any nonzero value as true.
        parcel.writeInt(if (isCheck) 1 else 0)
        parcel.writeString(lastMessage)
        parcel.writeInt(applyPayStatus)
        parcel.writeInt(gender)
        parcel.writeInt(friendType)
    }
}
