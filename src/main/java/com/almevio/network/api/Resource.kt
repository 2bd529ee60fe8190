/*
 * One file entry in a product upload request's resources list.
 */
package com.almevio.network.api

data class Resource(
    val fileName: String,
    val fileSize: Long,
    val filePath: String,
    val thumbnailPath: String
)
