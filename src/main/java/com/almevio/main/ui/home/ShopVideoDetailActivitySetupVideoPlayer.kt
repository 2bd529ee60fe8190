/*
 * Resolves a preview URL for a video and hands it to the activity's preview view. A full http or
 * https URL is reduced to its path without the leading slash, and any other string is used
 * unchanged as the object name. The lookup runs on Dispatchers.IO, every UI call returns to
 * Dispatchers.Main, and any exception ends in showSetupError.
 */
package com.almevio.main.ui.home

import android.net.Uri
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShopVideoDetailActivity.setupVideoPlayerBody(videoUrl: String) {
    try {
        // Object name: the URL path without the host
        val objectName = if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
            try {
                val uri = Uri.parse(videoUrl)
                val path = uri.path ?: videoUrl
                // Strip the leading slash
                path.removePrefix("/")
            } catch (e: Exception) {
                LogUtil.e("解析URL失败: ${e.message}")
                videoUrl
            }
        } else {
            videoUrl
        }

        LogUtil.d("开始获取视频预览地址: $objectName")

        // Fetch the preview URL on a background thread
        val previewUrl = withContext(Dispatchers.IO) {
            getPreviewUrl(objectName)
        }

        if (previewUrl != null) {
            LogUtil.d("获取预览地址成功: $previewUrl")
            withContext(Dispatchers.Main) {
                setupPreviewView(previewUrl)
            }
        } else {
            LogUtil.e("获取视频预览地址失败")
            withContext(Dispatchers.Main) {
                showPreviewFailed()
            }
        }
    } catch (e: Exception) {
        LogUtil.e("设置视频播放器异常: ${e.message}")
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            showSetupError()
        }
    }
}
