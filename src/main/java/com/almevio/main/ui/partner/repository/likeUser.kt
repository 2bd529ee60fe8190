/*
 * Sends a like for the target uid through the API's like call.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun likeUser(targetUid: String): BaseResponse<Any> {
	// The body is typed Any, so callers get no typed result.
	return ApiManager.api.like(targetUid)
}
