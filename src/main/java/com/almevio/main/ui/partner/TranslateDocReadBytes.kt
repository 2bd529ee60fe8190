/*
 * Reads the whole localFile into memory, logs any read failure and rethrows it so the caller still
 * sees the exception.
 */
package com.almevio.main.ui.partner

import android.util.Log

import java.io.File

class TranslateDocReadBytes(
    private val localFile: File,
    private val activity: ChatActivity
) {

    operator fun invoke(): ByteArray {
        return try {
            localFile.readBytes()
        } catch (e: Exception) {
            Log.e(activity.TAG, "读取文件失败：${e.message}")
            throw e
        }
    }
}
