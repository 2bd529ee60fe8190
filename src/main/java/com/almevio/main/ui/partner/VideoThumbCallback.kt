/*
 * Receives the IM SDK result for a video snapshot's remote URL. On success, it submits the video
 * message for following with videoUrl and thumbUrl written into its content. On callback error or
 * a thrown exception, loading is dismissed and a failure tip is shown.
 */
package com.almevio.main.ui.partner

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.launch

/**
 * 获取视频缩略图远程 URL 的回调，
 * 在成功后拼接 videoUrl / thumbUrl 并提交关注消息。
 */
internal class VideoThumbCallback(
    private val activity: ChatActivity,
    private val message: Message,
    private val v2TIMMessage: V2TIMMessage,
    private val videoUrl: String?,
) : V2TIMValueCallback<String> {

    override fun onSuccess(videoSnapshotUrl: String?) {
        Log.d(activity.TAG, "获取视频缩略图远程 URL 成功: $videoSnapshotUrl")

        // The callback is not a suspend function, so submission is launched in the activity's
        // lifecycleScope. That work is cancelled if the activity is destroyed.
        activity.lifecycleScope.launch {
            try {
                val msgParams = activity.buildCareMessageParams(message, v2TIMMessage)
                @Suppress("UNCHECKED_CAST")
                val msgContent = msgParams["msgContent"] as? HashMap<String, Any>

                // When the cast fails, the parameters are submitted without either URL.
                if (msgContent != null) {
                    msgContent["videoUrl"] = videoUrl ?: ""
                    // A null snapshot URL is stored as an empty string, the same way as a null
                    // videoUrl.
                    msgContent["thumbUrl"] = videoSnapshotUrl ?: ""
                    Log.d(activity.TAG, "已更新视频消息 URL: videoUrl=${msgContent["videoUrl"]}, thumbUrl=${msgContent["thumbUrl"]}")
                }

                activity.submitCareMessage(msgParams)
            } catch (e: Exception) {
                activity.dismissLoading()
                Log.e(activity.TAG, "关注视频消息异常", e)
                TipsToast.showTips(activity.getString(R.string.chat_follow_failed, e.message ?: ""))
            }
        }
    }

    /**
     * Nothing is submitted on this path; only the loading state is cleared and the user is told.
     */
    override fun onError(errorCode: Int, errorMsg: String?) {
        activity.dismissLoading()
        Log.e(activity.TAG, "获取视频缩略图远程 URL 失败: code=$errorCode, desc=$errorMsg")
        TipsToast.showTips(activity.getString(R.string.chat_fetch_video_thumb_url_failed))
    }
}
