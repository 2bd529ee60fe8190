package com.almevio.common.model

/**
 * 帖子点赞状态变化事件
 */
data class MomentLikeEvent(
    val postId: Long,
    val isLiked: Boolean
)
