/*
 * Describes a file content block whose type defaults to "file"; order and filePath must be
 * supplied.
 */
package com.almevio.common.model

data class FileBlockRequest(
    override val type: String = "file",
    override val order: Int,
    val filePath: String,
    val fileName: String = "",
    val fileSize: String = ""
): ContentBlockRequest
