/*
 * Wraps one suspending API request for the PartnerBeanNew of the given uid, returning the response
 * as received.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.PartnerBeanNew
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class FriendNewCall(private val uid: String) {
    suspend operator fun invoke(): BaseResponse<PartnerBeanNew> = ApiManager.api.getFriendNew(uid)
}
