/*
 * Callback for new V2TIM messages and for revocations identified by message ID.
 */
package com.almevio.main.im

import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 消息回调接口
 */
interface MessageCallback {
    fun onNewMessage(message: V2TIMMessage)
    fun onMessageRevoked(msgID: String)
}
