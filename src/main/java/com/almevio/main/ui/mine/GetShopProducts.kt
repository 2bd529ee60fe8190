/*
 * Passes params untouched to ApiManager.api.getShopProducts; no keys or values are checked before
 * the call.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.ShopProduct
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getShopProducts(params: HashMap<String, Any>): BaseResponse<List<ShopProduct>> {
        return ApiManager.api.getShopProducts(params)
    }
