/*
 * Wraps one suspending API request for the contact relation detail of the given friend uid,
 * returning the response as received.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.ContactRelationDetail
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class ContactRelationCall(private val friendUid: String) {
    suspend operator fun invoke(): BaseResponse<ContactRelationDetail> = ApiManager.api.getContactRelation(friendUid)
}
