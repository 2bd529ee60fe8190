/*
 * Carries one update count, defaulting to 1, which Android writes into a Parcel and rebuilds
 * through the static CREATOR field.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable

data class UpdateChatTimesRequest(
        val updateTimes:Int=1
):Parcelable {

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Only updateTimes is written, so createFromParcel must read exactly one int.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(updateTimes)
        }

        // 从 Parcel 中读取数据，重建对象
        class Creator : Parcelable.Creator<UpdateChatTimesRequest> {
                override fun createFromParcel(parcel: Parcel): UpdateChatTimesRequest {
                        // For example, a request written with 3 rebuilds with updateTimes 3.
                        return UpdateChatTimesRequest(parcel.readInt())
                }

                // 创建 size 个 null 对象，用于数组反序列化
                override fun newArray(size: Int): Array<UpdateChatTimesRequest?> {
                        return arrayOfNulls(size)
                }
        }

        // 静态 CREATOR：必须实现，用于创建 Parcelable 对象
        companion object {
                @JvmField // 必须加 @JvmField，确保 CREATOR 可被系统访问
                val CREATOR: Parcelable.Creator<UpdateChatTimesRequest> = Creator()
        }
}
