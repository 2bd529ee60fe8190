/*
 * Key with an optional sub-key and value, made Parcelable so it can be passed through Intents and
 * Bundles.
 */
package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IndustryKey(
    val key: String,
    val subKey: String? = null,
    val value: String? = null
):Parcelable
