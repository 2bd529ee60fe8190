/*
 * Interface that request block types implement, with each supplying its own type and order.
 */
package com.almevio.common.model

// 请求数据模型
interface ContentBlockRequest {
    val type: String
    val order: Int
}
