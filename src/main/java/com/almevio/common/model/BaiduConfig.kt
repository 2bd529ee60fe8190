/*
 * Parcelable holder of four string settings, each empty by default, so it can travel in Android
 * bundles.
 */
package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BaiduConfig(
    val apiText: String = "",
    val apiVoice: String = "",
    val appId: String = "",
    val key: String = ""
) : Parcelable
