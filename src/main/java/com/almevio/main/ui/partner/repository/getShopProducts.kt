/*
 * Forwards a caller-built parameter map to the shared API client's product query and returns the
 * wrapped product list.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.ShopProduct
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse
import java.util.HashMap

/**
 * 获取商品列表
 * @param params 请求参数
 * @return 成功响应包含商品列表
 */
suspend fun getShopProducts(params: HashMap<String, Any>): BaseResponse<List<ShopProduct>> {
	// The map is sent as given, so callers must supply every key the query needs.
	return ApiManager.api.getShopProducts(params)
}
