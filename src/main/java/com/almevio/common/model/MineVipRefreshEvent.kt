/*
 * A plain class rather than a data class, so instances compare by identity.
 */
package com.almevio.common.model

class MineVipRefreshEvent(
    val isFromAgentPay: Boolean = false,
    val isStaff: Boolean = false,
    val isTokenRefresh: Boolean = false
)
