/*
 * Wraps the OSS Android SDK for one main bucket and a separately configured temporary bucket,
 * covering client setup, uploads, thumbnail generation and downloads. initOSSClient checks the
 * main bucket credentials, stores both bucket configurations and builds the shared client that
 * uploadFileToOSS, downloadImage and downloadVideo use; ensureOSSClientInitialized lets callers
 * wait for that client. uploadMomentMediaFile runs compression or thumbnail generation, then calls
 * uploadFileToOSS twice, and deletes its own temporary files afterwards. uploadFileToTempBucket
 * builds a new client on each call from the temp bucket settings. Every suspend method moves its
 * work onto Dispatchers.IO, and release clears all shared state, so initOSSClient must run again
 * before further uploads or downloads.
 */
package com.almevio.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.almevio.common.model.OsInfo
import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.net.URLConnection
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 阿里云OSS服务类
 * 
 * 功能特点：
 * 1. 支持文件上传和下载功能
 * 2. 支持上传到临时桶
 */
class AliyunOssService(internal val context: Context) {
    
    /**
     * Shared client for main-bucket uploads and all downloads. Only initOSSClient assigns it and
     * only release clears it; while it is null, uploads fail at once and downloads return null.
     */
    private var ossClient: OSS? = null
    /**
     * Main bucket configuration saved by initOSSClient. uploadMomentMediaFile uploads to its
     * bucketName, and ensureOSSClientInitialized reads a non-null value paired with a null client
     * as an initialization still running.
     */
    internal var ossInfo: TempBucketInfo? = null
    /**
     * Temporary bucket credentials and endpoint, copied from the OsInfo given to initOSSClient;
     * uploadFileToTempBucket reads them on every call and fails when they are null.
     */
    internal var tempBucketInfo: TempBucketInfo? = null
    // 获取OSS客户端
    fun getOssClient(): OSS? = ossClient
    
    // 获取OSS配置信息
    fun getOssInfo(): TempBucketInfo? = ossInfo
    
    /**
     * 异步初始化OSS客户端 - 确保在IO线程执行
     */
    suspend fun initOSSClientAsync(osInfo: OsInfo): Boolean {
        // Runs the same checks and client creation as initOSSClient on the IO dispatcher, so SDK
        // client construction stays off the caller's thread.
        return withContext(Dispatchers.IO) {
            initOSSClient(osInfo)
        }
    }
    
    /**
     * Synchronous entry point with the same result as initOSSClient; it runs on whichever thread
     * calls it.
     */
    fun initClient(osInfo: OsInfo): Boolean = initOSSClient(osInfo)

