/*
 * Carries one package record as a data class, so equality, hashCode, toString and copy cover every
 * constructor field, each of which is nullable; PackageListResp.data holds a list of these.
 */
package com.almevio.common.model

/**
 * The first twelve parameters, id through updateTime, have no defaults and must be passed, even as
 * null; the later fields default to null, and only userLimit is a var.
 */
data class PackageItem(
    val id: Int?,
    val packageName: String?,
    val targetType: Int?,
    val price: Double?,
    val discountPrice: Double?,
    val duration: Int?,
    val groupEnable: Int?,
    val status: Int?,
    val createId: Int?,
    val updateId: Int?,
    val createTime: String?,
    val updateTime: String?,
    val distLevel1: Int? = null,
    val distLevel2: Int? = null,
    // 额度与加购单价
    val groupMemberLimit: Int? = null,         // 组包含人数
    val groupMemberUnitPrice: Double? = null,  // 组加购单价
    var userLimit: Int? = null,                // 用户包含人数
    val userUnitPrice: Double? = null,         // 用户加购单价
    val friendLimit: Int? = null,              // 好友总数
    val friendUnitPrice: Double? = null,       // 好友加购单价
    val aiTimesLimit: Int? = null,             // AI次数包含
    val aiTimesUnitPrice: Double? = null,      // AI次数加购
    val storageLimit: Int? = null,             // 云盘容量
    val storageUnitPrice: Double? = null,      // 云盘加购单价
    val chatRoamingDays: Int? = null,          // 聊天天数包含
    val chatUnitPrice: Double? = null,         // 聊天加购单价
    val friendDayLimit: Int? = null,
    val aiTimesDayLimit: Int? = null,
    val packageStatus: Int? = null,            // 套餐状态
    val extraDuration: Int? = null             // 额外时长
)
