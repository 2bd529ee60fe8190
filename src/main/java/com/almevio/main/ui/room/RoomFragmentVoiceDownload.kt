/*
 * Downloads a voice file with a plain HTTP GET to a local path, then plays it or shows a failure
 * toast on the main thread. The blocking connection and copy run on the caller's dispatcher, so it
 * must be called off the main thread. Once opened, the connection is disconnected in finally.
 */
package com.almevio.main.ui.room

import android.widget.Toast
import com.almevio.main.R
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 直接用 HttpURLConnection 将语音URL下载到本地文件，
 * 下载完成后在主线程播放，失败时提示。
 *
 * @param voiceUrl 语音URL
 * @param localFile 本地文件
 * @param messageId 消息ID：播放时使用
 */
internal suspend fun RoomFragment.downloadCareMessageVoice(
    voiceUrl: String,
    localFile: File,
    messageId: String
) {
        // A malformed URL or a failed openConnection throws before the try, straight to the
        // caller.
        val url = URL(voiceUrl)
        val cnn = url.openConnection() as HttpURLConnection
        try {
        cnn.requestMethod = "GET"
        cnn.connectTimeout = 15000
        cnn.readTimeout = 30000
        cnn.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36"
        )
        cnn.setRequestProperty("Accept", "*/*")
        // Only 200 writes the file; every other status shows the failure toast. I/O errors here
        // propagate to the caller after disconnect.
        val code = cnn.responseCode
        if (code == HttpURLConnection.HTTP_OK) {
            // 确保目录存在
            localFile.parentFile?.mkdirs()
            cnn.inputStream.use { input ->
                FileOutputStream(localFile).use { output ->
                    input.copyTo(output)
                }
            }
            withContext(Dispatchers.Main) {
                // A missing or empty file after copying counts as a failed download.
                if (localFile.exists() && localFile.length() > 0L) {
                    playLocalCareMessageVoice(localFile.absolutePath, messageId)
                } else {
                    Toast.makeText(requireContext(), requireContext().getString(R.string.chat_voice_download_failed), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                Toast.makeText(requireContext(), requireContext().getString(R.string.chat_voice_download_failed), Toast.LENGTH_SHORT).show()
            }
        }
        } finally {
            cnn.disconnect()
        }
    }
