/*
 * Wraps one parameterless suspending API request for the temp count and returns its response as
 * received.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.network.api.TempCountResponse
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class FriendTempCountCall() {
    suspend operator fun invoke(): BaseResponse<TempCountResponse> = ApiManager.api.getFriendTempCount()
}
