/*
 * Pairs a count with a list of blacklisted users; both may be null and neither has a default.
 */
package com.almevio.common.model

data class BlacklistResponse(
    val countBlack: Int?,
    val blackList: List<BlacklistUser>?
)
