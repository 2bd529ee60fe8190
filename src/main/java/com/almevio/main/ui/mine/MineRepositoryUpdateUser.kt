/*
 * Forwards a map of user fields to the API's updateUser call and returns its User response.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun updateUser(map: HashMap<String, Any>): BaseResponse<User> {
    return ApiManager.api.updateUser(map)
}
