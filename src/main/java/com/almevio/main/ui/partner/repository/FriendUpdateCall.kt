/*
 * Sends the parameter map to the friendUpdate endpoint in one suspending call and returns the
 * PartnerBean response; the cast changes only the static type.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.PartnerBean
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class FriendUpdateCall(private val map: HashMap<String, Any?>) {
    suspend operator fun invoke(): BaseResponse<PartnerBean> = ApiManager.api.friendUpdate(map as HashMap<String, Any>)
}
