/*
 * Holds a process-wide TOSV2 client and the OsInfo it was built from as mutable singleton state.
 * init stores the info, then builds the client from bucketInfo, replacing each null field with an
 * empty string. getClient and isReady return null and false until an init succeeds, and release
 * sets both fields back to null.
 */
package com.almevio.main.utils

import android.content.Context
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.TOSV2
import com.volcengine.tos.TOSV2ClientBuilder

/**
 * 全局TOS客户端管理器
 */
object TOSManager {
    private var tosClient: TOSV2? = null
    private var osInfo: OsInfo? = null

    /**
     * 初始化TOS客户端
     * @param context 应用上下文
     * @param info OSS连接信息
     */
    fun init(context: Context, info: OsInfo) {
        // The info is stored even when bucketInfo is null or the build fails, so getOsInfo can
        // return info while isReady is false.
        osInfo = info
        val bucketInfo = info.bucketInfo
        if (bucketInfo == null) {
            LogUtil.e("TOS客户端初始化失败: bucketInfo为空")
            // This return leaves any client from an earlier init in place.
            return
        }
        try {
            val clientBuilder = TOSV2ClientBuilder()
            val regionId = bucketInfo.regionId ?: ""
            val endpoint = bucketInfo.endpoint ?: ""
            val accessKeyId = bucketInfo.accessKeyId ?: ""
            val accessKeySecret = bucketInfo.accessKeySecret ?: ""
            val securityToken = bucketInfo.securityToken ?: ""
            tosClient = clientBuilder.build(
                regionId,
                endpoint,
                accessKeyId,
                accessKeySecret,
                securityToken
            )
            LogUtil.d("TOS客户端初始化成功 - Endpoint: ${bucketInfo.endpoint}, Region: ${bucketInfo.regionId}")
        } catch (e: Exception) {
            LogUtil.e("TOS客户端初始化失败: ${e.message}")
            e.printStackTrace()
            // A failed build clears any earlier client, so isReady turns false.
            tosClient = null
        }
    }

    /**
     * 获取TOS客户端实例
     * @return TOS客户端，如果未初始化则返回null
     */
    fun getClient(): TOSV2? {
        return tosClient
    }

    /**
     * 获取OSS连接信息
     * @return OSS连接信息，如果未初始化则返回null
     */
    fun getOsInfo(): OsInfo? {
        return osInfo
    }

    /**
     * 检查TOS客户端是否已初始化
     * @return 是否已初始化
     */
    fun isReady(): Boolean {
        return tosClient != null
    }

    /**
     * 释放资源
     */
    fun release() {
        // Only the references are dropped, and no close call is made on the client.
        tosClient = null
        osInfo = null
        LogUtil.d("TOS客户端已释放")
    }
}
