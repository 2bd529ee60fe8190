/*
 * Sends the parameter map to the friendUnBlack endpoint in one suspending call, returning a
 * response whose data type is left open.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class FriendUnBlackCall(private val map: HashMap<String, Any?>) {
    suspend operator fun invoke(): BaseResponse<*> = ApiManager.api.friendUnBlack(map as HashMap<String, Any>)
}
