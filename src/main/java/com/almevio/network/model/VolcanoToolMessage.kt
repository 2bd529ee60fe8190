package com.almevio.network.model

/**
 * 工具消息：与 common 的 ToolMessage 字段相同
 */
typealias VolcanoToolMessage = com.almevio.common.model.ToolMessage
