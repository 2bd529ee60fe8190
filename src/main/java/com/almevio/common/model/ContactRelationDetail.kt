/*
 * Holds one contact's relation and profile fields, sends them between Android components through a
 * Parcel, and converts them to a User. The private Parcel constructor and writeToParcel must
 * handle the fields in the same order. The nullable Boolean and each key list carry a leading 0/1
 * presence flag, and the key lists then carry a count and their elements. The platform rebuilds
 * instances through CREATOR, which hands the Parcel to that constructor.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class ContactRelationDetail(
 val friendUid: String?,
 val description: String?,
 val tags: String?,
 val tagList: List<String>?,
 val nickname: String?,
 val headImg: String?,
 val companyName: String?,
 val departName: String?,
 val position: String?,
 val intro: String?,
 val needTranslate: Boolean?,
 val account: String?,
 val bussIdentityKeys: List<IdentityKey>?,
 val industryKeys: List<IndustryKey>?,
 val careBussIdentityKeys: List<IdentityKey>?,
 val careIndustryKeys: List<IndustryKey>?,
 val careBussAreaKeys: List<RegionKey>?,
 val bussIdentityValues: List<String>?,
 val industryValues: List<String>?,
 val careBussIdentityValues: List<String>?,
 val careIndustryValues: List<String>?,
 val careBussAreaValues: List<String>?,
) : Parcelable {
    /**
     * Reads fields in exactly the sequence writeToParcel writes them, so moving or adding one read
     * shifts every later one.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else arrayListOf<IdentityKey>().apply {
            // Runs only after a presence flag of 1 and reads the element count. For example, flag
            // 1 with count 2 yields a two-element list, and flag 1 with count 0 yields an empty
            // list rather than null.
            repeat(parcel.readInt()) {
                // Each element is read with this class's class loader, and the !! throws if an
                // element comes back null.
                add(parcel.readParcelable(ContactRelationDetail::class.java.classLoader)!!)
            }
        },
        if (parcel.readInt() == 0) null else arrayListOf<IndustryKey>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(ContactRelationDetail::class.java.classLoader)!!)
            }
        },
        if (parcel.readInt() == 0) null else arrayListOf<IdentityKey>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(ContactRelationDetail::class.java.classLoader)!!)
            }
        },
        if (parcel.readInt() == 0) null else arrayListOf<IndustryKey>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(ContactRelationDetail::class.java.classLoader)!!)
            }
        },
        if (parcel.readInt() == 0) null else arrayListOf<RegionKey>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(ContactRelationDetail::class.java.classLoader)!!)
            }
        },
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
    )

    /**
     * Writes fields in the order the Parcel constructor reads them, and any change must be made in
     * both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(friendUid)
        parcel.writeString(description)
        parcel.writeString(tags)
        parcel.writeStringList(tagList)
        parcel.writeString(nickname)
        parcel.writeString(headImg)
        parcel.writeString(companyName)
        parcel.writeString(departName)
        parcel.writeString(position)
        parcel.writeString(intro)
        // A null flag is written as a single 0. True is written as 1 then 1, and false as 1 then
        // 0.
        if (needTranslate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (needTranslate) 1 else 0)
        }
        parcel.writeString(account)
        // A list of three keys writes 1, then 3, then three parcelables, while a null list writes
        // only 0.
        if (bussIdentityKeys == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bussIdentityKeys.size)
            bussIdentityKeys.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if (industryKeys == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(industryKeys.size)
            industryKeys.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if (careBussIdentityKeys == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(careBussIdentityKeys.size)
            careBussIdentityKeys.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if (careIndustryKeys == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(careIndustryKeys.size)
            careIndustryKeys.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if (careBussAreaKeys == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(careBussAreaKeys.size)
            careBussAreaKeys.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        // Plain string lists use writeStringList, which records null itself, so they carry no
        // separate presence flag.
        parcel.writeStringList(bussIdentityValues)
        parcel.writeStringList(industryValues)
        parcel.writeStringList(careBussIdentityValues)
        parcel.writeStringList(careIndustryValues)
        parcel.writeStringList(careBussAreaValues)
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Passes fields to User's constructor by position, with null for every slot it does not fill
     * and false in one place. Any change to the order of User's parameters must be matched here.
     */
    fun toUser(): User {
        return User(
            null, friendUid, nickname, null, null, companyName, position, null, null, null, account, null,
            null, null, null, null, null, headImg, null, null, null, null, null, null, null, null, null, null, null,
            null, null, intro, null, tags, null, null, description, departName, null, null, false,
            null, null, null, null, null, null, null, bussIdentityKeys, industryKeys, careBussIdentityKeys,
            careIndustryKeys, careBussAreaKeys, bussIdentityValues, industryValues, careBussIdentityValues,
            careIndustryValues, careBussAreaValues, needTranslate
        )
    }

    /**
     * Rebuilds instances from a Parcel through the private constructor, and its newArray returns
     * an array of nulls.
     */
    class Creator : Parcelable.Creator<ContactRelationDetail> {
        override fun createFromParcel(parcel: Parcel): ContactRelationDetail {
            return ContactRelationDetail(parcel)
        }

        override fun newArray(size: Int): Array<ContactRelationDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactRelationDetail> = Creator()
    }
}
