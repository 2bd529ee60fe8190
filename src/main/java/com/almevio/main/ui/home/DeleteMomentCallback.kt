/*
 * Reacts to the result of deleting a post. On success it posts a MomentDeleteEvent with postId to
 * the shared EventBus and then finishes the activity. On failure it only logs.
 */
package com.almevio.main.ui.home

import com.almevio.common.model.EventBus
import com.almevio.common.model.MomentDeleteEvent
import com.almevio.framework.log.LogUtil

/**
 * 删除朋友圈回调
 */
class DeleteMomentCallback(
    private val postId: Long,
    private val activity: ShopDetailActivity
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            LogUtil.d("ShopDetailActivity: 发送 MomentDeleteEvent 事件, postId=$postId")
            EventBus.getInstance().post(MomentDeleteEvent(postId))
            activity.finish()
        } else {
            LogUtil.e("ShopDetailActivity: 删除失败, postId=$postId")
        }
    }
}
