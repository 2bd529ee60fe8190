/*
 * Downloads an OSS object to local storage and then plays it, as an extension on the player
 * activity that switches to the main dispatcher for every UI change. It checks for bucket info,
 * builds and initialises the service, downloads with progress shown in the progress text, then
 * hides loading, stores the path and plays it. Missing config, a null path or a thrown exception
 * each end in showError.
 */
package com.almevio.main.ui.partner

import androidx.lifecycle.lifecycleScope
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.almevio.main.utils.AliyunOssService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 下载并播放TOS视频
 */
suspend fun UnifiedVideoPlayerActivity.downloadAndPlayTosVideo(ossInfo: OsInfo, objectKey: String) {
    // Declared outside the try so the finally block can release it; it stays null if the config
    // check returns early, so nothing is released then.
    var aliyunOssService: AliyunOssService? = null
    try {
        // A null bucketInfo returns before any service is created or any download starts.
        val bucketInfo = ossInfo.bucketInfo ?: run {
            withContext(Dispatchers.Main) {
                showError("OSS配置信息不完整")
            }
            return
        }
        
        // 创建OSS服务实例
        aliyunOssService = AliyunOssService(this)
        aliyunOssService.initOSSClient(ossInfo)
        
        LogUtil.d("UnifiedVideoPlayer: 开始下载 - Bucket: ${bucketInfo.bucketName}, Key: $objectKey")
        
        // 下载视频到本地
        val localPath = aliyunOssService.downloadVideo(
            objectKey,
            ossInfo,
            "videos",
            { progress ->
                lifecycleScope.launch(Dispatchers.Main) {
                    // Each progress value launches its own main-dispatcher coroutine in
                    // lifecycleScope, so text updates are cancelled with the activity's lifecycle.
                    binding.progressText.text = "下载中 $progress%"
                }
            }
        )
        
        // A null path means the download failed without throwing, so it gets the generic error
        // message without an exception detail.
        if (localPath != null) {
            LogUtil.d("UnifiedVideoPlayer: 视频下载完成: $localPath")
            withContext(Dispatchers.Main) {
                hideLoading()
                // Kept, so save and share use this copy.
                videoPath = localPath
                // 播放下载好的视频
                playVideo(localPath)
            }
        } else {
            withContext(Dispatchers.Main) {
                showError("下载视频失败")
            }
        }
        
    } catch (e: Exception) {
        // The exception message goes into the user-facing text; a message-less exception shows
        // "null" after the colon.
        LogUtil.e("UnifiedVideoPlayer: 下载视频失败", e)
        withContext(Dispatchers.Main) {
            showError("下载视频失败: ${e.message}")
        }
    } finally {
        // 释放服务资源
        aliyunOssService?.release()
    }
}
