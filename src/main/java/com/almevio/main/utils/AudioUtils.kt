/*
 * Checks on the IO dispatcher that an audio file exists and hands back a path for it without
 * converting anything. A missing input or any thrown exception yields null. An input ending in
 * .mp3 (in any case) and every other existing input both return inputPath unchanged.
 */
package com.almevio.main.utils

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 音频工具类
 * 用于处理音频文件转换为MP3格式
 */
object AudioUtils {

    private const val TAG = "AudioUtils"

    /**
     * 将音频文件转换为MP3格式
     *
     * @param context Context对象
     * @param inputPath 输入音频文件路径
     * @param outputPath 输出MP3文件路径（可选，如果为null则生成在同一个目录下）
     * @return 文件路径（目前返回原文件路径），失败则返回null
     */
    suspend fun convertToMp3(
        context: Context,
        inputPath: String,
        outputPath: String? = null
    ): String? = withContext(Dispatchers.IO) {
        try {
            // 检查输入文件是否存在
            val inputFile = File(inputPath)
            if (!inputFile.exists()) {
                Log.e(TAG, "输入文件不存在: $inputPath")
                return@withContext null
            }

            // 确定输出文件路径
            val outputMp3Path = outputPath ?: run {
                // The name is built by replacing the last extension, so /a/rec.pcm becomes
                // /a/rec.mp3; a path with no dot simply gets .mp3 appended.
                val nameWithoutExtension = inputPath.substringBeforeLast('.')
                "$nameWithoutExtension.mp3"
            }

            // 如果输入已经是MP3格式，直接返回
            if (inputPath.lowercase().endsWith(".mp3")) {
                Log.d(TAG, "文件已经是MP3格式，无需转换")
                return@withContext inputPath
            }

            // 目前返回原始文件路径
            Log.d(TAG, "音频转换 (FFmpeg已移除，返回原文件)")
            inputPath
        } catch (e: Exception) {
            Log.e(TAG, "音频转换异常", e)
            null
        }
    }
}
