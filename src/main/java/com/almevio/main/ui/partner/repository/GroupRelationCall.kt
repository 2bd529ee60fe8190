/*
 * Wraps one suspending API request for the group relation of the given friend uid, returning the
 * response as received.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.GroupRelationBean
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class GroupRelationCall(private val friendUid: String) {
    suspend operator fun invoke(): BaseResponse<GroupRelationBean> = ApiManager.api.getGroupRelation(friendUid)
}
