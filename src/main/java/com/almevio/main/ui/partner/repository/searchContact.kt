/*
 * Sends a friend search request object to the shared API client and returns the wrapped search
 * response.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.FriendSearchRequest
import com.almevio.common.model.FriendSearchResponse
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun searchContact(request: FriendSearchRequest): BaseResponse<FriendSearchResponse> {
	// The request is forwarded as built, and no fields are checked or filled here.
	return ApiManager.api.searchContact(request)
}
