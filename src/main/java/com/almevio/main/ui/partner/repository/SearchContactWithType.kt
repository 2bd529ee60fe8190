/*
 * Passes a friend search request straight to ApiManager.api and returns its response unchanged.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.FriendSearchRequest
import com.almevio.common.model.FriendSearchResponse
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun searchContactWithType(request: FriendSearchRequest): BaseResponse<FriendSearchResponse> {
    // Calls searchContact, whereas searchFriend sends the same request type to searchFriend.
    return ApiManager.api.searchContact(request)
}
