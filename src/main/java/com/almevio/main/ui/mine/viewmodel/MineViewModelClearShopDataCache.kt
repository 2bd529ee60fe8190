/*
 * Empties the shop window data cache held by the app-wide ShopDataCacheManager instance. No view
 * model LiveData is touched, so observers are not told.
 */
package com.almevio.main.ui.mine.viewmodel

import android.util.Log

import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.ui.mine.cache.ShopDataCacheManager

/*internal*/ class MineViewModelClearShopDataCache {
    /*internal*/ suspend operator fun invoke() {
        val cacheManager = ShopDataCacheManager.getInstance(SumAppHelper.application)
        cacheManager.clearCache()
        Log.d("MineViewModel", "橱窗数据缓存已清除")
    }
}
