/*
 * Handles a tap on a user in the like list by starting MomentsPartnerActivity with that user's id,
 * nickname and avatar URL.
 */
package com.almevio.main.ui.home

import com.almevio.main.ui.partner.MomentsPartnerActivity

/**
 * 点赞列表用户点击处理
 */
private class LikeListUserClickHandler(
    private val activity: ShopVideoDetailActivity
) : (String, String, String) -> Unit {
    override fun invoke(userId: String, nickname: String, avatarUrl: String) {
        MomentsPartnerActivity.start(activity, userId, nickname, avatarUrl)
    }
}
