package com.almevio.common.model

/**
 * 好友绑定的客户
 */
data class Customer(
    val id: String? = null,
    val name: String? = null
)
