/*
 * Sends the parameter map to the friendTemp endpoint in one suspending call for a PartnerTemp
 * response; the cast changes only the map's static type.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.PartnerTemp
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class FriendTempCall(private val map: HashMap<String, Any?>) {
    suspend operator fun invoke(): BaseResponse<PartnerTemp> = ApiManager.api.friendTemp(map as HashMap<String, Any>)
}
