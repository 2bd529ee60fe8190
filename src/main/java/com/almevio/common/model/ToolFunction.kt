/*
 * Describes one function; its parameters stay a raw Gson JsonObject tree.
 */
package com.almevio.common.model

import com.google.gson.JsonObject

data class ToolFunction(
    /**函数名称*/
    val name: String? = null,
    /**函数描述*/
    val description: String? = null,
    /**函数参数*/
    val parameters: JsonObject? = null
)
