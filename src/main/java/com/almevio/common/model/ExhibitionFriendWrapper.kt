/*
 * Pairs one ExhibitionFriend with an ExhibitionFriends value as a BaseProviderMultiEntity whose
 * item type is always 2.
 */
package com.almevio.common.model

import com.almevio.common.entity.BaseProviderMultiEntity

/**
 * 展会好友包装器
 */
data class ExhibitionFriendWrapper(
    val exhibitionFriend: ExhibitionFriend,
    val exhibitionInfo: ExhibitionFriends
)  : BaseProviderMultiEntity() {
    override fun getItemType(): Int = 2
}
