package com.almevio.common.model

// 点赞用户数据类
data class LikeUser(
    val userUid:String? = null,
    val nickname:String? = null,
    val headImg:String? = null
)
