/*
 * Takes no input; it awaits ApiManager.api.getPackageInfo and returns its BaseResponse of
 * PackageResp directly.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.PackageResp
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getPackageInfo(): BaseResponse<PackageResp> {
        return ApiManager.api.getPackageInfo()
    }
