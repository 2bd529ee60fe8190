package com.almevio.main.utils

import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import com.almevio.main.ui.mine.TOSConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Excerpt: this file shows part of the TosService class, the meeting file upload flow.
// It uploads a meeting file with an optional image thumbnail to TOS and reports progress.
// Members used here but declared in other parts of the class:
//   suspend fun uploadFileToTOS(localFilePath: String, objectKey: String, bucketName: String, onProgress: ((Int) -> Unit)?): String
//   suspend fun generateImageThumbnail(originalFilePath: String): String
//   fun isImageFile(filePath: String): Boolean
//   suspend fun uploadFileToTempBucket(localFilePath: String, objectKey: String, bucketName: String, onProgress: ((Int) -> Unit)?): String
//   suspend fun compressImageTo1920(originalFilePath: String): String
class TosService {
    // 主Bucket配置
    private var mainBucketInfo: TempBucketInfo? = null
    
    // 临时Bucket配置（缩略图）
    private var tempBucketInfo: TempBucketInfo? = null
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
        try {
            // Both configs are required, even for non-image files that never touch the temp
            // bucket.
            if (mainBucketInfo == null || tempBucketInfo == null) {
                LogUtil.e("会议上传失败: TOS配置信息不完整")
                return@withContext null
            }
            
            val localFile = File(localFilePath)
            if (!localFile.exists()) {
                LogUtil.e("会议上传失败: 文件不存在 - $localFilePath")
                return@withContext null
            }
            
            // With no '.' in the path the extension falls back to "jpg"; for example
            // "/a/photo.png" gives "png".
            val fileExtension = localFilePath.substringAfterLast('.', "jpg")
            val timestamp = System.currentTimeMillis()
            val objectKey = TOSConfig.generateMeetingObjectKey(mainBucketInfo?.basePathPrefix, creatorUid, meetingUid, fileExtension)
            
            LogUtil.d("会议上传开始: $localFilePath -> $objectKey")
            
            onProgress?.invoke(0)
            
            // 1. 压缩原图到1920像素（用于主Bucket存储）
            LogUtil.d("会议上传开始压缩原图到1920像素")
            val compressedFilePath = try {
                // Non-images pass through unchanged. If compression throws, the original file is
                // uploaded instead.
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
            val bucketName = mainBucketInfo?.bucketName ?: ""
            if (bucketName.isEmpty()) {
                LogUtil.e("会议上传失败: 主Bucket名称为空")
                return@withContext null
            }
            LogUtil.d("会议上传开始上传文件到主Bucket: $bucketName")
            // 主文件上传进度映射到 10-70
            val originalFileProgress: (Int) -> Unit = { progress ->
                onProgress?.invoke(10 + progress * 60 / 100)
            }
            // Upload progress p is rescaled into 10..70 with integer division, so 50 becomes 10 +
            // 3000/100 = 40. An exception from this upload reaches the outer catch and the whole
            // call returns null.
            val fileUrl = uploadFileToTOS(compressedFilePath, objectKey, bucketName, originalFileProgress)
            onProgress?.invoke(70)
            LogUtil.d("会议上传文件上传成功: $fileUrl")
            
            // 3. 上传缩略图到临时Bucket（仅图片）
            var thumbnailObjectKey = ""
            if (isImageFile(localFilePath)) {
                onProgress?.invoke(75)
                LogUtil.d("会议上传开始生成缩略图")
                
                // The thumbnail is built from the compressed file. A generation failure yields "",
                // which skips the upload and the cleanup.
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
                    // A failed thumbnail upload is not fatal. The key is cleared so the result
                    // never names an object that was not stored.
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
                    // The local thumbnail is removed whether or not its upload succeeded.
                    try {
                        val thumbnailFile = File(thumbnailPath)
                        thumbnailFile.delete()
                        LogUtil.d("会议上传删除临时缩略图文件: $thumbnailPath")
                    } catch (e: Exception) {
                        LogUtil.e("会议上传删除临时缩略图文件失败: ${e.message}")
                    }
                }
            } else {
                // Non-images jump straight from 70 to 100; the final report below sends 100 a
                // second time.
                onProgress?.invoke(100)
            }
            
            // 5. 删除临时压缩文件
            if (compressedFilePath != localFilePath) {
                // Only a file produced by compression is deleted, so the caller's input file is
                // never removed.
                try {
                    val compressedFile = File(compressedFilePath)
                    compressedFile.delete()
                    LogUtil.d("会议上传删除临时压缩文件: $compressedFilePath")
                } catch (e: Exception) {
                    LogUtil.e("会议上传删除临时压缩文件失败: ${e.message}")
                }
            }
            
            onProgress?.invoke(100)
            
            // thumbnailPath is "" when no thumbnail was stored.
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
    
}
