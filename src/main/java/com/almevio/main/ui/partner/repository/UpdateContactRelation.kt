/*
 * Sends a ContactUpdateRequest to ApiManager.api.updateContactRelation and returns its
 * String-bodied response as is.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.ContactUpdateRequest
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * 更新联系人关系
 */
suspend fun updateContactRelation(request: ContactUpdateRequest): BaseResponse<String> {
    return ApiManager.api.updateContactRelation(request)
}
