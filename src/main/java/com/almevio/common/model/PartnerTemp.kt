/*
 * Groups five nullable partner lists (scan, group, search, moment and random), each beside its own
 * nullable count, into one multi-item entity.
 */
package com.almevio.common.model

import com.almevio.common.entity.BaseProviderMultiEntity

data class PartnerTemp(
    val countScanTemp: Int?,
    val scanTempList: MutableList<PartnerInfo>?,
    val countGroupTemp: Int?,
    val groupTempList: MutableList<PartnerInfo>?,
    val countSearchTemp: Int?,
    val searchTempList: MutableList<PartnerInfo>?,
    val countMomentTemp: Int?,
    val momentTempList: MutableList<PartnerInfo>?,
    val countRandomTemp: Int?,
    val randomTempList: MutableList<PartnerInfo>?,
) : BaseProviderMultiEntity() {

    /**
     * Returns the constant 1 for every instance.
     */
    override fun getItemType(): Int {
        return 1
    }
}
