/*
 * Initializes Umeng with a phone device type and the official channel, then registers WeChat
 * credentials and the FileProvider authority used for file sharing.
 */
package com.almevio.common.share

import android.content.Context

import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

/**
 * 友盟分享初始化：注册 App Key 与微信平台
 */
object UmengShareConfig {
    private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    private const val WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    fun init(context: Context) {
        UMConfigure.init(context, UMENG_APP_KEY, "official", UMConfigure.DEVICE_TYPE_PHONE, "")
        PlatformConfig.setWeixin(WECHAT_APP_ID, WECHAT_APP_SECRET)
        // The authority is the package name plus .fileprovider; for example, package
        // com.example.app gives com.example.app.fileprovider.
        PlatformConfig.setWXFileProvider("${context.packageName}.fileprovider")
    }
}
