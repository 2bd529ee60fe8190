/*
 * Event record tagged by type; the raw SDK message, message ID and business Message all default to
 * null.
 */
package com.almevio.main.im

import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMMessage

data class MessageEvent(
    val type: MessageEventType,
    val message: V2TIMMessage? = null,
    val msgID: String? = null,
    // 业务层消息对象
    val businessMessage: Message? = null
)
