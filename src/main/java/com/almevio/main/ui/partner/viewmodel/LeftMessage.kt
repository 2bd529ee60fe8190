/*
 * Holds one chat message with sender name, image, coordinates, address and avatar; when no time is
 * passed, it is read from MyDate at construction.
 */
package com.almevio.main.ui.partner.viewmodel

import com.almevio.common.entity.BaseProviderMultiEntity
import com.almevio.main.widget.MyDate

data class LeftMessage(
    val message: String,
    val fundName: String  = "test", //名称
    val megImgList: String = "", //图片
    val lats: Double = 0.0,   //纬度
    val longs: Double = 0.0, //经度
    var dwDes: String = "wz", //地址
    var type: String = "left",  //位置,左还是右
    val imgUrl: String = "https://img.example/img/default.png", //头像
    val time: String = MyDate.getSimpleDate()!!
) : BaseProviderMultiEntity() {
    /**
     * Returns 3 for every instance, whatever the type field holds.
     */
    override fun getItemType(): Int = 3
}
