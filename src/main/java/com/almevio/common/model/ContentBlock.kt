/*
 * Base for content blocks; being sealed, its subclasses must share this package and module.
 */
package com.almevio.common.model

sealed class ContentBlock {
    abstract val type: String
    abstract val order: Int
    abstract val altText: String?
}
