/*
 * Request form of a text block; order and altText have no defaults.
 */
package com.almevio.common.model

data class TextBlockRequest(
    override val type: String = "text",
    override val order: Int,
    val altText: String,
    ): ContentBlockRequest
