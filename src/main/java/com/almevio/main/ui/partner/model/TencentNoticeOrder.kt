/*
 * Holds one order record as an immutable data class; every field is nullable, so absent values
 * read as null, and equality and copy compare or copy all twelve fields.
 */
package com.almevio.main.ui.partner.model

/**
 * Parameter order sets the componentN functions used in destructuring, so inserting a field shifts
 * every later component.
 */
data class TencentNoticeOrder(val orderNumber: String?, // 订单号
                              val packageId: Int?,
                              val packageName: String?,
                              val agentPayType: Int?,
                              val createTime: Long?,
                              val payDeadline: Long?, // 支付截止时间
                              val payerUid: String?, //付款用户
                              val realPrice: Double?, // 实际支付
                              val targetType: Int?,
                              val userUid: String?, //被开通用户UID
                              val memberCount: Int?, // 会员数量
                              val monthCount: Int?) //购买月数
