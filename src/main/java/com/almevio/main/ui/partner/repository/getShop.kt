/*
 * Forwards a caller-built parameter map to the shared API client's shop query and returns the
 * wrapped shop list.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.ShopItem
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse
import java.util.HashMap

/**
 * 获取店铺信息
 * @param params 请求参数
 * @return 成功响应包含店铺列表
 */
suspend fun getShop(params: HashMap<String, Any>): BaseResponse<List<ShopItem>> {
	// The map is sent as given, and no keys or defaults are added here.
	return ApiManager.api.getShop(params)
}