    /**
     * 初始化OSS客户端
     */
    fun initOSSClient(osInfo: OsInfo): Boolean {
        // Returns true only after all five checks pass and the client is built. Checking stops at
        // the first missing value, so a config with both an empty endpoint and an empty token logs
        // only the endpoint error. Any exception thrown later becomes false in the catch below.
        return try {
            // 验证必要参数
            val mainBucketInfo = osInfo.bucketInfo
            if (mainBucketInfo == null) {
                LogUtil.e("阿里云OSS初始化失败: bucketInfo为空")
                return false
            }
            
            if (mainBucketInfo.endpoint.isNullOrEmpty()) {
                LogUtil.e("阿里云OSS初始化失败: endpoint为空")
                return false
            }
            
            if (mainBucketInfo.accessKeyId.isNullOrEmpty()) {
                LogUtil.e("阿里云OSS初始化失败: accessKeyId为空")
                return false
            }
            
            if (mainBucketInfo.accessKeySecret.isNullOrEmpty()) {
                LogUtil.e("阿里云OSS初始化失败: accessKeySecret为空")
                return false
            }
            
            // The token must be present because the credential provider below always builds its
            // federation token from key id, secret and token together.
            if (mainBucketInfo.securityToken.isNullOrEmpty()) {
                LogUtil.e("阿里云OSS初始化失败: securityToken为空")
                return false
            }
            
            LogUtil.d("阿里云OSS初始化参数验证通过 - Endpoint: ${mainBucketInfo.endpoint}")
            
            // 保存OSS配置信息
            this.ossInfo = mainBucketInfo
            // Saving the configuration before the client exists is what lets
            // ensureOSSClientInitialized treat "ossInfo set, ossClient null" as an initialization
            // still in progress. If client creation below throws while no client exists, ossInfo
            // is cleared again so callers do not wait for it.
            this.tempBucketInfo = osInfo.tempBucketInfo
            
            LogUtil.d("阿里云OSS配置信息保存完成 - 主Bucket: ${ossInfo?.bucketName}, 临时Bucket: ${tempBucketInfo?.bucketName}")
            
                         // 创建OSS客户端
             val credentialProvider = object : OSSFederationCredentialProvider() {
                 // The SDK calls this whenever it needs credentials. Each call returns the same
                 // stored key, secret and token with a new expiry one hour from now in epoch
                 // seconds: a call at second 1,000,000 reports 1,003,600. The provider never
                 // fetches new credentials itself.
                 override fun getFederationToken(): OSSFederationToken {
                     // 使用STS临时凭证，有效期按一小时计算（单位：秒）
                     return OSSFederationToken(
                         mainBucketInfo.accessKeyId,
                         mainBucketInfo.accessKeySecret,
                         mainBucketInfo.securityToken,
                         System.currentTimeMillis() / 1000 + 3600
                     )
                 }
             }
             // Timeouts are in milliseconds: 30 s to connect and 60 s per socket operation, with
             // at most five parallel requests and three retries. uploadFileToTempBucket repeats
             // the same values.
             val conf = ClientConfiguration().apply {
                 connectionTimeout = 30000  // 连接超时时间（毫秒）
                 socketTimeout = 60000      // 套接字超时时间（毫秒）
                 maxConcurrentRequest = 5   // 最大并发请求数
                 maxErrorRetry = 3          // 最大重试次数
             }
             
             // 处理endpoint格式 - 去掉协议前缀
             val processedEndpoint = convertEndpointForOSS(mainBucketInfo.endpoint!!)
             LogUtil.d("阿里云OSS endpoint处理: ${mainBucketInfo.endpoint} -> $processedEndpoint")
             
             // The client is assigned last, so callers polling in ensureOSSClientInitialized only
             // see it after both configurations above have been stored.
             ossClient = OSSClient(
                 context,
                 processedEndpoint,
                 credentialProvider,
                 conf
             )
            
            LogUtil.d("阿里云OSS客户端初始化成功")
            true
        } catch (e: Exception) {
            LogUtil.e("阿里云OSS初始化异常: ${e.message}")
            // The saved configuration is cleared only when no client exists yet. After a failed
            // first initialization, ossInfo is null and ensureOSSClientInitialized returns false
            // at once instead of waiting out its timeout. After a failed re-initialization the
            // earlier client stays, but ossInfo and tempBucketInfo already hold the new values.
            if (ossClient == null) this.ossInfo = null
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 转换endpoint为OSS SDK支持的格式
     */
    private fun convertEndpointForOSS(endpoint: String): String {
        return try {
            LogUtil.d("处理endpoint: $endpoint")
            
            // 去掉https前缀，只使用域名（SDK默认https）；http端点保留协议
            val processedEndpoint = endpoint.removePrefix("https://")
            
            LogUtil.d("处理后的endpoint: $processedEndpoint")
            processedEndpoint
        } catch (e: Exception) {
            LogUtil.e("endpoint处理失败: ${e.message}")
            endpoint
        }
    }
    
    /**
     * 检查OSS客户端是否已初始化
     */
    fun isInitialized(): Boolean = ossClient != null
    
    /**
     * 确保OSS客户端已初始化 - 带超时机制
     * @param timeoutMs 超时时间（毫秒），默认10秒
     * @return 是否初始化成功
     */
    suspend fun ensureOSSClientInitialized(timeoutMs: Long = 10000): Boolean {
        // There are three outcomes. An existing client returns true at once. A saved configuration
        // without a client is polled until the client appears or the timeout ends. No
        // configuration returns false without waiting. Nothing here starts initialization, so
        // initOSSClient or initOSSClientAsync must already have run or be running elsewhere.
        return withContext(Dispatchers.IO) {
            try {
                // 如果已经初始化，直接返回true
                if (ossClient != null) {
                    return@withContext true
                }
                
                // 如果正在初始化中，等待完成
                if (ossInfo != null) {
                    LogUtil.d("等待阿里云OSS客户端初始化完成...")
                    val startTime = System.currentTimeMillis()
                    
                    // 等待客户端初始化完成，带超时机制
                    while (ossClient == null && (System.currentTimeMillis() - startTime) < timeoutMs) {
                        // Polls every 100 ms, so the default 10000 ms timeout allows about 100
                        // checks. delay suspends instead of blocking the IO thread.
                        delay(100)
                    }
                    
                    val isSuccess = ossClient != null
                    if (isSuccess) {
                        LogUtil.d("阿里云OSS客户端初始化完成")
                    } else {
                        LogUtil.e("阿里云OSS客户端初始化超时")
                    }
                    return@withContext isSuccess
                }
                
                // 如果ossInfo为空，说明没有配置OSS信息
                LogUtil.e("阿里云OSS配置信息为空，无法初始化客户端")
                // Reached when there is neither a client nor a configuration, including after
                // release and after a failed first initialization.
                false
            } catch (e: Exception) {
                LogUtil.e("确保阿里云OSS客户端初始化异常: ${e.message}")
                false
            }
        }
    }
    
    /**
     * 上传文件到阿里云OSS（异步方式）
     */
    suspend fun uploadFileToOSS(
        localFilePath: String,
        objectKey: String,
        bucketName: String,
        onProgress: ((Int) -> Unit)? = null
    ): String {
        // 确保在IO线程执行
        return withContext(Dispatchers.IO) {
            // Turns the SDK's callback-based asyncPutObject into a suspend call. The coroutine
            // stays suspended until onSuccess resumes it with the URL or onFailure resumes it with
            // an exception. The early checks below resume with an exception before any request is
            // sent.
            suspendCancellableCoroutine { continuation ->
                try {
                    // 检查OSS客户端是否已初始化
                    if (ossClient == null) {
                        // Nothing waits here, so a call made before initialization finishes fails
                        // at once; ensureOSSClientInitialized is the method that waits.
                        continuation.resumeWithException(Exception("阿里云OSS客户端未初始化"))
                        return@suspendCancellableCoroutine
                    }
                    
                    // 检查文件是否存在
                    val file = File(localFilePath)
                    if (!file.exists()) {
                        continuation.resumeWithException(Exception("文件不存在: $localFilePath"))
                        return@suspendCancellableCoroutine
                    }
                    
                    LogUtil.d("开始上传文件到阿里云OSS: $localFilePath -> $bucketName/$objectKey")
                    
                    // 创建上传请求
                    val putRequest = PutObjectRequest(bucketName, objectKey, localFilePath)
                    
                    // 设置上传进度回调
                    putRequest.setProgressCallback(object : OSSProgressCallback<PutObjectRequest> {
                        override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                            // The percentage is truncated: 512 of 2048 bytes gives 25, and 2047 of
                            // 2048 gives 99. An unknown or zero total reports 0 instead of
                            // dividing by zero. onProgress runs on whatever thread the SDK uses
                            // for callbacks.
                            val progress = if (totalSize > 0) {
                                ((currentSize.toDouble() / totalSize.toDouble()) * 100).toInt()
                            } else {
                                0
                            }
                            onProgress?.invoke(progress)
                            LogUtil.d("上传进度: $progress% (${currentSize}/${totalSize} bytes)")
                        }
                    })
                    
                    // 异步执行上传
                    ossClient?.asyncPutObject(putRequest, object : com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult> {
                        // The returned URL is not taken from the SDK result. It is built from the
                        // oss.bucket.url system property, or the built-in template when that is
                        // unset, with "{bucket}" replaced by bucketName and "/" plus the object
                        // key appended. Bucket "b" and key "moments/u/1_a.jpg" give the template's
                        // host for "b" followed by "/moments/u/1_a.jpg". The client endpoint plays
                        // no part in it.
                        override fun onSuccess(request: PutObjectRequest, result: com.alibaba.sdk.android.oss.model.PutObjectResult) {
                            // 构建公网访问URL
                            val ossUrl = System.getProperty("oss.bucket.url", "https://{bucket}.oss-cn-beijing.aliyuncs.com").replace("{bucket}", bucketName) + "/$objectKey"
                            LogUtil.d("阿里云OSS上传成功: $ossUrl")
                            continuation.resume(ossUrl)
                        }
                        
                        override fun onFailure(
                            request: PutObjectRequest,
                            clientExcepion: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            // A client exception wins when both are present, and a generic message
                            // is used when the SDK passes neither. Either way the caller gets a
                            // plain Exception that carries only the message text.
                            val errorMsg = when {
                                clientExcepion != null -> "客户端异常: ${clientExcepion.message}"
                                serviceException != null -> "服务端异常: ${serviceException.message}"
                                else -> "上传失败"
                            }
                            
                            LogUtil.e("阿里云OSS上传失败: $errorMsg")
                            continuation.resumeWithException(Exception(errorMsg))
                        }
                    })
                    
                } catch (e: Exception) {
                    // Catches errors thrown while the request is built or submitted, so the
                    // suspended caller is resumed with them instead of waiting forever.
                    LogUtil.e("上传异常", e)
                    continuation.resumeWithException(e)
                }
            }
        }
    }
    
    /**
     * 生成图片缩略图
     */
    suspend fun generateImageThumbnail(originalFilePath: String): String {
        // 确保在IO线程执行
        return withContext(Dispatchers.IO) {
            // Tries ThumbnailGenerator first and resizes locally only when it returns null.
            // Exceptions from either path are logged and rethrown, so callers such as
            // uploadMomentMediaFile see the failure.
            try {
                // 使用智能缩略图生成工具
                val thumbnailPath = ThumbnailGenerator.generateThumbnail(context, originalFilePath)
                
                if (thumbnailPath != null) {
                    LogUtil.d("使用智能缩略图生成工具成功生成缩略图: $thumbnailPath")
                    thumbnailPath
                } else {
                    // 如果无法生成缩略图，回退到传统方法
                    LogUtil.w("智能缩略图生成失败，回退到传统方法")
                    
                    // 回退方案：加载原始图片并生成缩略图
                    val originalBitmap = BitmapFactory.decodeFile(originalFilePath)
                    val targetSize = 150 // 缩略图大小
                    // The smaller ratio makes both sides fit a 150 px box with the aspect ratio
                    // kept: 4000x3000 gives min(0.0375, 0.05) = 0.0375 and a 150x112 thumbnail.
                    // Small images are enlarged; 100x50 gives ratio 1.5 and becomes 150x75.
                    val scale = minOf(
                        targetSize.toFloat() / originalBitmap.width,
                        targetSize.toFloat() / originalBitmap.height
                    )
                    
                    val thumbnailWidth = (originalBitmap.width * scale).toInt()
                    val thumbnailHeight = (originalBitmap.height * scale).toInt()
                    
                    val thumbnailBitmap = Bitmap.createScaledBitmap(
                        originalBitmap, 
                        thumbnailWidth, 
                        thumbnailHeight, 
                        true
                    )
                    
                    // 生成缩略图临时文件
                    val tempFile = File(context.cacheDir, "thumbnail_${System.currentTimeMillis()}.jpg")
                    // Writes a quality-80 JPEG into the app cache directory, named by the current
                    // millisecond. The caller owns this file and must delete it.
                    tempFile.outputStream().use { out ->
                        thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                    }
                    
                    // 清理内存
                    originalBitmap.recycle()
                    // Both bitmaps are recycled only after compress has finished, because a
                    // recycled bitmap can no longer be encoded.
                    thumbnailBitmap.recycle()
                    
                    tempFile.absolutePath
                }
            } catch (e: Exception) {
                LogUtil.e("生成缩略图失败: ${e.message}")
                throw e
            }
        }
    }
    
    /**
     * 生成视频缩略图
     */
    suspend fun generateVideoThumbnail(originalFilePath: String): String {
        // 确保在IO线程执行
        return withContext(Dispatchers.IO) {
            // The retriever is released in finally, whether extracting the frame succeeds or
            // throws.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(originalFilePath)
                
                // 取视频首帧作为缩略图
                val frameBitmap = retriever.getFrameAtTime(0)
                    ?: throw Exception("无法获取视频帧: $originalFilePath")
                
                // 生成缩略图临时文件
                val tempFile = File(context.cacheDir, "video_thumbnail_${System.currentTimeMillis()}.jpg")
                // Saves the frame requested at time 0 (in microseconds) as a quality-80 JPEG in
                // the cache directory. A null frame has already become an exception above, so no
                // file is written in that case.
                FileOutputStream(tempFile).use { out ->
                    frameBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                }
                
                // 清理内存
                frameBitmap.recycle()
                
                tempFile.absolutePath
            } catch (e: Exception) {
                LogUtil.e("生成视频缩略图失败: ${e.message}")
                throw e
            } finally {
                retriever.release()
            }
        }
    }
    
