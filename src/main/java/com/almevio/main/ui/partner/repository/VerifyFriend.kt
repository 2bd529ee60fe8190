/*
 * Passes a key-value map to ApiManager.api.verifyFriend as given and returns a BaseResponse that
 * carries a User.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse
import java.util.HashMap

/**
 * 验证好友
 */
suspend fun verifyFriend(map: HashMap<String, Any>): BaseResponse<User> {
   return ApiManager.api.verifyFriend(map)
}
