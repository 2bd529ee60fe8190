/*
 * Suspends while the shared API client fetches a target uid's like count, returning its wrapped
 * response.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.LikeInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

suspend fun getLikeCount(targetUid: String): BaseResponse<LikeInfo> {
	return ApiManager.api.getLikeCount(targetUid)
}
