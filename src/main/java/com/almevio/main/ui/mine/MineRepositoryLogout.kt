/*
 * Calls the API's logout endpoint and returns its response as is.
 */
package com.almevio.main.ui.mine

import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun logout(): BaseResponse<String> {
    return ApiManager.api.logout()
}
