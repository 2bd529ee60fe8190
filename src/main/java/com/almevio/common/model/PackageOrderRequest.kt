package com.almevio.common.model

// 定义一个数据类来封装请求数据
data class PackageOrderRequest(
    val packageId: Int,  // 套餐的ID
    val paymentMethod: Int,  // 支付方式
    // 新的统一参数（每个都有默认值，方便使用）
    val orderType: Int? = null,  // 订单类型
    val buyType: Int? = null,  // 购买类型
    val openid: String? = null,  // 用户openid
    val amount: Double,  // 支付金额
    val packageCount: Int? = null,  // 购买插件的数量（每个都有默认值，方便使用）
    val memberCount: Int? = null,  // 购买会员的数量（每个都有默认值，方便使用）
    val userUids: List<String>? = null,  // 玩客云 uid
    val needChange: Int? = null,



    // 兼容旧接口（已废弃，建议使用上面的新参数）
    @Deprecated("使用新的orderType和buyType替代")
    val extraType: Int? = null,  // 回赠类型，非必填
    @Deprecated("使用新的packageCount和memberCount替代")
    val extraCount: Int? = null  // 需要额外赠送的数量，非必填
)
