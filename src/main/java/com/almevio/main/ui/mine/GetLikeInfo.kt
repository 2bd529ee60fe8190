/*
 * Forwards targetUid unchanged to ApiManager.api.getLikeInfo and returns its BaseResponse of
 * LikeInfo as is.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.LikeInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getLikeInfo(targetUid: String): BaseResponse<LikeInfo> {
        return ApiManager.api.getLikeInfo(targetUid)
    }
