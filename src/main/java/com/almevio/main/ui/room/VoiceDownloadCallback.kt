/*
 * Receives IM download events for a voice message and, on success, plays the saved file through
 * the fragment. Missing or empty files and errors end in toasts, which are skipped when the
 * fragment is detached.
 */
package com.almevio.main.ui.room

import android.widget.Toast
import com.almevio.main.R
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMMessage
import java.io.File

/**
 * IM 语音消息下载回调：下载成功后播放本地文件，失败时提示。
 */
class VoiceDownloadCallback(
    private val localFilePath: String,
    private val fragment: com.almevio.main.ui.room.RoomFragment,
    private val message: V2TIMMessage
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
        val currentSize = progressInfo?.currentSize ?: 0L
        // A null progress counts as 0 of 1; for example, 512 of 2048 bytes gives 512*100/2048 = 25
        // percent by integer division.
        val totalSize = progressInfo?.totalSize ?: 1L
        if (totalSize > 0L) {
            val progress = currentSize * 100 / totalSize
        }
    }
    override fun onSuccess() {
        // 下载完成后播放
        val localFile = File(localFilePath)
        // Success is also checked against the file itself: it must exist with nonzero length
        // before playback.
        if (localFile.exists() && localFile.length() > 0) {
            fragment.playLocalCareMessageVoice(localFilePath, message.msgID ?: "")
        } else {
            // 本地文件不存在或大小为0
            val ctx = fragment.context ?: return
            Toast.makeText(ctx, ctx.getString(R.string.chat_voice_file_not_found), Toast.LENGTH_SHORT).show()
        }
    }
    override fun onError(code: Int, desc: String?) {
        val ctx = fragment.context ?: return
        Toast.makeText(ctx, ctx.getString(R.string.chat_voice_download_failed), Toast.LENGTH_SHORT).show()
    }
}
