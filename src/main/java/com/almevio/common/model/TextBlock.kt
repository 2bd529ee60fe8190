/*
 * Text variant of ContentBlock, defaulting type to "text" and order to 0.
 */
package com.almevio.common.model

data class TextBlock(
    override val type: String = "text",
    override val order: Int = 0,
    override val altText: String? = null,

): ContentBlock()
