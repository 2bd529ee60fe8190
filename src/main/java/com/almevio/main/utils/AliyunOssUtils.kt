package com.almevio.main.utils

import com.almevio.common.model.OsInfo
import com.almevio.main.ui.home.OssInitAction
import com.almevio.main.ui.home.ShopVideoDetailActivity

/**
 * 阿里云OSS工具
 */
object AliyunOssUtils {

    /**
     * 用获取到的OSS Token初始化页面的OSS服务
     */
    fun processOssInfo(activity: ShopVideoDetailActivity, ossInfo: OsInfo) = OssInitAction(activity, ossInfo).run()
}
