/*
 * This overload takes a parameter map and forwards it unchanged to the API's map-based
 * updateLanguage call.
 */
package com.almevio.main.ui.mine

import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun updateLanguage(map: HashMap<String, Any>): BaseResponse<String> {
    return ApiManager.api.updateLanguage(map)
}
