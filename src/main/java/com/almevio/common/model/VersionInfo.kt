/*
 * Holds one app version record; only id is required, and every other field, including the Int
 * forceUpgrade, may be null.
 */
package com.almevio.common.model

data class VersionInfo(
    val id: Int,
    val devicePlatform: String?,
    val downloadUrl: String?,
    val appVersion: String?,
    val versionCode: Int?,
    val forceUpgrade: Int?,
    val releaseNote: String?,
    val createDt: String?,
    val updateDt: String?
)
