package com.almevio.main.utils

import android.content.Context
import android.util.Log
import com.almevio.common.model.OsInfo
import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.TOSV2
import com.volcengine.tos.TOSV2ClientBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * TOS客户端的初始化与就绪等待
 */
class TosService(private val context: Context) {
    private var tosClient: TOSV2? = null
    private var OsInfo: TempBucketInfo? = null
    private var tempBucketInfo: TempBucketInfo? = null

    /**
     * 初始化TOS客户端
     */
    fun initTOSClient(
        endpoint: String,
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        region: String,
    ): Boolean {
        // tosClient is assigned only after build returns, so a throwing build keeps the previous
        // client. The exception becomes false.
        return try {
            // 参数验证
            if (endpoint.isBlank()) {
                LogUtil.e("TOS客户端初始化失败: endpoint为空")
                return false
            }
            if (accessKeyId.isBlank()) {
                LogUtil.e("TOS客户端初始化失败: accessKeyId为空")
                return false
            }
            if (accessKeySecret.isBlank()) {
                LogUtil.e("TOS客户端初始化失败: accessKeySecret为空")
                return false
            }
            if (securityToken.isBlank()) {
                LogUtil.e("TOS客户端初始化失败: securityToken为空")
                return false
            }
            if (region.isBlank()) {
                LogUtil.e("TOS客户端初始化失败: region为空")
                return false
            }
            
            LogUtil.d("开始创建TOS客户端 - Endpoint: $endpoint, Region: $region")
            // Only the first 10 characters of the key id and the token length are logged, not the
            // secret or token itself.
            LogUtil.d("TOS客户端参数 - AccessKeyId: ${accessKeyId.take(10)}..., SecurityToken长度: ${securityToken.length}")
            
            tosClient = TOSV2ClientBuilder().build(region, endpoint, accessKeyId, accessKeySecret, securityToken)
            
            LogUtil.d("TOS客户端初始化成功 - Endpoint: $endpoint, Region: $region")
            true
        } catch (e: Exception) {
            LogUtil.e("TOS客户端初始化失败: ${e.message}")
            LogUtil.e("TOS客户端初始化失败详情: ${e.javaClass.simpleName}")
            e.printStackTrace()
            false
        }
    }

    /**
     * 异步初始化TOS客户端
     */
    suspend fun initTOSClientAsync(ossInfo: OsInfo): Boolean = withContext(Dispatchers.IO) {
        // Runs the blocking validation and client build on the IO dispatcher.
        initTOSClient(ossInfo)
    }

