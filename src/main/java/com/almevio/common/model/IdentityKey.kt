/*
 * Parcelable triple of key, subKey and value; the two-argument constructor sets key to empty and
 * fills only subKey and value.
 */
package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IdentityKey(
    val key: String,
    val subKey: String? = "",
    val value: String? = null
) : Parcelable {
    /** 由已选项 "subKey:subValue" 拆出 */
    constructor(subKey: String?, subValue: String?) : this(key = "", subKey = subKey, value = subValue)
}
