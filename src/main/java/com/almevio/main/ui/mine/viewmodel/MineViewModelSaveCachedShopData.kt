/*
 * Writes the given shop list unchanged to the app-wide ShopDataCacheManager. It does the same work
 * as MineViewModelSaveForceShopData.
 */
package com.almevio.main.ui.mine.viewmodel

import com.almevio.common.model.ShopItem
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.ui.mine.cache.ShopDataCacheManager

/*internal*/ class MineViewModelSaveCachedShopData(private val list: List<ShopItem>) {
    /*internal*/ suspend operator fun invoke() {
        // The cache manager is obtained with the application context, so it does not hold a
        // screen's context.
        val cacheManager = ShopDataCacheManager.getInstance(SumAppHelper.application)
        cacheManager.saveShopData(list)
    }
}
