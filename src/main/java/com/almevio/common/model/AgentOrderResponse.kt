/*
 * Parcelable order record for paying on someone's behalf. Every field is nullable and defaults to
 * null, so the object can be built from any subset of values.
 */
package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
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
    val targetType: Int? = null,
    val agentPayType: Int? = null,
    val buyType: Int? = null,
    val memberCount: Int? = null,
    val monthCount: Int? = null,
    val userUid: String? = null,
    val payerUid: String? = null,
    val realPrice: Double? = null,
    val orderStatus: Int? = null,
    val endedAt: String? = null,
    val payDeadline: String? = null,
    val payRemainSeconds: Int? = null
) : Parcelable {
    /**
     * A read-only alias of payDeadline, kept out of the parcel because it stores nothing of its
     * own.
     */
    @IgnoredOnParcel
    val payDeadLine: String? get() = payDeadline
}
