/*
 * Fetches a partner's shop items, paged media files and paged documents, obtains an OSS upload
 * token, records uploaded file metadata, uploads thumbnails and deletes files, all through one
 * PartnerFileRepository. Each non-suspend method launches a coroutine in viewModelScope and
 * publishes its outcome to a private MutableLiveData, which is exposed as read-only LiveData. The
 * Sync suspend variants return the repository result directly, turn exceptions into null or false,
 * and leave every LiveData untouched. isLoading and errorMessage are shared by several methods, so
 * overlapping calls write the same flags in whatever order they finish. The paged loaders replace
 * their list when pageNo is 0 and append to it otherwise, so a fresh listing has to start at page
 * 0.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.common.model.FileItem
import com.almevio.common.model.FilePageBean
import com.almevio.common.model.OsInfo
import com.almevio.common.model.ShopItem
import com.almevio.common.model.UploadInfo
import com.almevio.framework.log.LogUtil
import com.almevio.main.ui.partner.repository.PartnerFileRepository
import com.almevio.network.viewmodel.BaseViewModel
import java.io.File
import kotlinx.coroutines.launch

/**
 * 合作伙伴文件ViewModel
 * 负责管理合作伙伴的媒体文件、文档和OSS相关操作的ViewModel
 */
class PartnerFileViewModel : BaseViewModel() {

    /**
     * 合作伙伴文件仓库
     */
    private val repository = PartnerFileRepository()

    /**
     * 媒体文件列表LiveData
     */
    private val _mediaFiles = MutableLiveData<List<FileItem>>()
    /**
     * Holds every media page loaded so far. A page-0 load replaces it and any later page is
     * appended to it.
     */
    val mediaFiles: LiveData<List<FileItem>> = _mediaFiles

    /**
     * 合作伙伴店铺文件列表LiveData
     */
    private val _shopFiles = MutableLiveData<List<ShopItem>>()
    /**
     * Replaced whole on each shop load. There is no paging or appending for this list.
     */
    val shopFiles: LiveData<List<ShopItem>> = _shopFiles

    /**
     * 文档文件列表LiveData
     */
    private val _documentFiles = MutableLiveData<FilePageBean>()
    /**
     * After an append, pageNo, pageSize and totalSize describe the most recent page, while list
     * holds the items of all pages loaded so far.
     */
    val documentFiles: LiveData<FilePageBean> = _documentFiles

    /**
     * OSS Token LiveData
     */
    private val _ossToken = MutableLiveData<OsInfo?>()
    /**
     * Written by both fetchOssToken and refreshOssToken. It holds null after either call's
     * repository returns null, or after refreshOssToken fails.
     */
    val ossToken: LiveData<OsInfo?> = _ossToken

    /**
     * 上传结果LiveData
     */
    private val _uploadResult = MutableLiveData<UploadInfo?>()
    /**
     * Shared by uploadFileInfo and uploadFileInfo1, so an observer sees whichever upload finished
     * last. A null value means the repository returned no result.
     */
    val uploadResult: LiveData<UploadInfo?> = _uploadResult

    /**
     * 缩略图上传结果LiveData
     */
    private val _thumbnailResult = MutableLiveData<Boolean?>()
    /**
     * Becomes false either when the repository reports failure or when it throws.
     */
    val thumbnailResult: LiveData<Boolean?> = _thumbnailResult

    /**
     * 删除文件结果LiveData
     */
    private val _deleteResult = MutableLiveData<Boolean?>()
    /**
     * Becomes false either when the repository reports failure or when it throws, matching
     * thumbnailResult.
     */
    val deleteResult: LiveData<Boolean?> = _deleteResult

    /**
     * 加载状态LiveData
     */
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Only the three loaders, fetchOssToken and the two LiveData upload methods toggle this flag.
     * Thumbnail upload, delete and token refresh leave it alone.
     */
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * 错误信息LiveData
     */
    private val _errorMessage = MutableLiveData<String?>()
    /**
     * The loading methods clear this at their start and set it on failure. Thumbnail upload and
     * delete only set it, and clearError is the explicit reset.
     */
    val errorMessage: LiveData<String?> = _errorMessage

