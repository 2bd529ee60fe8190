/*
 * Starts the activity's Aliyun OSS client with the token, returning null when that service is
 * absent.
 */
package com.almevio.main.ui.partner

import com.almevio.common.model.OsInfo

private suspend fun initAliyunOssSuccess(activity: PublishMomentActivity, ossInfo: OsInfo): Boolean? {
    val ossService = activity.aliyunOssService ?: return null
    return ossService.initOSSClientAsync(ossInfo)
}
