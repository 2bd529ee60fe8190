package com.almevio.common.model

/**
 * 行业选项
 */
data class IndustryOption(
    val key: String = "",
    val value: String = ""
)
