/*
 * Handles the result of a document translation on the UI thread. It dismisses the loading
 * indicator, then on success opens the translated file. If that open throws, or the translation
 * failed, it falls back to opening the original localFile. Each open is wrapped, so a failure only
 * logs and shows a toast.
 */
package com.almevio.main.ui.partner

import android.util.Log

import java.io.File

class TranslateDocCallback(
    private val activity: ChatActivity,
    private val context: ChatActivity,
    private val localFile: File
) : (Boolean, String?, String?) -> Unit {

    override fun invoke(success: Boolean, translatedPath: String?, error: String?) {
        activity.runOnUiThread {
            activity.dismissLoading()

            Log.d(activity.TAG, "翻译回调：成功=$success, 路径=$translatedPath, 错误=$error")

            // A success flag with a null path is handled as a failure.
            if (success && translatedPath != null) {
                Log.d(activity.TAG, "翻译成功，打开译文：$translatedPath")
                try {
                    activity.openFile(context, translatedPath)
                    activity.showToast("译文已保存到下载目录")
                } catch (e: Exception) {
                    Log.e(activity.TAG, "打开译文失败：${e.message}")
                    activity.showToast("译文生成成功但打开失败，尝试打开原文档")
                    // This fallback sits inside the catch, so it has its own try/catch.
                    try {
                        activity.openFile(context, localFile.absolutePath)
                    } catch (e2: Exception) {
                        Log.e(activity.TAG, "打开原文档失败：${e2.message}")
                        activity.showToast("打开原文档也失败了：${e2.message}")
                    }
                }
            } else {
                // Substrings are tested in order, so an error that mentions both a download and a
                // translation failure gets the download message. A null or empty error gets the
                // unknown-reason text, and any other error is shown as is.
                val errorMessage = when {
                    error?.contains("下载") == true -> "译文下载失败，可能文件已损坏"
                    error?.contains("翻译失败") == true -> "翻译服务失败，原因：$error"
                    error?.contains("文件过大") == true -> "文件过大，无法翻译"
                    error?.contains("格式") == true -> "文件格式不支持"
                    error.isNullOrEmpty() -> "翻译失败，原因未知"
                    else -> error
                }

                Log.e(activity.TAG, "翻译失败：$errorMessage")
                activity.showToast("$errorMessage，打开原文档")

                try {
                    activity.openFile(context, localFile.absolutePath)
                } catch (e: Exception) {
                    Log.e(activity.TAG, "打开原文档失败：${e.message}")
                    activity.showToast("打开原文档也失败了：${e.message}")
                }
            }
        }
    }


}
