/*
 * Supplies an audio file for 16 kHz mono WAV use without transcoding. Input that is missing, empty
 * or unreadable gives null, a non-empty readable "<name>_16k.wav" already in cacheDir is returned,
 * an unusable one there is deleted, and otherwise the input file comes back unchanged.
 */
package com.almevio.main.utils

import android.content.Context
import android.util.Log
import java.io.File

object AudioFormatConverter {
    private const val TAG = "AudioFormatConverter"

    /**
     * 获取 WAV 16k 单声道格式的音频文件。
     * 
     * 注意：FFmpeg 已移除，不执行转换；缓存目录中存在有效的已转换文件时返回该文件，否则返回原始文件。
     * 
     * @param context 应用上下文
     * @param inputFile 输入音频文件
     * @return 可用的音频文件，输入无效或出错时返回 null
     */
    fun convertToWav16kIfNeeded(context: Context, inputFile: File): File? {
        return try {
            if (!inputFile.exists() || inputFile.length() <= 0 || !inputFile.canRead()) {
                Log.e(TAG, "输入音频文件无效: ${inputFile.absolutePath}")
                return null
            }

            // 输出文件路径（到应用缓存目录）
            val outFile = File(context.cacheDir, "${inputFile.name}_16k.wav")
            if (outFile.exists()) {
                // 验证已存在的转换文件是否有效
                if (outFile.length() > 0 && outFile.canRead()) {
                    Log.d(TAG, "使用已存在的转换文件: ${outFile.absolutePath}")
                    return outFile
                } else {
                    Log.d(TAG, "删除无效的转换文件: ${outFile.absolutePath}")
                    outFile.delete()
                }
            }

            // The command string is only logged and nothing runs it, so outFile is never written
            // here.
            val command = "-y -i ${inputFile.absolutePath} -ac 1 -ar 16000 -sample_fmt s16 ${outFile.absolutePath}"
            Log.d(TAG, "执行 FFmpeg 转码: $command")

            // FFmpeg 已移除，不执行转换，直接返回原文件
            Log.d(TAG, "音频转换 (FFmpeg已移除，返回原文件)")
            // Callers may get the original format here, not WAV.
            inputFile
        } catch (e: Exception) {
            Log.e(TAG, "音频转换异常: ${e.message}", e)
            null
        }
    }
}
