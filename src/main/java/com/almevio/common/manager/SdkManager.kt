/*
 * Initializes the Tencent IM SDK with the application context and a default config, and logs
 * whether initSDK succeeded.
 */
package com.almevio.common.manager

import android.content.Context
import android.util.Log

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig

/**
 * 同意隐私政策且已登录后初始化第三方 SDK
 */
object SdkManager {
    private const val TAG = "SdkManager"

    fun initAllSdks(context: Context) {
        val imReady = V2TIMManager.getInstance().initSDK(context.applicationContext, V2TIMSDKConfig())
        Log.d(TAG, "IM SDK 初始化: $imReady")
    }
}
