/*
 * Carries the location and credential fields for a temporary storage bucket; every field is
 * nullable, including the Int expiry.
 */
package com.almevio.common.model

data class TempBucketInfo(
    val domain: String?,
    val basePathPrefix: String?,
    val endpoint: String?,
    val regionId: String?,
    val bucketName: String?,
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val securityToken: String?,
    val expireTime: Int?,
)
