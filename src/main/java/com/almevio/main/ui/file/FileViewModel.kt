/*
 * Backs a file screen: it loads file pages, tracks selected files, deletes files and supplies OSS
 * and upload data, all through one FileRepository, and hands results to the view as LiveData. Each
 * async method starts a coroutine and writes its result into a field the view observes, or null if
 * the call throws. The list loads also set loading to true before the request and to false after
 * it. The suspend variants return their result directly and turn exceptions into null or false.
 * The selection is replaced by a new list on every change.
 */
package com.almevio.main.ui.file

import android.content.Context
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.almevio.common.model.FileInfo
import com.almevio.common.model.FilePageBean
import com.almevio.common.model.OsInfo
import com.almevio.common.model.ThumbnailRequest
import com.almevio.common.model.UploadInfo
import com.almevio.framework.log.LogUtil
import com.almevio.network.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class FileViewModel : BaseViewModel() {
    /**
     * Created once per ViewModel, so every request from this instance shares it.
     */
    private val repository = FileRepository()

    private val _fileData = MutableLiveData<FilePageBean?>()
    val fileData: LiveData<FilePageBean?> = _fileData


    // 存储异步触发的结果
    val resetOss = MutableLiveData<OsInfo?>()
    /**
     * getFileUpload writes here and returns this same object, so all its callers observe one
     * LiveData and see the latest call's result.
     */
    val resetUpload = MutableLiveData<UploadInfo?>()
    /**
     * Shared the same way by every getThumbnail call.
     */
    val resetThumbnail = MutableLiveData<Any?>()

    // 加载状态
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    // 刷新事件
    private val _refreshEvent = MutableLiveData<Boolean>()
    val refreshEvent: LiveData<Boolean> = _refreshEvent

    // 选中的文件列表
    private val _selectedFiles = MutableLiveData<List<FileInfo>>(emptyList())
    /**
     * Starts as an empty list, and none of the methods here set it to null.
     */
    val selectedFiles: LiveData<List<FileInfo>> = _selectedFiles


    /**
     * OSS配置信息
     */
    private val _ossToken = MutableLiveData<OsInfo?>()
    /**
     * Cached token: fetchOssToken reuses a non-null value, and refreshOssToken always replaces it.
     */
    val ossToken: LiveData<OsInfo?> = _ossToken

    /**
     * first is the success flag, second is the fileId that was asked for; it is set on failure and
     * on exception too.
     */
    private val _deleteResult = MutableLiveData<Pair<Boolean, String>>()
    val deleteResult: LiveData<Pair<Boolean, String>> = _deleteResult

    /**
     * Uses setValue, so it must run on the main thread; setSelectAll posts to the same LiveData,
     * so a true value here looks the same as select-all true.
     */
    fun triggerRefresh() {
        _refreshEvent.value = true
    }


    // 加载文件列表方法
    fun loadFileList(
        creatorUid: String,
        secretType: Int,
        fileType: Int,
        pageNo: Int,
        pageSize: Int
    ) {
        // A value such as 0 or 5 returns at once, leaving loading and fileData unchanged, so
        // observers get no callback.
        if (fileType !in 1..4) {
            LogUtil.e("FileViewModel - 文件类型参数错误: fileType=$fileType")
            return
        }

        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, which is why setValue is allowed
                // inside this coroutine.
                _loading.value = true

                LogUtil.d("FileViewModel - 开始加载文件列表: uid=$creatorUid, secretType=$secretType, fileType=$fileType, page=$pageNo")

                val startTime = System.currentTimeMillis()
                val result = repository.getFileList(creatorUid, secretType, fileType, pageNo, pageSize)
                val endTime = System.currentTimeMillis()

                LogUtil.d("FileViewModel - 请求耗时: ${endTime - startTime}ms, fileType=$fileType")

                // A null result and a failed request both reach observers as null.
                _fileData.value = result
                LogUtil.d("FileViewModel - 文件列表加载完成: fileType=$fileType, ${result?.list?.size ?: 0}个文件")

            } catch (e: Exception) {
                LogUtil.e("FileViewModel - 文件列表加载失败: fileType=$fileType", e)
                _fileData.value = null
            } finally {
                // Runs on success, exception and cancellation, so loading never stays true after
                // this coroutine ends.
                _loading.value = false
            }

        }
    }

    /**
     * 获取所有类型文件列表
     */
    fun loadAllFileList(creatorUid: String, secretType: Int, pageNo: Int, pageSize: Int) {
        // Writes into the same fileData and loading as loadFileList and has no fileType check.
        viewModelScope.launch {
            try {
                _loading.value = true
                LogUtil.d("开始加载所有文件列表: uid=$creatorUid, secretType=$secretType, page=$pageNo")

                val result = repository.getAllFileList(creatorUid, secretType, pageNo, pageSize)
                _fileData.value = result

                LogUtil.d("所有文件列表加载完成: ${result?.list?.size ?: 0}个文件")

            } catch (e: Exception) {
                LogUtil.e("所有文件列表加载失败", e)
                _fileData.value = null
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * 请求OSS参数（异步方式）
     */
    fun fetchOssToken(): LiveData<OsInfo?> {
        // Requests only while nothing is cached; a failed request leaves null, so the next call
        // tries again. The caller gets ossToken at once and the value arrives later.
        if (_ossToken.value == null) {
            // The first lambda handles errors by clearing the token; the second makes the request.
            launchUI({ _, _ ->
                // 出现异常，直接设置null
                _ossToken.value = null
            }, {
                val token = repository.getOssToken()
                _ossToken.value = token
            })
        }
        return ossToken
    }

    /**
     * 获取OSS配置信息（同步方式）
     */
    suspend fun getOssTokenSync(): OsInfo? {
        // Any Exception becomes null, so the caller cannot tell a failure from a null token.
        return try {
            repository.getOssToken()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取文件上传信息（异步方式）
     */
    fun getFileUpload(map: HashMap<String, Any>): LiveData<UploadInfo?> {
        // Not cached: each call sends a new request.
        launchUI({ _, _ ->
            // 出现异常，直接设置null
            resetUpload.value = null
        }, {
            val uploadInfo = repository.getFileUpload(map)
            resetUpload.value = uploadInfo
        })
        return resetUpload
    }

    /**
     * 在协程环境中直接获取上传信息（同步方式）
     * 适用于已经在协程环境中的场景
     */
    suspend fun getFileUploadSync(map: HashMap<String, Any>): UploadInfo? {
        return try {
            LogUtil.d("FileViewModel - 开始同步上传文件信息")
            val uploadInfo = repository.getFileUpload(map)
            uploadInfo
        } catch (e: Exception) {
            LogUtil.e("FileViewModel - 同步上传文件信息异常", e)
            null
        }
    }

    /**
     * 获取缩略图（异步方式）
     */
    fun getThumbnail(request: ThumbnailRequest): LiveData<Any?> {
        launchUI({ _, _ ->
            // 出现异常，直接设置null
            resetThumbnail.value = null
        }, {
            val thumbnailResult = repository.getThumbnail(request)
            resetThumbnail.value = thumbnailResult
        })
        return resetThumbnail
    }

    /**
     * 在协程环境中直接获取缩略图（同步方式）
     * 适用于已经在协程环境中的场景
     */
    suspend fun getThumbnailSync(request: ThumbnailRequest): Boolean {
        // Returns true whenever the request does not throw, whatever the repository returns.
        return try {
            LogUtil.d("FileViewModel - 开始同步上传缩略图")
            val result = repository.getThumbnail(request)
            LogUtil.d("FileViewModel - 同步上传缩略图结果: $result")
            true
        } catch (e: Exception) {
            LogUtil.e("FileViewModel - 同步上传缩略图异常", e)
            false
        }
    }


    /**
     * 生成OSS预签名URL
     */
    fun generatePresignedUrl(
        context: Context,
        OsInfo: OsInfo,
        objectKey: String,
        expirationInSeconds: Long = 3600
    ): String {
        // A null bucketInfo or bucketName becomes "", and a null URL from the repository is also
        // returned as "". The default expiration of 3600 seconds is one hour.
        val bucketName = OsInfo.bucketInfo?.bucketName ?: ""
        return repository.generatePresignedUrl(context, OsInfo, objectKey, bucketName, expirationInSeconds) ?: ""
    }

    /**
     * 刷新OSS Token
     */
    fun refreshOssToken(): LiveData<OsInfo?> {
        // Unlike fetchOssToken, this always requests; if it fails, the cache is cleared, so the
        // next fetchOssToken tries again.
        launchUI({ _, _ ->
            // 出现异常，直接设置null
            _ossToken.value = null
        }, {
            val token = repository.getOssToken()
            _ossToken.value = token
        })
        return ossToken
    }


    fun updateFileSelection(fileInfo: FileInfo, isSelected: Boolean) {
        // Copying gives LiveData a new list instance; a null value starts from an empty list.
        val currentList = _selectedFiles.value?.toMutableList() ?: mutableListOf()

        // Adding checks for duplicates with equals, but removing matches by id, so an entry with
        // the same id but other fields is still removed.
        if (isSelected) {
            // 添加到选中列表
            if (!currentList.contains(fileInfo)) {
                currentList.add(fileInfo)
            }
        } else {
            // 从选中列表移除
            currentList.removeIf { it.id == fileInfo.id }
        }

        // setValue: main thread only.
        _selectedFiles.value = currentList
    }


    fun setSelectAll(isSelectAll: Boolean) {
        // Sends the flag through refreshEvent with postValue, so this may be called from any
        // thread; delivery happens later on the main thread.
        LogUtil.d("FileViewModel - 设置全选状态: $isSelectAll")

        // 发送刷新事件
        _refreshEvent.postValue(isSelectAll)

        LogUtil.d("FileViewModel - 全选事件已发送: $isSelectAll")
    }

    // 添加清空选中文件方法
    fun clearSelectedFiles() {
        // setValue, so main thread only.
        _selectedFiles.value = emptyList()
    }

    /**
     * 从Fragment更新ViewModel的选中数据
     *
     */
    fun updateSelectedFilesFromFragment(files: List<FileInfo>) {
        // postValue lets this run off the main thread; if several posts come before the main
        // thread runs, only the last list is delivered.
        LogUtil.d("FileViewModel - 更新选中文件: ${files.size}个文件")

        // 直接更新LiveData，无论当前值是什么都做更新
        _selectedFiles.postValue(ArrayList(files)) // 使用新的ArrayList确保数据变化被检测到

        LogUtil.d("FileViewModel - LiveData更新请求已发送，新选中文件数: ${files.size}")
    }


    /**
     * 每次设置值后只通知一次观察者的LiveData
     */
    class SingleLiveEvent<T> : MutableLiveData<T>() {

        /**
         * Set by each setValue and cleared by the first wrapped observer that sees it, so only one
         * observer gets each value.
         */
        private val pending = AtomicBoolean(false)

        @MainThread
        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Counts only observers whose owner is active, so an inactive earlier observer does
            // not log this warning.
            if (hasActiveObservers()) {
                LogUtil.w("多个观察者注册到SingleLiveEvent，但只有一个会收到变更通知")
            }
            // 包装原始observer，确保只触发一次
            super.observe(owner, Observer { t ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            })
        }

        @MainThread
        override fun setValue(value: T?) {
            // Set before super.setValue so the wrapped observers, which are dispatched during that
            // call, see true; postValue also ends in setValue, so posted values also set pending.
            pending.set(true)
            super.setValue(value)
        }

        /**
         * 设置值为null，触发事件
         */
        @MainThread
        fun call() {
            // Sends null as a signal with no payload, which needs T to be nullable.
            value = null
        }
    }

    /**
     * 删除文件
     */
    fun deleteFile(fileId: String) {
        // 创建新的协程来处理删除逻辑
        viewModelScope.launch {
            try {
                LogUtil.d("FileViewModel - 开始删除文件: fileId=$fileId")
                // The Boolean from the repository decides success; a thrown exception is handled
                // below.
                val success = repository.deleteFile(fileId)

                _deleteResult.value = Pair(success, fileId) // 返回是否成功，和删除的ID

                if (success) {
                    LogUtil.d("FileViewModel - 文件删除成功: fileId=$fileId")
                } else {
                    LogUtil.e("FileViewModel - 文件删除失败: fileId=$fileId")
                }
            } catch (e: Exception) {
                LogUtil.e("FileViewModel - 文件删除异常", e)
                // On an exception, observers still get the fileId, so they can tell which delete
                // failed.
                _deleteResult.value = Pair(false, fileId) // 异常也返回id
            }
        }
    }


}
