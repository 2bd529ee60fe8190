package com.almevio.main.utils

import com.almevio.common.model.TempBucketInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.log.LogUtil
import com.almevio.main.ui.mine.TOSConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both bucket infos must be non-null before uploading, otherwise every upload returns null.
 */
class TosService {

    private var mainBucketInfo: TempBucketInfo? = null
    private var tempBucketInfo: TempBucketInfo? = null
    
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
        try {
            // 检查是否已获取TOS配置
            if (mainBucketInfo == null || tempBucketInfo == null) {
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
            // Without a logged-in user, object keys are generated under "guest".
            val userId = userInfo?.uid ?: "guest"
            
            // 确定文件扩展名
            val fileExtension = localFilePath.substringAfterLast('.', "jpg")
            
            // ==================== 步骤1: 上传压缩后的图片 ====================
            // 生成原图的ObjectKey
            val originalObjectKey = TOSConfig.generateQuickArchiveObjectKey(
                mainBucketInfo?.basePathPrefix ?: "",
                fileExtension,
                userId
            )
            
            LogUtil.d("QuickArchive开始上传: $localFilePath -> $originalObjectKey")
            onProgress?.invoke(0)
            
            // 压缩原图到1920像素
            LogUtil.d("QuickArchive开始压缩原图到1920像素")
            // If compression throws, the original file is uploaded instead. The equality check
            // before deleting the compressed file relies on this, so the user's original is never
            // deleted.
            val compressedImagePath = try {
                compressImageTo1920(localFilePath)
            } catch (e: Exception) {
                LogUtil.e("QuickArchive图片压缩失败，使用原图: ${e.message}")
                localFilePath
            }
            
            onProgress?.invoke(10)
            LogUtil.d("QuickArchive图片压缩完成: $compressedImagePath")
            
            // 上传压缩后的原图到主Bucket
            val mainBucketName = mainBucketInfo?.bucketName ?: ""
            if (mainBucketName.isEmpty()) {
                LogUtil.e("QuickArchive上传失败: 主Bucket名称为空")
                return@withContext null
            }
            
            LogUtil.d("QuickArchive开始上传压缩后的原图到主Bucket: $mainBucketName")
            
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
            // If the thumbnail can't be generated, the main upload still counts as a success and
            // returns here with an empty thumbnailPath. The cleanup below is skipped on this path.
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
            // When the temp bucket info has no name, the thumbnail goes to the main bucket.
            LogUtil.d("QuickArchive开始上传缩略图到临时Bucket: $tempBucketName, ObjectKey: $thumbnailObjectKey")
            
            // If the thumbnail upload fails or there is no thumbnail file, the result is an empty
            // string, so the returned thumbnailPath is also empty.
            val thumbnailPath = if (thumbnailFilePath.isNotEmpty() && File(thumbnailFilePath).exists()) {
                try {
                    // Thumbnail progress is mapped onto 80–100. For example, 50% gives 90.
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
                try {
                    File(compressedImagePath).delete()
                    LogUtil.d("QuickArchive删除临时压缩文件: $compressedImagePath")
                } catch (e: Exception) {
                    LogUtil.e("QuickArchive删除临时压缩文件失败: ${e.message}")
                }
            }
            
            onProgress?.invoke(100)
            
            // thumbnailPath holds the object key, not a URL. It is set only when the thumbnail
            // upload returned a non-empty value.
            val result = mapOf(
                "fileUrl" to originalUrl,
                "filePath" to originalObjectKey,
                "thumbnailPath" to if (thumbnailPath.isNotEmpty()) thumbnailObjectKey else ""
            )
            
            LogUtil.d("QuickArchive上传完成，结果: $result")
            return@withContext result
            
        } catch (e: Exception) {
            // Any exception in the steps above ends in null, which the batch method records as a
            // failure.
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
        val results = mutableListOf<QuickArchiveUploadResult>()
        val totalCount = imageFiles.size
        imageFiles.forEachIndexed { index, filePath ->
            onSingleProgress?.invoke(index, totalCount, filePath)
            // Files are uploaded one after another. A failed file adds a failed result and does
            // not stop the rest of the batch.
            val uploadResult = uploadQuickArchiveWithThumbnail(filePath) { progress ->
                // 将单个文件的进度换算为整体进度
                val totalProgress = (index * 100 + progress) / totalCount
                onTotalProgress?.invoke(totalProgress, filePath)
            }
            results.add(
                QuickArchiveUploadResult(
                    localPath = filePath,
                    fileUrl = uploadResult?.get("fileUrl"),
                    thumbnailPath = uploadResult?.get("thumbnailPath"),
                    success = uploadResult != null,
                    errorMessage = if (uploadResult == null) "上传失败" else null
                )
            )
        }
        results
    }
}
