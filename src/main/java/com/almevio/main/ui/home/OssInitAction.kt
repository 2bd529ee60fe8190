/*
 * Initializes the activity's OSS client with the given OsInfo; nothing happens if the service is
 * null, and any exception is logged, not rethrown.
 */
package com.almevio.main.ui.home

import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil

/**
 * OSS初始化Action
 */
internal class OssInitAction(
    private val activity: ShopVideoDetailActivity,
    private val ossInfo: OsInfo
) {
    fun run() {
        try {
            activity.aliyunOssService?.initOSSClient(ossInfo)
        } catch (e: Exception) {
            LogUtil.e("阿里云OSS初始化异常: ${e.message}")
        }
    }
}
