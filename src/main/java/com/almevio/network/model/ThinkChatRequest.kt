package com.almevio.network.model

import com.google.gson.annotations.SerializedName

/**
 * 带思考配置的聊天请求
 */
data class ThinkChatRequest(
    @SerializedName("model")
    val model: String,
    @SerializedName("messages")
    val messages: List<VolcanoMessage>,
    @SerializedName("stream")
    val stream: Boolean = false,
    @SerializedName("thinking")
    val thinking: ThinkingConfig? = null
)
