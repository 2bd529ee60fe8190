package com.almevio.common.util

/**
 * 处理结果数据类
 * 
 */
data class ProcessedResult(
    val isSuccess: Boolean,
    val mainResults: List<String>,
    val assistantMessages: List<String>,
    val systemMessages: List<String>,
    val lastUserMessage: String?,
    val errorMessage: String?
)
