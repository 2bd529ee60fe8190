/*
 * Forwards a click on the like count to the activity's like-list handler with the moment's id, but
 * only when the captured likeCount is positive.
 */
package com.almevio.main.ui.home

import android.view.View

import com.almevio.common.model.MomentItem

/**
 * 点赞数点击监听器
 */
class LikeCountClickListener(
    private val likeCount: Int,
    private val activity: ShopDetailActivity,
    private val item: MomentItem
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (likeCount > 0) {
            activity.handleLikeListClick(item.id)
        }
    }
}
