/*
 * Opens a tapped moments media item as either an image preview or a video player. Both paths first
 * fetch storage credentials through the caller's suspend getter. handleMediaClick picks the path.
 * Each path rejects a missing originalUrl, shows a progress dialog, and then works inside the
 * given lifecycle scope. Images are downloaded to local storage through a short-lived
 * AliyunOssService and then previewed from the local file. Videos are not downloaded; their key
 * becomes a streaming URL for the player activity. Every failure branch dismisses the dialog
 * before showing a tip.
 */
package com.almevio.main.utils

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleCoroutineScope
import com.almevio.common.model.MediaItem
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.ProgressUtils
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.main.ui.partner.UnifiedVideoPlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MomentsMediaHelper {

    /**
     * Only mediaType 1 (image) and 2 (video) are handled. Any other value does nothing, and no
     * progress dialog is shown.
     */
    fun handleMediaClick(
        context: Context,
        mediaItem: MediaItem,
        lifecycleScope: LifecycleCoroutineScope,
        tosService: TosService?,
        progressUtils: ProgressUtils,
        getOssTokenSync: suspend () -> OsInfo?
    ) {
        when (mediaItem.mediaType) {
            1 -> {
                downloadAndPreviewImage(context, mediaItem, lifecycleScope, progressUtils, getOssTokenSync)
            }
            2 -> {
                playVideo(context, mediaItem, lifecycleScope, progressUtils, getOssTokenSync)
            }
        }
    }

    private fun downloadAndPreviewImage(
        context: Context,
        mediaItem: MediaItem,
        lifecycleScope: LifecycleCoroutineScope,
        progressUtils: ProgressUtils,
        getOssTokenSync: suspend () -> OsInfo?
    ) {
        // A null and an empty URL both reach this early return, before the dialog is shown, so no
        // dialog is left open.
        val filePath = mediaItem.originalUrl ?: ""
        if (filePath.isEmpty()) {
            TipsToast.showTips("图片地址为空")
            return
        }

        progressUtils.showProgress("加载中...")

        lifecycleScope.launch {
            try {
                // Credentials are fetched again on every tap. A null result counts as a failure,
                // and so does an exception, which falls to the catch below.
                val aliyInfo = getOssTokenSync()
                if (aliyInfo != null) {
                    handleImageDownloadWithAliyun(context, filePath, aliyInfo, lifecycleScope, progressUtils)
                } else {
                    progressUtils.dismissProgress()
                    TipsToast.showTips("获取访问凭证失败")
                }
            } catch (e: Exception) {
                progressUtils.dismissProgress()
                TipsToast.showTips("加载失败: ${e.message}")
            }
        }
    }

    private suspend fun handleImageDownloadWithAliyun(
        context: Context,
        filePath: String,
        aliyInfo: OsInfo,
        lifecycleScope: LifecycleCoroutineScope,
        progressUtils: ProgressUtils
    ) {
        // The client setup and download run off the main thread. That is why the UI calls inside
        // must switch back to Main.
        withContext(Dispatchers.IO) {
            // The service is declared outside the try so that finally can release it even when
            // initOSSClient or downloadImage throws. It stays null only if the constructor itself
            // fails.
            var aliyunOssService: AliyunOssService? = null
            try {
                aliyunOssService = AliyunOssService(context)
                aliyunOssService.initOSSClient(aliyInfo)
                val localPath = aliyunOssService.downloadImage(filePath, aliyInfo, "images")
                withContext(Dispatchers.Main) {
                    progressUtils.dismissProgress()
                    if (localPath != null) {
                        // A null path means the download failed. A non-null path is turned into a
                        // file URI so the preview reads the local copy.
                        ImagePreviewActivity.startFromShop(context, "file://$localPath")
                    } else {
                        TipsToast.showTips("图片下载失败")
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("下载图片异常: ${e.message}")
                withContext(Dispatchers.Main) {
                    progressUtils.dismissProgress()
                    TipsToast.showTips("下载失败: ${e.message}")
                }
            } finally {
                // Runs on IO once the download and the main-thread block have finished or failed.
                aliyunOssService?.release()
            }
        }
    }

    private fun playVideo(
        context: Context,
        mediaItem: MediaItem,
        lifecycleScope: LifecycleCoroutineScope,
        progressUtils: ProgressUtils,
        getOssTokenSync: suspend () -> OsInfo?
    ) {
        val videoPath = mediaItem.originalUrl ?: ""
        if (videoPath.isEmpty()) {
            TipsToast.showTips("视频地址为空")
            return
        }

        progressUtils.showProgress("加载中...")

        lifecycleScope.launch {
            try {
                val aliyInfo = getOssTokenSync()
                if (aliyInfo != null) {
                    // When mediaName is null, the player is given "video" as the display name.
                    val videoName = mediaItem.mediaName ?: "video"
                    handleVideoPlay(context, videoPath, videoName, aliyInfo, progressUtils)
                } else {
                    progressUtils.dismissProgress()
                    TipsToast.showTips("获取访问凭证失败")
                }
            } catch (e: Exception) {
                progressUtils.dismissProgress()
                TipsToast.showTips("加载失败: ${e.message}")
            }
        }
    }

    /**
     * This is not a suspend function. It runs on the dispatcher of the coroutine that called it,
     * and the dismiss and startActivity calls rely on that.
     */
    private fun handleVideoPlay(
        context: Context,
        objectKey: String,
        fileName: String,
        aliyInfo: OsInfo,
        progressUtils: ProgressUtils
    ) {
        // Relative object keys are turned into a bucket URL when bucket name and endpoint are known
        val streamUrl = if (objectKey.startsWith("http://") || objectKey.startsWith("https://")) {
            objectKey
        } else {
            val bucketInfo = aliyInfo.bucketInfo
            val endpoint = bucketInfo?.endpoint?.removePrefix("https://")?.removePrefix("http://") ?: ""
            if (bucketInfo?.bucketName != null && endpoint.isNotEmpty()) {
                "https://${bucketInfo.bucketName}.$endpoint/$objectKey"
            } else {
                // If the bucket name or endpoint is missing, the raw key is passed to the player
                // unchanged.
                objectKey
            }
        }

        LogUtil.d("视频播放 - 原始路径: $objectKey, 播放URL: $streamUrl")
        progressUtils.dismissProgress()

        try {
            // The player receives both the resolved URL and the original key.
            val intent = UnifiedVideoPlayerActivity.getStartIntent(context, streamUrl, fileName, objectKey)
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("启动视频播放器失败", e)
            TipsToast.showTips("播放失败")
        }
    }
}
