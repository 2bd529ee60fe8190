/*
 * Describes one order: its payment details and status, the purchased package with its limits, and
 * the order's start, end, creation and update times.
 */
package com.almevio.common.model

/**
 * No property has a default, so every value must be supplied; only the listed string fields such
 * as transactionId or paymentTime may be null.
 */
data class OrderInfo(
    val id: Int,
    val orderNumber: String,
    val paymentMethod: Int,
    val transactionId: String?,
    val bankType: String?,
    val tradeStateDesc: String?,
    val paymentTime: String?,
    val orderStatus: Int,
    val userUid: String?,
    val packageId: Int,
    val packageName: String,
    val targetType: Int,
    val realPrice: Double,
    val userLimit: Int,
    val friendLimit: Int,
    val storageLimit: Int,
    val groupEnable: Int,
    val groupMemberLimit: Int,
    val chatRoamingDays: Int,
    val activeStatus: Int,
    val startedAt: String?,
    val endedAt: String?,
    val createTime: String?,
    val updateTime: String?
)
