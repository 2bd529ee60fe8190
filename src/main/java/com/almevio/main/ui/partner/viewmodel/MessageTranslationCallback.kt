/*
 * Handles the result of a message-list lookup by taking the first returned message and attaching
 * translation data to it. The data is a JSON object holding senderLanguage and translation,
 * encoded as UTF-8 bytes. It is written into the message's cloudCustomData field by reflection,
 * and then modifyMessage is called to save it. Every outcome is only logged, and nothing is
 * reported back to the caller. The constructor's message is used only in the not-found log.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMCompleteCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.json.JSONObject

private const val TAG = "ChatViewModel"

/**
 * 消息翻译回调类
 * 查到刚发送的消息后，更新消息的 cloudCustomData（预翻译信息）
 */
class MessageTranslationCallback(
    private val message: Message,
    private val myMessageLanguage: String,
    private val translatedText: String
) : V2TIMValueCallback<List<V2TIMMessage>> {

    override fun onSuccess(messages: List<V2TIMMessage>?) {
        // A null or empty result is treated as not found, and nothing is modified.
        if (messages != null && messages.isNotEmpty()) {
            // 取刚发送的消息（列表第一条）
            val sentMessage = messages[0]

            // 准备翻译数据并设置 cloudCustomData
            try {
                val jsonObject = JSONObject()
                jsonObject.put("senderLanguage", myMessageLanguage)
                jsonObject.put("translation", translatedText)

                val customData = jsonObject.toString().toByteArray(Charsets.UTF_8)

                // 使用反射设置消息的自定义数据
                try {
                    // getDeclaredField looks only at fields declared on the runtime class itself.
                    // A missing field throws NoSuchFieldException, which is caught below, and
                    // modifyMessage is skipped.
                    val field = sentMessage.javaClass.getDeclaredField("cloudCustomData")
                    field.isAccessible = true
                    field.set(sentMessage, customData)

                    // 修改消息
                    V2TIMManager.getMessageManager().modifyMessage(
                        sentMessage,
                        object : V2TIMCompleteCallback<V2TIMMessage?> {
                            override fun onComplete(code: Int, desc: String?, message: V2TIMMessage?) {
                                // Code 0 is treated as success. Any other code is only logged.
                                if (code == 0) {
                                    Log.d(TAG, "消息预翻译信息更新成功")
                                } else {
                                    Log.e(TAG, "消息预翻译信息更新失败: code=$code, desc=$desc")
                                }
                            }
                        }
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "设置消息自定义数据异常", e)
                }

            } catch (e: Exception) {
                Log.e(TAG, "准备预翻译数据异常", e)
            }
        } else {
            Log.e(TAG, "无法找到刚发送的消息: ${message.id}")
        }
    }

    /**
     * A failed lookup is logged with no retry, and the message keeps whatever cloudCustomData it
     * already had.
     */
    override fun onError(code: Int, desc: String?) {
        Log.e(TAG, "查找消息失败: code=$code, desc=$desc")
    }
}
