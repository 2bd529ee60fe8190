/*
 * Fetches a User holding contact details, chosen by the integer supportType passed straight to the
 * shared API client.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * 获取用户联系信息
 */
suspend fun getUserContact(supportType: Int): BaseResponse<User> {
	return ApiManager.api.getUserContact(supportType)
}
