/*
 * Saves the given shop list through saveShopData on the application-scoped cache manager. Nothing
 * filters the list or compares it with cached data before the write.
 */
package com.almevio.main.ui.mine.viewmodel

import com.almevio.common.model.ShopItem
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.ui.mine.cache.ShopDataCacheManager

/**
 * 强制保存橱窗数据
 */
/*internal*/ class MineViewModelSaveForceShopData(private val list: List<ShopItem>) {
    /*internal*/ suspend operator fun invoke() {
        val cacheManager = ShopDataCacheManager.getInstance(SumAppHelper.application)
        cacheManager.saveShopData(list)
    }
}
