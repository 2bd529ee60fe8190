/*
 * Passes the target uid to the shared API client's like-info call and returns the wrapped response
 * directly.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.LikeInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * 获取点赞详细信息
 */
suspend fun getLikeInfo(targetUid: String): BaseResponse<LikeInfo> {
	return ApiManager.api.getLikeInfo(targetUid)
}
