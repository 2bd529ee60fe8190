/*
 * Holds a post's like state and total count, both possibly absent.
 */
package com.almevio.common.model

data class LikeInfo(
    val likeStatus: Int?,
    val likeCount: Int?
)
