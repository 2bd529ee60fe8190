package com.almevio.common.model

/**
 * 国籍选项
 */
data class CountryOption(
    val key: String = "",
    val value: String = ""
)
