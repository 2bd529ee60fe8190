/*
 * Groups partners into black, core, new, potential and team lists, each alongside its own nullable
 * count field.
 */
package com.almevio.common.model

data class PartnerBean(
    val countBlack: Int?,
    val countCore: Int?,
    val countNew: Int?,
    val countPotential: Int?,
    val countTeam: Int?,
    val blackList: List<PartnerInfo>?,
    val coreList: List<PartnerInfo>?,
    val newList: List<PartnerInfo>?,
    val potentialList: List<PartnerInfo>?,
    val teamList: List<PartnerInfo>?
)
