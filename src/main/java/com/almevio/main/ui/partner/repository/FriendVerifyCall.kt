/*
 * Sends the parameter map to the friendVerify endpoint in one suspending call and returns a
 * PartnerTemp response; the cast changes only the static type.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.PartnerTemp
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class FriendVerifyCall(private val map: HashMap<String, Any?>) {
    suspend operator fun invoke(): BaseResponse<PartnerTemp> = ApiManager.api.friendVerify(map as HashMap<String, Any>)
}
