/*
 * A callback that takes a translation result; when the result is usable, it saves the sender
 * language and the translation onto the already-sent IM message. Control moves through nested SDK
 * callbacks: after one second, findMessages looks the message up by id. On success, a JSON payload
 * is built, written into the message's cloudCustomData field by reflection, and then modifyMessage
 * is called. Each step only logs its failure; nothing is retried or reported back to the caller.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMCompleteCallback
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 发送消息带预翻译功能，结果不计入未读数
 */
internal class SendMessageWithTranslationExcludedFromUnreadCountResultHandler(
    private val originalText: String,
    private val message: Message,
    private val myMessageLanguage: String
) : (String?) -> Unit {
    override fun invoke(translation: String?) {
        // A null translation, or one equal to the original text, skips the update entirely. For
        // example, "ok" translated back to "ok" only logs.
        if (translation != null && translation != originalText) {
            Log.d("ChatViewModel", "发送消息预翻译成功（不计入未读数）: $originalText -> $translation")

            // 延迟一段时间
            kotlinx.coroutines.GlobalScope.launch {
                // Runs in GlobalScope, so the delayed lookup is not tied to any screen or
                // ViewModel lifecycle and is not cancelled with it.
                kotlinx.coroutines.delay(1000) // 延迟1秒

                // 查找消息并更新自定义数据
                com.tencent.imsdk.v2.V2TIMManager.getMessageManager().findMessages(
                    listOf(message.id),
                    object: V2TIMValueCallback<List<V2TIMMessage>> {
                        override fun onSuccess(messages: List<V2TIMMessage>?) {
                            // Only the first returned message is updated. A null or empty result
                            // logs an error with the message id.
                            if (messages != null && messages.isNotEmpty()) {
                                val sentMessage = messages[0]

                                // The outer catch covers building the JSON payload. The inner
                                // catch covers the reflective write and the modifyMessage call.
                                try {
                                    // 准备自定义数据
                                    val customData = JSONObject()
                                    // Produces a payload such as
                                    // {"senderLanguage":"en","translation":"..."}, overwriting
                                    // whatever cloudCustomData the message held before.
                                    customData.put("senderLanguage", myMessageLanguage)
                                    customData.put("translation", translation)

                                    // 序列化自定义数据
                                    val customDataStr = customData.toString()
                                    // Kotlin's toByteArray encodes as UTF-8 by default.
                                    val byteData = customDataStr.toByteArray()

                                    // 使用反射设置自定义数据
                                    try {
                                        // getDeclaredField searches only the runtime class itself,
                                        // not its superclasses. A missing field throws, the inner
                                        // catch logs it, and modifyMessage is never reached.
                                        val field =
                                            sentMessage.javaClass.getDeclaredField("cloudCustomData")

                                        // Needed to write a non-public field; without it, set
                                        // throws IllegalAccessException.
                                        field.isAccessible = true
                                        // If the field's type cannot hold a ByteArray, this throws
                                        // IllegalArgumentException, which is caught below.
                                        field.set(sentMessage, byteData)

                                        // 修改消息
                                        com.tencent.imsdk.v2.V2TIMManager.getMessageManager().modifyMessage(
                                            sentMessage,
                                            object: V2TIMCompleteCallback<V2TIMMessage> {
                                                override fun onComplete(
                                                    code: Int,
                                                    desc: String?,
                                                    result: V2TIMMessage?
                                                ) {
                                                    // Only code 0 counts as success; any other code is
                                                    // logged with its description.
                                                    if (code == 0) {
                                                        Log.d(
                                                            "ChatViewModel",
                                                            "消息预翻译信息更新成功（不计入未读数）"
                                                        )
                                                    } else {
                                                        Log.e(
                                                            "ChatViewModel",
                                                            "消息预翻译信息更新失败（不计入未读数）: code=$code, desc=$desc"
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                    } catch (e: Exception) {
                                        Log.e(
                                            "ChatViewModel",
                                            "设置消息自定义数据异常（不计入未读数）",
                                            e
                                        )
                                    }
                                } catch (e: Exception) {
                                    Log.e("ChatViewModel", "准备预翻译数据异常（不计入未读数）", e)
                                }
                            } else {
                                Log.e(
                                    "ChatViewModel",
                                    "无法找到刚发送的消息（不计入未读数）: ${message.id}"
                                )
                            }
                        }

                        // A failed lookup is only logged, and the message keeps no translation
                        // data.
                        override fun onError(code: Int, desc: String?) {
                            Log.e("ChatViewModel", "查找消息失败（不计入未读数）: code=$code, desc=$desc")
                        }
                    }
                )
            }
        } else {
            Log.d("ChatViewModel", "消息不需要预翻译或翻译结果与原文相同（不计入未读数）")
        }
    }
}
