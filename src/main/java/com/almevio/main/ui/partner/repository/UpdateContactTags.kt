/*
 * Sends a ContactTagsRequest to ApiManager.api.updateContactTags and returns its String-bodied
 * response without checking it.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.ContactTagsRequest
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * 更新好友标签
 */
suspend fun updateContactTags(request: ContactTagsRequest): BaseResponse<String> {
    return ApiManager.api.updateContactTags(request)
}
