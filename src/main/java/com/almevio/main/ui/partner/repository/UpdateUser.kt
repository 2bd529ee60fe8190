/*
 * Passes a key-value map to ApiManager.api.updateUser unchecked and returns the BaseResponse
 * carrying a User.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse
import java.util.HashMap

/**
 * 更新个人信息
 */
suspend fun updateUser(map: HashMap<String, Any>): BaseResponse<User> {
   return ApiManager.api.updateUser(map)
}
