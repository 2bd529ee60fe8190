/*
 * Request to create a memo from a title and its content blocks.
 */
package com.almevio.common.model

data class MemoCreateRequest(
    val id: String = "",
    val title: String,
    val extraTitle: String = "",
    val contentBlocks: List<ContentBlockRequest>,
)
