/*
 * Wraps a nullable PackageItem list with code, message and success flag.
 */
package com.almevio.common.model

 data class PackageListResp(
    val code: Int,
    val msg: String,
    val data: List<PackageItem>?,
    val success: Boolean
)
