/*
 * Passes targetType straight to ApiManager.api.getPackageList; the list inside the BaseResponse is
 * returned without filtering.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.PackageItem
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getPackageList(targetType: Int): BaseResponse<List<PackageItem>> {
        return ApiManager.api.getPackageList(targetType)
    }
