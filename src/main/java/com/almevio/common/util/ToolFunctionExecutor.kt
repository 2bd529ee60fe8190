package com.almevio.common.util

import com.almevio.common.model.ToolKnowledgeRequest

/**
 * 工具函数执行器接口
 * 用于执行 AI 助手请求的工具函数调用
 * 
 */
interface ToolFunctionExecutor {
    /**
     * 执行工具函数
     * @param request 工具调用请求
     * @return 工具执行结果
     */
    suspend fun executeToolFunction(request: ToolKnowledgeRequest): String?
}
