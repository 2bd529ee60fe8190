/*
 * Bundles id, titles and content blocks; createTime may stay null.
 */
package com.almevio.common.model

data class MemoUpdateRequest(
     val id: String,
     val title: String,
     val extraTitle: String = "",
     val contentBlocks: List<ContentBlockRequest>,
     val createTime: String? = null
)
