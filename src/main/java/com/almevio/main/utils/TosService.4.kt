package com.almevio.main.utils

import com.almevio.common.model.TempBucketInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.log.LogUtil
import com.almevio.main.ui.mine.TOSConfig
import java.io.File
import java.util.Locale

/**
 * Uploads the original file to the OsInfo bucket and its thumbnail to the tempBucketInfo bucket.
 */
class TosService {

    private var tempBucketInfo: TempBucketInfo? = null
    private var OsInfo: TempBucketInfo? = null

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
        try {
            // Both configs are required even when thumbnails are disabled; otherwise nothing is
            // uploaded.
            if (OsInfo == null || tempBucketInfo == null) {
                onError?.invoke(Exception("TOS配置信息不完整，请先初始化"))
                return
            }
            val file = File(localFilePath)
            if (!file.exists()) {
                onError?.invoke(Exception("文件不存在: $localFilePath"))
                return
            }
            // With no logged-in user, generated keys are built with "guest".
            val userId = UserServiceProvider.getUserInfo()?.uid ?: "guest"

            // 1. 生成文件扩展名
            val originalExtension = localFilePath.substringAfterLast('.', "").lowercase(Locale.ROOT)

            // 2. 准备参数并使用TOSConfig生成路径
            val mainBucketName = OsInfo?.bucketName ?: ""
            val basePathPrefix = OsInfo?.basePathPrefix ?: ""

            // 根据文件类型生成对应的ObjectKey
            val finalObjectKey = if(objectKey.isNotEmpty() && objectKey.contains("product/")) {
                objectKey // 如果已提供ObjectKey且是商品路径，直接使用
            } else if(isImageFile(localFilePath)) {
                TOSConfig.generateImageObjectKey(basePathPrefix, originalExtension, userId)
            } else if(isVideoFile(localFilePath)) {
                TOSConfig.generateVideoObjectKey(basePathPrefix, originalExtension, userId)
            } else {
                objectKey // 使用传入的objectKey
            }

            LogUtil.d("processFileUpload - 准备上传原文件到主Bucket: $mainBucketName, ObjectKey: $finalObjectKey")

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
                    1 -> generateImageThumbnail(localFilePath)
                    // itemType is 2 for every non-image file, so non-video files also take the
                    // video thumbnail path.
                    2 -> generateVideoThumbnail(localFilePath)
                    else -> throw Exception("不支持的文件类型: $itemType")
                }

                // 3. 计算缩略图存储路径
                val thumbnailBasePath = tempBucketInfo?.basePathPrefix ?: ""

                // The thumbnail key is fixed before the backend call because the request carries
                // it. The thumbnail file is uploaded only after the backend returns a result.
                val thumbnailObjectKey = if (disableThumbnail) {
                    ""
                } else if(finalObjectKey.isNotEmpty() && finalObjectKey.contains("product/")) {
                    // Product uploads put the thumbnail under "product/" whatever the file type.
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
                // When thumbnails are disabled, this field is left out rather than sent empty.
                if (!disableThumbnail) {
                    uploadRequest["thumbnailPath"] = thumbnailObjectKey
                }

                // The original file is already uploaded at this point. A null result fails the
                // flow but does not remove that file.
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
                        // A missing thumbnail only skips this upload; the flow still reports
                        // success.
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
                                // A failed delete is logged and does not fail the flow.
                                File(thumbnailFilePath).delete()
                            } catch (e: Exception) {
                                LogUtil.e("删除临时缩略图文件失败: ${e.message}")
                            }
                        }
                    }

                    // Callers get the original file URL; the thumbnail URL is only logged.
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
            // Catches failures raised before the inner block, such as key generation. Both catch
            // blocks report through onError.
            LogUtil.e("文件上传流程异常: ${e.message}")
            e.printStackTrace()
            onError?.invoke(e)
        }
    }
}
