/*
 * Wraps one suspending API request for the partner with the given uid, returning the response
 * without further handling.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.PartnerBean
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class FriendCall(private val uid: String) {
    suspend operator fun invoke(): BaseResponse<PartnerBean> = ApiManager.api.getFriend(uid)
}
