/*
 * Fills in image URLs for image messages. For each one, it looks up the stored SDK message and
 * asks for its image URL. It then replaces the matching entry in messageList with a copy carrying
 * the new mediaPath, publishing the list after each replacement.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.ui.partner.model.Message

private const val TAG = "ChatViewModel"

// 处理图片消息：获取图片URL并更新消息列表
internal fun ChatViewModel.processImageMessages(messages: List<Message>) {
    // 对每个图片消息单独处理
    messages.forEach { message ->
        if (message.type == Message.TYPE_IMAGE) {
            // Only image messages whose stored SDK message has an image element are handled. An
            // exception on one message does not stop the rest.
            val imMessage = messageIdToV2TIMMessage[message.id]
            if (imMessage?.imageElem != null) {
                try {
                    Log.d(TAG, "异步处理图片消息URL: ${message.id}")

                    val imageUrl = getImageUrlFromV2TIMMessage(imMessage)
                    // An empty result, or a URL equal to the current mediaPath, causes no update
                    // and no publish.
                    if (!imageUrl.isNullOrEmpty() && imageUrl != message.mediaPath) {
                        Log.d(TAG, "更新图片消息URL: ${message.id}, 新URL: $imageUrl")
                        val updatedMessage = message.copy(mediaPath = imageUrl)

                        // 更新消息列表
                        val index = messageList.indexOfFirst { it.id == message.id }
                        if (index != -1) {
                            messageList[index] = updatedMessage
                            _messages.value = messageList.toList()
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "处理图片消息URL异常: ${e.message}")
                }
            }
        }
    }
}
