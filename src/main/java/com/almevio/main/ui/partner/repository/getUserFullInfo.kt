/*
 * Fetches the full User for a uid through the API's getUser call, unlike getUser here, which uses
 * the relation call.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

//获取用户完整信息
suspend fun getUserFullInfo(uid: String): BaseResponse<User> {
	return ApiManager.api.getUser(uid)
}
