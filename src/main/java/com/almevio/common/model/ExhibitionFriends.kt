/*
 * Holds one exhibition's code, name, dates, remaining days and friend list with its count, and
 * shows up in a mixed-type list as item type 5.
 */
package com.almevio.common.model

import com.almevio.common.entity.BaseProviderMultiEntity

// 为好友列表准备的数据类
data class ExhibitionFriends(
    val exhibitionCode: String? , // 展会编号
    val exhibitionName: String? , // 展会名字
    val startDt: String?,
    val endDt: String?,
    val remainingDays: Int?,
    val friends: List<ExhibitionFriend>?,
    val countFriends: Int?,
) : BaseProviderMultiEntity() {
    /**
     * Every instance returns type 5, whatever its field values.
     */
    override fun getItemType(): Int {
        return 5
    }
}
