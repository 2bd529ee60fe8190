/*
 * Passes the caller's parameter map straight to the API's teamNotify call.
 */
package com.almevio.main.ui.mine

import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun teamNotify(params: HashMap<String, Any>): BaseResponse<String> {
    return ApiManager.api.teamNotify(params)
}
