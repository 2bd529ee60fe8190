/*
 * Requests an OSS token from the shared API client and suspends the caller until it returns.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.OsInfo
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

//获取oss token
suspend fun getOssToken(): BaseResponse<OsInfo> {
	// Every call sends the same fixed argument 1.
	return ApiManager.api.getOssToken(1)
}
