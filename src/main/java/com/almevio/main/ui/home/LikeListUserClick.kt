/*
 * Click handler for a user in the like list that opens that user's moments page, passing uid,
 * nickname and headImg on unchanged.
 */
package com.almevio.main.ui.home

import com.almevio.main.ui.partner.MomentsPartnerActivity

// 点赞列表中点击用户：打开该用户的动态页
class LikeListUserClick(
    private val activity: ShopDetailActivity
) : Function3<String, String, String, Unit> {
    override fun invoke(uid: String, nickname: String, headImg: String) {
        MomentsPartnerActivity.start(activity, uid, nickname, headImg)
    }
}
