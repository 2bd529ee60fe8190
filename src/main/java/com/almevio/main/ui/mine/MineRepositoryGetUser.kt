/*
 * Fetches a user by uid from the API and returns the wrapped response unchanged.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getUser(uid: String): BaseResponse<User> {
    return ApiManager.api.getUser(uid)
}
