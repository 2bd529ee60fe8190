package com.almevio.main.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.TOSV2
import com.volcengine.tos.TOSV2ClientBuilder
import com.volcengine.tos.TosClientException
import com.volcengine.tos.TosServerException
import com.volcengine.tos.model.`object`.PutObjectInput
import com.volcengine.tos.model.`object`.PutObjectOutput
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TosService {
    private var tempBucketInfo: TempBucketInfo? = null
    
    /**
     * 上传文件到临时bucket（使用TOS v2 SDK）
     */
    suspend fun uploadFileToTempBucket(
        localFilePath: String,
        objectKey: String,
        bucketName: String,
        onProgress: ((Int) -> Unit)? = null
    ): String {
        return withContext(Dispatchers.IO) {
            // Both helpers resume this continuation before returning, so every path below must
            // resume it exactly once. Each early exit resumes with an exception and then returns.
            suspendCoroutine<String> { continuation ->
                try {
                    val info = tempBucketInfo
                    if (info == null) {
                        continuation.resumeWithException(Exception("临时bucket配置信息为空"))
                        return@suspendCoroutine
                    }
                    // A null credential or endpoint throws here and is resumed as an exception by
                    // the catch below.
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
                    val fileSizeMB = fileSize / 1048576 // 转换为MB
                    
                    // 根据文件大小选择上传方式
                    if (fileSize >= 5 * 1024 * 1024) { // 5MB以上使用分片上传
                        // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes, and a file of
                        // exactly that size takes the multipart path. The whole-MB figure is
                        // integer division and is only logged, so 5,242,879 bytes logs as 4MB.
                        LogUtil.d("缩略图文件大小: ${fileSizeMB}MB, 使用分片上传")
                        uploadLargeFileWithClient(tosV2Client, localFilePath, objectKey, bucketName, onProgress, continuation)
                    } else { // 5MB以下使用普通上传
                        LogUtil.d("缩略图文件大小: ${fileSizeMB}MB, 使用普通上传")
                        uploadSmallFileWithClient(tosV2Client, localFilePath, objectKey, bucketName, onProgress, continuation)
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
        try {
            val file = File(localFilePath)
            onProgress?.invoke(0)
            
            // The whole file is read into memory, which is acceptable only because this path
            // handles files under 5 MB.
            val putObjectInput = PutObjectInput()
                .setBucket(bucketName)
                .setKey(objectKey)
                .setContent(ByteArrayInputStream(file.readBytes()))
                
            LogUtil.d("开始普通上传到临时bucket: $localFilePath -> $bucketName/$objectKey")
            
            // Progress is reported in fixed steps of 0, 50 and 100, not by bytes sent.
            onProgress?.invoke(50)
            val putObjectOutput: PutObjectOutput? = tosClient.putObject(putObjectInput)
            
            if (putObjectOutput != null) {
                LogUtil.d("临时bucket普通上传成功")
                LogUtil.d("ETag: ${putObjectOutput.etag}")
                onProgress?.invoke(100)
                
                val domain = tempBucketInfo?.domain ?: ""
                val ossUrl = if (domain.isNotEmpty()) {
                    "$domain/$objectKey"
                } else {
                    val endpoint = tempBucketInfo?.endpoint ?: ""
                    if (endpoint.startsWith("https://") || endpoint.startsWith("http://")) {
                        "$endpoint/$objectKey"
                    } else {
                        "https://$bucketName.${endpoint.removePrefix("https://").removePrefix("http://")}/$objectKey"
                    }
                }
                continuation.resume(ossUrl)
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
        return uploadFileToTOS(localFilePath, objectKey, bucketName, onProgress)
    }
    
    /**
     * 压缩图片方法
     * @param originalFilePath 原始图片路径
     * @return 压缩后的图片路径，如果不需要压缩则返回原图片路径
     */
    suspend fun compressImageTo1920(originalFilePath: String): String {
        return withContext(Dispatchers.IO) {
            try {
                // 只读取尺寸，判断是否需要压缩
                val boundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // With inJustDecodeBounds set, no pixels are decoded. An unreadable file leaves
                // both bounds at -1, so the original path is returned.
                BitmapFactory.decodeFile(originalFilePath, boundsOptions)
                val maxSide = maxOf(boundsOptions.outWidth, boundsOptions.outHeight)
                if (maxSide <= 1920) {
                    return@withContext originalFilePath
                }
                
                val bitmap = BitmapFactory.decodeFile(originalFilePath) ?: return@withContext originalFilePath
                // 按最长边缩放到1920
                val scale = 1920f / maxSide
                // This scales the longest side to 1920. For example, 4000x3000 gives a scale of
                // 0.48 and a result of 1920x1440.
                val scaled = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).toInt(),
                    (bitmap.height * scale).toInt(),
                    true
                )
                val originalFile = File(originalFilePath)
                // The output is always a JPEG next to the original and overwrites any earlier file
                // with the same name.
                val compressedFile = File(originalFile.parentFile, "compressed_${originalFile.nameWithoutExtension}.jpg")
                FileOutputStream(compressedFile).use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                // createScaledBitmap can return the same instance, and recycling it twice must be
                // avoided.
                if (scaled !== bitmap) {
                    scaled.recycle()
                }
                bitmap.recycle()
                compressedFile.absolutePath
            } catch (e: Exception) {
                LogUtil.e("图片压缩失败", e)
                originalFilePath
            }
        }
    }
}
