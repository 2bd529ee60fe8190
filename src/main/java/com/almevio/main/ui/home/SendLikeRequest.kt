/*
 * Suspending wrapper that passes the post id and operate type to the view model's likeMomentSync
 * and returns its boolean, which LikeClickTask treats as success.
 */
package com.almevio.main.ui.home

/**
 * 同步执行点赞请求
 */
internal class SendLikeRequest(
    private val activity: ShopVideoDetailActivity,
    private val postId: Long,
    private val operateType: Int
) {
    suspend operator fun invoke(): Boolean {
        return activity.mViewModel.likeMomentSync(
            postId,
            operateType
        )
    }
}
