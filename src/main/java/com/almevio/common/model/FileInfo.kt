/*
 * Describes a stored file and implements Parcelable by hand. writeToParcel writes the fields in
 * declaration order, and CREATOR.createFromParcel reads them back in that same order, so the two
 * must change together. Each nullable Int is preceded by a 1/0 presence flag, and isSelected
 * travels as an int.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable 实现
 */
data class FileInfo(
    var id: String,
    var fileName: String,
    var fileFormat: String,
    var fileType: Int,
    var fileSize: Int,
    var secretType: Int?,
    var filePath: String,
    var fileUrl: String,
    var fileTempUrl: String?,
    var status: Int?,
    var createTime: String?,
    var updateTime: String?,
    var creatorUid: String?,
    var bucketName: String?,
    var isSelected : Boolean = false,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    /**
     * writeString accepts null, so the nullable String fields need no flag, while the non-null
     * Ints are written directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fileName)
        parcel.writeString(fileFormat)
        parcel.writeInt(fileType)
        parcel.writeInt(fileSize)
        // A 1 flag is followed by the value, and a 0 flag stands alone; for example, secretType 3
        // writes 1 then 3, while null writes only 0.
        if (secretType != null){
            parcel.writeInt(1)
            parcel.writeInt(secretType!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(filePath)
        parcel.writeString(fileUrl)
        parcel.writeString(fileTempUrl)
        if (status != null){
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(creatorUid)
        parcel.writeString(bucketName)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileInfo> = object : Parcelable.Creator<FileInfo> {
            override fun createFromParcel(parcel: Parcel): FileInfo {
                // Constructor arguments are evaluated left to right, which matches the write
                // order. A 0 flag yields null without reading another int, and the required
                // Strings are asserted non-null with !!.
                return FileInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<FileInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
