package com.almevio.main.ui.home.model

/**
 * 首页主菜单数据类
 * @param name 菜单名称
 * @param icon 菜单图标
 * @param type 菜单布局类型：横向列表或网格列表
 */
data class HomeMenu(
    val name: String, 
    val icon: Int,
    val type: Int = TYPE_HORIZONTAL // 默认为横向列表
) {
    /**
     * type is a plain Int, so values outside these two constants are not rejected.
     */
    companion object {
        const val TYPE_HORIZONTAL = 0 // 横向列表
        const val TYPE_GRID = 1       // 网格列表
    }
}
