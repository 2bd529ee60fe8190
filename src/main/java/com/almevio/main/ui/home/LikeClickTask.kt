/*
 * Sends a like or unlike request for one post and settles the activity's like state from its
 * outcome. run calls SendLikeRequest on the IO dispatcher, posts a MomentLikeEvent with the new
 * state when it returns true, and restores the saved old liked flag and count on false or on any
 * exception. Whatever happens, the activity's isLiking flag is cleared 800 ms later through the
 * like button's view.
 */
package com.almevio.main.ui.home

import android.view.View
import com.almevio.common.model.EventBus
import com.almevio.common.model.MomentLikeEvent
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 点赞点击任务
 */
private class LikeClickTask(
    private val postId: Long,
    private val newLikedState: Boolean,
    private val activity: ShopVideoDetailActivity,
    private val operateType: Int,
    private val oldLikedState: Boolean,
    private val oldCount: Int,
) {
    suspend fun run() {
        try {
            // Only the request runs on IO; the event post and any revert of the views happen back
            // on the caller's dispatcher.
            val likeSuccess = withContext(Dispatchers.IO) {
                SendLikeRequest(activity, postId, operateType).invoke()
            }
            if (likeSuccess) {
                EventBus.getInstance().post(MomentLikeEvent(postId, newLikedState))
            } else {
                revertLike()
            }
        } catch (e: Exception) {
            LogUtil.e("点赞失败: ${e.message}")
            revertLike()
        } finally {
            resetLiking()
        }
    }

    /**
     * 回滚点赞状态
     */
    private fun revertLike() {
        activity.momentItem?.apply {
            isLiked = oldLikedState
            likeCount = oldCount

            activity.mBinding.apply {
                // A saved count of zero or less hides the label rather than showing 0.
                if (oldCount > 0) {
                    tvLikeCount.visibility = View.VISIBLE
                    tvLikeCount.text = oldCount.toString()
                } else {
                    tvLikeCount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 重置点赞状态
     */
    private fun resetLiking() {
        activity.mBinding.llLike.postDelayed({
            activity.isLiking = false
        }, 800)  // 冷却时间800ms
    }
}
