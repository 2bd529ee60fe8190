/*
 * Groups an app id with API keys and secrets, each defaulting to an empty string when omitted.
 */
package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so one instance can be passed through an Intent or
 * Bundle.
 */
@Parcelize
data class XfConfig(
    val appId: String = "",
    val translateApiKey: String = "",
    val translateApiSecret: String = "",
    val realtimeApiKey: String = "",
    val recordSecretKey: String = "",
    val cardIdentifyApiKey: String = ""
) : Parcelable
