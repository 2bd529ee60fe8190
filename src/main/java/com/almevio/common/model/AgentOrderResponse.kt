package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 代付订单
 */
@Parcelize
data class AgentOrderResponse(
    val orderNumber: String? = null,
    val createTime: String? = null,
    val packageId: Int? = null,
    val packageName: String? = null,
    val buyType: Int? = null,
    val monthCount: Int? = null,
    val realPrice: Double? = null,
    val orderStatus: Int? = null,
    val endedAt: String? = null,
    val payDeadLine: String? = null,
    val payRemainSeconds: Int? = null,
    val targetType: Int? = null,
    val agentPayType: Int? = null,
    val memberCount: Int? = null,
    val userUid: String? = null,
    val payerUid: String? = null
) : Parcelable
