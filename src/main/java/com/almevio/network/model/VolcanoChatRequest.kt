package com.almevio.network.model

import com.google.gson.annotations.SerializedName

/**
 * 聊天补全请求参数
 */
data class VolcanoChatRequest(
    /** 模型 ID */
    @SerializedName("model")
    val model: String,

    /** 消息列表 */
    @SerializedName("messages")
    val messages: List<VolcanoMessage>,

    /** thinking 参数 */
    @SerializedName("thinking")
    val thinking: ThinkingConfig? = null,

    /** 流式响应 */
    @SerializedName("stream")
    val stream: Boolean = false,
    /** 流式响应参数 */
    @SerializedName("stream_options")
    val streamOptions: StreamOptions? = null,

    /** 最大输出 token 数 */
    @SerializedName("max_tokens")
    val maxTokens: Int? = null,

    /** 采样温度 */
    @SerializedName("temperature")
    val temperature: Float? = null
)
