package com.almevio.network.model

import com.google.gson.annotations.SerializedName

/**
 * 聊天消息
 */
data class VolcanoMessage(
    @SerializedName("role")
    val role: String,
    @SerializedName("content")
    val content: String
)
