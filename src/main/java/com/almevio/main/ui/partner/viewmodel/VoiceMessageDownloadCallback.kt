/*
 * Reports the result of an SDK voice file download into finalLocalPath. On success, a non-empty
 * file at that path is passed to the view model's updateMessageMediaPath for this message. A
 * missing or empty file, or an SDK error, is only logged and the message is left unchanged.
 * Progress is logged as a whole percent, or 0 when the total size is unknown.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMMessage

import java.io.File

/**
 * V2TIMSDK自动下载回调类
 * 用于处理语音文件自动下载的结果
 */
internal class VoiceMessageDownloadCallback(
    private val finalLocalPath: String,
    private val viewModel: ChatViewModel,
    private val v2TIMMessage: V2TIMMessage
) : V2TIMDownloadCallback {
    
    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
        val progress = if (progressInfo != null && progressInfo.totalSize > 0) {
            (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        } else {
            0
        }
        Log.d("ChatViewModel", "语音文件自动下载进度: $progress%")
    }
    
    override fun onSuccess() {
        val file = File(finalLocalPath)
        // The file is checked on disk because the success callback alone does not confirm the file
        // has content.
        if (file.exists() && file.length() > 0) {
            Log.d("ChatViewModel", "语音文件自动下载成功: $finalLocalPath, 大小: ${file.length()} 字节")
            // 用下载好的文件路径更新消息
            viewModel.updateMessageMediaPath(v2TIMMessage.msgID, finalLocalPath)
        } else {
            Log.e("ChatViewModel", "语音文件自动下载失败: 文件不存在或大小为0")
        }
    }
    
    override fun onError(code: Int, desc: String?) {
        Log.e("ChatViewModel", "语音文件自动下载失败: code=$code, desc=$desc")
    }
}
