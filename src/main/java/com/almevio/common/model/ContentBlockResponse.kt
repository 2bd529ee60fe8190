/*
 * Flat block record where every field has a default, so it builds with no arguments and unused
 * media fields stay null.
 */
package com.almevio.common.model

data class ContentBlockResponse(
    val type: String = "",
    val order: Int = 0,
    val altText: String? = null,
    // 输入端：本地路径
    val filePath: String? = null,
    // 接收端：远程地址
    val url: String? = null,
    val fileName: String? = null,
    val fileSize: String? = null,
    val fileDuration: String? = null,
    val thumbnailUrl: String? = null
)
