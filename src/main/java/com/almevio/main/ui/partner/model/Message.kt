/*
 * Holds one chat message for the partner screens as a Kotlin data class, so equality, hashing and
 * copy() are built from every constructor property, including the raw V2TIMMessage when one is
 * attached. The var properties (status, translation, transcript, IM ids, risk flag) can be changed
 * on an existing instance after it is built. The integer type and status fields are read against
 * the constants in the companion object.
 */
package com.almevio.main.ui.partner.model

import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 消息数据类
 */
data class Message(
    val id: String,
    val type: Int, // 1:text, 2:image, 3:video, 4:file, 5:location
    val content: String,
    val senderId: String,
    val receiverId: String,
    val groupId: String? = null,
    val timestamp: Long,
    var status: Int = STATUS_SENT, // 0:sending, 1:sent, 2:failed
    var mediaPath: String? = null, // 本地媒体文件路径
    val thumbnailUrl: String? = null, // 缩略图URL
    var fileUrl: String? = null, // 文件URL
    val mediaSize: Long? = null, // 媒体文件大小
    val mediaDuration: Int? = null, // 音视频时长
    val isSelf: Boolean = false,
    val fileSize: Long = 0, // 文件大小
    val duration: Int = 0, // 时长
    val videoFilePath: String? = null, // 视频文件本地路径
    val v2TIMMessage: V2TIMMessage? = null, // 原始腾讯IM消息对象
    var translation: String? = null, // 翻译内容
    var isManualTranslation: Boolean = false, // 是否为手动翻译
    var voiceTranscript: String? = null, // 语音转写文字
    var cloudCustomData: String? = null, // CloudCustomData原始字段
    var imMsgId: String? = null, // 腾讯云IM消息ID
    var revokedContent: String? = null, // 撤回前的消息内容
    var senderLanguage: String? = null, // 消息发送者的语言代码
    var hasRiskContent: Boolean = false // 消息是否含风险内容
) {
    /**
     * Codes compared with the type field; besides the five listed on that field, voice is 6 and
     * the card or marker kinds use 100 to 104.
     */
    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
        const val TYPE_VIDEO = 3
        const val TYPE_FILE = 4
        const val TYPE_LOCATION = 5  // 位置消息
        const val TYPE_VOICE = 6     // 语音消息
        const val TYPE_TIPS = 101    // 系统 Tips
        /**
         * Numbered 100 although declared after 101, so only the value matters, not the order here.
         */
        const val TYPE_GROUP_QRCODE = 100 // 群聊二维码分享消息
        const val TYPE_TIME = 102    // 时间分隔符消息
        const val TYPE_AGENT_PAY_NOTIFY = 103 // 代理代付通知卡片
        const val TYPE_ADMIN_RENEW_NOTIFY = 104 // 管理员续费通知卡片

        /**
         * Codes for the status field; its default is STATUS_SENT, so a Message built without a
         * status counts as sent, not sending.
         */
        const val STATUS_SENDING = 0
        const val STATUS_SENT = 1
        const val STATUS_FAILED = 2
    }
}
