/*
 * Runs the publish flow for a moment: it shows loading, uploads the selected media, sends title,
 * content and the returned URLs to the backend, then reports the result. In each outcome (upload
 * failure, backend result or exception) loading is dismissed and isPublishing is cleared so the
 * user can try again. On success it saves the chosen subcategory, posts MomentPublishEvent, sets
 * RESULT_OK and finishes the activity after short delays.
 */
package com.almevio.main.ui.partner

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import androidx.lifecycle.lifecycleScope

import com.almevio.common.model.EventBus
import com.almevio.common.model.MomentPublishEvent
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun publishMomentJob(title: String, content: String, activity: PublishMomentActivity) {
    try {
        LogUtil.d("开始发布动态，标题: $title, 内容长度: ${content.length}, 媒体数量: ${activity.selectedMediaList.size}, 分类: ${activity.selectedSubCategoryKey}")

        activity.showLoading(activity.getString(R.string.moments_uploading))

        LogUtil.d("开始上传媒体文件...")
        val mediaUrls = activity.uploadMediaFiles()
        LogUtil.d("媒体文件上传完成，结果: ${mediaUrls?.size ?: "null"}")

        // Only null counts as an upload failure; an empty list still goes on to the publish call.
        if (mediaUrls == null) {
            LogUtil.e("媒体文件上传失败")
            activity.dismissLoading()
            activity.isPublishing = false
            TipsToast.showTips(activity.getString(R.string.moments_upload_failed))
            return
        }

        LogUtil.d("开始调用发布接口...")
        val success = activity.publishToBackend(title, content, mediaUrls)
        LogUtil.d("发布接口调用完成，结果: $success")

        activity.dismissLoading()
        activity.isPublishing = false

        if (success) {
            LogUtil.d("发布成功")
            TipsToast.showTips(activity.getString(R.string.moments_publish_success))
            // Remembers the subcategory for the next visit and resets the primary index to 0;
            // apply writes in the background.
            activity.getSharedPreferences("moment_prefs", MODE_PRIVATE)
                .edit()
                .putString("last_selected_sub_key", activity.selectedSubCategoryKey)
                .putInt("last_selected_primary_index", 0)
                .apply()

            // Launched on the activity's scope so the delays do not hold this function: the event
            // is posted about 200 ms later, and the page closes about 300 ms after that.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(200)
                LogUtil.d("发送 MomentPublishEvent 事件")
                EventBus.getInstance().post(MomentPublishEvent())

                activity.setResult(Activity.RESULT_OK)
                delay(300)
                LogUtil.d("关闭发布页面")
                activity.finish()
            }
        } else {
            LogUtil.e("发布失败")
            TipsToast.showTips(activity.getString(R.string.moments_publish_failed))
        }
    } catch (e: Exception) {
        LogUtil.e("发布动态异常: ${e.message}")
        e.printStackTrace()
        activity.dismissLoading()
        activity.isPublishing = false
        TipsToast.showTips(activity.getString(R.string.moments_publish_failed))
    }
}
