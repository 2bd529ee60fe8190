package com.almevio.main.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.almevio.common.model.TempBucketInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.log.LogUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TosService {

    // Bucket配置信息
    private var primaryBucketInfo: TempBucketInfo? = null
    var tempBucketInfo: TempBucketInfo? = null
        private set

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
        // Any exception, including one thrown by onSuccess itself, ends up in the catch below and
        // is reported through onError.
        try {
            // 验证配置
            if (primaryBucketInfo == null || tempBucketInfo == null) {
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
            val bucketName = primaryBucketInfo?.bucketName ?: ""
            if (bucketName.isEmpty()) {
                onError?.invoke(Exception("Bucket名称为空"))
                return
            }

            LogUtil.d("processMemoImageUpload - 准备上传原文件到TOS - BucketName: $bucketName, ObjectKey: $objectKey")
            
            mainUrl = uploadFileToTOS(localFilePath, objectKey,bucketName, onProgress)

            // 生成和上传缩略图
            var thumbnailPath: String? = null
            var thumbnailObjectKey = ""

            if (mediaType == 1) { // 图片类型
                thumbnailPath = generateImageThumbnail(localFilePath)
                if (!thumbnailPath.isNullOrEmpty()) {
                    // The last extension is replaced, e.g. "memo/a.png" becomes
                    // "memo/a_thumb.jpg"; a key with no dot just gets the suffix appended.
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
        // Any read failure yields an empty array, which looks the same as an empty file.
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
        // A path with no dot gives an empty extension and returns false.
        val extension = filePath.substringAfterLast(".", "").lowercase()
        return extension in listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    }

    /**
     * 判断是否是视频文件
     */
    private fun isVideoFile(filePath: String): Boolean {
        val extension = filePath.substringAfterLast(".", "").lowercase()
        return extension in listOf("mp4", "avi", "mov", "3gp", "mkv", "wmv", "flv")
    }

    /**
     * PNG转JPG（挂起函数）
     */
    suspend fun convertPngToJpg(originalFilePath: String): String {
        return withContext(Dispatchers.IO) {
            // 解码失败时沿用原文件
            val bitmap = BitmapFactory.decodeFile(originalFilePath)
                ?: return@withContext originalFilePath
            // "/a/b.png" becomes "/a/b.jpg" beside the original, replacing any file already there.
            val jpgFile = File(originalFilePath.substringBeforeLast('.') + ".jpg")
            FileOutputStream(jpgFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            // Recycled only after compress has written the JPEG.
            bitmap.recycle()
            jpgFile.absolutePath
        }
    }

    /**
     * 判断是否是PNG文件
     */
    private fun isPngFile(filePath: String): Boolean {
        val extension = filePath.substringAfterLast(".", "").lowercase()
        return extension == "png"
    }

    /**
     * 获取totalName配置
     */
    fun getTotalNameFromConfig(uid: String): String {
        // uid "42" gives "user_42_files".
        return "user_${uid}_files"
    }
}