    /**
     * 加载合作伙伴店铺文件
     * @param partnerUid 合作伙伴UID
     */
    fun loadPartnerShopFiles(partnerUid: String) {
        // This check runs before any coroutine starts, so the error is posted at once and
        // isLoading is never touched for an empty UID.
        if (partnerUid.isEmpty()) {
            LogUtil.e("PartnerFileViewModel - 合作伙伴UID为空，无法加载媒体文件")
            _errorMessage.value = "合作伙伴信息错误"
            return
        }

        // viewModelScope runs on the main dispatcher, which is why the LiveData values below can
        // be assigned with .value rather than postValue.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                // Clears a previous error so observers do not keep showing a stale message while
                // this load runs.
                _errorMessage.value = null

                LogUtil.d("PartnerFileViewModel - 开始从shop接口加载合作伙伴媒体文件: partnerUid=$partnerUid")

                // 使用creatorUid字段来传递合作伙伴的UID，userType固定为3
                val params = hashMapOf<String, Any>(
                    "creatorUid" to partnerUid,
                    "userType" to 3
                )
                // A thrown exception skips the assignment below, so the previous shop list stays
                // visible.
                val shopItems = repository.getShopFiles(params)
                _shopFiles.value = shopItems

                LogUtil.d("PartnerFileViewModel - 合作伙伴shop媒体文件加载成功: ${shopItems.size}个文件")
            } catch (e: Exception) {
                LogUtil.e("PartnerFileViewModel - 合作伙伴shop媒体文件加载失败", e)
                _errorMessage.value = "加载媒体文件失败：${e.message}"
            } finally {
                // Runs after both success and exception, so the loading flag cannot stay true
                // after this load ends.
                _isLoading.value = false
            }
        }
    }

    /**
     * 加载合作伙伴媒体文件
     * @param partnerUid 合作伙伴UID
     * @param pageNo 页码
     * @param pageSize 页面大小
     */
    fun loadPartnerMediaFiles(
        partnerUid: String,
        pageNo: Int = 0,
        pageSize: Int = 50
    ) {
        // Same early guard as the shop loader. The message is posted synchronously and nothing
        // else changes.
        if (partnerUid.isEmpty()) {
            LogUtil.e("PartnerFileViewModel - 合作伙伴UID为空，无法加载媒体文件")
            _errorMessage.value = "合作伙伴信息错误"
            return
        }

        viewModelScope.launch {
            try {
                _isLoading.value = true
                _errorMessage.value = null

                LogUtil.d("PartnerFileViewModel - 开始加载合作伙伴媒体文件: partnerUid=$partnerUid, page=$pageNo")

                // On exception, _mediaFiles keeps its earlier pages and only errorMessage changes.
                val files = repository.getPartnerMediaFiles(partnerUid, pageNo, pageSize)

                // Example: page 0 returns 50 items and replaces the list. Page 1 then returns 30
                // items, which are appended, so observers receive 80 items.
                if (pageNo == 0) {
                    _mediaFiles.value = files
                } else {
                    // 如果是下一页，追加到现有列表
                    val currentList = _mediaFiles.value?.toMutableList() ?: mutableListOf()
                    currentList.addAll(files)
                    _mediaFiles.value = currentList
                }

                LogUtil.d("PartnerFileViewModel - 合作伙伴媒体文件加载成功: ${files.size}个文件")
            } catch (e: Exception) {
                LogUtil.e("PartnerFileViewModel - 合作伙伴媒体文件加载失败", e)
                _errorMessage.value = "加载媒体文件失败：${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * 加载合作伙伴文档文件
     * @param partnerUid 合作伙伴UID
     * @param pageNo 页码
     * @param pageSize 页面大小
     */
    fun loadPartnerDocuments(
        partnerUid: String,
        pageNo: Int = 0,
        pageSize: Int = 20
    ) {
        // Same early guard as the other loaders, using the document-specific message.
        if (partnerUid.isEmpty()) {
            LogUtil.e("PartnerFileViewModel - 合作伙伴UID为空，无法加载文档文件")
            _errorMessage.value = "合作伙伴信息错误"
            return
        }

        viewModelScope.launch {
            try {
                _isLoading.value = true
                _errorMessage.value = null

                LogUtil.d("PartnerFileViewModel - 开始加载合作伙伴文档文件: partnerUid=$partnerUid, page=$pageNo")

                val filePageBean = repository.getPartnerDocuments(partnerUid, pageNo, pageSize)

                // Page 0 is assigned as returned, including when the repository returns null.
                if (pageNo == 0) {
                    _documentFiles.value = filePageBean
                } else {
                    // 如果是下一页，追加到现有列表
                    val existingList = _documentFiles.value
                    // Merging needs both pages. If either is missing, the new page replaces the
                    // stored value as it is.
                    if (existingList != null && filePageBean != null) {
                        val newList = existingList.list.toMutableList()
                        newList.addAll(filePageBean.list)
                        // Example: the stored page holds 20 items. Page 1 returns 15 items with
                        // totalSize 35. The combined bean then has pageNo 1, totalSize 35 and 35
                        // items.
                        val combinedFilePageBean = FilePageBean(
                            pageNo = filePageBean.pageNo,
                            pageSize = filePageBean.pageSize,
                            totalSize = filePageBean.totalSize,
                            list = newList
                        )
                        _documentFiles.value = combinedFilePageBean
                    } else {
                        _documentFiles.value = filePageBean
                    }
                }

                // This counts only the page just fetched, not the merged list, and it is 0 when
                // the page or its list is null.
                val fileCount = filePageBean?.list?.size ?: 0
                LogUtil.d("PartnerFileViewModel - 合作伙伴文档文件加载成功: ${fileCount}个文件")
            } catch (e: Exception) {
                LogUtil.e("PartnerFileViewModel - 合作伙伴文档文件加载失败", e)
                _errorMessage.value = "加载文档文件失败：${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * 刷新媒体文件
     * @param partnerUid 合作伙伴UID
     */
    fun refreshMediaFiles(partnerUid: String) {
        // Reloads page 0 with the loader's default size of 50, which replaces any pages appended
        // before.
        loadPartnerMediaFiles(partnerUid, 0, 50)
    }

    /**
     * 刷新合作伙伴店铺文件
     * @param partnerUid 合作伙伴UID
     */
    fun refreshShopFiles(partnerUid: String) {
        // Shop files are not paged, so refreshing is just another full load.
        loadPartnerShopFiles(partnerUid)
    }

    /**
     * 刷新文档文件
     * @param partnerUid 合作伙伴UID
     */
    fun refreshDocuments(partnerUid: String) {
        // Reloads page 0 with size 20 and discards any appended document pages.
        loadPartnerDocuments(partnerUid, 0, 20)
    }

    /**
     * 获取OSS Token
     * @return OSS Token LiveData
     */
    fun fetchOssToken(): LiveData<OsInfo?> {
        // The LiveData is returned right away. The token arrives on it later, once the repository
        // call completes.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _errorMessage.value = null

                LogUtil.d("PartnerFileViewModel - 开始获取OSS Token")

                val token = repository.getOssToken()
                // A null token is still published, so observers see the null as well as the error
                // message below.
                _ossToken.value = token

                if (token != null) {
                    LogUtil.d("PartnerFileViewModel - OSS Token获取成功")
                } else {
                    LogUtil.e("PartnerFileViewModel - OSS Token获取失败")
                    _errorMessage.value = "获取OSS授权失败"
                }
            } catch (e: Exception) {
                // An exception leaves _ossToken at its previous value. refreshOssToken instead
                // overwrites it with null.
                LogUtil.e("PartnerFileViewModel - OSS Token获取异常", e)
                _errorMessage.value = "获取OSS授权异常：${e.message}"
            } finally {
                _isLoading.value = false
            }
        }

        return ossToken
    }

    /**
     * 同步获取OSS Token
     * @return OSS Token对象
     */
    suspend fun getOssTokenSync(): OsInfo? {
        // Touches no LiveData and logs nothing. Callers cannot tell a thrown exception apart from
        // a null token.
        return try {
            repository.getOssToken()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 上传文件信息到服务器
     * @param partnerUid 合作伙伴UID
     * @param fileName 文件名称
     * @param fileType 文件类型
     * @param fileSize 文件大小
     * @param filePath 文件路径
     * @param userType 用户类型
     * @param thumbnailPath 缩略图路径
     * @return 上传结果LiveData
     */
    fun uploadFileInfo(
        partnerUid: String,
        fileName: String,
        fileType: Int,
        fileSize: Long,
        filePath: String,
        userType: Int = 3,
        thumbnailPath: String = ""
    ): LiveData<UploadInfo?> {
        // Records metadata of an already stored file. It shares isLoading, errorMessage and
        // uploadResult with the loaders and with uploadFileInfo1.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _errorMessage.value = null

                LogUtil.d("PartnerFileViewModel - 开始上传文件信息: fileName=$fileName, fileType=$fileType")

                // When the caller omits them, userType is sent as 3 and thumbnailPath as an empty
                // string.
                val result = repository.uploadFileInfo(
                    partnerUid = partnerUid,
                    fileName = fileName,
                    fileType = fileType,
                    fileSize = fileSize,
                    filePath = filePath,
                    userType = userType,
                    thumbnailPath = thumbnailPath
                )

                // Published before the null check, so a failed upload still reaches observers as
                // null.
                _uploadResult.value = result

                if (result != null) {
                    LogUtil.d("PartnerFileViewModel - 文件信息上传成功，文件ID: ${result.id}")
                } else {
                    LogUtil.e("PartnerFileViewModel - 文件信息上传失败")
                    _errorMessage.value = "文件上传失败"
                }
            } catch (e: Exception) {
                LogUtil.e("PartnerFileViewModel - 文件信息上传异常", e)
                _errorMessage.value = "文件上传异常：${e.message}"
            } finally {
                _isLoading.value = false
            }
        }

        return uploadResult
    }


    /**
     * 上传图片视频信息到服务器
     * @param partnerUid 合作伙伴UID
     * @param fileName 文件名称
     * @param fileType 文件类型
     * @param fileSize 文件大小
     * @param filePath 文件路径
     * @param userType 用户类型
     * @param thumbnailPath 缩略图路径
     * @return 上传结果LiveData
     */
    fun uploadFileInfo1(
        partnerUid: String,
        fileName: String,
        fileType: Int,
        fileSize: Long,
        filePath: String,
        userType: Int = 3,
        thumbnailPath: String = ""
    ): LiveData<UploadInfo?> {
        // Same flow as uploadFileInfo, except that it calls the repository's uploadFileInfo1 and
        // reports image/video wording. Its result lands in the same _uploadResult.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _errorMessage.value = null

                LogUtil.d("PartnerFileViewModel - 开始上传图片视频信息: fileName=$fileName, fileType=$fileType")

                val result = repository.uploadFileInfo1(
                    partnerUid = partnerUid,
                    fileName = fileName,
                    fileType = fileType,
                    fileSize = fileSize,
                    filePath = filePath,
                    userType = userType,
                    thumbnailPath = thumbnailPath
                )

                _uploadResult.value = result

                if (result != null) {
                    LogUtil.d("PartnerFileViewModel - 图片视频信息上传成功，文件ID: ${result.id}")
                } else {
                    LogUtil.e("PartnerFileViewModel - 图片视频信息上传失败")
                    _errorMessage.value = "图片视频上传失败"
                }
            } catch (e: Exception) {
                LogUtil.e("PartnerFileViewModel - 图片视频信息上传异常", e)
                _errorMessage.value = "图片视频上传异常：${e.message}"
            } finally {
                _isLoading.value = false
            }
        }

        return uploadResult
    }

    /**
     * 同步上传文件信息到服务器
     * @param partnerUid 合作伙伴UID
     * @param fileName 文件名称
     * @param fileType 文件类型
     * @param fileSize 文件大小
     * @param filePath 文件路径
     * @param userType 用户类型
     * @param thumbnailPath 缩略图路径
     */
    suspend fun uploadFileInfoSync(
        partnerUid: String,
        fileName: String,
        fileType: Int,
        fileSize: Long,
        filePath: String,
        userType: Int = 3,
        thumbnailPath: String = ""
    ): UploadInfo? {
        // Suspending counterpart of uploadFileInfo. It logs the outcome but never sets isLoading
        // or errorMessage, and it returns null on both failure and exception.
        return try {
            LogUtil.d("PartnerFileViewModel - 开始同步上传文件信息: fileName=$fileName, fileType=$fileType")

            val result = repository.uploadFileInfo(
                partnerUid = partnerUid,
                fileName = fileName,
                fileType = fileType,
                fileSize = fileSize,
                filePath = filePath,
                userType = userType,
                thumbnailPath = thumbnailPath
            )

            if (result != null) {
                LogUtil.d("PartnerFileViewModel - 文件信息同步上传成功，文件ID: ${result.id}")
            } else {
                LogUtil.e("PartnerFileViewModel - 文件信息同步上传失败")
            }

            result
        } catch (e: Exception) {
            LogUtil.e("PartnerFileViewModel - 文件信息同步上传异常", e)
            null
        }
    }

    /**
     * 同步上传图片视频信息到服务器
     * @param partnerUid 合作伙伴UID
     * @param fileName 文件名称
     * @param fileType 文件类型
     * @param fileSize 文件大小
     * @param filePath 文件路径
     * @param userType 用户类型
     * @param thumbnailPath 缩略图路径
     */
    suspend fun uploadFileInfo1Sync(
        partnerUid: String,
        fileName: String,
        fileType: Int,
        fileSize: Long,
        filePath: String,
        userType: Int = 3,
        thumbnailPath: String = ""
    ): UploadInfo? {
        // Suspending counterpart of uploadFileInfo1, with the same null-on-exception rule as
        // uploadFileInfoSync.
        return try {
            LogUtil.d("PartnerFileViewModel - 开始同步上传图片视频信息: fileName=$fileName, fileType=$fileType")

            val result = repository.uploadFileInfo1(
                partnerUid = partnerUid,
                fileName = fileName,
                fileType = fileType,
                fileSize = fileSize,
                filePath = filePath,
                userType = userType,
                thumbnailPath = thumbnailPath
            )

            if (result != null) {
                LogUtil.d("PartnerFileViewModel - 图片视频信息同步上传成功，文件ID: ${result.id}")
            } else {
                LogUtil.e("PartnerFileViewModel - 图片视频信息同步上传失败")
            }

            result
        } catch (e: Exception) {
            LogUtil.e("PartnerFileViewModel - 图片视频信息同步上传异常", e)
            null
        }
    }

    /**
     * 同步删除shop相关条目
     * @param id shop条目ID
     * @return 删除结果（具体类型由repository定义）
     */
    suspend fun deleteShopItemSync(id: String): Any? {
        // Any non-null repository result is logged as success. Exceptions are logged and become
        // null, the same as a failed delete.
        return try {
            LogUtil.d("PartnerFileViewModel - 开始同步删除shop项目: id=$id")

            val result = repository.deleteShopItem(id)

            if (result != null) {
                LogUtil.d("PartnerFileViewModel - shop项目同步删除成功")
            } else {
                LogUtil.e("PartnerFileViewModel - shop项目同步删除失败")
            }

            result
        } catch (e: Exception) {
            LogUtil.e("PartnerFileViewModel - shop项目同步删除异常", e)
            null
        }
    }

    /**
     * 上传缩略图
     * @param fileId 文件ID
     * @param thumbnailFile 缩略图文件
     * @return 上传结果LiveData
     */
    fun uploadThumbnail(fileId: String, thumbnailFile: File): LiveData<Boolean?> {
        // Does not touch isLoading and does not clear an earlier error before it starts.
        viewModelScope.launch {
            try {
                LogUtil.d("PartnerFileViewModel - 开始上传缩略图，文件ID: $fileId")

                val result = repository.uploadThumbnail(fileId, thumbnailFile)
                _thumbnailResult.value = result

                if (result) {
                    LogUtil.d("PartnerFileViewModel - 缩略图上传成功")
                } else {
                    LogUtil.e("PartnerFileViewModel - 缩略图上传失败")
                    _errorMessage.value = "缩略图上传失败"
                }
            } catch (e: Exception) {
                LogUtil.e("PartnerFileViewModel - 缩略图上传异常", e)
                _errorMessage.value = "缩略图上传异常：${e.message}"
                // Publishing false here means observers always get a final answer, even when the
                // repository throws.
                _thumbnailResult.value = false
            }
        }

        return thumbnailResult
    }

    /**
     * 同步上传缩略图
     * @param fileId 文件ID
     * @param thumbnailFile 缩略图文件
     */
    suspend fun uploadThumbnailSync(fileId: String, thumbnailFile: File): Boolean {
        // Maps an exception to false, so callers see one boolean for both repository failure and a
        // thrown error.
        return try {
            LogUtil.d("PartnerFileViewModel - 开始同步上传缩略图，文件ID: $fileId")

            val result = repository.uploadThumbnail(fileId, thumbnailFile)

            if (result) {
                LogUtil.d("PartnerFileViewModel - 缩略图同步上传成功")
            } else {
                LogUtil.e("PartnerFileViewModel - 缩略图同步上传失败")
            }

            result
        } catch (e: Exception) {
            LogUtil.e("PartnerFileViewModel - 缩略图同步上传异常", e)
            false
        }
    }

    /**
     * 删除文件
     * @param fileId 文件ID
     * @return 删除结果LiveData
     */
    fun deleteFile(fileId: String): LiveData<Boolean?> {
        // Like uploadThumbnail, this leaves isLoading alone and reports failure both through
        // deleteResult and errorMessage.
        viewModelScope.launch {
            try {
                LogUtil.d("PartnerFileViewModel - 开始删除文件，文件ID: $fileId")

                val result = repository.deleteFile(fileId)
                _deleteResult.value = result

                if (result) {
                    LogUtil.d("PartnerFileViewModel - 文件删除成功")
                } else {
                    LogUtil.e("PartnerFileViewModel - 文件删除失败")
                    _errorMessage.value = "文件删除失败"
                }
            } catch (e: Exception) {
                LogUtil.e("PartnerFileViewModel - 文件删除异常", e)
                _errorMessage.value = "文件删除异常：${e.message}"
                // Lets an observer waiting on deleteResult learn that the delete failed even when
                // the repository threw.
                _deleteResult.value = false
            }
        }

        return deleteResult
    }

    /**
     * 刷新OSS Token
     * @return OSS Token LiveData
     */
    fun refreshOssToken(): LiveData<OsInfo?> {
        // Unlike fetchOssToken, this sets no loading flag and no error message. On exception it
        // overwrites the token with null.
        viewModelScope.launch {
            try {
                LogUtil.d("PartnerFileViewModel - 刷新OSS Token")

                val token = repository.getOssToken()
                _ossToken.value = token
            } catch (e: Exception) {
                LogUtil.e("PartnerFileViewModel - OSS Token刷新失败", e)
                _ossToken.value = null
            }
        }

        return ossToken
    }

    /**
     * 清除错误信息
     */
    fun clearError() {
        // This is the only direct reset of the error message. The loading methods also clear it
        // when they start.
        _errorMessage.value = null
    }


}
