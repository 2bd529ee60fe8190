/*
 * Produces an .m4a path for an audio file. An input already ending in .m4a, in any case, is
 * returned unchanged. Any other existing file is copied byte for byte to the same base name with
 * an .m4a extension. Null means the input was missing, the copy is empty, or an exception was
 * thrown.
 */
package com.almevio.main.ui.partner

import android.util.Log

import java.io.File

internal class M4aConverter(
    private val inputPath: String,
    private val activity: ChatActivity
) {
    fun convert(): String? {
        return try {
            val inputFile = File(inputPath)
            if (!inputFile.exists()) {
                Log.e(activity.TAG, "输入文件不存在: $inputPath")
                return null
            }

            // The part after the last dot is dropped, so "a/b.aac" becomes "a/b.m4a", and a name
            // with no dot such as "voice" becomes "voice.m4a".
            val outputPath = inputPath.substringBeforeLast('.') + ".m4a"
            val outputFile = File(outputPath)

            // This is skipped for .m4a input, where outputPath equals inputPath and deleting would
            // remove the source.
            if (outputFile.exists() && !inputPath.endsWith(".m4a", ignoreCase = true)) {
                outputFile.delete()
            }

            Log.d(activity.TAG, "开始转换音频为M4A格式: $inputPath -> $outputPath")

            // 检查输入文件是否已经是M4A格式
            if (inputPath.endsWith(".m4a", ignoreCase = true)) {
                Log.d(activity.TAG, "输入文件已经是M4A格式，直接返回: $inputPath")
                return inputPath
            }

            // 其他格式直接复制
            inputFile.copyTo(outputFile, overwrite = true)

            if (outputFile.exists() && outputFile.length() > 0) {
                Log.d(activity.TAG, "M4A转换成功: $outputPath")
                return outputPath
            } else {
                Log.e(activity.TAG, "M4A转换失败: 输出文件无效")
                null
            }
        } catch (e: Exception) {
            Log.e(activity.TAG, "M4A转换异常: ${e.message}", e)
            null
        }
    }
}
