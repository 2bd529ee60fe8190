/*
 * Reacts to the SDK download of a video message's snapshot into finalLocalPath. A non-empty file
 * at that path becomes the message's media path through updateMessageMediaPath. When the file is
 * missing or empty, or the download reports an error, it falls back to building a thumbnail with
 * createVideoThumbnail from the video's local file, if that file exists. Progress is only logged.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMVideoElem

import java.io.File

/**
 * 视频缩略图下载回调类
 */
internal class VideoSnapshotDownloadCallback(
    private val finalLocalPath: String,
    private val viewModel: ChatViewModel,
    private val v2TIMMessage: V2TIMMessage,
    private val videoElem: V2TIMVideoElem
) : V2TIMDownloadCallback {
    
    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
        // Gives a whole percent, for example 512 of 2048 bytes gives 512*100/2048 = 25.
        // Multiplying before dividing keeps integer precision, and a missing or zero totalSize
        // logs 0 to avoid dividing by zero.
        val progress = if (progressInfo != null && progressInfo.totalSize > 0) {
            (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        } else {
            0
        }
        Log.d("ChatViewModel", "缩略图下载进度: $progress%")
    }
    
    override fun onSuccess() {
        val thumbFile = File(finalLocalPath)
        // Reported success alone is not enough: a missing or zero-length file is treated as a
        // failed download.
        if (thumbFile.exists() && thumbFile.length() > 0) {
            Log.d("ChatViewModel", "缩略图下载成功，使用指定路径更新UI: $finalLocalPath，大小: ${thumbFile.length()} 字节")
            viewModel.updateMessageMediaPath(v2TIMMessage.msgID, finalLocalPath)
        } else {
            Log.e("ChatViewModel", "缩略图下载问题：文件不存在或大小为0，尝试生成本地缩略图")
            // 尝试从视频生成缩略图
            val videoPath = if (videoElem.videoPath.isNullOrEmpty()) {
                null
            } else {
                val file = File(videoElem.videoPath)
                if (file.exists()) videoElem.videoPath else null
            }
            // videoPath is non-null only when videoElem.videoPath is set and that file exists on
            // disk.
            if (!videoPath.isNullOrEmpty()) {
                val thumbnailPath = viewModel.createVideoThumbnail(videoPath)
                if (thumbnailPath != null) {
                    Log.d("ChatViewModel", "从视频文件成功生成缩略图: $thumbnailPath")
                    viewModel.updateMessageMediaPath(v2TIMMessage.msgID, thumbnailPath)
                } else {
                    Log.e("ChatViewModel", "无法从视频生成缩略图")
                }
            } else {
                Log.e("ChatViewModel", "无法生成缩略图：视频文件不可用")
            }
        }
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e("ChatViewModel", "视频缩略图下载失败: code=$code, desc=$desc")
        // 失败时尝试使用本地生成的缩略图
        val videoPath = if (videoElem.videoPath.isNullOrEmpty()) {
            null
        } else {
            val file = File(videoElem.videoPath)
            if (file.exists()) videoElem.videoPath else null
        }
        if (!videoPath.isNullOrEmpty()) {
            Log.d("ChatViewModel", "下载失败后尝试从视频生成缩略图: $videoPath")
            // Unlike the success path, this call also passes the message id to
            // createVideoThumbnail.
            val thumbnailPath = viewModel.createVideoThumbnail(videoPath, v2TIMMessage.msgID)
            // A null result from thumbnail generation leaves the message unchanged.
            if (thumbnailPath != null) {
                Log.d("ChatViewModel", "成功生成替代缩略图: $thumbnailPath")
                viewModel.updateMessageMediaPath(v2TIMMessage.msgID, thumbnailPath)
            }
        }
    }
}