    /**
     * 上传朋友圈媒体文件
     * 上传后自动清理生成的临时文件
     * @param localFilePath 本地文件路径
     * @param userId 用户ID
     * @param onProgress 进度回调
     * @return Map包含原图和缩略图的OSS URL
     */
    suspend fun uploadMomentMediaFile(
        localFilePath: String,
        userId: String,
        onProgress: ((Int) -> Unit)? = null
    ): Map<String, String> {
        // 确保在IO线程执行
        return withContext(Dispatchers.IO) {
            // The main bucket name is resolved before any processing, so a service with no saved
            // configuration throws here before creating temporary files.
            val bucketName = ossInfo?.bucketName ?: throw Exception("阿里云OSS配置信息为空")
            
            // 根据文件类型决定是否压缩以及缩略图生成方式
            val isVideo = URLConnection.guessContentTypeFromName(localFilePath)?.startsWith("video/") == true
            // The type is guessed from the file name's extension only; a name the platform cannot
            // map yields null and is treated as an image. Videos are uploaded unchanged, while
            // images go through compressImageTo1920, which may return the original path.
            val uploadFilePath = if (isVideo) localFilePath else compressImageTo1920(localFilePath)
            // Video thumbnails are made from the original file and image thumbnails from the
            // possibly compressed copy, so image thumbnails start from at most 1920 px.
            val thumbnailPath = try {
                if (isVideo) {
                    generateVideoThumbnail(localFilePath)
                } else {
                    generateImageThumbnail(uploadFilePath)
                }
            } catch (e: Exception) {
                // 缩略图生成失败时清理已生成的压缩文件
                if (uploadFilePath != localFilePath) {
                    // Only a compressed copy is deleted. Comparing paths protects the caller's
                    // file whenever compressImageTo1920 returned it unchanged.
                    File(uploadFilePath).delete()
                }
                throw e
            }
            
            // Both keys share one timestamp and prefix. User "u", time 1700 and file "a.jpg" give
            // "moments/u/1700_a.jpg"; a thumbnail file "thumbnail_9.jpg" gives
            // "moments/u/1700_thumb_thumbnail_9.jpg".
            val timestamp = System.currentTimeMillis()
            val originalKey = "moments/$userId/${timestamp}_${File(uploadFilePath).name}"
            val thumbnailKey = "moments/$userId/${timestamp}_thumb_${File(thumbnailPath).name}"
            
            try {
                // The uploads run one after the other, and only the original reports progress. If
                // the first upload throws, the thumbnail is never uploaded. The result map has the
                // keys "originalUrl" and "thumbnailUrl".
                val originalUrl = uploadFileToOSS(uploadFilePath, originalKey, bucketName, onProgress)
                val thumbnailUrl = uploadFileToOSS(thumbnailPath, thumbnailKey, bucketName)
                mapOf(
                    "originalUrl" to originalUrl,
                    "thumbnailUrl" to thumbnailUrl
                )
            } finally {
                // 清理生成的临时文件，原文件保留
                if (uploadFilePath != localFilePath) {
                    // The finally block deletes the compressed copy and the thumbnail after
                    // success or failure alike, leaving the returned URLs as the only lasting
                    // result. The path comparisons mean the caller's own file is never deleted
                    // here.
                    File(uploadFilePath).delete()
                }
                if (thumbnailPath != localFilePath) {
                    File(thumbnailPath).delete()
                }
            }
        }
    }
    
