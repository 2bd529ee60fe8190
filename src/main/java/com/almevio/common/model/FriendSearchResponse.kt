/*
 * Search results split into paged partner, team and group lists, each of which may be null.
 */
package com.almevio.common.model

data class FriendSearchResponse(
    val friendList: PagedList<PartnerInfo>?,
    val teamList: PagedList<PartnerInfo>?,
    val grouplist:  PagedList<GroupInfo>?
)
