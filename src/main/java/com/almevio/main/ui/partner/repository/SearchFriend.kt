/*
 * Passes a friend search request straight to ApiManager.api.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.FriendSearchRequest
import com.almevio.common.model.FriendSearchResponse
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * 搜索好友
 */
suspend fun searchFriend(request: FriendSearchRequest): BaseResponse<FriendSearchResponse> {
    // Calls searchFriend, whereas searchContactWithType sends the same request type to
    // searchContact.
    return ApiManager.api.searchFriend(request)
}
