/*
 * Backs the About screen: it checks for an app update, downloads the update package to local
 * storage and requests account logoff, reporting each outcome through LiveData. checkUpdate and
 * logoffAccount run their API calls through launchUI, which receives an error callback with a code
 * and a message. startDownload first sets its state on the calling thread, then streams the HTTP
 * body on the IO dispatcher. From there it posts progress and a final SUCCESS or ERROR.
 */
package com.almevio.main.ui.mine.viewmodel

import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.VersionInfo
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.log.LogUtil
import com.almevio.network.manager.ApiManager
import com.almevio.network.viewmodel.BaseViewModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 描述：关于页面-视图模型
 */
class AboutViewModel: BaseViewModel() {

    // 更新信息LiveData
    private val _updateInfo = MutableLiveData<VersionInfo>()
    val updateInfo: LiveData<VersionInfo> = _updateInfo

    // 下载进度LiveData (0-100)
    private val _downloadProgress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> = _downloadProgress

    // 下载状态LiveData
    private val _downloadStatus = MutableLiveData<DownloadStatus>()
    val downloadStatus: LiveData<DownloadStatus> = _downloadStatus

    // 注销结果LiveData
    val logoffResult = MutableLiveData<String>()

    // API错误码 LiveData
    private val _apiErrorCode = MutableLiveData<Int>()
    /**
     * checkUpdate writes here in two cases: when launchUI reports a failure, and when the response
     * is null or not successful. A null response gives 0.
     */
    val apiErrorCode: LiveData<Int> = _apiErrorCode


    // 下载状态
    sealed class DownloadStatus {
        object START: DownloadStatus()
        data class SUCCESS(val filePath: String): DownloadStatus()
        data class ERROR(val message: String): DownloadStatus()
    }

    fun checkUpdate(versionCode: Int) {
        launchUI({ code, msg ->
            LogUtil.e("检查更新失败: $code, $msg")
            _apiErrorCode.value = code
        }) {
            ApiManager.api.checkAppUpdate(versionCode).let {
                if (it != null && it.success) {
                    _updateInfo.value = it.data
                } else {
                    _apiErrorCode.value = it?.code ?: 0
                }
            }
        }
    }

    fun startDownload(downloadUrl: String) {
        // An empty URL is rejected right away, with no coroutine launched and no START emitted.
        if (downloadUrl.isEmpty()) {
            _downloadStatus.value = DownloadStatus.ERROR("下载链接为空")
            return
        }

        // These use value, so startDownload must be called on the main thread; inside the IO block
        // only postValue is used.
        _downloadStatus.value = DownloadStatus.START
        _downloadProgress.value = 0

        launchUI({ code, msg ->
            LogUtil.e("下载失败: $code, $msg")
            _downloadStatus.value = DownloadStatus.ERROR(msg ?: "未知错误")
        }) {
            withContext(Dispatchers.IO){
                try {
                    // A new client is built for each download and follows both plain and HTTPS
                    // redirects.
                    val okHttpClient = OkHttpClient.Builder()
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .build()

                    val request = Request.Builder()
                        .url(downloadUrl)
                        .build()

                    LogUtil.d("开始下载: $downloadUrl")

                    // execute blocks until the headers arrive, which is why this runs inside
                    // withContext(Dispatchers.IO).
                    val response = okHttpClient.newCall(request).execute()

                    if (!response.isSuccessful) {
                        LogUtil.e("服务器响应错误: ${response.code}")
                        response.close()
                        _downloadStatus.postValue(DownloadStatus.ERROR("服务器响应错误: ${response.code}"))
                        return@withContext
                    }

                    // OkHttp reports -1 when the length is unknown, so the progress branch below
                    // also treats negative values as unknown.
                    val contentLength = response.body?.contentLength() ?: 0L
                    LogUtil.d("下载文件大小: $contentLength bytes")

                    val inputStream = response.body?.byteStream()
                    if (inputStream == null) {
                        _downloadStatus.postValue(DownloadStatus.ERROR("下载流为空"))
                        return@withContext
                    }

                    // 保存到应用私有目录
                    val context = SumAppHelper.getApplication()
                    // Falls back from the app's external Downloads folder to the external cache,
                    // then to the internal cache.
                    val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        ?: context.externalCacheDir
                        ?: context.cacheDir

                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs()
                    }

                    // The fixed name means each download overwrites the previous file.
                    val file = File(downloadDir, "update.apk")
                    LogUtil.d("下载文件路径: ${file.absolutePath}")

                    try {
                        var totalBytesRead = 0L

                        // 使用use语句确保资源正确关闭
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            var bytesRead: Int

                            // read returns -1 at end of stream; also stores the count in bytesRead
                            // so the loop can write exactly that many bytes.
                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                output.write(buffer, 0, bytesRead)
                                totalBytesRead += bytesRead

                                // 更新进度
                                val progress = if (contentLength > 0) {
                                    (totalBytesRead * 100 / contentLength).toInt()
                                } else 0

                                _downloadProgress.postValue(progress)
                                LogUtil.d("下载进度: $progress%")
                            }

                            output.flush()
                        } // output会自动关闭
                        inputStream.close()

                        // 下载完成
                        _downloadProgress.postValue(100)
                        _downloadStatus.postValue(DownloadStatus.SUCCESS(file.absolutePath))
                        LogUtil.d("下载完成: ${file.absolutePath}")
                    } catch (e: Exception) {
                        LogUtil.e("文件写入错误: ${e.message}")
                        _downloadStatus.postValue(DownloadStatus.ERROR("文件写入错误: ${e.message}"))
                    } finally {
                        // Closes the response whether or not writing to the file failed.
                        response.close()
                    }

                } catch (e: Exception) {
                    LogUtil.e("下载异常: ${e.message}")
                    _downloadStatus.postValue(DownloadStatus.ERROR("下载异常: ${e.message}"))
                }
            }
        }
    }

    /**
     * Returns the same shared LiveData on every call. A failure sets it to null, and a null result
     * or null data becomes "success".
     */
    fun logoffAccount(): LiveData<String> {
        launchUI({ code, msg ->
            logoffResult.value = null
        }) {
            val result = ApiManager.api.logoffAccount()
            logoffResult.value = result?.data ?: "success"
        }
        return logoffResult
    }
}
