package com.almevio.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.TOSV2
import com.volcengine.tos.TosClientException
import com.volcengine.tos.TosServerException
import com.volcengine.tos.model.`object`.CompleteMultipartUploadV2Input
import com.volcengine.tos.model.`object`.CreateMultipartUploadInput
import com.volcengine.tos.model.`object`.UploadPartBasicInput
import com.volcengine.tos.model.`object`.UploadPartFromFileInput
import com.volcengine.tos.model.`object`.UploadedPartV2
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TosService(private val context: Context) {

    private var tosClient: TOSV2? = null
    /**
     * Its domain and endpoint decide the URL returned after an upload.
     */
    private var OsInfo: TempBucketInfo? = null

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
            // The suspendCoroutine block runs synchronously on the caller's thread, so each TOS
            // call blocks that thread until it returns.
            val localFile = File(localFilePath)

            // 初始化分片上传
            val createMultipartUploadInput = CreateMultipartUploadInput()
                .setBucket(bucketName)
                .setKey(objectKey)

            LogUtil.d("初始化分片上传: $localFilePath -> $bucketName/$objectKey")

            onProgress?.invoke(0)

            // A null client also ends up here, so the upload fails before any part is sent.
            val createResponse = tosClient?.createMultipartUpload(createMultipartUploadInput)
                ?: run {
                    // Each failure path resumes the continuation once and then returns, because a
                    // second resume would throw IllegalStateException.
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
            // Ceiling division of the file length by the 5 MiB part size.
            val chunkCount = (fileLength / chunkSize).toInt() + if (fileLength % chunkSize > 0) 1 else 0
            val uploadedParts = mutableListOf<UploadedPartV2>()

            LogUtil.d("文件大小: ${fileLength}字节, 分片数: $chunkCount, 每片大小: ${chunkSize}字节")

            // 分片数为0（空文件）时此处抛出ArithmeticException
            val progressStep = 85 / chunkCount

            for (i in 0 until chunkCount) {
                // i is an Int but chunkSize is a Long, so the offset is computed in Long and does
                // not overflow past 2 GB.
                val offset = i * chunkSize
                // The last part takes the remainder; when the length is an exact multiple, the
                // remainder equals chunkSize. A 12 MiB file gives parts of 5, 5 and 2 MiB.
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

                // Progress moves from 5 to 90 across the parts, and the last part always lands on
                // 90. With 3 parts it reports 33, 61 and 90.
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
            val uploadDomain = OsInfo?.domain ?: ""
            val objectUrl = if (uploadDomain.isNotEmpty()) {
                "$uploadDomain/$objectKey"
            } else {
                val endpoint = OsInfo?.endpoint ?: ""
                if (endpoint.startsWith("https://") || endpoint.startsWith("http://")) {
                    "$endpoint/$objectKey"
                } else {
                    "https://$bucketName.${endpoint.removePrefix("https://").removePrefix("http://")}/$objectKey"
                }
            }

            continuation.resume(objectUrl)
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
                    // Taking the smaller ratio keeps the aspect ratio inside 150x150. For example,
                    // 600x300 gives a scale of 0.25, so the thumbnail is 150x75. Images smaller
                    // than that are enlarged.
                    val scale = minOf(
                        maxSize.toFloat() / originalBitmap.width,
                        maxSize.toFloat() / originalBitmap.height
                    )
                    
                    // Truncation can make a very thin image's side 0, and createScaledBitmap
                    // throws for that.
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
                    
                    // Compression must finish before the bitmaps are recycled below.
                    FileOutputStream(thumbnailFile).use { out ->
                        thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                    }
                    
                    // 清理资源
                    originalBitmap.recycle()
                    thumbnailBitmap.recycle()
                    
                    thumbnailFile.absolutePath
                }
            } catch (e: Exception) {
                // A file that cannot be decoded makes decodeFile return null, and reading its
                // width throws here. That exception and any other are logged and rethrown, so
                // callers never get a path on failure.
                LogUtil.e("生成缩略图失败: ${e.message}")
                throw e
            }
        }
    }

    /**
     * 使用智能缩略图生成工具生成视频缩略图
     */
    suspend fun generateVideoThumbnail(originalFilePath: String): String? {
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

}
