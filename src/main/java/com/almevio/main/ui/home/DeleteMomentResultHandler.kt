/*
 * Handles a boolean delete result: on true it shows a success tip, posts a MomentDeleteEvent
 * carrying postId, then finishes the activity; false does nothing.
 */
package com.almevio.main.ui.home

import com.almevio.common.model.EventBus
import com.almevio.common.model.MomentDeleteEvent
import com.almevio.framework.toast.TipsToast

internal class DeleteMomentResultHandler(
    private val postId: Long,
    private val activity: ShopVideoDetailActivity
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            TipsToast.showTips("删除成功")
            EventBus.getInstance().post(MomentDeleteEvent(postId))
            activity.finish()
        }
    }
}
