/*
 * Forwards targetUid to ApiManager.api.unlikeUser.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * With BaseResponse<*>, callers can read the body only as an untyped value.
 */
suspend fun unlikeUser(targetUid: String): BaseResponse<*> {
    return ApiManager.api.unlikeUser(targetUid)
}
