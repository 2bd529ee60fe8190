/*
 * Forwards map unchanged to ApiManager.api.getShopUpload and returns its BaseResponse of
 * UploadInfo directly.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.UploadInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getShopUpload(map: HashMap<String, Any>): BaseResponse<UploadInfo> {
        return ApiManager.api.getShopUpload(map)
    }