    /**
     * 上传文件到临时桶
     */
    suspend fun uploadFileToTempBucket(
        localFilePath: String,
        objectKey: String,
        bucketName: String,
        onProgress: ((Int) -> Unit)? = null
    ): String {
        // 确保在IO线程执行
        return withContext(Dispatchers.IO) {
            // Unlike uploadFileToOSS, this builds a new OSSClient from tempBucketInfo on every
            // call and does not keep it. It does not need the main client, but it does need
            // initOSSClient to have passed validation, since only then is tempBucketInfo saved.
            // The object goes to the bucketName argument, not to the configured bucket's name.
            suspendCancellableCoroutine { continuation ->
                try {
                    // 检查临时桶配置
                    val tempBucketInfo = this@AliyunOssService.tempBucketInfo
                    // Read once into a local, so the credential provider below keeps a fixed
                    // configuration even if release or a new initialization replaces the field
                    // during the upload.
                    if (tempBucketInfo == null) {
                        continuation.resumeWithException(Exception("临时桶配置信息为空"))
                        return@suspendCancellableCoroutine
                    }
                    
                    // 创建临时桶OSS客户端
                    val credentialProvider = object : OSSFederationCredentialProvider() {
                        // Same one-hour rolling expiry as the main client's provider, built from
                        // the temporary bucket's key, secret and token.
                        override fun getFederationToken(): OSSFederationToken {
                            // 使用STS临时凭证，有效期按一小时计算（单位：秒）
                            return OSSFederationToken(
                                tempBucketInfo.accessKeyId,
                                tempBucketInfo.accessKeySecret,
                                tempBucketInfo.securityToken,
                                System.currentTimeMillis() / 1000 + 3600
                            )
                        }
                    }
                    val conf = ClientConfiguration().apply {
                        connectionTimeout = 30000
                        socketTimeout = 60000
                        maxConcurrentRequest = 5
                        maxErrorRetry = 3
                    }
                    
                    // The endpoint goes through the same https-prefix stripping as the main
                    // client's endpoint.
                    val tempClient = OSSClient(
                        context,
                        convertEndpointForOSS(tempBucketInfo.endpoint ?: ""),
                        credentialProvider,
                        conf
                    )
                    
                    // 检查文件是否存在
                    val file = File(localFilePath)
                    if (!file.exists()) {
                        continuation.resumeWithException(Exception("文件不存在: $localFilePath"))
                        return@suspendCancellableCoroutine
                    }
                    
                    LogUtil.d("开始上传文件到临时桶: $localFilePath -> $bucketName/$objectKey")
                    
                    // 创建上传请求
                    val putRequest = PutObjectRequest(bucketName, objectKey, localFilePath)
                    
                    // 设置上传进度回调
                    putRequest.setProgressCallback(object : OSSProgressCallback<PutObjectRequest> {
                        override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                            // Same truncating formula as the main upload: 1 of 3 bytes reports 33.
                            val progress = if (totalSize > 0) {
                                ((currentSize.toDouble() / totalSize.toDouble()) * 100).toInt()
                            } else {
                                0
                            }
                            onProgress?.invoke(progress)
                            LogUtil.d("临时桶上传进度: $progress% (${currentSize}/${totalSize} bytes)")
                        }
                    })
                    
                    // 异步执行上传
                    tempClient.asyncPutObject(putRequest, object : com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult> {
                        // As in uploadFileToOSS, the URL comes from the oss.bucket.url template
                        // and the bucketName argument, not from the temp bucket's endpoint.
                        override fun onSuccess(request: PutObjectRequest, result: com.alibaba.sdk.android.oss.model.PutObjectResult) {
                            // 构建公网访问URL
                            val ossUrl = System.getProperty("oss.bucket.url", "https://{bucket}.oss-cn-beijing.aliyuncs.com").replace("{bucket}", bucketName) + "/$objectKey"
                            LogUtil.d("临时桶上传成功: $ossUrl")
                            continuation.resume(ossUrl)
                        }
                        
                        override fun onFailure(
                            request: PutObjectRequest,
                            clientExcepion: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            val errorMsg = when {
                                clientExcepion != null -> "客户端异常: ${clientExcepion.message}"
                                serviceException != null -> "服务端异常: ${serviceException.message}"
                                else -> "上传失败"
                            }
                            
                            LogUtil.e("临时桶上传失败: $errorMsg")
                            continuation.resumeWithException(Exception(errorMsg))
                        }
                    })
                    
                } catch (e: Exception) {
                    // Also catches failures while constructing the temporary client; these resume
                    // the caller with the original exception instead of a wrapped message.
                    LogUtil.e("临时桶上传异常", e)
                    continuation.resumeWithException(e)
                }
            }
        }
    }
    
    /**
     * 压缩图片到最长边1920px
     */
    private suspend fun compressImageTo1920(originalFilePath: String): String {
        // Returns either the original path or a new cache file, and callers tell the two apart by
        // comparing paths. A file that cannot be decoded also yields the original path, so
        // non-image content is uploaded as it is.
        return withContext(Dispatchers.IO) {
            val originalBitmap = BitmapFactory.decodeFile(originalFilePath)
                ?: return@withContext originalFilePath
            
            val maxSide = maxOf(originalBitmap.width, originalBitmap.height)
            // Images whose longer side is 1920 px or less are neither scaled nor re-encoded, so
            // they keep their original format and quality.
            if (maxSide <= 1920) {
                // 尺寸已满足要求，直接使用原图
                originalBitmap.recycle()
                return@withContext originalFilePath
            }
            
            // Scales the longer side to 1920 and the shorter side in proportion: 3840x2160 gives
            // scale 0.5 and 1920x1080. toInt truncates, so 3840x2161 also gives 1080.
            val scale = 1920f / maxSide
            val compressedBitmap = Bitmap.createScaledBitmap(
                originalBitmap,
                (originalBitmap.width * scale).toInt(),
                (originalBitmap.height * scale).toInt(),
                true
            )
            
            // 生成压缩后的临时文件
            val tempFile = File(context.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
            // Always saved as a quality-80 JPEG whatever the source format, so a PNG input becomes
            // a .jpg cache file.
            FileOutputStream(tempFile).use { out ->
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }
            
            // 清理内存
            originalBitmap.recycle()
            compressedBitmap.recycle()
            
            tempFile.absolutePath
        }
    }
    
    /**
     * 下载OSS图片
     * @param originalUrl 原始图片URL
     * @param ossInfo OSS信息
     * @param saveDir 保存目录（应用外部文件目录下的子目录，默认images）
     * @return 下载后的本地文件路径
     */
    suspend fun downloadImage(
        originalUrl: String,
        ossInfo: OsInfo,
        saveDir: String = "images"
    ): String? {
        // Returns the local path or null. Every failure is logged and reported as null, not
        // thrown: a missing client, missing bucket info, network errors and write errors. The
        // bucket comes from the ossInfo argument, which hides the field of the same name; the
        // client is the shared one from initOSSClient.
        return withContext(Dispatchers.IO) {
            try {
                val client = ossClient ?: run {
                    LogUtil.e("阿里云OSS客户端未初始化")
                    return@withContext null
                }
                
                val bucket = ossInfo.bucketInfo ?: run {
                    LogUtil.e("Bucket信息为空")
                    return@withContext null
                }
                
                // 从URL中提取对象键
                val objectKey = if (originalUrl.startsWith("http://") || originalUrl.startsWith("https://")) {
                    try {
                        val uri = android.net.Uri.parse(originalUrl)
                        uri.path?.removePrefix("/") ?: originalUrl
                    } catch (e: Exception) {
                        LogUtil.e("解析URL失败: ${e.message}")
                        originalUrl
                    }
                } else {
                    originalUrl
                }
                
                val bucketName = bucket.bucketName ?: ""
                
                // 创建保存目录
                val downloadDir = File(context.getExternalFilesDir(null), saveDir).apply { 
                    mkdirs() 
                }
                // The local name is only the last key segment, so keys in different folders that
                // end in the same file name map to the same local file. The cache check then
                // returns whichever one was saved first.
                val localFileName = objectKey.substringAfterLast('/')
                val localFile = File(downloadDir, localFileName)
                
                // 检查文件是否已存在
                if (localFile.exists() && localFile.length() > 0) {
                    // A non-empty file is reused without contacting OSS; an empty one is
                    // downloaded again.
                    LogUtil.d("图片文件已存在: ${localFile.absolutePath}")
                    return@withContext localFile.absolutePath
                }
                
                // 创建下载请求
                val getRequest = com.alibaba.sdk.android.oss.model.GetObjectRequest(bucketName, objectKey)
                
                // 执行下载（使用同步方式，因为已经在IO线程中）
                val result = client.getObject(getRequest)
                
                // 保存到本地文件
                // 先写入临时文件，完成后再重命名为目标文件
                val partFile = File(downloadDir, "$localFileName.part")
                // Data is written to a ".part" file first, so an interrupted transfer never leaves
                // a partial file under the final name, where the existence check above would take
                // it as complete.
                result.objectContent.use { inputStream ->
                    java.io.FileOutputStream(partFile).use { outputStream ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                        }
                    }
                }
                // Success is judged by the check below on the final file, not by the value
                // renameTo returns.
                partFile.renameTo(localFile)
                
                if (localFile.exists() && localFile.length() > 0) {
                    LogUtil.d("图片下载成功: ${localFile.absolutePath}")
                    localFile.absolutePath
                } else {
                    LogUtil.e("图片保存失败: ${localFile.absolutePath}")
                    null
                }
            } catch (e: Exception) {
                LogUtil.e("下载图片失败: ${e.message}")
                e.printStackTrace()
                null
            }
        }
    }
    
    /**
     * 下载OSS视频
     * @param originalUrl 原始视频URL
     * @param ossInfo OSS信息
     * @param saveDir 保存目录（应用外部文件目录下的子目录，默认videos）
     * @param onProgress 进度回调
     * @return 下载后的本地文件路径
     */
    suspend fun downloadVideo(
        originalUrl: String,
        ossInfo: OsInfo,
        saveDir: String = "videos",
        onProgress: ((Int) -> Unit)? = null
    ): String? {
        // Follows the same key extraction, caching, part-file write and null-on-failure rules as
        // downloadImage; the only difference is the progress reporting inside the copy loop.
        return withContext(Dispatchers.IO) {
            try {
                val client = ossClient ?: run {
                    LogUtil.e("阿里云OSS客户端未初始化")
                    return@withContext null
                }
                
                val bucket = ossInfo.bucketInfo ?: run {
                    LogUtil.e("Bucket信息为空")
                    return@withContext null
                }
                
                // 从URL中提取对象键
                val objectKey = if (originalUrl.startsWith("http://") || originalUrl.startsWith("https://")) {
                    try {
                        val uri = android.net.Uri.parse(originalUrl)
                        uri.path?.removePrefix("/") ?: originalUrl
                    } catch (e: Exception) {
                        LogUtil.e("解析URL失败: ${e.message}")
                        originalUrl
                    }
                } else {
                    originalUrl
                }
                
                val bucketName = bucket.bucketName ?: ""
                
                // 创建保存目录
                val downloadDir = File(context.getExternalFilesDir(null), saveDir).apply { 
                    mkdirs() 
                }
                val localFileName = objectKey.substringAfterLast('/')
                val localFile = File(downloadDir, localFileName)
                
                // 检查文件是否已存在
                if (localFile.exists() && localFile.length() > 0) {
                    LogUtil.d("视频文件已存在: ${localFile.absolutePath}")
                    return@withContext localFile.absolutePath
                }
                
                LogUtil.d("开始下载视频 - Bucket: $bucketName, Key: $objectKey")
                
                // 创建下载请求
                val getRequest = com.alibaba.sdk.android.oss.model.GetObjectRequest(bucketName, objectKey)
                
                // 执行下载（使用同步方式，因为已经在IO线程中）
                val result = client.getObject(getRequest)
                
                // 保存到本地文件
                // 先写入临时文件，完成后再重命名为目标文件
                val partFile = File(downloadDir, "$localFileName.part")
                result.objectContent.use { inputStream ->
                    java.io.FileOutputStream(partFile).use { outputStream ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        var totalBytesRead = 0L
                        // contentLength comes from the response. When it is zero or negative, the
                        // loop below reports no progress at all.
                        val contentLength = result.contentLength
                        // Starting at -1 makes the first report come once progress reaches 9
                        // percent, since 9 - (-1) = 10.
                        var lastProgress = -1
                        
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            totalBytesRead += bytesRead
                            
                            // 更新进度（每10%更新一次，避免过于频繁）
                            if (contentLength > 0) {
                                val progress = ((totalBytesRead * 100) / contentLength).toInt()
                                // Reports after each rise of at least 10 points, plus once on
                                // first reaching 95. Advancing one point at a time, it fires at 9,
                                // 19, …, 89 and then 95. If a single read returns a whole
                                // 1000-byte body, progress jumps from -1 to 100 and fires once.
                                if (progress - lastProgress >= 10 || (progress >= 95 && lastProgress < 95)) {
                                    lastProgress = progress
                                    onProgress?.invoke(progress)
                                }
                            }
                        }
                    }
                }
                partFile.renameTo(localFile)
                
                if (localFile.exists() && localFile.length() > 0) {
                    LogUtil.d("视频下载完成: ${localFile.absolutePath}, 大小: ${localFile.length()} 字节")
                    localFile.absolutePath
                } else {
                    LogUtil.e("视频保存失败: ${localFile.absolutePath}")
                    null
                }
            } catch (e: Exception) {
                LogUtil.e("下载视频失败: ${e.message}")
                e.printStackTrace()
                null
            }
        }
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // Only drops references and clears both configurations. Afterwards isInitialized returns
        // false, ensureOSSClientInitialized returns false without waiting, and every upload or
        // download fails until initOSSClient runs again.
        try {
            ossClient = null
            ossInfo = null
            tempBucketInfo = null
            LogUtil.d("阿里云OSS服务资源已释放")
        } catch (e: Exception) {
            LogUtil.e("释放阿里云OSS服务资源异常: ${e.message}")
        }
    }
}
