/*
 * Submits a file message for following. The follow parameters are built from the chat message and
 * its IM message, the content's url is replaced with the given file URL, and the map is passed to
 * the activity's submit call.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 文件消息的关注提交逻辑
 */
internal class FileFocusSubmit(
    private val activity: ChatActivity,
    private val message: Message,
    private val v2TIMMessage: V2TIMMessage,
    private val url: String?,
) {
    suspend operator fun invoke() {
        try {
            val msgParams = activity.buildCareMessageParams(message, v2TIMMessage)
            @Suppress("UNCHECKED_CAST")
            val msgContent = msgParams["msgContent"] as? HashMap<String, Any>
            // If msgContent is absent or not a HashMap, the parameters are submitted without the
            // file URL.
            if (msgContent != null) {
                msgContent["url"] = url ?: ""
                Log.d(activity.TAG, "已更新文件消息 URL: ${msgContent["url"]}")
            }
            activity.submitCareMessage(msgParams)
        } catch (e: Exception) {
            activity.dismissLoading()
            Log.e(activity.TAG, "关注文件消息异常", e)
            TipsToast.showTips(activity.getString(R.string.chat_follow_failed, e.message ?: ""))
        }
    }
}
