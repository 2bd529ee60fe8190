/*
 * Submits a voice message for following. The follow parameters are built from the chat message and
 * its IM message, the content's url is overwritten with the given audio URL, and the map goes to
 * the activity's submit call. Failures dismiss loading and show a tip.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 语音消息的关注提交逻辑
 */
internal class VoiceFocusSubmit(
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
            // The as? cast yields null when msgContent is missing or another map type; the
            // parameters are then submitted unchanged and nothing is logged.
            if (msgContent != null) {
                // A null url is written as an empty string, not left out.
                msgContent["url"] = url ?: ""

                // 详细日志
                Log.d(activity.TAG, "语音消息 msgContent 完整内容:")
                Log.d(activity.TAG, "  url: ${msgContent["url"]}")
                // These entries are read back from the map; any key the builder did not set prints
                // as null.
                Log.d(activity.TAG, "  uuid: ${msgContent["uuid"]}")
                Log.d(activity.TAG, "  size: ${msgContent["size"]}")
                Log.d(activity.TAG, "  second: ${msgContent["second"]}")
                Log.d(activity.TAG, "  downloadFlag: ${msgContent["downloadFlag"]}")
            }
            activity.submitCareMessage(msgParams)
        } catch (e: Exception) {
            // Loading is dismissed here so the indicator does not stay up after a failed build or
            // submit.
            activity.dismissLoading()
            Log.e(activity.TAG, "关注语音消息异常", e)
            TipsToast.showTips(activity.getString(R.string.chat_follow_failed, e.message ?: ""))
        }
    }
}
