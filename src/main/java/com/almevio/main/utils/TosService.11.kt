package com.almevio.main.utils

import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.TOSV2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// This file shows part of the TosService class: the quick-archive document upload,
// the moment media upload entry point, the release hook and the nested upload result type.
// Members used here and declared elsewhere in the class:
//   suspend fun uploadFileToTOS(localFilePath: String, objectKey: String, bucketName: String, onProgress: (Int) -> Unit): String
//   suspend fun uploadFileToTempBucket(localFilePath: String, objectKey: String, bucketName: String, onProgress: (Int) -> Unit): String
class TosService {
    
    private var tosClient: TOSV2? = null
    private var quickBucketInfo: TempBucketInfo? = null
    private var tempBucketInfo: TempBucketInfo? = null
    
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
        try {
            // Both bucket configs are required even though only the quick bucket holds the main
            // copy. A missing one returns null before anything is uploaded.
            if (quickBucketInfo == null || tempBucketInfo == null) {
                LogUtil.e("TOS配置信息不完整")
                return null
            }
            
            val localFile = File(localFilePath)
            // A missing file also returns null without calling onProgress.
            if (!localFile.exists()) {
                LogUtil.e("文件不存在: $localFilePath")
                return null
            }
            
            // 生成对象 key
            val fileExtension = localFilePath.substringAfterLast('.', "").lowercase()
            
            val timestamp = System.currentTimeMillis()
            // One timestamp and random pair is shared by both keys so that they stay paired.
            val randomValue = (100..999).random()
            
            // 文档文件放在 qucik_user/<userId> 目录下
            val cleanPath = quickBucketInfo?.basePathPrefix ?: ""

            // Example: prefix "p", userId "42", timestamp 1000, random 123 and "a.PDF" give
            // "p/qucik_user/42/doc_1000_123.pdf". A null prefix makes the key start with "/".
            val objectKey = "$cleanPath/qucik_user/$userId/" +
                    "doc_${timestamp}_${randomValue}.$fileExtension"
            
            // 上传文件到TOS
            val fileUrl = uploadFileToTOS(
                localFilePath = localFilePath,
                objectKey = objectKey,
                bucketName = quickBucketInfo?.bucketName ?: "",
                onProgress = onProgress
            )
            
            // 上传成功后立即上传一份到临时桶
            val tempBucketName = tempBucketInfo?.bucketName ?: ""

            // This is the main key with "_thumb" inserted before the extension.
            val tempObjectKey = "$cleanPath/qucik_user/$userId/" +
                "doc_${timestamp}_${randomValue}_thumb.$fileExtension"
            // Only the main upload reports progress. If this second upload throws, the whole call
            // returns null even though the main copy already exists.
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
     * After this, uploadQuickArchiveDocumentFile returns null until both bucket configs are set
     * again.
     */
    fun release() {
        tosClient = null
        quickBucketInfo = null
        tempBucketInfo = null
    }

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
