/*
 * Groups counts and lists of friends, team partners and groups into one nullable-field data
 * holder.
 */
package com.almevio.common.model

data class PartnerBeanNew(
    val countFriend: Int?,
    val countTeam: Int?,
    val countGroup: Int?,
    val friendList: List<PartnerInfo>?,
    val teamList: List<PartnerInfo>?,
    val grouplist: List<GroupInfo>?
)
