/*
 * This overload takes one language string and calls updateLanguageQuery rather than the map-based
 * updateLanguage.
 */
package com.almevio.main.ui.mine

import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun updateLanguage(language: String): BaseResponse<String> {
    return ApiManager.api.updateLanguageQuery(language)
}
