/*
 * Makes the same getOssToken(1) request as fetchAliyunOssInfo and returns its data.
 */
package com.almevio.main.ui.partner

import com.almevio.common.model.OsInfo
import com.almevio.network.manager.ApiManager

internal suspend fun fetchTosOssInfo(): OsInfo? {
    return ApiManager.getApi().getOssToken(1)?.data
}
