/*
 * Holds four string settings, each defaulting to empty; @Parcelize makes it Parcelable so it can
 * travel in an Android Bundle.
 */
package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VolcanoConfig(val apiKey: String = "", val model: String = "", val modelEndpoint: String = "", val baseV3Url: String = "") : Parcelable
