package com.almevio.common.model

/**
 * 思考配置，type 为 "enabled" 或 "disabled"
 */
data class ThinkingConfig(
    val type: String? = null
)
