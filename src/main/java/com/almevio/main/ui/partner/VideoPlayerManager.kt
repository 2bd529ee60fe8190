package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.almevio.framework.log.LogUtil

import java.io.File

/**
 * 视频播放管理器
 * 统一管理视频播放的启动逻辑
 * 优先使用统一视频播放 Activity
 * 如果失败则回退到系统播放器
 */
object VideoPlayerManager {

    private const val TAG = "VideoPlayerManager"

    /**
     * 统一的视频播放启动方法
     * 优先使用 UnifiedVideoPlayerActivity
     *
     * @param context 上下文
     * @param videoPath 视频路径或URL
     * @param title 视频标题（可选）
     * @param objectKey 云存储对象键（可选）
     */
    fun playVideo(
        context: Context,
        videoPath: String,
        title: String? = null,
        objectKey: String? = null
    ) {
        // The outer catch handles failures outside the inner try, such as from the logging calls,
        // and takes the same system-player fallback.
        try {
            LogUtil.d("VideoPlayerManager: 启动视频播放 - 路径: $videoPath, 标题: $title, 对象键: $objectKey")

            // 优先尝试使用统一视频播放 Activity
            try {
                // Any exception from the unified start, not only a missing activity, leads to the
                // system player with the bare path, and title and objectKey are dropped on that
                // route.
                UnifiedVideoPlayerActivity.start(context, videoPath, title, objectKey)
            } catch (e: Exception) {
                LogUtil.e("VideoPlayerManager: 统一播放器启动失败，回退到系统播放器", e)
                fallbackToSystemPlayer(context, videoPath)
            }
        } catch (e: Exception) {
            LogUtil.e("VideoPlayerManager: 启动视频播放失败", e)
            // 最终回退到系统播放器
            fallbackToSystemPlayer(context, videoPath)
        }
    }

    /**
     * 播放本地视频文件
     *
     * @param context 上下文
     * @param filePath 视频文件路径
     * @param title 视频标题（可选）
     */
    fun playLocalVideo(context: Context, filePath: String, title: String? = null) {
        // No objectKey is passed, so a local file always reaches the unified player with a null
        // key.
        playVideo(context, filePath, title)
    }

    /**
     * 播放网络视频
     *
     * @param context 上下文
     * @param videoUrl 视频URL
     * @param title 视频标题（可选）
     * @param objectKey 云存储对象键（可选）
     */
    fun playNetworkVideo(
        context: Context,
        videoUrl: String,
        title: String? = null,
        objectKey: String? = null
    ) {
        playVideo(context, videoUrl, title, objectKey)
    }

    /**
     * 获取视频播放Intent（统一方法）
     *
     * @param context 上下文
     * @param videoPath 视频路径
     * @param title 视频标题
     * @param objectKey 云存储对象键
     * @return 视频播放Intent
     */
    fun getVideoPlayerIntent(
        context: Context,
        videoPath: String,
        title: String? = null,
        objectKey: String? = null
    ): Intent {
        // The fallback branch builds the same intent as fallbackToSystemPlayer but does not call
        // resolveActivity, so starting the returned intent can still find no handler.
        return try {
            UnifiedVideoPlayerActivity.getStartIntent(context, videoPath, title, objectKey)
        } catch (e: Exception) {
            LogUtil.e("VideoPlayerManager: 获取统一播放器Intent失败", e)
            // 回退到系统播放器Intent
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(videoPath), "video/*")
                // NEW_TASK lets the intent be started from a non-Activity context such as the
                // application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    /**
     * 回退到系统播放器
     *
     * @param context 上下文
     * @param videoPath 视频路径
     */
    private fun fallbackToSystemPlayer(context: Context, videoPath: String) {
        try {
            LogUtil.d("VideoPlayerManager: 回退到系统播放器")

            val systemIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(videoPath), "video/*")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 检查是否有应用可以处理这个Intent
            if (systemIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(systemIntent)
            } else {
                LogUtil.e("VideoPlayerManager: 没有找到可以播放视频的应用")
            }
        } catch (e: Exception) {
            LogUtil.e("VideoPlayerManager: 系统播放器启动失败", e)
        }
    }

    /**
     * 检查视频文件是否有效
     *
     * @param videoPath 视频路径
     * @return 是否有效
     */
    fun isValidVideoFile(videoPath: String): Boolean {
        return try {
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                // 网络URL，检查URL格式
                val uri = Uri.parse(videoPath)
                // URLs are only parsed here, with no network request, so whether the server can be
                // reached is not tested.
                uri != null
            } else {
                // 本地文件路径，检查文件是否存在
                val file = File(videoPath)
                // A local path counts as valid only if the file exists and is non-empty, so a
                // zero-byte file gives false.
                file.exists() && file.length() > 0
            }
        } catch (e: Exception) {
            LogUtil.e("VideoPlayerManager: 检查视频文件有效性失败", e)
            false
        }
    }

    /**
     * 获取视频文件大小
     *
     * @param videoPath 视频路径
     * @return 文件大小（字节），如果获取失败返回-1
     */
    fun getVideoFileSize(videoPath: String): Long {
        return try {
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                // 网络URL，无法直接获取大小
                -1L
            } else {
                // 本地文件路径
                val file = File(videoPath)
                // An existing empty file gives 0, which is kept apart from the -1 used for missing
                // files and URLs.
                if (file.exists()) file.length() else -1L
            }
        } catch (e: Exception) {
            LogUtil.e("VideoPlayerManager: 获取视频文件大小失败", e)
            -1L
        }
    }

    /**
     * 格式化视频文件大小
     *
     * @param sizeInBytes 文件大小（字节）
     * @return 格式化后的字符串（如：1 MB）
     */
    fun formatVideoFileSize(sizeInBytes: Long): String {
        return when {
            // Negative input, such as the -1 from getVideoFileSize, maps to the unknown-size
            // label.
            sizeInBytes < 0 -> "未知大小"
            sizeInBytes < 1024 -> "${sizeInBytes} B"
            // Integer division truncates, so 1536 bytes shows "1 KB" and 5,000,000 bytes shows "4
            // MB" (5,000,000 / 1,048,576 = 4.77).
            sizeInBytes < 1024 * 1024 -> "${sizeInBytes / 1024} KB"
            sizeInBytes < 1024 * 1024 * 1024 -> "${sizeInBytes / (1024 * 1024)} MB"
            else -> "${sizeInBytes / (1024 * 1024 * 1024)} GB"
        }
    }
}
