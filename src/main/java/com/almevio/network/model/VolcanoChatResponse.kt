/*
 * Gson model of a chat reply: an optional list of choices, each with an optional message.
 */
package com.almevio.network.model

import com.google.gson.annotations.SerializedName

/**
 * 聊天补全响应
 */
data class VolcanoChatResponse(
    @SerializedName("choices")
    val choices: List<Choice>? = null
) {
    data class Choice(
        @SerializedName("message")
        val message: VolcanoMessage? = null
    )
}
