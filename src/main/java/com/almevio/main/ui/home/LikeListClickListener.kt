/*
 * On click, opens the like list for the item's id, but only when the like count captured at
 * construction is above zero.
 */
package com.almevio.main.ui.home

import android.view.View
import com.almevio.common.model.MomentItem

/**
 * 点赞列表点击监听器
 */
private class LikeListClickListener(
    private val likeCount: Int,
    private val activity: ShopVideoDetailActivity,
    private val item: MomentItem
) : (View) -> Unit {
    override fun invoke(view: android.view.View) {
        if (likeCount > 0) {
            activity.handleLikeListClick(item.id)
        }
    }
}
