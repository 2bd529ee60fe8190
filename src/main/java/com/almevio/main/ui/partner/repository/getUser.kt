/*
 * Looks up one user by uid and returns the wrapped User response.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

//获取用户信息
suspend fun getUser(uid: String): BaseResponse<User> {
	// This goes through the relation call, while getUserFullInfo goes through the API's getUser.
	return ApiManager.api.getUserRelation(uid)
}
