/*
 * Sends a UserTranslationRequest to ApiManager.api.updateUserTranslation and returns its
 * String-bodied BaseResponse without inspecting success or failure.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.UserTranslationRequest
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * 更新用户翻译
 */
suspend fun updateUserTranslation(request: UserTranslationRequest): BaseResponse<String> {
    return ApiManager.api.updateUserTranslation(request)
}
