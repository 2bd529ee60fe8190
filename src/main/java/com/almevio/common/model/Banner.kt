package com.almevio.common.model

import java.io.Serializable

/**
 * 轮播图
 */
data class Banner(
    val imagePath: String? = null
) : Serializable
