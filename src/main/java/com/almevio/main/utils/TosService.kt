/*
 * Wraps a TOS v2 SDK client for an Android app. It validates bucket credentials, builds and holds
 * one shared client, and uploads local files either in a single put request (under 5 MiB) or as 5
 * MiB multipart chunks. Progress is reported through callbacks, and each upload returns an object
 * URL derived from the stored bucket configuration. The fields tosClient, OsInfo and
 * tempBucketInfo are filled by initTOSClient(OsInfo) and cleared by release, and the upload flows
 * read them, so initialization has to come first. Higher-level flows compress or thumbnail images,
 * put originals in the main bucket and thumbnails or copies in the temporary bucket (each
 * temporary upload builds its own short-lived client), then hand metadata to a caller-supplied
 * backend function and report through callbacks, a returned map or null.
 */
package com.almevio.main.utils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import com.almevio.common.model.OsInfo
import com.almevio.common.model.TempBucketInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.log.LogUtil
import com.almevio.main.ui.mine.TOSConfig
import com.volcengine.tos.TOSV2
import com.volcengine.tos.TOSV2ClientBuilder
import com.volcengine.tos.TosClientException
import com.volcengine.tos.TosServerException
import com.volcengine.tos.model.`object`.CompleteMultipartUploadV2Input
import com.volcengine.tos.model.`object`.CreateMultipartUploadInput
import com.volcengine.tos.model.`object`.PutObjectInput
import com.volcengine.tos.model.`object`.PutObjectOutput
import com.volcengine.tos.model.`object`.UploadPartBasicInput
import com.volcengine.tos.model.`object`.UploadPartFromFileInput
import com.volcengine.tos.model.`object`.UploadedPartV2
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * TOS客户端的初始化与就绪等待
 */
class TosService(internal val context: Context) {
    /**
     * Shared client used by the main-bucket uploads. It is assigned only by the string overload of
     * initTOSClient after the builder returns without throwing, and it is set back to null only by
     * release.
     */
    internal var tosClient: TOSV2? = null
    /**
     * Main-bucket configuration, despite its TempBucketInfo type. Its bucketName, basePathPrefix,
     * domain and endpoint feed the object keys and returned URLs, and most upload flows refuse to
     * start while it is null.
     */
    internal var OsInfo: TempBucketInfo? = null
    /**
     * Temporary-bucket configuration. uploadFileToTempBucket builds a fresh client from these
     * credentials on each call, and objectUrl uses it for the URLs of files sent there.
     */
    internal var tempBucketInfo: TempBucketInfo? = null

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
        // Checks the five values in order and returns false at the first blank one, so only a
        // fully specified set reaches the builder. A failed build leaves any earlier tosClient in
        // place, because the field is written only after build returns. Every exception is logged
        // and turned into false rather than thrown.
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
            // Only the first ten characters of the key id and the length of the token are written
            // to the log.
            LogUtil.d("TOS客户端参数 - AccessKeyId: ${accessKeyId.take(10)}..., SecurityToken长度: ${securityToken.length}")
            
