/*
 * Carries only the Long post id, compared by value as a data class.
 */
package com.almevio.common.model

data class MomentDeleteEvent(
    val postId: Long
)
