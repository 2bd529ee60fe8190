/*
 * Nullable friend list result: two counts and the FriendItem entries, any of which may be absent.
 */
package com.almevio.common.model

data class FriendListResponse(
    val countFriend: Int?,
    val countApplyPay: Int?,
    val friendList: List<FriendItem>?
)