    /**
     * 使用OsInfo初始化TOS客户端
     */
    fun initTOSClient(ossInfo: OsInfo): Boolean {
        return try {
            Log.e(
                "TAG",
                "handleImageDownload=================------------initTOSClient-------======================="
            )
            val bucketInfo = ossInfo.bucketInfo
            if (bucketInfo == null) {
                LogUtil.e("TOS初始化失败: bucketInfo为空")
                return false
            }
            
            if (bucketInfo.endpoint.isNullOrEmpty()) {
                LogUtil.e("TOS初始化失败: endpoint为空")
                return false
            }
            if (bucketInfo.accessKeyId.isNullOrEmpty()) {
                LogUtil.e("TOS初始化失败: accessKeyId为空")
                return false
            }
            if (bucketInfo.accessKeySecret.isNullOrEmpty()) {
                LogUtil.e("TOS初始化失败: accessKeySecret为空")
                return false
            }
            if (bucketInfo.securityToken.isNullOrEmpty()) {
                LogUtil.e("TOS初始化失败: securityToken为空")
                return false
            }
            if (bucketInfo.regionId.isNullOrEmpty()) {
                LogUtil.e("TOS初始化失败: regionId为空")
                return false
            }

            LogUtil.d("TOS初始化参数验证通过 - 原始Endpoint: ${bucketInfo.endpoint}, Region: ${bucketInfo.regionId}")
            LogUtil.d("TOS配置信息 - 主Bucket: ${bucketInfo.bucketName}, 临时Bucket: ${ossInfo.tempBucketInfo?.bucketName}")
            
            // 保存配置信息
            this.OsInfo = bucketInfo
            // Both bucket configs are stored before the build, so they stay set even when
            // initTOSClient later returns false.
            this.tempBucketInfo = ossInfo.tempBucketInfo
            
            LogUtil.d("TOS配置信息保存完成 - 主Bucket: ${this.OsInfo?.bucketName}, 临时Bucket: ${this.tempBucketInfo?.bucketName}")
            
            // 补全协议前缀
            val endpoint = convertEndpointForTOS(bucketInfo.endpoint!!)
            LogUtil.d("TOS endpoint处理: ${bucketInfo.endpoint} -> $endpoint")
            
            // The !! values are non-null here because each check above returned early on null or
            // empty.
            val result = initTOSClient(
                endpoint = endpoint,
                accessKeyId = bucketInfo.accessKeyId!!,
                accessKeySecret = bucketInfo.accessKeySecret!!,
                securityToken = bucketInfo.securityToken!!,
                region = bucketInfo.regionId!!
            )
            if (result) {
                LogUtil.d("TOS客户端初始化完成")
            } else {
                LogUtil.e("TOS客户端初始化失败")
            }
            result
        } catch (e: Exception) {
            LogUtil.e("TOS初始化异常: ${e.message}")
            e.printStackTrace()
            false
        }
    }
    /**
     * 为endpoint补全协议前缀
     * @param ossEndpoint 原始endpoint
     * @return 带协议前缀的endpoint，已有前缀时原样返回
     */
    private fun convertEndpointForTOS(ossEndpoint: String): String {
        return try {
            LogUtil.d("处理endpoint: $ossEndpoint")
            
            // 如果已经包含协议前缀，直接返回
            if (ossEndpoint.startsWith("https://") || ossEndpoint.startsWith("http://")) {
                LogUtil.d("endpoint已包含协议前缀，直接使用: $ossEndpoint")
                return ossEndpoint
            }
            
            // 直接返回带协议前缀的endpoint
            val result = "https://$ossEndpoint"
            LogUtil.d("添加协议前缀后: $result")
            result
        } catch (e: Exception) {
            LogUtil.e("endpoint处理失败: ${e.message}")
            ossEndpoint
        }
    }

    /**
     * 获取当前配置信息
     */
    fun getOsInfo(): TempBucketInfo? = OsInfo
    
    /**
     * 获取TOS客户端实例
     */
    fun getTosClient(): TOSV2? = tosClient

    /**
     * 检查TOS客户端是否已初始化
     */
    fun isInitialized(): Boolean = tosClient != null

    /**
     * 确保TOS客户端已初始化（带等待机制）
     * @param timeoutMs 超时时间（毫秒）
     * @return 是否初始化成功
     */
    suspend fun ensureTOSClientInitialized(timeoutMs: Long = 10000): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // 如果已经初始化，直接返回
                if (tosClient != null) {
                    return@withContext true
                }

                // 如果配置信息为空，无法初始化
                if (OsInfo == null) {
                    LogUtil.e("TOS配置信息为空，无法初始化客户端")
                    return@withContext false
                }

                // 等待初始化完成
                LogUtil.d("等待TOS客户端初始化完成...")

                // OsInfo is set before the client is built, so reaching here means a build is in
                // progress or has failed. After a failed build, the loop runs until the timeout.
                val startTime = System.currentTimeMillis()
                // Only another caller of initTOSClient can end this wait early, because this
                // method never builds the client itself. With the default 10000 ms and 100 ms
                // steps, that is about 100 checks. It may overrun the timeout by up to one step.
                while (tosClient == null && (System.currentTimeMillis() - startTime) < timeoutMs) {
                    delay(100) // 每100ms检查一次
                }

                if (tosClient != null) {
                    LogUtil.d("TOS客户端初始化完成")
                    true
                } else {
                    LogUtil.e("TOS客户端初始化超时")
                    false
                }
            } catch (e: Exception) {
                LogUtil.e("确保TOS客户端初始化异常: ${e.message}")
                false
            }
        }
    }
}
