/*
 * A sealed hierarchy lets one list mix category header rows and exhibition rows, so a `when` over
 * them must cover both cases.
 */
package com.almevio.common.model

// 用于定义展会列表项的数据类，包括分类和展会内容
sealed class ExhibitionItem {
    data class CategoryHeader(
        val categoryName: String,
        val showStats: Boolean = false, // 是否显示统计信息的标志
        val merchantCount: Int = 0, // 商家数量
        val visitorCount: Int = 0 // 观众数量
    ) : ExhibitionItem()

    data class ExhibitionContent(
        val exhibition: Exhibition // 展会内容
    ) : ExhibitionItem()
}
