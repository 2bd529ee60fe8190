/*
 * Calls ApiManager.api.getOssToken with the fixed argument 1 and returns its response unchanged.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.OsInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getOssToken(): BaseResponse<OsInfo> {
        return ApiManager.api.getOssToken(1)
    }
