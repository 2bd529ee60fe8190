/*
 * Wraps the backend file calls (paged listing, storage credential fetch, upload registration,
 * thumbnail upload and deletion) in suspend functions that each call ApiManager.api and reduce the
 * reply to a plain value. The hand-written calls compare the response code with
 * ERROR.RESULT_SUCCESS.code and return the payload on a match. They return null, or false for
 * deletion, on any other code, a null response or a thrown exception, so callers see failure only
 * as an absent result. The thumbnail upload instead passes its call to requestResponse from
 * BaseRepository. generatePresignedUrl does no network work: it builds a URL from an OsInfo whose
 * bucketInfo must be set, such as the result of getOssToken.
 */
package com.almevio.main.ui.file

import android.content.Context
import com.almevio.common.model.FilePageBean
import com.almevio.common.model.OsInfo
import com.almevio.common.model.ThumbnailRequest
import com.almevio.common.model.UploadInfo
import com.almevio.framework.log.LogUtil
import com.almevio.network.error.ERROR
import com.almevio.network.manager.ApiManager
import com.almevio.network.repository.BaseRepository
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 文件仓库类
 */
class FileRepository : BaseRepository() {

    /**
     * 获取文件列表
     * 
     * 功能说明：
     * - 从服务器获取用户的文件列表
     * - 支持分页加载
     * - 支持按文件类型过滤
     * 
     * @param creatorUid 文件所有者的用户ID，用于筛选特定用户的文件
     * @param secretType 私密类型
     * @param fileType 文件类型过滤
     * @param pageNo 页码
     * @param pageSize 每页显示的文件数量
     * @return FilePageBean? 包含文件列表和分页信息的对象，失败时返回null
     */
    suspend fun getFileList(creatorUid: String?, secretType: Int, fileType: Int, pageNo: Int, pageSize: Int): FilePageBean? {
        // Exceptions from building the map or from the network call are caught below and become
        // null, so callers never receive the exception.
        return try {
            // The map mixes Int and String? values, and a null creatorUid is put in as it is. The
            // map is then cast to HashMap<String, Any> for the API call.
            val requestParams = hashMapOf(
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "creatorUid" to creatorUid,
                "fileType" to fileType,
                "secretType" to secretType
            )
            
            LogUtil.d("发送文件列表请求: $requestParams")
            
            // 调用API接口进行网络请求
            val res = ApiManager.api.getFile(map = @Suppress("UNCHECKED_CAST") (requestParams as HashMap<String, Any>))
            
            // 处理服务器响应结果
            if (res?.code == ERROR.RESULT_SUCCESS.code) {
                // 请求成功，返回文件列表数据
                val data = res.data
                // The count falls back to 0 when data or its list is null. A success code with
                // null data still returns null, which looks the same as a failure.
                LogUtil.d("文件列表请求成功: ${data?.list?.size ?: 0}个文件")
                data
            } else {
                // 请求失败，返回错误信息
                LogUtil.e("文件列表请求失败: ${res?.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("文件列表请求异常", e)
            // 异常情况，返回null
            null
        }
    }

    /**
     * 获取所有文件列表
     * 
     * 功能说明：
     * - 获取用户所有文件的列表，不按类型过滤
     * - 支持分页加载
     * 
     * @param creatorUid 文件所有者的用户ID，用于筛选特定用户的文件
     * @param secretType 私密类型
     * @param pageNo 页码
     * @param pageSize 每页显示的文件数量
     * @return FilePageBean? 包含文件列表和分页信息的对象，失败时返回null
     */
    suspend fun getAllFileList(creatorUid: String?, secretType: Int, pageNo: Int, pageSize: Int): FilePageBean? {
        return try {
            // This is the same flow as getFileList, except that the request map leaves out the
            // fileType key entirely.
            val requestParams: HashMap<String, Any?> = hashMapOf(
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "creatorUid" to creatorUid,
                "secretType" to secretType
            )
            
            LogUtil.d("发送所有文件列表请求: $requestParams")
            
            // 调用API接口进行网络请求
            val res = ApiManager.api.getFile(map = @Suppress("UNCHECKED_CAST") (requestParams as HashMap<String, Any>))
            
            // 处理服务器响应结果
            if (res?.code == ERROR.RESULT_SUCCESS.code) {
                // 请求成功，返回文件列表数据
                val data = res.data
                LogUtil.d("所有文件列表请求成功: ${data?.list?.size ?: 0}个文件")
                data
            } else {
                // 请求失败，返回错误信息
                LogUtil.e("所有文件列表请求失败: ${res?.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("所有文件列表请求异常", e)
            // 异常情况，返回null
            null
        }
    }

    suspend fun getOssToken(): OsInfo? {
        return try {
            // The argument 1 is passed through unchanged to the API method.
            val res = ApiManager.api.getOssToken(1)
            if (res?.code == ERROR.RESULT_SUCCESS.code) {
                res.data
            } else {
                null
            }
        } catch (e: Exception) {
            // Unlike the list calls, failures here go to the stack trace instead of LogUtil. A
            // non-success code returns null without logging anything.
            e.printStackTrace()
            null
        }
    }
    
    suspend fun getFileUpload(map: HashMap<String, Any>): UploadInfo? {
        return try {
            // The caller builds the map, and its keys go to the API unchanged.
            val res = ApiManager.api.getFileUpload(map)
            if (res?.code == ERROR.RESULT_SUCCESS.code) {
                res.data
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 上传缩略文件
     * 
     * @param request 缩略图文件数据（formData）
     * @return 上传结果
     */
    suspend fun getThumbnail(request: ThumbnailRequest): Any? {
        // Builds a multipart request: the id as a text/plain part and the thumbnail content as a
        // JPEG file part. Handling of the reply and of errors is left to requestResponse.
        return requestResponse {
            // 准备formData参数
            val fileIdBody = request.id.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            
            // 准备缩略图文件
            val thumbnailBody = request.thumbnail.toRequestBody("image/jpeg".toMediaTypeOrNull())
            // The field name and the file name thumbnail.jpg are fixed, so every upload sends the
            // same file name whatever request.id is.
            val thumbnailPart = MultipartBody.Part.createFormData("thumbnail", "thumbnail.jpg", thumbnailBody)
            
            ApiManager.api.getFileThumbnail(fileIdBody, thumbnailPart)
        }
    }

    /**
     * 生成临时访问URL（私有空间使用）
     * 
     * 拼接文件的直接URL，并附带临时凭证参数
     * 
     * @param context 应用上下文（未使用）
     * @param info 包含临时凭证的OsInfo对象
     * @param objectKey 文件在OSS中的存储路径
     * @param bucketName 存储桶名称
     * @param expirationInSeconds URL有效期（秒，当前未参与生成），默认3600秒
     * @return 临时访问URL，失败时返回null
     */
    fun generatePresignedUrl(
        context: Context,
        info: OsInfo,
        objectKey: String,
        bucketName: String = info.bucketInfo?.bucketName ?: "",
        expirationInSeconds: Long = 3600L
    ): String? {
        // Returns null before any URL work when bucketInfo is missing. In that case the default
        // bucketName is also an empty string, which the next check would reject.
        val bucketInfo = info.bucketInfo
        if (bucketInfo == null) {
            LogUtil.e("generatePresignedUrl: bucketInfo为空")
            return null
        }
        
        if (bucketName.isEmpty() || objectKey.isEmpty()) {
            LogUtil.e("generatePresignedUrl: bucketName或objectKey为空")
            return null
        }
        
        return try {
            // 拼接直接URL，并附带临时凭证参数
            val endpoint = bucketInfo.endpoint?.removePrefix("https://")?.removePrefix("http://") ?: ""
            val directUrl = "https://$bucketName.$endpoint/$objectKey"
            
            // Encoding keeps characters such as + or / intact as query values. A null token or key
            // id becomes an empty parameter, not a missing one.
            val encodedToken = URLEncoder.encode(bucketInfo.securityToken ?: "", "UTF-8")
            val encodedAccessKeyId = URLEncoder.encode(bucketInfo.accessKeyId ?: "", "UTF-8")
            val signedUrl = "$directUrl?security-token=$encodedToken&OSSAccessKeyId=$encodedAccessKeyId"
            
            // 日志中不输出临时凭证
            LogUtil.d("生成临时访问URL成功: $directUrl")
            // The returned string carries the credentials in its query, while only directUrl is
            // logged.
            signedUrl
        } catch (e: Exception) {
            LogUtil.e("生成临时访问URL失败", e)
            // 如果生成失败，返回直接URL
            val endpoint = bucketInfo.endpoint?.removePrefix("https://")?.removePrefix("http://") ?: ""
            // The fallback rebuilds the same host and path without the credential query, so the
            // caller still gets a URL instead of null.
            val directUrl = "https://$bucketName.$endpoint/$objectKey"
            LogUtil.d("返回直接URL: $directUrl")
            directUrl
        }
    }
    
    /**
     * 生成签名
     * 
     * @deprecated 不再使用，已由OSS SDK的presignedURL方法替代
     */
    @Deprecated("不再使用，已由OSS SDK的presignedURL方法替代")
    private fun generateSignature(
        info: OsInfo,
        bucketName: String,
        objectKey: String,
        expirationTime: Long
    ): String {
        // 不再使用此方法，改用OSS SDK的presignedURL方法
        return ""
    }
    
    /**
     * 删除文件
     * 
     * @param fileId 文件ID
     * @return 是否删除成功
     */
    suspend fun deleteFile(fileId: String): Boolean {
        return try {
            LogUtil.d("发送文件删除请求: fileId=$fileId")
            
            // 调用API接口进行网络请求
            val res = ApiManager.api.deleteFile(id = fileId)
            
            // 处理服务器响应结果
            val success = res?.code == ERROR.RESULT_SUCCESS.code
            // A null response counts as a failure because res?.code is then null and cannot equal
            // the success code.
            if (success) {
                LogUtil.d("文件删除成功: fileId=$fileId")
            } else {
                LogUtil.e("文件删除失败: ${res?.msg}")
            }
            success
        } catch (e: Exception) {
            LogUtil.e("文件删除请求异常", e)
            // Exceptions map to false, just like a failure reported by the server, so callers
            // cannot tell the two apart.
            false
        }
    }
}
