package com.almevio.main.utils

import com.almevio.common.provider.UserServiceProvider
import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import com.almevio.main.ui.mine.TOSConfig
import java.io.File

/**
 * TOS 对象存储服务类
 * 提供文件上传功能
 */
class TosService private constructor() {
    /**
     * 临时桶信息
     */
    var tempBucketInfo: TempBucketInfo? = null

    var OsInfo: TempBucketInfo? = null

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
        // Failures are not rethrown. The caller learns the outcome only through the callbacks, so
        // with onError null a failure shows up only in the log.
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
            // Without a logged-in user, documents are keyed under "guest". Avatars use an empty id
            // instead.
            val userId = userInfo?.uid ?: "guest"

            // 获取文件扩展名
            val fileExtension = localFilePath.substringAfterLast('.', "").lowercase()

            // 生成完整的上传路径
            val documentObjectKey = TOSConfig.generateDocumentObjectKey(OsInfo?.basePathPrefix ?: "", fileExtension, userId)

            // The key is built from the base path prefix, the lowercased extension and the user
            // id. For example, "scan.PDF" gives "pdf", and a name without a dot gives "".
            LogUtil.d("processDocumentUpload - 准备上传文档到TOS - BucketName: ${OsInfo?.bucketName ?: ""}, ObjectKey: $documentObjectKey")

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
                // The size is read after the upload. File.length() returns 0 if the file has gone
                // missing in the meantime.
                val fileSize = File(localFilePath).length()

                // 构建API请求参数
                val apiParams = HashMap<String, Any>().apply {
                    put("fileName", fileName)
                    put("fileType", fileType)
                    put("fileSize", fileSize)
                    // The backend receives the object key, not the URL returned by the upload.
                    put("filePath", documentObjectKey)
                }

                // 上传成功，调用后台API
                val response = uploadToBackend(apiParams)

                // Any non-null response counts as success, and onSuccess gets the upload URL. A
                // null response is thrown so that the catch below reports it through onError.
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
        try {
            // 检查TOS配置信息
            if (OsInfo == null) {
                // The guard checks OsInfo, but the key and bucket below come from tempBucketInfo.
                // A null tempBucketInfo yields an empty prefix and bucket name.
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
            // An empty id is used when no user is logged in, unlike "guest" for documents.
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

}
