/*
 * Data holder for two optional TempBucketInfo values, each defaulting to null.
 */
package com.almevio.common.model

data class OsInfo(
    val tempBucketInfo: TempBucketInfo? = null,
    val bucketInfo: TempBucketInfo? = null
)
