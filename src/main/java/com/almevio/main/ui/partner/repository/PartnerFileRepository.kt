/*
 * Wraps the backend calls for partner files, shop items, the OSS token, upload records, thumbnails
 * and deletion, each one a suspend call through ApiManager.api. Every method follows the same
 * path: build the request, log it, compare the response code with ERROR.RESULT_SUCCESS.code, then
 * return the data. A failed code, a null response or any exception becomes a neutral value
 * instead: null, an empty list or false. Nothing is ever thrown to the caller.
 * getPartnerMediaFiles and getPartnerDocuments reuse getPartnerFiles with fixed fileType values.
 * The class holds no fields, so calls share no state and can run in any order.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.FileItem
import com.almevio.common.model.FilePageBean
import com.almevio.common.model.OsInfo
import com.almevio.common.model.ShopItem
import com.almevio.common.model.UploadInfo
import com.almevio.framework.log.LogUtil
import com.almevio.network.error.ERROR
import com.almevio.network.manager.ApiManager
import com.almevio.network.repository.BaseRepository
import com.almevio.network.response.BaseResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Has no properties of its own; every method reads ApiManager.api directly at call time.
 */
class PartnerFileRepository : BaseRepository() {

    // 获取合作伙伴的文件列表
    suspend fun getPartnerFiles(
        partnerUid: String,
        fileType: Int,
        pageNo: Int = 0,
        pageSize: Int = 20
    ): FilePageBean? {
        // The whole body sits inside the try, so an exception while building params or during the
        // network call ends as null, just like a non-success code.
        try {
            // Only partnerUid, fileType and the paging values change per call; userType 3, an
            // empty fileName and secretType 2 are sent on every request.
            val params = hashMapOf<String, Any>(
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "creatorUid" to partnerUid, // 使用合作伙伴的UID
                "userType" to 3,
                "fileName" to "",
                "fileType" to fileType,
                "secretType" to 2
            )

            LogUtil.d("PartnerFileRepository - 发送合作伙伴文件列表请求: $params")
            val response: BaseResponse<FilePageBean>? = ApiManager.api.getFile(params)

            // The safe call turns a null response into a null code, which never equals the success
            // code, so that case falls to the else branch. Its log message then shows "null". A
            // success whose data is null also returns null, so callers cannot tell it apart from a
            // failure.
            return if (response?.code == ERROR.RESULT_SUCCESS.code) {
                val result = response.data
                LogUtil.d("PartnerFileRepository - 合作伙伴文件列表请求成功: ${result?.list?.size ?: 0}个文件")
                result
            } else {
                LogUtil.e("PartnerFileRepository - 合作伙伴文件列表请求失败: ${response?.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - 合作伙伴文件列表请求异常", e)
            return null
        }
    }

    /**
     * The caller builds the params map and it is passed through unchanged. Failure, null data and
     * exceptions all return an empty list, the same value as a real empty result.
     */
    suspend fun getShopFiles(params: HashMap<String, Any>): List<ShopItem> {
        try {
            LogUtil.d("PartnerFileRepository - 发送shop文件列表请求: $params")
            val response: BaseResponse<List<ShopItem>>? = ApiManager.api.getShop(params)

            return if (response?.code == ERROR.RESULT_SUCCESS.code) {
                // Null data on success is normalised to an empty list, so this method never
                // returns null.
                val result = response.data ?: emptyList()
                LogUtil.d("PartnerFileRepository - shop文件列表请求成功: ${result.size}个文件")
                result
            } else {
                LogUtil.e("PartnerFileRepository - shop文件列表请求失败: ${response?.msg}")
                emptyList()
            }
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - shop文件列表请求异常", e)
            return emptyList()
        }
    }

    /**
     * On success this returns response.data, which may itself be null, so a null result does not
     * by itself prove the delete failed.
     */
    suspend fun deleteShopItem(id: String): Any? {
        try {
            LogUtil.d("PartnerFileRepository - 发送shop删除请求: id=$id")
            val response: BaseResponse<Any>? = ApiManager.api.getDel(id)

            return if (response?.code == ERROR.RESULT_SUCCESS.code) {
                LogUtil.d("PartnerFileRepository - shop删除请求成功")
                response.data
            } else {
                LogUtil.e("PartnerFileRepository - shop删除请求失败: ${response?.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - shop删除请求异常", e)
            return null
        }
    }

    /**
     * Fetches images and videos as two separate requests with the same page values, so one page
     * can hold up to twice pageSize items; for example, pageSize 50 gives at most 100.
     */
    suspend fun getPartnerMediaFiles(
        partnerUid: String,
        pageNo: Int = 0,
        pageSize: Int = 50
    ): List<FileItem> {
        // The list is declared outside the try so the catch can return whatever was already
        // collected instead of losing it.
        val allMediaFiles = mutableListOf<FileItem>()
        return try {
            // 获取图片文件 (fileType = 1)
            val imageResult = getPartnerFiles(partnerUid, 1, pageNo, pageSize)
            // getPartnerFiles returns null on its own failures, so a failed image request just
            // adds nothing and the video request still runs.
            imageResult?.list?.let { images ->
                LogUtil.d("PartnerFileRepository - 获取到${images.size}个图片文件")
                allMediaFiles.addAll(images)
            }
            
            // 获取视频文件 (fileType = 2)
            val videoResult = getPartnerFiles(partnerUid, 2, pageNo, pageSize)
            videoResult?.list?.let { videos ->
                LogUtil.d("PartnerFileRepository - 获取到${videos.size}个视频文件")
                allMediaFiles.addAll(videos)
            }
            
            // 按创建时间排序 (最新的在前面)
            allMediaFiles.sortByDescending { it.createTime }
            
            // These counts read each item's own fileType field. Items with any other value count
            // toward the total but toward neither of these two.
            val imageCount = allMediaFiles.count { it.fileType == 1 }
            val videoCount = allMediaFiles.count { it.fileType == 2 }
            LogUtil.d("PartnerFileRepository - 获取合作伙伴媒体文件成功: 总共${allMediaFiles.size}个文件（图片：${imageCount}个，视频：${videoCount}个）")
            allMediaFiles
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - 获取合作伙伴媒体文件异常", e)
            allMediaFiles
        }
    }

    suspend fun getPartnerDocuments(
        partnerUid: String,
        pageNo: Int = 0,
        pageSize: Int = 20
    ): FilePageBean? {
        // Only fixes fileType to 3; paging, the null-on-failure result and logging all come from
        // getPartnerFiles.
        return getPartnerFiles(partnerUid, 3, pageNo, pageSize) // fileType = 3 表示文档
    }

    /**
     * 获取OSS Token
     */
    suspend fun getOssToken(): OsInfo? {
        try {
            LogUtil.d("PartnerFileRepository - 开始获取OSS Token")
            // Errors follow the same rule as the other methods: non-success codes and exceptions
            // both yield null.
            val response = ApiManager.api.getOssToken(1)
            
            return if (response?.code == ERROR.RESULT_SUCCESS.code) {
                val ossInfo = response.data
                LogUtil.d("PartnerFileRepository - OSS Token获取成功")
                ossInfo
            } else {
                LogUtil.e("PartnerFileRepository - OSS Token获取失败: ${response?.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - OSS Token获取异常", e)
            return null
        }
    }

    /**
     * 上传文件信息到服务器
     */
    suspend fun uploadFileInfo(
        partnerUid: String,
        fileName: String,
        fileType: Int,
        fileSize: Long,
        filePath: String,
        userType: Int = 3,
        thumbnailPath: String = ""
    ): UploadInfo? {
        try {
            // The map has the same shape as the list request, plus file details. thumbnailPath
            // defaults to an empty string when the caller has no thumbnail.
            val params = hashMapOf<String, Any>(
                "creatorUid" to partnerUid,
                "userType" to userType,
                "fileName" to fileName,
                "fileType" to fileType,
                "fileSize" to fileSize,
                "filePath" to filePath,
                "thumbnailPath" to thumbnailPath,
                "secretType" to 2
            )

            LogUtil.d("PartnerFileRepository - 发送文件上传请求: $params")
            // The returned UploadInfo carries the id that callers can later pass to
            // uploadThumbnail or deleteFile.
            val response: BaseResponse<UploadInfo>? = ApiManager.api.getFileUpload(params)

            return if (response?.code == ERROR.RESULT_SUCCESS.code) {
                val result = response.data
                LogUtil.d("PartnerFileRepository - 文件上传成功，文件ID: ${result?.id}")
                result
            } else {
                LogUtil.e("PartnerFileRepository - 文件上传失败: ${response?.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - 文件上传异常", e)
            return null
        }
    }

    /**
     * Builds exactly the same params as uploadFileInfo; the only difference is that it posts to
     * getShopUpload.
     */
    suspend fun uploadFileInfo1(
        partnerUid: String,
        fileName: String,
        fileType: Int,
        fileSize: Long,
        filePath: String,
        userType: Int = 3,
        thumbnailPath: String = ""
    ): UploadInfo? {
        try {
            val params = hashMapOf<String, Any>(
                "creatorUid" to partnerUid,
                "userType" to userType,
                "fileName" to fileName,
                "fileType" to fileType,
                "fileSize" to fileSize,
                "filePath" to filePath,
                "thumbnailPath" to thumbnailPath,
                "secretType" to 2
            )

            LogUtil.d("PartnerFileRepository - 发送文件上传请求: $params")
            val response: BaseResponse<UploadInfo>? = ApiManager.api.getShopUpload(params)

            return if (response?.code == ERROR.RESULT_SUCCESS.code) {
                val result = response.data
                LogUtil.d("PartnerFileRepository - 文件上传成功，文件ID: ${result?.id}")
                result
            } else {
                LogUtil.e("PartnerFileRepository - 文件上传失败: ${response?.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - 文件上传异常", e)
            return null
        }
    }

    /**
     * 上传缩略图
     */
    suspend fun uploadThumbnail(
        fileId: String,
        thumbnailFile: File
    ): Boolean {
        try {
            LogUtil.d("PartnerFileRepository - 开始上传缩略图，文件ID: $fileId")
            
            // The id travels as its own text/plain multipart part next to the image part.
            val fileIdBody = fileId.toRequestBody("text/plain".toMediaTypeOrNull())
            // readBytes loads the whole file into memory. A missing or unreadable file throws
            // here, and the catch then returns false.
            val fileBody = thumbnailFile.readBytes().toRequestBody(
                "image/jpeg".toMediaTypeOrNull()
            )
            // The part is always named "thumbnail" with filename thumbnail.jpg and type
            // image/jpeg, whatever the file actually contains.
            val filePart = MultipartBody.Part.createFormData("thumbnail", "thumbnail.jpg", fileBody)
            
            val response = ApiManager.api.getFileThumbnail(fileIdBody, filePart)
            
            return if (response?.code == ERROR.RESULT_SUCCESS.code) {
                LogUtil.d("PartnerFileRepository - 缩略图上传成功")
                true
            } else {
                LogUtil.e("PartnerFileRepository - 缩略图上传失败: ${response?.msg}")
                false
            }
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - 缩略图上传异常", e)
            return false
        }
    }

    /**
     * 删除文件
     */
    suspend fun deleteFile(fileId: String): Boolean {
        try {
            LogUtil.d("PartnerFileRepository - 开始删除文件，文件ID: $fileId")
            
            // A false result covers a non-success code, a null response and an exception alike;
            // the log is the only place that tells them apart.
            val response = ApiManager.api.deleteFile(fileId)
            
            return if (response?.code == ERROR.RESULT_SUCCESS.code) {
                LogUtil.d("PartnerFileRepository - 文件删除成功")
                true
            } else {
                LogUtil.e("PartnerFileRepository - 文件删除失败: ${response?.msg}")
                false
            }
        } catch (e: Exception) {
            LogUtil.e("PartnerFileRepository - 文件删除异常", e)
            return false
        }
    }
}
