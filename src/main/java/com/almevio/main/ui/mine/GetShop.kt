/*
 * Forwards the caller's map to ApiManager.api.getShop, logs the whole response at debug level,
 * then returns it.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.common.model.ShopItem
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getShop(map: HashMap<String, Any>): BaseResponse<List<ShopItem>> {
        // 记录API响应
        val response = ApiManager.api.getShop(map)
        Log.d("MineRepository", "橱窗API响应: $response")
        return response
    }
