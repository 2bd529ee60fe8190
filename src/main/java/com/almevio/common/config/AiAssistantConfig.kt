/*
 * Holds shared assistant chat constants: message role strings, prompt text, default parameters and
 * tool function names. It also has two helpers. One builds the JSON argument string for a search
 * tool call, escaping the query with JSONObject.quote; for example, query a"b with topK 10 gives
 * {"query": "a\"b", "top_k": 10}. The other finds the first user-role message in a list and
 * returns its text, falling back to DEFAULT_QUERY.
 */
package com.almevio.common.config

import android.util.Log

import com.almevio.common.model.ToolMessage

import org.json.JSONObject

/**
 * AI助手相关的常量和配置
 */
object AiAssistantConfig {

    /**
     * 消息角色常量
     */
    object MessageRoles {
        const val USER = "user"
        const val ASSISTANT = "assistant"
        const val SYSTEM = "system"
        const val TOOL = "tool"
        const val FUNCTION = "function"
    }

    /**
     * 消息模板
     */
    object MessageTemplates {
        const val ASSISTANT_SEARCH_INTENT = "我需要搜索相关信息来为您提供准确的答案。"
        const val SEARCH_RESULTS_PREFIX = "搜索结果："
        const val GENERATE_RECOMMENDATION_SUFFIX = "请基于以上信息，按照系统提示词要求生成推荐结果，格式为JSON数组。"

        fun buildSearchResultMessage(knowledgeData: String): String {
            // The text is written out literally instead of being built from SEARCH_RESULTS_PREFIX
            // and GENERATE_RECOMMENDATION_SUFFIX, so editing those constants does not change this
            // output.
            return "搜索结果：\n$knowledgeData\n\n请基于以上信息，按照系统提示词要求生成推荐结果，格式为JSON数组。"
        }
    }

    /**
     * 默认参数
     */
    object DefaultParams {
        const val DEFAULT_QUERY = "请提供相关信息"
        const val DEFAULT_TEMPERATURE = 0.8
        const val DEFAULT_TOP_K = 10
    }

    /**
     * 工具函数名称常量
     */
    object FunctionNames {
        const val GET_COMPANY_DETAILS = "get_company_details"
        const val GET_EXHIBITION_INFO = "get_exhibition_info"
        const val SEARCH_PRODUCTS = "search_products"
        const val VOLCANO_KB_SEARCH = "volc_kb_search"
    }

    /**
     * 工具调用参数构建
     */
    fun buildSearchArguments(query: String, topK: Int = DefaultParams.DEFAULT_TOP_K): String {
        // 对查询内容做 JSON 转义，保证参数格式正确
        return """{"query": ${JSONObject.quote(query)}, "top_k": $topK}"""
    }

    /**
     * 从消息列表中提取用户查询，取不到或为空时返回默认值
     */
    fun extractUserQuery(messages: List<Any>?): String {
        // Any reflection failure inside this block, such as a missing role or content field,
        // returns DEFAULT_QUERY instead of throwing.
        return try {
            // find stops at the first message whose role equals "user", so later user messages are
            // never read.
            messages?.find {
                when (it) {
                    is ToolMessage -> it.role == MessageRoles.USER
                    else -> {
                        // getDeclaredField searches only the object's own class, so a role field
                        // declared in a superclass throws NoSuchFieldException and the default is
                        // used.
                        val roleField = it.javaClass.getDeclaredField("role")
                        roleField.isAccessible = true
                        roleField.get(it) == MessageRoles.USER
                    }
                }
            }?.let {
                // If the matched message's content is null or empty, takeIf drops it and the
                // caller gets DEFAULT_QUERY.
                when (it) {
                    is ToolMessage -> it.content
                    else -> {
                        val contentField = it.javaClass.getDeclaredField("content")
                        contentField.isAccessible = true
                        // A content field that is not a String becomes null through the safe cast
                        // and also ends in the default.
                        contentField.get(it) as? String
                    }
                }
            }?.takeIf { it.isNotEmpty() } ?: DefaultParams.DEFAULT_QUERY
        } catch (e: Exception) {
            Log.w("AiAssistantConfig", "提取用户查询失败，使用默认值", e)
            DefaultParams.DEFAULT_QUERY
        }
    }
}