            // The builder takes region first and endpoint second. The endpoint is expected to
            // already carry its scheme, which the OsInfo overload adds through
            // convertEndpointForTOS.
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
        // Moves the blocking validation and client build onto the IO dispatcher and returns the
        // same Boolean as the synchronous overload.
        initTOSClient(ossInfo)
    }

    /**
     * Alias of initTOSClient(OsInfo), with the same result and side effects.
     */
    fun initClient(ossInfo: OsInfo): Boolean = initTOSClient(ossInfo)

    /**
     * 使用OsInfo初始化TOS客户端
     */
    fun initTOSClient(ossInfo: OsInfo): Boolean {
        // Checks the nested bucketInfo and its five credential fields with isNullOrEmpty, so both
        // null and empty return false. It then stores both bucket configurations before the client
        // is built. Because storing comes first, a later builder failure still leaves OsInfo and
        // tempBucketInfo set, while tosClient keeps whatever value it had.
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
            // tempBucketInfo is stored without a null check; the flows that need it test it
            // themselves before doing any work.
            this.tempBucketInfo = ossInfo.tempBucketInfo
            
            LogUtil.d("TOS配置信息保存完成 - 主Bucket: ${this.OsInfo?.bucketName}, 临时Bucket: ${this.tempBucketInfo?.bucketName}")
            
            // 补全协议前缀
            val endpoint = convertEndpointForTOS(bucketInfo.endpoint!!)
            LogUtil.d("TOS endpoint处理: ${bucketInfo.endpoint} -> $endpoint")
            
            // The non-null assertions rest on the emptiness checks above. The string overload then
            // applies isBlank, so a whitespace-only value that passed isNullOrEmpty here is still
            // rejected there with false.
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

    /** 有domain时直接拼接domain，否则根据endpoint拼接，bucket名放在主机名前 */
    private fun objectUrl(bucketInfo: TempBucketInfo?, bucketName: String, objectKey: String): String {
        val domain = bucketInfo?.domain.orEmpty()
        if (domain.isNotEmpty()) return "$domain/$objectKey"
        val endpoint = bucketInfo?.endpoint.orEmpty()
        return if (endpoint.startsWith("https://") || endpoint.startsWith("http://")) {
            "${endpoint.substringBefore("://")}://$bucketName.${endpoint.substringAfter("://")}/$objectKey"
        } else {
            "https://$bucketName.$endpoint/$objectKey"
        }
    }
    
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
        // Does not build a client itself. It returns true at once when tosClient exists and false
        // when OsInfo was never stored. Otherwise it polls every 100 ms until some other caller's
        // initialization sets tosClient or timeoutMs passes, so the default of 10000 ms allows
        // about 100 checks.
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

                val startTime = System.currentTimeMillis()
                while (tosClient == null && (System.currentTimeMillis() - startTime) < timeoutMs) {
                    // delay suspends between checks instead of blocking the IO thread.
                    delay(100) // 每100ms检查一次
                }

                // Checked again after the loop, because the loop can end either when the client
                // appears or when the timeout runs out.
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

    /**
     * 上传文件到指定桶并获取资源地址
     * @param localFilePath 本地文件路径
     * @param objectKey 对象存储中的唯一标识
     * @param bucketName 指定的存储桶名称
     * @param onProgress 上传进度回调（0-100）
     * @return 文件的完整访问URL
     * @throws Exception 上传失败时抛出异常
     */
    suspend fun uploadFileToTOS(
        localFilePath: String, 
        objectKey: String, 
        bucketName: String,
        onProgress: ((Int) -> Unit)? = null
    ): String = withContext(Dispatchers.IO) {
        // Bridges the continuation-style helpers into a suspend call. Each branch resumes the
        // continuation once, with the URL or an exception, and the helpers run synchronously on
        // this IO thread. Sizes below 5242880 bytes (5 MiB) take a single put. Exactly 5 MiB or
        // more takes the multipart path, so a 5242880-byte file goes up as one part.
        suspendCoroutine<String> { continuation ->
            try {
                if (tosClient == null) {
                    continuation.resumeWithException(Exception("TOS客户端未初始化"))
                } else {
                    val file = File(localFilePath)
                    if (!file.exists()) {
                        continuation.resumeWithException(Exception("文件不存在: $localFilePath"))
                    } else {
                        val fileSizeBytes = file.length()
                        // Whole megabytes, truncated, used only in the log lines; a 3.9 MB file is
                        // logged as 3MB.
                        val fileSizeMB = fileSizeBytes / (1024 * 1024)

                        // 根据文件大小选择上传方式
                        if (fileSizeBytes < 5242880L) {
                            LogUtil.d("文件大小: ${fileSizeMB}MB, 使用普通上传")
                            uploadSmallFile(localFilePath, objectKey, bucketName, onProgress, continuation)
                        } else {
                            LogUtil.d("文件大小: ${fileSizeMB}MB, 使用分片上传")
                            // Resolves to the non-suspending overload because a continuation is
                            // passed; the suspending uploadLargeFile below takes no continuation
                            // parameter.
                            uploadLargeFile(localFilePath, objectKey, bucketName, onProgress, continuation)
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached only when something fails outside the helpers, because the helpers catch
                // their own exceptions and resume the continuation themselves.
                LogUtil.e("上传异常", e)
                continuation.resumeWithException(e)
            }
        }
    }
    /**
     * 上传小文件（< 5MB），结果通过continuation返回
     */
    private fun uploadSmallFile(
        localFilePath: String,
        objectKey: String,
        bucketName: String,
        onProgress: ((Int) -> Unit)?,
        continuation: Continuation<String>
    ) {
        // Reads the whole file into memory and sends it in one putObject call, so progress only
        // steps through 0, 50 and 100 rather than tracking bytes. The URL is built from OsInfo,
        // the main-bucket configuration, whatever bucketName was passed in.
        try {
            val file = File(localFilePath)
            onProgress?.invoke(0)
            val fileBytes = file.readBytes()
            val putObjectInput = PutObjectInput().setBucket(bucketName).setKey(objectKey)
                .setContent(ByteArrayInputStream(fileBytes))
            LogUtil.d("开始普通上传: $localFilePath -> $bucketName/$objectKey")
            onProgress?.invoke(50)
            // tosClient is read again here. If it became null after the caller's check, the ?.
            // call yields null and the else branch reports failure.
            var output = tosClient?.putObject(putObjectInput)
            if (output != null) {
                LogUtil.d("普通上传成功")
                LogUtil.d("ETag: ${output.etag}")
                onProgress?.invoke(100)
                continuation.resume(objectUrl(OsInfo, bucketName, objectKey))
            } else {
                continuation.resumeWithException(Exception("普通上传失败"))
            }
        } catch (e: TosClientException) {
            LogUtil.e("TOS客户端异常", e)
            continuation.resumeWithException(e)
        } catch (e: TosServerException) {
            LogUtil.e("TOS服务异常", e)
            continuation.resumeWithException(e)
        } catch (e: Exception) {
            LogUtil.e("普通上传异常", e)
            continuation.resumeWithException(e)
        }
    }
    /**
     * Non-suspending overload used by uploadFileToTOS. It asserts that tosClient is non-null,
     * which the caller has just checked, and passes the shared client on.
     */
    private fun uploadLargeFile(localFilePath: String, objectKey: String, bucketName: String, onProgress: ((Int) -> Unit)?, continuation: Continuation<String>) =
        uploadLargeFileWithClient(tosClient!!, localFilePath, objectKey, bucketName, onProgress, continuation)

    /**
     * 使用指定客户端分片上传文件，结果通过continuation返回
     */
    private fun uploadLargeFileWithClient(client:TOSV2,localFilePath: String,
                                          objectKey: String,
                                          bucketName: String,
                                          onProgress: ((Int) -> Unit)?,
                                          continuation: Continuation<String>)
    {
        // Runs a multipart upload synchronously on the calling thread. It first creates the upload
        // to obtain an ID, then sends consecutive 5242880-byte slices read straight from the file
        // by offset. It collects each part's number and ETag and finally completes the upload with
        // that list. A null response or a missing ID or ETag resumes the continuation with an
        // exception and returns without the complete request.
        try {
            val file = File(localFilePath)
            // 初始化分片上传
            val createMultipartUploadInput = CreateMultipartUploadInput().setBucket(bucketName).setKey(objectKey)

            LogUtil.d("初始化分片上传: $localFilePath -> $bucketName/$objectKey")
            onProgress?.invoke(0)

            val createUploadOutput = client.createMultipartUpload(createMultipartUploadInput)
            if (createUploadOutput == null) {
                continuation.resumeWithException(Exception("初始化分片上传失败"))
                return
            }
            val uploadId = createUploadOutput.uploadID
            if (uploadId == null) {
                continuation.resumeWithException(Exception("获取上传ID失败"))
                return
            }
            LogUtil.d("分片上传ID: $uploadId")
            onProgress?.invoke(5)

            // 计算分片数量和大小
            val fileSize = file.length()
            // Ceiling division: a 12582912-byte (12 MiB) file gives 2 full slices plus a
            // remainder, so 3 parts. Both callers only reach this path with files of at least
            // 5242880 bytes, which keeps totalParts at 1 or more for the division on the next
            // line.
            val totalParts = (fileSize / 5242880L).toInt() + if (fileSize % 5242880L > 0L) 1 else 0
            val uploadedParts = mutableListOf<UploadedPartV2>()

            LogUtil.d("文件大小: ${fileSize}字节, 分片数: $totalParts, 每片大小: 5242880字节")

            // 顺序上传分片
            var partNumber = 0
            val progressPerPart = 85 / totalParts // 留出5%初始化和10%完成的进度

            while (partNumber < totalParts) {
                val offset = partNumber * 5242880L
                // Every part except the last is exactly 5242880 bytes, and the last takes what
                // remains; for part 3 above that is 12582912 - 2 * 5242880 = 2097152 bytes. The
                // offset is an Int times a Long, so it is computed as a Long and does not overflow
                // for files past 2 GB.
                val currentPartSize = if (partNumber + 1 == totalParts) {
                    // 最后一个分片，剩余的所有内容
                    (fileSize - offset)
                } else {
                    5242880L
                }

                // 构建上传分片输入
                val uploadPartBasicInput = UploadPartBasicInput().setBucket(bucketName).setKey(objectKey)
                    .setUploadID(uploadId).setPartNumber(partNumber + 1)

                // Part numbers sent to the service start at 1, while the loop counter starts at 0.
                // The same +1 value is stored in uploadedParts so that the complete request can
                // pair each ETag with its part.
                val uploadPartOutput = client.uploadPartFromFile(
                    UploadPartFromFileInput().setUploadPartBasicInput(uploadPartBasicInput)
                        .setFilePath(localFilePath).setPartSize(currentPartSize).setOffset(offset)
                )
                if (uploadPartOutput == null) {
                    continuation.resumeWithException(Exception("上传分片${partNumber + 1}失败"))
                    return
                }

                val etag = uploadPartOutput.uploadPartV2Output?.etag
                if (etag == null) {
                    continuation.resumeWithException(Exception("获取分片${partNumber + 1}的ETag失败"))
                    return
                }
                // 记录分片信息
                uploadedParts.add(UploadedPartV2().setPartNumber(partNumber + 1).setEtag(etag))

                // Maps finished parts into the range 5 to 90; with 3 parts the callbacks get 33,
                // 61 and 90. Because of integer division the last part always lands on exactly 90
                // for any part count.
                val progress = (partNumber + 1) * 85 / totalParts + 5
                onProgress?.invoke(progress)

                LogUtil.d("分片${partNumber + 1}上传成功，ETag: ${uploadPartOutput.uploadPartV2Output?.etag}, 进度: $progress%")
                partNumber++
            }

            // Reported again after the loop, so a caller may see 90 twice before the complete
            // request is sent.
            onProgress?.invoke(90)

            // 完成分片上传
            val completeMultipartUploadInput = CompleteMultipartUploadV2Input().setBucket(bucketName)
                .setKey(objectKey).setUploadID(uploadId).setUploadedParts(uploadedParts)

            LogUtil.d("完成分片上传")
            val completeOutput = client.completeMultipartUpload(completeMultipartUploadInput)
            if (completeOutput != null) {
                LogUtil.d("分片上传完成")
                LogUtil.d("ETag: ${completeOutput.etag}, Location: ${completeOutput.location}")
                // On the next line the URL configuration is chosen by identity. The shared
                // tosClient selects the main-bucket OsInfo, and any other client, such as the one
                // built in uploadFileToTempBucket, selects tempBucketInfo.
                onProgress?.invoke(100)
                // 构建文件访问URL
                continuation.resume(objectUrl(if (client === tosClient) OsInfo else tempBucketInfo, bucketName, objectKey))
            } else {
                continuation.resumeWithException(Exception("完成分片上传失败"))
            }

        } catch (e: TosClientException) {
            LogUtil.e("TOS客户端异常", e)
            continuation.resumeWithException(e)
        } catch (e: TosServerException) {
            LogUtil.e("TOS服务异常", e)
            continuation.resumeWithException(e)
        } catch (e: Exception) {
            LogUtil.e("分片上传异常", e)
            continuation.resumeWithException(e)
        }
    }

    /**
     * 分片上传大文件到TOS
     * @param localFilePath 本地文件路径
     * @param objectKey TOS中的对象键名
     * @param bucketName Bucket名称
     * @param onProgress 进度回调，参数为进度百分比(0-100)
     * @return 上传成功后的文件URL
     */
    private suspend fun uploadLargeFile(
        localFilePath: String,
        objectKey: String,
        bucketName: String,
        onProgress: ((Int) -> Unit)? = null
    ): String = suspendCoroutine { continuation ->
        try {
            // Suspending variant of the same multipart algorithm, run against the shared tosClient
            // on whatever dispatcher the caller uses. Every step reads tosClient through ?., so a
            // null client at the create, part or complete step resumes with an exception and
            // leaves the lambda through return@suspendCoroutine. It always builds the URL from
            // OsInfo.
            val localFile = File(localFilePath)

            // 初始化分片上传
            val createMultipartUploadInput = CreateMultipartUploadInput()
                .setBucket(bucketName)
                .setKey(objectKey)

            LogUtil.d("初始化分片上传: $localFilePath -> $bucketName/$objectKey")

            onProgress?.invoke(0)

            val createResponse = tosClient?.createMultipartUpload(createMultipartUploadInput)
                ?: run {
                    continuation.resumeWithException(Exception("初始化分片上传失败"))
                    return@suspendCoroutine
                }

            val uploadID = createResponse.uploadID ?: run {
                continuation.resumeWithException(Exception("获取上传ID失败"))
                return@suspendCoroutine
            }

            LogUtil.d("分片上传ID: $uploadID")

            onProgress?.invoke(5)

            // 分片上传
            val chunkSize = 5242880L
            val fileLength = localFile.length()
            // Same ceiling division as totalParts above: 5242881 bytes gives 1 + 1 = 2 chunks,
            // while 5242880 bytes gives exactly 1.
            val chunkCount = (fileLength / chunkSize).toInt() + if (fileLength % chunkSize > 0) 1 else 0
            val uploadedParts = mutableListOf<UploadedPartV2>()

            LogUtil.d("文件大小: ${fileLength}字节, 分片数: $chunkCount, 每片大小: ${chunkSize}字节")

            // 分片数为0（空文件）时此处抛出ArithmeticException
            val progressStep = 85 / chunkCount

            for (i in 0 until chunkCount) {
                // i is an Int and chunkSize a Long, so the offset is a Long product.
                val offset = i * chunkSize
                val currentChunkSize = if (i == chunkCount - 1) {
                    fileLength - offset
                } else {
                    chunkSize
                }

                val basicInput = UploadPartBasicInput()
                    .setBucket(bucketName)
                    .setKey(objectKey)
                    .setUploadID(uploadID)
                    .setPartNumber(i + 1)

                val uploadPartInput = UploadPartFromFileInput()
                    .setUploadPartBasicInput(basicInput)
                    .setFilePath(localFilePath)
                    .setPartSize(currentChunkSize)
                    .setOffset(offset)

                val uploadPartResponse = tosClient?.uploadPartFromFile(uploadPartInput)
                    ?: run {
                        continuation.resumeWithException(Exception("上传分片${i + 1}失败"))
                        return@suspendCoroutine
                    }

                val etag = uploadPartResponse.uploadPartV2Output?.etag
                    ?: run {
                        continuation.resumeWithException(Exception("获取分片${i + 1}的ETag失败"))
                        return@suspendCoroutine
                    }

                uploadedParts.add(
                    UploadedPartV2()
                        .setPartNumber(i + 1)
                        .setEtag(etag)
                )

                // Same 5 to 90 mapping as the continuation overload, written with the 5 added
                // first; 2 chunks report 47 and then 90.
                val progress = 5 + (i + 1) * 85 / chunkCount
                onProgress?.invoke(progress)

                LogUtil.d("上传分片 ${i + 1}/$chunkCount 完成, ETag: ${uploadPartResponse.uploadPartV2Output?.etag}, 进度: $progress%")
            }

            onProgress?.invoke(90)

            // 完成分片上传
            val completeMultipartUploadInput = CompleteMultipartUploadV2Input()
                .setBucket(bucketName)
                .setKey(objectKey)
                .setUploadID(uploadID)
                .setUploadedParts(uploadedParts)

            LogUtil.d("完成分片上传...")

            val completeResponse = tosClient?.completeMultipartUpload(completeMultipartUploadInput)
                ?: run {
                    continuation.resumeWithException(Exception("完成分片上传失败"))
                    return@suspendCoroutine
                }

            LogUtil.d("分片上传成功")
            LogUtil.d("ETag: ${completeResponse.etag}, Location: ${completeResponse.location}")

            onProgress?.invoke(100)

            // 生成文件访问URL
            continuation.resume(objectUrl(OsInfo, bucketName, objectKey))
        } catch (e: TosClientException) {
            LogUtil.e("TOS客户端异常", e)
            continuation.resumeWithException(e)
        } catch (e: TosServerException) {
            LogUtil.e("TOS服务异常", e)
            continuation.resumeWithException(e)
        } catch (e: Exception) {
            LogUtil.e("分片上传异常", e)
            continuation.resumeWithException(e)
        }
    }

    /**
     * 使用智能缩略图生成工具生成缩略图
     */
    suspend fun generateImageThumbnail(originalFilePath: String): String {
        // Tries ThumbnailGenerator first and returns its path untouched; only a null result
        // triggers the local fallback. Any exception is logged and rethrown, so each caller
        // decides whether a missing thumbnail is fatal, and the upload flows below treat this
        // differently.
        return withContext(Dispatchers.IO) {
            try {
                // 使用智能缩略图生成工具
                val thumbnailPath = ThumbnailGenerator.generateThumbnail(context, originalFilePath)
                
                if (thumbnailPath != null) {
                    LogUtil.d("使用智能缩略图生成工具成功生成缩略图: $thumbnailPath")
                    thumbnailPath
                } else {
                    LogUtil.w("智能缩略图生成失败，回退到传统方法")
                    
                    // 回退到传统方法
                    val originalBitmap = BitmapFactory.decodeFile(originalFilePath)
                    
                    // 计算缩略图尺寸（最大150x150）
                    val maxSize = 150
                    // Uniform scale that fits the longer side into 150 px. A 3000 x 2000 image
                    // gives 0.05 and a 150 x 100 thumbnail, and images smaller than 150 px are
                    // scaled up. A file BitmapFactory cannot decode gives null; reading its width
                    // then throws, which reaches the catch below and is rethrown.
                    val scale = minOf(
                        maxSize.toFloat() / originalBitmap.width,
                        maxSize.toFloat() / originalBitmap.height
                    )
                    
                    val thumbnailWidth = (originalBitmap.width * scale).toInt()
                    val thumbnailHeight = (originalBitmap.height * scale).toInt()
                    
                    val thumbnailBitmap = Bitmap.createScaledBitmap(
                        originalBitmap,
                        thumbnailWidth,
                        thumbnailHeight,
                        true
                    )
                    
                    // 保存缩略图
                    val thumbnailFile = File(
                        context.cacheDir,
                        "thumbnail_${System.currentTimeMillis()}.jpg"
                    )
                    
                    // Each fallback thumbnail gets a millisecond-stamped name in cacheDir and is
                    // written at JPEG quality 80. The upload flows below delete it after sending
                    // it.
                    FileOutputStream(thumbnailFile).use { out ->
                        thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                    }
                    
                    // 清理资源
                    originalBitmap.recycle()
                    thumbnailBitmap.recycle()
                    
                    thumbnailFile.absolutePath
                }
            } catch (e: Exception) {
                LogUtil.e("生成缩略图失败: ${e.message}")
                throw e
            }
        }
    }

    /**
     * 使用智能缩略图生成工具生成视频缩略图
     */
    suspend fun generateVideoThumbnail(originalFilePath: String): String? {
        // Same first attempt as generateImageThumbnail, with generateVideoThumbnailBlock as the
        // fallback. The fallback's value, which may be null, is returned as it is, and exceptions
        // are logged and rethrown.
        return withContext(Dispatchers.IO) {
            try {
                // 使用智能缩略图生成工具生成视频缩略图
                val thumbnailPath = ThumbnailGenerator.generateThumbnail(context, originalFilePath)
                
                if (thumbnailPath != null) {
                    LogUtil.d("使用智能缩略图生成工具成功生成视频缩略图: $thumbnailPath")
                    thumbnailPath
                } else {
                    LogUtil.w("智能视频缩略图生成失败，回退到传统方法")
                    
                    // 回退到传统方法
                    generateVideoThumbnailBlock(originalFilePath)
                }
            } catch (e: Exception) {
                LogUtil.e("生成视频缩略图失败: ${e.message}")
                throw e
            }
        }
    }

    /**
     * 通用文件上传流程
     * @param localFilePath 本地文件路径
     * @param objectKey 对象存储Key（包含product/时直接使用，否则按文件类型生成）
     * @param uploadToBackend 上传到后台的函数，返回后台返回值
     * @param onProgress 上传进度回调（原文件上传阶段）
     * @param disableThumbnail 是否禁用缩略图生成
     */
    suspend fun processFileUpload(
        localFilePath: String,
        objectKey: String = "",
        uploadToBackend: suspend (HashMap<String, Any>) -> Any?,
        onProgress: ((Int) -> Unit)? = null,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null,
        disableThumbnail: Boolean = false
    ) {
        // Runs the media flow in a fixed order. It checks the config and the file, picks the
        // object key, uploads the original to the main bucket, makes a thumbnail, and registers
        // the file with uploadToBackend. Only after a non-null backend reply does it upload the
        // thumbnail to the temporary bucket and call onSuccess with the original URL. Nothing is
        // thrown to the caller: every failure, including a null backend reply, goes to onError.
        try {
            if (OsInfo == null || tempBucketInfo == null) {
                onError?.invoke(Exception("TOS配置信息不完整，请先初始化"))
                return
            }
            val file = File(localFilePath)
            if (!file.exists()) {
                onError?.invoke(Exception("文件不存在: $localFilePath"))
                return
            }
            // A missing user falls back to the literal guest, which is then passed to the key
            // generators.
            val userId = UserServiceProvider.getUserInfo()?.uid ?: "guest"

            // 1. 生成文件扩展名
            val originalExtension = localFilePath.substringAfterLast('.', "").lowercase(Locale.ROOT)

            // 2. 准备参数并使用TOSConfig生成路径
            val mainBucketName = OsInfo?.bucketName ?: ""
            val basePathPrefix = OsInfo?.basePathPrefix ?: ""

            // 根据文件类型生成对应的ObjectKey
            val finalObjectKey = if(objectKey.isNotEmpty() && objectKey.contains("product/")) {
                // A caller key containing product/ wins over type detection. Otherwise images and
                // videos get generated keys based on their extension, and any other type falls
                // back to the caller's key, which is empty by default.
                objectKey // 如果已提供ObjectKey且是商品路径，直接使用
            } else if(isImageFile(localFilePath)) {
                TOSConfig.generateImageObjectKey(basePathPrefix, originalExtension, userId)
            } else if(isVideoFile(localFilePath)) {
                TOSConfig.generateVideoObjectKey(basePathPrefix, originalExtension, userId)
            } else {
                objectKey // 使用传入的objectKey
            }

            LogUtil.d("processFileUpload - 准备上传原文件到主Bucket: $mainBucketName, ObjectKey: $finalObjectKey")

            // This catch covers the upload, thumbnail and backend steps, so a thumbnail exception
            // ends the flow before uploadToBackend is called.
            try {
                // 原文件上传进度转发给调用方
                val originalFileProgress: (Int) -> Unit = { progress ->
                    onProgress?.invoke(progress)
                }

                // 上传原文件到主Bucket
                val originalFileUrl = uploadFileToTOS(
                    localFilePath = localFilePath,
                    objectKey = finalObjectKey,
                    bucketName = mainBucketName,
                    onProgress = originalFileProgress
                )

                // 检测文件类型
                val itemType = if (isImageFile(localFilePath)) 1 else 2

                // 生成缩略图（仅允许时）
                val thumbnailPath: String? = if (disableThumbnail) null else when (itemType) {
                    // Any path that isImageFile rejects counts as type 2; a .pdf path, for
                    // example, also takes the video thumbnail route. disableThumbnail skips
                    // generation entirely.
                    1 -> generateImageThumbnail(localFilePath)
                    2 -> generateVideoThumbnail(localFilePath)
                    else -> throw Exception("不支持的文件类型: $itemType")
                }

                // 3. 计算缩略图存储路径
                val thumbnailBasePath = tempBucketInfo?.basePathPrefix ?: ""

                // The thumbnail key is computed before the thumbnail is uploaded because the
                // backend request below carries it. Keys containing product/ use the product/
                // folder whatever the item type.
                val thumbnailObjectKey = if (disableThumbnail) {
                    ""
                } else if(finalObjectKey.isNotEmpty() && finalObjectKey.contains("product/")) {
                    TOSConfig.generateThumbnailObjectKey(thumbnailBasePath, "product/", userId)
                } else when (itemType) {
                    1 -> TOSConfig.generateThumbnailObjectKey(thumbnailBasePath, "shop_window/", userId)
                    2 -> TOSConfig.generateThumbnailObjectKey(thumbnailBasePath, "videos/", userId)
                    else -> TOSConfig.generateThumbnailObjectKey(thumbnailBasePath, userId)
                }

                // 4. 构建并上传到后台
                val uploadRequest = hashMapOf<String, Any>(
                    "fileName" to File(localFilePath).name,
                    "fileType" to itemType,
                    "fileSize" to File(localFilePath).length(),
                    "filePath" to finalObjectKey
                )
                // thumbnailPath is sent to the backend as the object key, not the local file path,
                // and it is left out entirely when thumbnails are disabled.
                if (!disableThumbnail) {
                    uploadRequest["thumbnailPath"] = thumbnailObjectKey
                }

                // The backend receives the thumbnail key before the thumbnail upload runs. If that
                // upload then fails, the failure reaches onError even though the backend call has
                // already returned.
                val result = uploadToBackend(uploadRequest)

                if (result != null) {
                    // 若禁用缩略图，完全跳过缩略图上传
                    if (disableThumbnail) {
                        LogUtil.d("缩略图生成已禁用，跳过缩略图上传")
                    } else {
                        // 5. 上传缩略图至临时Bucket
                        val tempBucketName = tempBucketInfo?.bucketName ?: mainBucketName
                        LogUtil.d("准备上传缩略图到临时Bucket: $tempBucketName, ObjectKey: $thumbnailObjectKey")

                        // 缩略图上传进度不向调用方转发
                        val thumbnailProgress: (Int) -> Unit = { }

                        val thumbnailFilePath = thumbnailPath
                        // A null or missing thumbnail, such as a null video fallback result, is
                        // skipped here without raising an error.
                        if (thumbnailFilePath.isNullOrEmpty() || !File(thumbnailFilePath).exists()) {
                            LogUtil.d("无缩略图文件，无需上传")
                        } else {
                            val thumbnailUrl = uploadFileToTempBucket(
                                localFilePath = thumbnailFilePath,
                                objectKey = thumbnailObjectKey,
                                bucketName = tempBucketName,
                                onProgress = thumbnailProgress
                            )
                            LogUtil.d("缩略图上传TOS成功，URL: $thumbnailUrl")
                            try {
                                // File.delete reports failure by returning false rather than
                                // throwing, so this catch only sees errors such as a
                                // SecurityException.
                                File(thumbnailFilePath).delete()
                            } catch (e: Exception) {
                                LogUtil.e("删除临时缩略图文件失败: ${e.message}")
                            }
                        }
                    }

                    // Callers get the main-bucket URL; the thumbnail URL is only written to the
                    // log.
                    onSuccess?.invoke(originalFileUrl)
                } else {
                    throw Exception("上传到后台API失败，返回为null")
                }
            } catch (e: Exception) {
                LogUtil.e("文件处理过程发生异常: ${e.message}")
                e.printStackTrace()
                onError?.invoke(e)
            }
        } catch (e: Exception) {
            LogUtil.e("文件上传流程异常: ${e.message}")
            e.printStackTrace()
            onError?.invoke(e)
        }
    }

    /**
     * 处理文档上传
     * 将文件上传到TOS后，调用后台API
     */
    suspend fun processDocumentUpload(
        localFilePath: String,
        objectKey: String,
        uploadToBackend: suspend (HashMap<String, Any>) -> Any?,
        onProgress: ((Int) -> Unit)? = null,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        // Uploads to the main bucket and registers the file with fileType 3. The path always comes
        // from TOSConfig.generateDocumentObjectKey, using the lowercased extension and the user id
        // (guest when absent). Only OsInfo must be set, because the temporary bucket is not
        // involved.
        try {
            // 检查TOS配置信息
            if (OsInfo == null) {
                onError?.invoke(Exception("TOS配置信息不完整，请先初始化"))
                return
            }

            // 检查本地文件是否存在
            val file = File(localFilePath)
            if (!file.exists()) {
                onError?.invoke(Exception("文件不存在: $localFilePath"))
                return
            }

            val userInfo = UserServiceProvider.userInfo
            val userId = userInfo?.uid ?: "guest"

            // 获取文件扩展名
            val fileExtension = localFilePath.substringAfterLast('.', "").lowercase()

            // 生成完整的上传路径
            val documentObjectKey = TOSConfig.generateDocumentObjectKey(OsInfo?.basePathPrefix ?: "", fileExtension, userId)

            LogUtil.d("processDocumentUpload - 准备上传文档到TOS - BucketName: ${OsInfo?.bucketName ?: ""}, ObjectKey: $documentObjectKey")

            // Progress from uploadFileToTOS is forwarded unchanged, so the caller's 0 to 100
            // covers only the upload; the backend call adds no further progress steps.
            try {
                // 上传文件到TOS
                val url = uploadFileToTOS(
                    localFilePath = localFilePath,
                    objectKey = documentObjectKey,
                    bucketName = OsInfo?.bucketName ?: "",
                    onProgress = onProgress
                )

                // 准备API调用参数
                val fileName = File(localFilePath).name
                val fileType = 3 // 3：文档类型
                val fileSize = File(localFilePath).length()

                // 构建API请求参数
                val apiParams = HashMap<String, Any>().apply {
                    put("fileName", fileName)
                    put("fileType", fileType)
                    put("fileSize", fileSize)
                    put("filePath", documentObjectKey)
                }

                // 上传成功，调用后台API
                val response = uploadToBackend(apiParams)

                // onSuccess fires only after the backend returns non-null. On a null reply the
                // uploaded object stays in the bucket and the flow reports an error.
                if (response != null) {
                    onSuccess?.invoke(url)
                } else {
                    throw Exception("上传到后台API失败，返回为null")
                }
            } catch (e: Exception) {
                LogUtil.e("文档处理过程发生异常: ${e.message}")
                e.printStackTrace()
                onError?.invoke(e)
            }
        } catch (outerException: Exception) {
            LogUtil.e("文档上传流程异常: ${outerException.message}")
            outerException.printStackTrace()
            onError?.invoke(outerException)
        }
    }

    /**
     * 处理头像上传
     * 将文件上传到TOS临时桶后，调用后台API
     */
    suspend fun processAvatarUpload(
        localFilePath: String,
        objectKey: String,
        uploadToBackend: suspend (HashMap<String, Any>) -> Any?,
        onProgress: ((Int) -> Unit)? = null,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        // Follows processDocumentUpload but targets the temporary bucket: the key prefix and
        // bucket name come from tempBucketInfo, and the backend gets fileType 1. A missing user
        // becomes an empty id rather than guest. Only OsInfo is checked up front, so a null
        // tempBucketInfo shows up as the exception from uploadFileToTempBucket, delivered through
        // onError.
        try {
            // 检查TOS配置信息
            if (OsInfo == null) {
                onError?.invoke(Exception("TOS配置信息不完整，请先初始化"))
                return
            }

            // 检查本地文件是否存在
            val file = File(localFilePath)
            if (!file.exists()) {
                onError?.invoke(Exception("文件不存在: $localFilePath"))
                return
            }

            val userInfo = UserServiceProvider.userInfo
            val userId = userInfo?.uid ?: ""

            // 获取文件扩展名
            val fileExtension = localFilePath.substringAfterLast('.', "").lowercase()

            // 生成完整的上传路径
            val avatarObjectKey = TOSConfig.generateAvatarObjectKey(tempBucketInfo?.basePathPrefix ?: "", fileExtension, userId)

            LogUtil.d("processAvatarUpload - 准备上传头像到TOS - BucketName: ${tempBucketInfo?.bucketName ?: ""}, ObjectKey: $avatarObjectKey")

            try {
                // 上传文件到TOS（使用临时桶）
                val url = uploadFileToTempBucket(
                    localFilePath = localFilePath,
                    objectKey = avatarObjectKey,
                    bucketName = tempBucketInfo?.bucketName ?: "",
                    onProgress = onProgress
                )

                // 准备API调用参数
                val fileName = File(localFilePath).name
                val fileType = 1 // 1：个人头像类型
                val fileSize = File(localFilePath).length()

                // 构建API请求参数
                val apiParams = HashMap<String, Any>().apply {
                    put("fileName", fileName)
                    put("fileType", fileType)
                    put("fileSize", fileSize)
                    put("filePath", avatarObjectKey)
                }

                // 上传成功，调用后台API
                val response = uploadToBackend(apiParams)

                if (response != null) {
                    onSuccess?.invoke(url)
                } else {
                    throw Exception("上传到后台API失败，返回为null")
                }
            } catch (e: Exception) {
                LogUtil.e("头像处理过程发生异常: ${e.message}")
                e.printStackTrace()
                onError?.invoke(e)
            }
        } catch (outerException: Exception) {
            LogUtil.e("头像上传流程异常: ${outerException.message}")
            outerException.printStackTrace()
            onError?.invoke(outerException)
        }
    }

    /**
     * 备忘录图片上传流程
     * @param localFilePath 本地文件路径
     * @param objectKey 对象键
     * @param onProgress 进度回调
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    suspend fun processMemoImageUpload(
        localFilePath: String,
        objectKey: String,
        onProgress: ((Int) -> Unit)?,
        onSuccess: ((String) -> Unit)?,
        onError: ((Exception) -> Unit)?
    ) {
        // Uploads the original to the main bucket under the caller's key, then builds a thumbnail
        // and, when one exists, uploads it to the temporary bucket. onSuccess receives the main
        // URL alone, or the main URL and the thumbnail URL joined by a pipe character. Thumbnail
        // generation errors are not isolated here: they end the flow and reach onError after the
        // original is already stored.
        try {
            // 验证配置
            if (OsInfo == null || tempBucketInfo == null) {
                onError?.invoke(Exception("TOS配置信息不完整，请先初始化"))
                return
            }

            // 验证文件
            val file = File(localFilePath)
            if (!file.exists()) {
                onError?.invoke(Exception("文件不存在: $localFilePath"))
                return
            }

            UserServiceProvider.getUserInfo()?.uid

            // 判断媒体类型：1=图片, 2=视频
            val mediaType = when (localFilePath.substringAfterLast('.', "").lowercase()) {
                "jpg", "jpeg", "png", "gif", "bmp", "webp" -> 1
                "mp4", "avi", "mov", "3gp", "wmv", "flv" -> 2
                else -> 1 // 默认图片
            }

            // 依次处理：原文件上传 + 生成缩略图
            var mainUrl = ""
            var deleteUrl = ""

            // 原文件上传到TOS
            val bucketName = OsInfo?.bucketName ?: ""
            // An empty main bucket name is rejected before any upload starts.
            if (bucketName.isEmpty()) {
                onError?.invoke(Exception("Bucket名称为空"))
                return
            }

            LogUtil.d("processMemoImageUpload - 准备上传原文件到TOS - BucketName: $bucketName, ObjectKey: $objectKey")
            
            mainUrl = uploadFileToTOS(localFilePath, objectKey,bucketName, onProgress)

            // 生成和上传缩略图
            var thumbnailPath: String? = null
            var thumbnailObjectKey = ""

            // mediaType is 1 for every extension missing from both lists, including mkv, so such
            // files take the image thumbnail path.
            if (mediaType == 1) { // 图片类型
                thumbnailPath = generateImageThumbnail(localFilePath)
                if (!thumbnailPath.isNullOrEmpty()) {
                    // Replaces the text after the last dot with _thumb.jpg, so a/b.png becomes
                    // a/b_thumb.jpg. A key with no dot keeps its full text, and the suffix is
                    // appended to it.
                    thumbnailObjectKey = objectKey.substringBeforeLast(".") + "_thumb.jpg"
                    LogUtil.d("图片缩略图生成成功: $thumbnailPath")
                }
            } else { // 视频类型
                thumbnailPath = generateVideoThumbnail(localFilePath)
                if (!thumbnailPath.isNullOrEmpty()) {
                    thumbnailObjectKey = objectKey.substringBeforeLast(".") + "_thumb.jpg"
                    LogUtil.d("视频缩略图生成成功: $thumbnailPath")
                }
            }

            // 上传缩略图到TOS
            if (!thumbnailPath.isNullOrEmpty() && File(thumbnailPath).exists() && thumbnailObjectKey.isNotEmpty()) {
                // 缩略图上传到临时Bucket
                val thumbnailBucketName = tempBucketInfo?.bucketName ?: bucketName
                LogUtil.d("准备上传缩略图到临时Bucket: $thumbnailBucketName, ObjectKey: $thumbnailObjectKey")

                // 缩略图上传进度不向外回调
                val thumbnailProgress: (Int) -> Unit = { }
                // deleteUrl receives the temporary-bucket URL of the thumbnail, which becomes the
                // second half of the result string.
                deleteUrl = uploadFileToTempBucket(thumbnailPath, thumbnailObjectKey, thumbnailBucketName, thumbnailProgress)
                LogUtil.d("缩略图上传TOS成功，URL: $deleteUrl")

                // 清理临时缩略图文件
                try {
                    File(thumbnailPath).delete()
                } catch (e: Exception) {
                    LogUtil.e("删除临时缩略图文件失败: ${e.message}")
                }
            } else {
                LogUtil.d("无缩略图文件，无需上传")
            }

            // 构建返回结果
            val result = if (deleteUrl.isNotEmpty()) {
                "$mainUrl|$deleteUrl"
            } else {
                // A caller splitting on the pipe gets one element when no thumbnail was uploaded
                // and two when one was.
                mainUrl
            }
            
            LogUtil.d("备忘录图片上传完成，返回结果: $result")
            onSuccess?.invoke(result)

        } catch (e: Exception) {
            LogUtil.e("备忘录图片上传流程异常: ${e.message}")
            e.printStackTrace()
            onError?.invoke(e)
        }
    }

    /**
     * 文件转byte数组
     */
    fun convertFileToBytes(filePath: String): ByteArray {
        // Returns an empty array on any read failure, so the result alone cannot distinguish a
        // failed read from an empty file.
        return try {
            val file = File(filePath)
            file.readBytes()
        } catch (e: Exception) {
            LogUtil.e("文件转byte数组失败: ${e.message}")
            ByteArray(0)
        }
    }

    /**
     * 判断是否是图片文件
     */
    fun isImageFile(filePath: String): Boolean {
        // Compares the lowercased text after the last dot with a fixed list. A name with no dot
        // yields an empty extension and false. A dot only in a directory name yields something
        // like dir/file, which also gives false.
        val extension = filePath.substringAfterLast(".", "").lowercase()
        return extension in listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    }

    /**
     * 判断是否是视频文件
     */
    private fun isVideoFile(filePath: String): Boolean {
        val extension = filePath.substringAfterLast(".", "").lowercase()
        // This list includes mkv, which the extension list in processMemoImageUpload does not.
        return extension in listOf("mp4", "avi", "mov", "3gp", "mkv", "wmv", "flv")
    }

    /**
     * PNG转JPG（挂起函数）
     */
    suspend fun convertPngToJpg(originalFilePath: String): String {
        // Writes a JPEG at quality 90 next to the source, naming it by replacing the text after
        // the last dot with jpg. An input already ending in .jpg is therefore rewritten at its own
        // path. Any image BitmapFactory can decode is converted, not only PNG, and read or write
        // exceptions propagate to the caller.
        return withContext(Dispatchers.IO) {
            // 解码失败时沿用原文件；可修改，以便给透明区域垫白底
            val bitmap = BitmapFactory.decodeFile(originalFilePath, BitmapFactory.Options().apply { inMutable = true })
                ?: return@withContext originalFilePath
            val jpgFile = File(originalFilePath.substringBeforeLast('.') + ".jpg")
            // JPG没有透明通道，透明区域垫白底，否则会变黑
            Canvas(bitmap).drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER)
            FileOutputStream(jpgFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            bitmap.recycle()
            // Returns the path of the new file; the source file is not deleted.
            jpgFile.absolutePath
        }
    }

    /**
     * 判断是否是PNG文件
     */
    private fun isPngFile(filePath: String): Boolean {
        // Exact match on the lowercased extension, so png in any letter case counts, while apng
        // and jpg do not.
        val extension = filePath.substringAfterLast(".", "").lowercase()
        return extension == "png"
    }

    /**
     * 获取totalName配置
     */
    fun getTotalNameFromConfig(uid: String): String {
        // Pure string formatting with no lookup: uid 42 gives user_42_files, and an empty uid
        // gives user__files.
        return "user_${uid}_files"
    }

    /**
     * 上传文件到临时bucket（使用TOS v2 SDK）
     */
    suspend fun uploadFileToTempBucket(
        localFilePath: String,
        objectKey: String,
        bucketName: String,
        onProgress: ((Int) -> Unit)? = null
    ): String {
        // Builds a separate client from tempBucketInfo's own credentials on every call. It uploads
        // through the same put or multipart logic used for the main bucket and then closes that
        // client. The helpers run synchronously and have already resumed the continuation before
        // close runs. A null region, endpoint, key id, secret or token throws at its assertion and
        // is reported as the upload's exception.
        return withContext(Dispatchers.IO) {
            suspendCoroutine<String> { continuation ->
                try {
                    val info = tempBucketInfo
                    if (info == null) {
                        continuation.resumeWithException(Exception("临时bucket配置信息为空"))
                        return@suspendCoroutine
                    }
                    val convertedEndpoint = convertEndpointForTOS(info.endpoint!!)
                    val tosV2Client = TOSV2ClientBuilder().build(
                        info.regionId!!,
                        convertedEndpoint,
                        info.accessKeyId!!,
                        info.accessKeySecret!!,
                        info.securityToken!!
                    )
                    
                    // 使用已创建的tosV2Client进行上传
                    LogUtil.d("临时TOS客户端创建成功，用于缩略图上传")
                    
                    // 检查文件大小，如果大于等于5MB使用分片上传
                    val file = File(localFilePath)
                    if (!file.exists()) {
                        continuation.resumeWithException(Exception("文件不存在: $localFilePath"))
                        return@suspendCoroutine
                    }
                    
                    val fileSize = file.length()
                    // 1048576 is 1024 * 1024, so this matches the truncated megabyte figure logged
                    // by uploadFileToTOS.
                    val fileSizeMB = fileSize / 1048576 // 转换为MB
                    
                    // 根据文件大小选择上传方式
                    if (fileSize >= 5 * 1024 * 1024) { // 5MB以上使用分片上传
                        LogUtil.d("缩略图文件大小: ${fileSizeMB}MB, 使用分片上传")
                        // Passing a client other than tosClient makes the multipart helper build
                        // its URL from tempBucketInfo.
                        uploadLargeFileWithClient(tosV2Client, localFilePath, objectKey, bucketName, onProgress, continuation)
                    } else { // 5MB以下使用普通上传
                        LogUtil.d("缩略图文件大小: ${fileSizeMB}MB, 使用普通上传")
                        uploadSmallFileWithClient(tosV2Client, localFilePath, objectKey, bucketName, onProgress, continuation)
                    }
                    // Reached after either helper returns, whether it reported success or failure.
                    // A close error is only logged because the continuation has already been
                    // resumed.
                    try {
                        tosV2Client.close()
                    } catch (e: Exception) {
                        LogUtil.e("临时TOS客户端关闭失败: ${e.message}")
                    }
                    
                } catch (e: Exception) {
                    LogUtil.e("临时bucket上传异常", e)
                    continuation.resumeWithException(e)
                }
            }
        }
    }
    
    /**
     * 使用TOS v2客户端上传小文件，结果通过continuation返回
     */
    private fun uploadSmallFileWithClient(
        tosClient: TOSV2,
        localFilePath: String,
        objectKey: String,
        bucketName: String,
        onProgress: ((Int) -> Unit)?,
        continuation: Continuation<String>
    ) {
        // The tosClient parameter shadows the shared field inside this method, so the put goes
        // through the client passed in. Progress steps through 0, 50 and 100 as in
        // uploadSmallFile. The URL always comes from tempBucketInfo, because its only caller is
        // uploadFileToTempBucket.
        try {
            val file = File(localFilePath)
            onProgress?.invoke(0)
            
            val putObjectInput = PutObjectInput()
                .setBucket(bucketName)
                .setKey(objectKey)
                .setContent(ByteArrayInputStream(file.readBytes()))
                
            LogUtil.d("开始普通上传到临时bucket: $localFilePath -> $bucketName/$objectKey")
            
            onProgress?.invoke(50)
            val putObjectOutput: PutObjectOutput? = tosClient.putObject(putObjectInput)
            
            if (putObjectOutput != null) {
                LogUtil.d("临时bucket普通上传成功")
                LogUtil.d("ETag: ${putObjectOutput.etag}")
                onProgress?.invoke(100)
                
                continuation.resume(objectUrl(tempBucketInfo, bucketName, objectKey))
            } else {
                continuation.resumeWithException(Exception("临时bucket普通上传失败"))
            }
            
        } catch (e: TosClientException) {
            LogUtil.e("TOS客户端异常", e)
            continuation.resumeWithException(e)
        } catch (e: TosServerException) {
            LogUtil.e("TOS服务异常", e)
            continuation.resumeWithException(e)
        } catch (e: Exception) {
            LogUtil.e("临时bucket普通上传异常", e)
            continuation.resumeWithException(e)
        }
    }

    
    /**
     * 上传文件到OSS，实际委托给TOS上传
     */
    suspend fun uploadFileToOSS(localFilePath: String, objectKey: String, bucketName: String, onProgress: ((Int) -> Unit)? = null): String {
        // A pure pass-through: the result, the exceptions and the progress calls are exactly those
        // of uploadFileToTOS.
        return uploadFileToTOS(localFilePath, objectKey, bucketName, onProgress)
    }
    
    /**
     * 压缩图片方法
     * @param originalFilePath 原始图片路径
     * @return 压缩后的图片路径，如果不需要压缩则返回原图片路径
     */
    suspend fun compressImageTo1920(originalFilePath: String): String {
        // Decodes the bounds only first, so an image whose longer side is 1920 px or less is
        // returned without loading its pixels. Larger images are scaled so the longer side becomes
        // 1920 (4000 x 3000 gives scale 0.48 and 1920 x 1440) and saved as compressed_ plus the
        // base name with .jpg, at quality 90, beside the original. Callers tell the two outcomes
        // apart by comparing the returned path with the input. An out-of-memory error or any
        // exception also returns the input path.
        return withContext(Dispatchers.IO) {
            try {
                // 只读取尺寸，判断是否需要压缩
                val boundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(originalFilePath, boundsOptions)
                // A file that cannot be decoded leaves outWidth and outHeight at -1, so it also
                // takes the early return.
                val maxSide = maxOf(boundsOptions.outWidth, boundsOptions.outHeight)
                if (maxSide <= 1920) {
                    return@withContext originalFilePath
                }
                
                val bitmap = BitmapFactory.decodeFile(originalFilePath) ?: return@withContext originalFilePath
                // 按最长边缩放到1920
                val scale = 1920f / maxSide
                val scaled = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).toInt(),
                    (bitmap.height * scale).toInt(),
                    true
                )
                val originalFile = File(originalFilePath)
                val compressedFile = File(originalFile.parentFile, "compressed_${originalFile.nameWithoutExtension}.jpg")
                FileOutputStream(compressedFile).use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                // createScaledBitmap may return the source bitmap itself; this identity check
                // stops that object from being recycled twice.
                if (scaled !== bitmap) {
                    scaled.recycle()
                }
                bitmap.recycle()
                compressedFile.absolutePath
            } catch (e: OutOfMemoryError) {
                LogUtil.e("图片压缩失败", e)
                originalFilePath
            } catch (e: Exception) {
                LogUtil.e("图片压缩失败", e)
                originalFilePath
            }
        }
    }

    // ==================== 快速存档上传接口 ====================
    
    /**
     * 快速存档上传：上传原图并生成缩略图上传到临时文件夹
     * 
     * @param localFilePath 本地图片路径
     * @param onProgress 进度回调 (0-100)
     * @return Map<String, String> 包含 fileUrl, filePath, thumbnailPath
     */
    suspend fun uploadQuickArchiveWithThumbnail(
        localFilePath: String,
        onProgress: ((Int) -> Unit)? = null
    ): Map<String, String>? = withContext(Dispatchers.IO) {
        // Compresses the image and uploads it to the main bucket, makes a thumbnail from the
        // compressed copy, uploads that to the temporary bucket, then deletes both temporary
        // files. Progress is built from fixed stages: 0 and 10 around compression, 10 to 70 for
        // the main upload, 75 and 80 around thumbnail generation, and 80 to 100 for the thumbnail
        // upload. A failure before or during the main upload returns null. Thumbnail problems
        // still return a map, with an empty thumbnailPath.
        try {
            // 检查是否已获取TOS配置
            if (OsInfo == null || tempBucketInfo == null) {
                LogUtil.e("QuickArchive上传失败: TOS配置信息不完整")
                return@withContext null
            }
            
            // 检查文件是否存在
            val file = File(localFilePath)
            if (!file.exists()) {
                LogUtil.e("QuickArchive上传失败: 文件不存在 - $localFilePath")
                return@withContext null
            }
            
            // 获取当前用户ID
            val userInfo = UserServiceProvider.getUserInfo()
            // guest stands in for a missing user id in the generated key. On the next line the
            // extension defaults to jpg only when the path has no dot, and it keeps its original
            // letter case.
            val userId = userInfo?.uid ?: "guest"
            
            // 确定文件扩展名
            val fileExtension = localFilePath.substringAfterLast('.', "jpg")
            
            // ==================== 步骤1: 上传压缩后的图片 ====================
            // 生成原图的ObjectKey
            val originalObjectKey = TOSConfig.generateQuickArchiveObjectKey(
                OsInfo?.basePathPrefix ?: "",
                fileExtension,
                userId
            )
            
            LogUtil.d("QuickArchive开始上传: $localFilePath -> $originalObjectKey")
            onProgress?.invoke(0)
            
            // 压缩原图到1920像素
            LogUtil.d("QuickArchive开始压缩原图到1920像素")
            val compressedImagePath = try {
                compressImageTo1920(localFilePath)
            } catch (e: Exception) {
                LogUtil.e("QuickArchive图片压缩失败，使用原图: ${e.message}")
                localFilePath
            }
            
            onProgress?.invoke(10)
            LogUtil.d("QuickArchive图片压缩完成: $compressedImagePath")
            
            // 上传压缩后的原图到主Bucket
            val mainBucketName = OsInfo?.bucketName ?: ""
            if (mainBucketName.isEmpty()) {
                LogUtil.e("QuickArchive上传失败: 主Bucket名称为空")
                return@withContext null
            }
            
            LogUtil.d("QuickArchive开始上传压缩后的原图到主Bucket: $mainBucketName")
            
            // Maps the upload's 0 to 100 into 10 to 70, so 50 becomes 10 + 30 = 40.
            val originalUrl = uploadFileToTOS(
                compressedImagePath,
                originalObjectKey,
                bucketName = mainBucketName,
                onProgress = { originalProgress ->
                    val totalProgress = 10 + (originalProgress * 60 / 100)
                    onProgress?.invoke(totalProgress)
                }
            )
            
            onProgress?.invoke(70)
            LogUtil.d("QuickArchive原图上传成功: $originalUrl")
            
            // ==================== 步骤2: 生成并上传缩略图 ====================
            onProgress?.invoke(75)
            
            // 使用压缩后的图片生成缩略图
            LogUtil.d("QuickArchive开始生成缩略图")
            // A thumbnail exception returns the main-upload result at once with an empty
            // thumbnailPath, so the deletion steps further down do not run on that path.
            val thumbnailFilePath = try {
                generateImageThumbnail(compressedImagePath)
            } catch (e: Exception) {
                LogUtil.e("QuickArchive缩略图生成失败: ${e.message}")
                // 缩略图生成失败不影响主流程
                return@withContext mapOf(
                    "fileUrl" to originalUrl,
                    "filePath" to originalObjectKey,
                    "thumbnailPath" to ""
                )
            }
            
            onProgress?.invoke(80)
            
            // 生成缩略图的ObjectKey
            val thumbnailObjectKey = TOSConfig.generateThumbnailObjectKey(
                tempBucketInfo?.basePathPrefix ?: "",
                "qucik_user/",
                userId
            )
            
            // 上传缩略图到临时Bucket
            val tempBucketName = tempBucketInfo?.bucketName ?: mainBucketName
            LogUtil.d("QuickArchive开始上传缩略图到临时Bucket: $tempBucketName, ObjectKey: $thumbnailObjectKey")
            
            // This value holds the thumbnail's temporary-bucket URL, or an empty string when
            // nothing was uploaded. The map below reports the object key, not this URL.
            val thumbnailPath = if (thumbnailFilePath.isNotEmpty() && File(thumbnailFilePath).exists()) {
                try {
                    uploadFileToTempBucket(
                        thumbnailFilePath,
                        thumbnailObjectKey,
                        bucketName = tempBucketName,
                        onProgress = { thumbnailProgress ->
                            val totalProgress = 80 + (thumbnailProgress * 20 / 100)
                            onProgress?.invoke(totalProgress)
                        }
                    )
                } catch (e: Exception) {
                    LogUtil.e("QuickArchive缩略图上传失败: ${e.message}")
                    // 缩略图上传失败不影响主流程
                    ""
                }
            } else {
                LogUtil.w("QuickArchive无缩略图文件可上传")
                ""
            }
            
            // 删除临时缩略图文件
            if (thumbnailFilePath.isNotEmpty()) {
                try {
                    File(thumbnailFilePath).delete()
                    LogUtil.d("QuickArchive删除临时缩略图文件: $thumbnailFilePath")
                } catch (e: Exception) {
                    LogUtil.e("QuickArchive删除临时缩略图文件失败: ${e.message}")
                }
            }
            
            // 删除压缩的临时图片文件
            if (compressedImagePath != localFilePath) {
                // Only a compressed copy is deleted. When compression was skipped, the path equals
                // the input and the caller's file is kept.
                try {
                    File(compressedImagePath).delete()
                    LogUtil.d("QuickArchive删除临时压缩文件: $compressedImagePath")
                } catch (e: Exception) {
                    LogUtil.e("QuickArchive删除临时压缩文件失败: ${e.message}")
                }
            }
            
            onProgress?.invoke(100)
            
            // filePath and thumbnailPath are object keys meant for the backend, and fileUrl is the
            // main-bucket URL.
            val result = mapOf(
                "fileUrl" to originalUrl,
                "filePath" to originalObjectKey,
                "thumbnailPath" to if (thumbnailPath.isNotEmpty()) thumbnailObjectKey else ""
            )
            
            LogUtil.d("QuickArchive上传完成，结果: $result")
            return@withContext result
            
        } catch (e: Exception) {
            LogUtil.e("QuickArchive上传异常: ${e.message}")
            e.printStackTrace()
            return@withContext null
        }
    }
    
    /**
     * 批量上传快速存档图片
     * 
     * @param imageFiles 图片文件列表
     * @param basePathPrefix 基础路径前缀
     * @param onTotalProgress 总进度回调 (总进度百分比, 当前文件路径)
     * @param onSingleProgress 单文件进度回调 (文件索引, 总文件数, 当前文件路径)
     * @return List<QuickArchiveUploadResult> 上传结果列表
     */
    suspend fun uploadQuickArchiveBatch(
        imageFiles: List<String>,
        basePathPrefix: String,
        onTotalProgress: ((Int, String) -> Unit)? = null,
        onSingleProgress: ((Int, Int, String) -> Unit)? = null
    ): List<QuickArchiveUploadResult> = withContext(Dispatchers.IO) {
        // Uploads the files one after another through uploadQuickArchiveWithThumbnail and records
        // one result per input, in input order. A failed file gets success false, empty strings
        // and a fixed message, and the loop carries on with the next file.
        val results = mutableListOf<QuickArchiveUploadResult>()
        val totalCount = imageFiles.size
        imageFiles.forEachIndexed { index, filePath ->
            onSingleProgress?.invoke(index, totalCount, filePath)
            // Overall progress weights every file equally: with 4 files, index 2 at 50% gives (200
            // + 50) / 4 = 62. An empty list never enters the loop, so totalCount is never used as
            // a zero divisor.
            val uploadResult = uploadQuickArchiveWithThumbnail(filePath) { progress ->
                // 将单个文件的进度换算为整体进度
                val totalProgress = (index * 100 + progress) / totalCount
                onTotalProgress?.invoke(totalProgress, filePath)
            }
            // fileName and fileSize are read from the local file even for failures, and
            // File.length returns 0 for a file that does not exist.
            results.add(
                QuickArchiveUploadResult(
                    fileName = File(filePath).name, fileSize = File(filePath).length(), filePath = uploadResult?.get("filePath") ?: "",
                    fileUrl = uploadResult?.get("fileUrl") ?: "",
                    thumbnailPath = uploadResult?.get("thumbnailPath") ?: "",
                    success = uploadResult != null,
                    errorMessage = if (uploadResult == null) "上传失败" else null
                )
            )
        }
        results
    }

    /**
     * 会议上传：上传主文件，图片另生成缩略图并上传到临时Bucket
     * @param localFilePath 本地文件路径
     * @param meetingUid 会议UID
     * @param creatorUid 创建者UID
     * @param onProgress 进度回调
     * @return 包含主文件URL、主文件ObjectKey和缩略图ObjectKey的Map，失败返回null
     */
    suspend fun uploadMeetingFileWithThumbnail(
        localFilePath: String,
        meetingUid: String,
        creatorUid: String,
        onProgress: ((Int) -> Unit)? = null
    ): Map<String, String>? = withContext(Dispatchers.IO) {
        // Same stages as the quick-archive flow, except that only image paths are compressed and
        // thumbnailed; other files go up unchanged, and progress jumps from 70 to 100. The main
        // key comes from TOSConfig.generateMeetingObjectKey with the raw extension, which defaults
        // to jpg when the path has no dot. The thumbnail key is cleared when its upload fails.
        try {
            if (OsInfo == null || tempBucketInfo == null) {
                LogUtil.e("会议上传失败: TOS配置信息不完整")
                return@withContext null
            }
            
            val localFile = File(localFilePath)
            if (!localFile.exists()) {
                LogUtil.e("会议上传失败: 文件不存在 - $localFilePath")
                return@withContext null
            }
            
            val fileExtension = localFilePath.substringAfterLast('.', "jpg")
            val timestamp = System.currentTimeMillis()
            val objectKey = TOSConfig.generateMeetingObjectKey(OsInfo?.basePathPrefix, creatorUid, meetingUid, fileExtension)
            
            LogUtil.d("会议上传开始: $localFilePath -> $objectKey")
            
            onProgress?.invoke(0)
            
            // 1. 压缩原图到1920像素（用于主Bucket存储）
            LogUtil.d("会议上传开始压缩原图到1920像素")
            val compressedFilePath = try {
                if (isImageFile(localFilePath)) {
                    compressImageTo1920(localFilePath)
                } else {
                    localFilePath
                }
            } catch (e: Exception) {
                LogUtil.e("会议上传图片压缩失败，使用原文件: ${e.message}")
                localFilePath
            }
            
            onProgress?.invoke(10)
            LogUtil.d("会议上传文件处理完成: $compressedFilePath")
            
            // 2. 上传主文件到主Bucket
            val bucketName = OsInfo?.bucketName ?: ""
            if (bucketName.isEmpty()) {
                LogUtil.e("会议上传失败: 主Bucket名称为空")
                return@withContext null
            }
            LogUtil.d("会议上传开始上传文件到主Bucket: $bucketName")
            // 主文件上传进度映射到 10-70
            val originalFileProgress: (Int) -> Unit = { progress ->
                onProgress?.invoke(10 + progress * 60 / 100)
            }
            // The upload's 0 to 100 becomes 10 to 70, so 50 is reported as 40.
            val fileUrl = uploadFileToTOS(compressedFilePath, objectKey, bucketName, originalFileProgress)
            onProgress?.invoke(70)
            LogUtil.d("会议上传文件上传成功: $fileUrl")
            
            // 3. 上传缩略图到临时Bucket（仅图片）
            var thumbnailObjectKey = ""
            if (isImageFile(localFilePath)) {
                onProgress?.invoke(75)
                LogUtil.d("会议上传开始生成缩略图")
                
                // Generation errors become an empty path, so the main result is still returned
                // without a thumbnail.
                val thumbnailPath = try {
                    // 从压缩后的图片生成缩略图
                    generateImageThumbnail(compressedFilePath)
                } catch (e: Exception) {
                    LogUtil.e("会议上传缩略图生成失败: ${e.message}")
                    ""
                }
                
                onProgress?.invoke(80)
                
                if (thumbnailPath.isNotEmpty() && File(thumbnailPath).exists()) {
                    // 上传到临时Bucket
                    val tempBucket = tempBucketInfo?.bucketName ?: bucketName
                    thumbnailObjectKey = TOSConfig.generateMeetingThumbnailObjectKey(tempBucketInfo?.basePathPrefix, creatorUid, meetingUid)
                    
                    LogUtil.d("会议上传开始上传缩略图到临时Bucket: $tempBucket, ObjectKey: $thumbnailObjectKey")
                    
                    // 缩略图上传进度映射到 80-100
                    val thumbnailProgress: (Int) -> Unit = { progress ->
                        onProgress?.invoke(80 + progress * 20 / 100)
                    }
                    try {
                        uploadFileToTempBucket(thumbnailPath, thumbnailObjectKey, tempBucket, thumbnailProgress)
                        LogUtil.d("会议上传缩略图上传成功")
                    } catch (e: Exception) {
                        LogUtil.e("会议上传缩略图上传失败: ${e.message}")
                        thumbnailObjectKey = ""
                    }
                } else {
                    LogUtil.w("会议上传无缩略图文件可上传")
                }
                
                // 4. 删除临时缩略图文件
                if (thumbnailPath.isNotEmpty()) {
                    try {
                        val thumbnailFile = File(thumbnailPath)
                        thumbnailFile.delete()
                        LogUtil.d("会议上传删除临时缩略图文件: $thumbnailPath")
                    } catch (e: Exception) {
                        LogUtil.e("会议上传删除临时缩略图文件失败: ${e.message}")
                    }
                }
            } else {
                // Non-image files report 100 here and again after cleanup.
                onProgress?.invoke(100)
            }
            
            // 5. 删除临时压缩文件
            if (compressedFilePath != localFilePath) {
                try {
                    val compressedFile = File(compressedFilePath)
                    compressedFile.delete()
                    LogUtil.d("会议上传删除临时压缩文件: $compressedFilePath")
                } catch (e: Exception) {
                    LogUtil.e("会议上传删除临时压缩文件失败: ${e.message}")
                }
            }
            
            onProgress?.invoke(100)
            
            // thumbnailPath is empty for non-images, for failed generation and for a failed
            // thumbnail upload.
            val result = mapOf(
                "fileUrl" to fileUrl,
                "filePath" to objectKey,  // 主文件Object路径
                "thumbnailPath" to thumbnailObjectKey  // 缩略图Object路径
            )
            
            LogUtil.d("会议上传完成，结果: $result")
            result
            
        } catch (e: Exception) {
            LogUtil.e("会议上传异常: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * 上传会议文档文件
     * 文件上传关键步骤：
     * 1. 将文件上传至普通桶，上传路径为 basePathPrefix/meeting/{creatorUid}/file/file_时间戳_随机数.扩展名
     * 2. 将原文件上传至临时桶，路径为 basePathPrefix/meeting/{creatorUid}/file/file_时间戳_随机数_thumb.扩展名
     * 返回 fileUrl、filePath 和 fileTempUrl（临时桶中的路径）
     */
    suspend fun uploadMeetingDocumentFile(
        localFilePath: String,
        meetingUid: String,
        creatorUid: String,
        onProgress: ((Int) -> Unit)? = null
    ): Map<String, String>? {
        // Uploads the same local file twice: first to the main bucket, then unchanged to the
        // temporary bucket under a _thumb key. Both keys share one timestamp and one random number
        // from 100 to 999 so they can be paired. The method does not switch dispatchers itself;
        // the two upload calls each move to IO. Any exception, including one from the second
        // upload after the first has stored its object, returns null.
        try {
            if (OsInfo == null || tempBucketInfo == null) {
                LogUtil.e("TOS配置信息不完整")
                return null
            }
            val file = File(localFilePath)
            if (!file.exists()) {
                LogUtil.e("文件不存在: $localFilePath")
                return null
            }
            
            val fileExtension = localFilePath.substringAfterLast('.', "").lowercase()
            
            // 获取普通桶配置信息
            val basePathPrefix = OsInfo?.basePathPrefix ?: ""
            // basePathPrefix is inserted verbatim before /meeting/, so an empty prefix makes both
            // keys start with a slash.
            val timestamp = System.currentTimeMillis()
            val random = (100..999).random()
            
            // 生成上传路径：basePathPrefix/meeting/{creatorUid}/file/file_时间戳_随机数.扩展名
            val filePath = "$basePathPrefix/meeting/$creatorUid/file/file_${timestamp}_${random}.${fileExtension}"
            
            // 上传文件到普通桶
            val bucketName = OsInfo?.bucketName ?: ""
            val fileUrl = uploadFileToTOS(localFilePath, filePath, bucketName, onProgress)
            
            // 原文件同时上传到临时桶
            val tempBucketName = tempBucketInfo?.bucketName ?: ""
            val fileTempPath = "$basePathPrefix/meeting/$creatorUid/file/file_${timestamp}_${random}_thumb.${fileExtension}"
            // Progress of the temporary copy is discarded, so the caller's progress ends when the
            // main upload reaches 100. fileTempUrl in the result holds this key, not a URL.
            uploadFileToTempBucket(localFilePath, fileTempPath, tempBucketName) { }

            return mapOf(
                "fileUrl" to fileUrl,
                "filePath" to filePath,
                "fileTempUrl" to fileTempPath
            )
        } catch (e: Exception) {
            LogUtil.e("会议文档上传失败", e)
            return null
        }
    }

    /**
     * 上传快速建档图片文件（带缩略图）
     * 文件上传关键步骤：
     * 1. 将文件上传至普通桶，上传路径为 basePathPrefix/qucik_user/{userId}/image_时间戳_随机数.扩展名
     * 2. 生成缩略图并上传至临时桶，路径为 basePathPrefix/qucik_user/{userId}/thumb_时间戳_随机数.扩展名
     * 返回 fileUrl、filePath、thumbnailPath 和 thumbnailUrl（缩略图失败时为原图URL）
     */
    suspend fun uploadQuickArchiveFileWithThumbnail(
        localFilePath: String,
        userId: String,
        onProgress: ((Int) -> Unit)? = null
    ): Map<String, String>? = withContext(Dispatchers.IO) {
        // Uploads the original to the main bucket with progress scaled into 0 to 80. It then calls
        // ThumbnailGenerator directly, with no fallback, and uploads any result to the temporary
        // bucket with progress in 80 to 100. Thumbnail failures never fail the call: thumbnailUrl
        // stays the main URL and thumbnailPath comes back empty, which is how the result tells the
        // two cases apart.
        try {
            if (OsInfo == null || tempBucketInfo == null) {
                LogUtil.e("TOS配置信息不完整")
                return@withContext null
            }
            
            val file = File(localFilePath)
            if (!file.exists()) {
                LogUtil.e("文件不存在: $localFilePath")
                return@withContext null
            }
            
            val basePathPrefix = OsInfo?.basePathPrefix ?: ""
            
            // 步骤1: 上传原图到普通桶
            val timestamp = System.currentTimeMillis()
            val random = (100..999).random()
            val fileExtension = localFilePath.substringAfterLast('.', "jpg").lowercase()
            // The extension defaults to jpg only for paths with no dot and is lowercased. The
            // thumbnail key below reuses the same timestamp, random number and extension.
            val filePath = "$basePathPrefix/qucik_user/$userId/image_${timestamp}_${random}.${fileExtension}"
            
            val bucketName = OsInfo?.bucketName ?: ""
            // Main-upload progress p becomes p * 80 / 100, so 50 is reported as 40 and 100 as 80.
            val fileUrl = uploadFileToTOS(localFilePath, filePath, bucketName) { progress ->
                // 图片上传占80%进度
                onProgress?.invoke(progress * 80 / 100)
            }
            
            // 步骤2: 生成缩略图，将缩略图上传至临时桶
            var thumbnailUrl = fileUrl // 默认使用原图URL作为缩略图URL
            val tempBucketName = tempBucketInfo?.bucketName ?: ""
            val thumbnailKey = "$basePathPrefix/qucik_user/$userId/thumb_${timestamp}_${random}.${fileExtension}"
            
            try {
                // 生成缩略图
                val thumbnailPath = ThumbnailGenerator.generateThumbnail(context, localFilePath)

                // The generated file is deleted only after a successful upload; an exception from
                // uploadFileToTempBucket skips the deletion and goes to the catch.
                if (!thumbnailPath.isNullOrEmpty() && File(thumbnailPath).exists()) {
                    // 缩略图上传到临时桶
                    thumbnailUrl = uploadFileToTempBucket(thumbnailPath, thumbnailKey, tempBucketName) { progress ->
                        // 缩略图上传占20%进度（80-100%）
                        onProgress?.invoke(80 + (progress * 20 / 100))
                    }
                    
                    // 删除临时缩略图文件
                    File(thumbnailPath).delete()
                } else {
                    LogUtil.w("缩略图生成失败，使用原图")
                }
            } catch (e: Exception) {
                LogUtil.e("缩略图处理异常: ${e.message}")
                thumbnailUrl = fileUrl
            }

            // On the next line thumbnailPath is filled only when thumbnailUrl differs from
            // fileUrl, that is, when the thumbnail upload returned its own URL.
            val result = mapOf(
                "fileUrl" to fileUrl,
                "filePath" to filePath,
                "thumbnailPath" to if (thumbnailUrl != fileUrl) thumbnailKey else "",
                "thumbnailUrl" to thumbnailUrl
            )
            
            LogUtil.d("快速建档图片上传完成，结果: $result")
            result
        } catch (e: Exception) {
            LogUtil.e("快速建档图片上传异常: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * 上传快速建档文档文件（使用快速建档桶）
     * @param localFilePath 本地文件路径
     * @param userId 用户ID
     * @param onProgress 上传进度回调（0-100）
     * @return 返回包含 fileUrl、filePath、fileTempUrl 的 Map，失败返回 null
     */
    suspend fun uploadQuickArchiveDocumentFile(
        localFilePath: String,
        userId: String,
        onProgress: (Int) -> Unit
    ): Map<String, String>? {
        // Same two-copy pattern as uploadMeetingDocumentFile, under qucik_user/<userId>/ with a
        // doc_ prefix. The caller's progress follows only the main upload, the temporary copy's
        // progress is dropped, and any exception, including one from the temporary copy, yields
        // null.
        try {
            if (OsInfo == null || tempBucketInfo == null) {
                LogUtil.e("TOS配置信息不完整")
                return null
            }
            
            val localFile = File(localFilePath)
            if (!localFile.exists()) {
                LogUtil.e("文件不存在: $localFilePath")
                return null
            }
            
            // 生成对象 key
            val fileExtension = localFilePath.substringAfterLast('.', "").lowercase()
            
            val timestamp = System.currentTimeMillis()
            val randomValue = (100..999).random()
            
            // 文档文件放在 qucik_user/<userId> 目录下
            val cleanPath = OsInfo?.basePathPrefix ?: ""

            // Key shape: prefix/qucik_user/<userId>/doc_<millis>_<100..999>.<ext>, with the
            // extension lowercased. The extension is empty when the path has no dot, which leaves
            // a trailing dot.
            val objectKey = "$cleanPath/qucik_user/$userId/" +
                    "doc_${timestamp}_${randomValue}.$fileExtension"
            
            // 上传文件到TOS
            val fileUrl = uploadFileToTOS(
                localFilePath = localFilePath,
                objectKey = objectKey,
                bucketName = OsInfo?.bucketName ?: "",
                onProgress = onProgress
            )
            
            // 上传成功后立即上传一份到临时桶
            val tempBucketName = tempBucketInfo?.bucketName ?: ""

            // The temporary key differs only by _thumb before the extension, so the two objects
            // can be matched by name.
            val tempObjectKey = "$cleanPath/qucik_user/$userId/" +
                "doc_${timestamp}_${randomValue}_thumb.$fileExtension"
            uploadFileToTempBucket(
                localFilePath = localFilePath,
                objectKey = tempObjectKey,
                bucketName = tempBucketName,
                onProgress = { }
            )
            val resultMap = mapOf(
                "fileUrl" to fileUrl,              // 转存桶文件URL
                "filePath" to objectKey,       // 转存桶桶中的key
                "fileTempUrl" to tempObjectKey             // 临时桶中的key
            )

            return resultMap
            
        } catch (e: Exception) {
            LogUtil.e("快速建档文档上传失败", e)
            return null
        }
    }
    
    /** 朋友圈媒体上传，在 [Dispatchers.IO] 上执行 */
    suspend fun uploadMomentMediaFile(
        localFilePath: String,
        userId: String,
        onProgress: ((Int) -> Unit)? = null,
    ): Map<String, String>? = withContext(Dispatchers.IO) { uploadMomentMediaFileInIo(localFilePath, onProgress, userId) }

    /**
     * Drops the shared client and both configurations. After this, isInitialized is false,
     * ensureTOSClientInitialized returns false at once, and the flows that check OsInfo report
     * incomplete configuration until initTOSClient(OsInfo) runs again.
     */
    fun release() {
        tosClient = null
        OsInfo = null
        tempBucketInfo = null
    }

    /**
     * Result row built by uploadQuickArchiveBatch. filePath and thumbnailPath are object keys from
     * the upload map, fileUrl is the main-bucket URL, and errorMessage is set exactly when success
     * is false.
     */
    data class QuickArchiveUploadResult(
        val success: Boolean,
        val fileName: String,
        val fileSize: Long,
        val filePath: String,
        val thumbnailPath: String,
        val fileUrl: String,
        val errorMessage: String?
    )
}
