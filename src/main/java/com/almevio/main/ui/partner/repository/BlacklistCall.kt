/*
 * Wraps one parameterless suspending API request for the blacklist and returns its response as
 * received.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.BlacklistResponse
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class BlacklistCall {
    suspend operator fun invoke(): BaseResponse<BlacklistResponse> = ApiManager.api.getBlacklist()
}
