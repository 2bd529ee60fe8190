/*
 * Runs a like or unlike request for a moment on the IO dispatcher, then brings the screen in line
 * with the outcome. Success posts a MomentLikeEvent carrying newLiked, while a false result or any
 * exception restores momentItem and the count label to oldLiked and oldLikeCount. In every case
 * isLiking is cleared 800 ms later.
 */
package com.almevio.main.ui.home

import android.view.View

import com.almevio.common.model.EventBus
import com.almevio.common.model.MomentLikeEvent
import com.almevio.framework.log.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 执行点赞/取消点赞，并同步到 Moments
 */
internal suspend fun ShopDetailActivity.likeMomentAndUpdate(
    momentId: Long,
    newLiked: Boolean,
    operateNo: Int,
    oldLiked: Boolean,
    oldLikeCount: Int
) {
    try {
        // withContext suspends here and resumes in the caller's context with the request's
        // boolean, so the view updates below do not run on IO.
        val success = withContext(Dispatchers.IO) {
            mViewModel.likeMomentSync(momentId, operateNo)
        }

        if (success) {
            // 成功：同步到 Moments 缓存
            EventBus.getInstance().post(MomentLikeEvent(momentId, newLiked))
        } else {
            // 失败：回滚 UI 状态
            momentItem?.let { item ->
                item.isLiked = oldLiked
                item.likeCount = oldLikeCount
                // A zero count hides the label instead of showing "0"; for example, oldLikeCount 3
                // makes it visible with "3".
                if (oldLikeCount > 0) {
                    mBinding.tvLikeCount.visibility = View.VISIBLE
                    mBinding.tvLikeCount.text = oldLikeCount.toString()
                } else {
                    mBinding.tvLikeCount.visibility = View.GONE
                }
            }
        }
    } catch (e: Exception) {
        // The same rollback as a false result, so a thrown request ends in the same state as a
        // rejected one.
        LogUtil.e("点赞失败: ${e.message}")
        momentItem?.let { item ->
            item.isLiked = oldLiked
            item.likeCount = oldLikeCount
            if (oldLikeCount > 0) {
                mBinding.tvLikeCount.visibility = View.VISIBLE
                mBinding.tvLikeCount.text = oldLikeCount.toString()
            } else {
                mBinding.tvLikeCount.visibility = View.GONE
            }
        }
    } finally {
        // 无论成功/失败，800ms 后解除点赞锁
        mBinding.llLike.postDelayed({ isLiking = false }, 800)
    }
}
