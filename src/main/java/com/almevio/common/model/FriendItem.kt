package com.almevio.common.model

/**
 * 好友/申请列表项
 */
data class FriendItem(
    val friendUid: String?,
    val applyType: Int?,
    val applyInfo: String?,
    val aliasName: String?,
    val createTime: Long?,
    val nickname: String?,
    val headImg: String?,
    val companyName: String?,
    val departName: String?,
    val position: String?,
    val applyPayStatus: Int?,
    val activeStatus: Int?
)
