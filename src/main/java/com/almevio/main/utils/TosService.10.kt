package com.almevio.main.utils

import android.content.Context
import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the normal-bucket and temp-bucket configs; every upload returns null unless both are set.
 */
class TosService(private val context: Context) {
    private var tosInfo: TempBucketInfo? = null
    private var tempBucketInfo: TempBucketInfo? = null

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
        // A throw from either upload returns null, even if the normal-bucket upload already
        // finished.
        try {
            if (tosInfo == null || tempBucketInfo == null) {
                LogUtil.e("TOS配置信息不完整")
                return null
            }
            val file = File(localFilePath)
            if (!file.exists()) {
                LogUtil.e("文件不存在: $localFilePath")
                return null
            }
            
            // With no '.' the extension is empty and the key ends in a bare dot; "Report.PDF"
            // gives "pdf".
            val fileExtension = localFilePath.substringAfterLast('.', "").lowercase()
            
            // 获取普通桶配置信息
            val basePathPrefix = tosInfo?.basePathPrefix ?: ""
            val timestamp = System.currentTimeMillis()
            // Timestamp and random number are shared by both keys so the pair matches, e.g.
            // file_1700000000000_417.pdf and file_1700000000000_417_thumb.pdf.
            val random = (100..999).random()
            
            // 生成上传路径：basePathPrefix/meeting/{creatorUid}/file/file_时间戳_随机数.扩展名
            val filePath = "$basePathPrefix/meeting/$creatorUid/file/file_${timestamp}_${random}.${fileExtension}"
            
            // 上传文件到普通桶
            val bucketName = tosInfo?.bucketName ?: ""
            val fileUrl = uploadFileToTOS(localFilePath, filePath, bucketName, onProgress)
            
            // 原文件同时上传到临时桶
            val tempBucketName = tempBucketInfo?.bucketName ?: ""
            val fileTempPath = "$basePathPrefix/meeting/$creatorUid/file/file_${timestamp}_${random}_thumb.${fileExtension}"
            // The return value is not used; the map reports this key path, not a URL, under
            // fileTempUrl.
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
        try {
            if (tosInfo == null || tempBucketInfo == null) {
                LogUtil.e("TOS配置信息不完整")
                return@withContext null
            }
            
            val file = File(localFilePath)
            if (!file.exists()) {
                LogUtil.e("文件不存在: $localFilePath")
                return@withContext null
            }
            
            val basePathPrefix = tosInfo?.basePathPrefix ?: ""
            
            // 步骤1: 上传原图到普通桶
            val timestamp = System.currentTimeMillis()
            val random = (100..999).random()
            // Falls back to "jpg" only when the path has no '.', so "photo" gives
            // image_..._417.jpg.
            val fileExtension = localFilePath.substringAfterLast('.', "jpg").lowercase()
            val filePath = "$basePathPrefix/qucik_user/$userId/image_${timestamp}_${random}.${fileExtension}"
            
            val bucketName = tosInfo?.bucketName ?: ""
            // Progress is scaled into 0–80 with integer division; 50 becomes 40.
            val fileUrl = uploadFileToTOS(localFilePath, filePath, bucketName) { progress ->
                // 图片上传占80%进度
                onProgress?.invoke(progress * 80 / 100)
            }
            
            // 步骤2: 生成缩略图，将缩略图上传至临时桶
            var thumbnailUrl = fileUrl // 默认使用原图URL作为缩略图URL
            val tempBucketName = tempBucketInfo?.bucketName ?: ""
            val thumbnailKey = "$basePathPrefix/qucik_user/$userId/thumb_${timestamp}_${random}.${fileExtension}"
            
            // The inner catch keeps a thumbnail failure from failing the whole call; the original
            // image result is still returned.
            try {
                // 生成缩略图
                val thumbnailPath = ThumbnailGenerator.generateThumbnail(context, localFilePath)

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
                // The fallback thumbnail is the original image URL.
                thumbnailUrl = fileUrl
            }

            val result = mapOf(
                "fileUrl" to fileUrl,
                "filePath" to filePath,
                "thumbnailPath" to thumbnailKey,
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
}
