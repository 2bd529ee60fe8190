/*
 * Checks audio files and hands them back for MCA, MP3 or playable use, deletes old files from two
 * cache subfolders, and reports a file's size. Each conversion method first checks that the input
 * exists and is not empty, returning null if not, and otherwise returns the same File unchanged
 * after debug logging. convertToMcaAsync runs convertToMca on the IO dispatcher and passes the
 * result to a main-thread callback. The two cleanup methods apply the same age rule to different
 * folders, and the object holds no state beyond its log tag.
 */
package com.almevio.main.utils

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * MCA 音频格式转换工具
 */
object McaConverter {

    private const val TAG = "McaConverter"

    /**
     * 将音频文件转换为 MCA 格式 (FFmpeg 已移除，暂时返回原文件)
     * @param context 应用上下文
     * @param inputFile 输入音频文件
     * @return 原输入文件，失败返回 null
     */
    fun convertToMca(context: Context, inputFile: File): File? {
        // A missing file and a zero-byte file both yield null, and any exception from these File
        // calls is caught below and also yields null.
        return try {
            // 检查输入文件
            if (!inputFile.exists() || inputFile.length() == 0L) {
                Log.e(TAG, "输入文件不存在或为空: ${inputFile.absolutePath}")
                return null
            }

            // FFmpeg 已移除，暂时返回原文件
            Log.d(TAG, "MCA转换 (FFmpeg已移除)")
            Log.d(TAG, "输入文件: ${inputFile.absolutePath}")
            Log.d(TAG, "注意: 暂时返回原文件，未进行实际格式转换")
            Log.d(TAG, "TODO: 可后续集成其他音频转换库")
            // The caller gets back its own File object, so no new file appears in the cache and
            // the path is unchanged.
            inputFile
        } catch (e: Exception) {
            Log.e(TAG, "MCA 转换异常: ${e.message}", e)
            null
        }
    }

    /**
     * 在协程中异步转换
     */
    fun convertToMcaAsync(context: Context, inputFile: File, callback: (File?) -> Unit) {
        // The file checks run off the caller's thread; the caller returns at once, before the
        // result is ready.
        GlobalScope.launch(Dispatchers.IO) {
            val result = convertToMca(context, inputFile)
            // The callback is switched to the main dispatcher so it can update UI, and it receives
            // null when the checks fail.
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /**
     * 获取 MCA 输出文件
     */
    private fun getMcaOutputFile(context: Context, inputFile: File): File {
        val outputDir = File(context.cacheDir, "mca_temp")
        outputDir.mkdirs()
        val timestamp = System.currentTimeMillis()
        // The base name keeps everything before the last dot, so "song.wav" becomes
        // "song_<millis>.mca" inside mca_temp.
        val outputName = "${inputFile.nameWithoutExtension}_${timestamp}.mca"
        return File(outputDir, outputName)
    }

    /**
     * 清理临时 MCA 文件
     */
    fun cleanupTempFiles(context: Context) {
        try {
            val tempDir = File(context.cacheDir, "mca_temp")
            if (tempDir.exists()) {
                // listFiles returns null when the path is not a readable directory, and the safe
                // call then skips it; each file has its own try, so one failure does not stop the
                // rest.
                tempDir.listFiles()?.forEach { file ->
                    try {
                        // 删除超过1小时的临时文件
                        if (System.currentTimeMillis() - file.lastModified() > 3600000) {
                            // Age is the current time minus lastModified, in milliseconds; 3600000
                            // ms is one hour, and the check is strictly greater, so a file exactly
                            // one hour old is kept.
                            file.delete()
                            Log.d(TAG, "清理临时 MCA 文件: ${file.name}")
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "清理 MCA 文件失败: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "清理临时 MCA 文件异常: ${e.message}")
        }
    }

    /**
     * 检查文件是否已经是 MCA 格式
     */
    fun isMcaFormat(file: File): Boolean {
        // The extension is the text after the last dot, compared case-insensitively, so "a.MCA"
        // matches while a name with no dot gives an empty extension and false.
        return file.extension.lowercase() == "mca"
    }

    /**
     * 获取 MCA 文件信息
     */
    fun getMcaFileInfo(file: File): String {
        return try {
            if (file.exists()) {
                // Integer division truncates, so 1500 bytes shows as 1KB and anything under 1024
                // bytes as 0KB.
                val size = file.length() / 1024
                val duration = getAudioDuration(file)
                "大小: ${size}KB, 时长: ${duration}秒"
            } else {
                "文件不存在"
            }
        } catch (e: Exception) {
            "获取文件信息失败: ${e.message}"
        }
    }

    /**
     * 获取音频时长（秒）
     */
    private fun getAudioDuration(file: File): Float {
        return try {
            // FFmpeg 已移除，暂时返回默认值
            Log.d(TAG, "获取音频时长 (FFmpeg已移除，返回默认值)")
            // The duration is always 0.0f here, so getMcaFileInfo reports a duration of 0.0
            // seconds.
            0.0f
        } catch (e: Exception) {
            Log.e(TAG, "获取音频时长失败: ${e.message}")
            0.0f
        }
    }

    /**
     * 将 MCA 格式转换为 MP3 格式 (FFmpeg 已移除，暂时返回原文件)
     *
     * @param context 应用上下文
     * @param mcaFile 输入的 MCA 文件
     * @return 原输入文件，失败返回 null
     */
    fun convertMcaToMp3(context: Context, mcaFile: File): File? {
        // The same null-on-missing-or-empty rule as convertToMca applies, and on success the input
        // is returned without conversion.
        return try {
            // 检查输入文件
            if (!mcaFile.exists() || mcaFile.length() == 0L) {
                Log.e(TAG, "MCA 文件不存在或为空: ${mcaFile.absolutePath}")
                return null
            }

            // FFmpeg 已移除，暂时返回原文件
            Log.d(TAG, "MCA转MP3 (FFmpeg已移除)")
            Log.d(TAG, "输入文件: ${mcaFile.absolutePath}")
            Log.d(TAG, "注意: 暂时返回原文件，未进行实际格式转换")
            Log.d(TAG, "TODO: 可后续集成其他音频转换库")
            mcaFile
        } catch (e: Exception) {
            Log.e(TAG, "MCA 转 MP3 异常: ${e.message}", e)
            null
        }
    }

    /**
     * 清理临时 MP3 文件
     */
    fun cleanupTempMp3Files(context: Context) {
        try {
            // The one-hour rule from cleanupTempFiles is repeated here, applied to the mp3_temp
            // folder instead.
            val tempDir = File(context.cacheDir, "mp3_temp")
            if (tempDir.exists()) {
                tempDir.listFiles()?.forEach { file ->
                    try {
                        // 删除超过1小时的临时文件
                        if (System.currentTimeMillis() - file.lastModified() > 3600000) {
                            file.delete()
                            Log.d(TAG, "清理临时 MP3 文件: ${file.name}")
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "清理 MP3 文件失败: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "清理临时 MP3 文件异常: ${e.message}")
        }
    }

    /**
     * 将 MCA 格式转换为播放器可播放的格式 (FFmpeg 已移除，暂时返回原文件)
     *
     * @param context 应用上下文
     * @param mcaFile 输入的 MCA 文件
     * @return 原输入文件，失败返回 null
     */
    fun convertMcaToPlayableFormat(context: Context, mcaFile: File): File? {
        return try {
            // 检查输入文件
            if (!mcaFile.exists() || mcaFile.length() == 0L) {
                Log.e(TAG, "MCA 文件不存在或为空: ${mcaFile.absolutePath}")
                return null
            }

            // FFmpeg 已移除，暂时返回原文件
            Log.d(TAG, "MCA转播放格式 (FFmpeg已移除)")
            Log.d(TAG, "输入文件: ${mcaFile.absolutePath}")
            Log.d(TAG, "注意: 暂时返回原文件，未进行实际格式转换")
            mcaFile
        } catch (e: Exception) {
            Log.e(TAG, "MCA 转换异常: ${e.message}", e)
            null
        }
    }

    /**
     * 音频转 MP3 (FFmpeg 已移除，暂时返回原文件)
     */
    fun convertToMp3(context: Context, inputFile: File): File? {
        return try {
            // A file that exists but has zero bytes is rejected the same way as a missing one.
            if (!inputFile.exists() || inputFile.length() == 0L) {
                Log.e(TAG, "输入文件不存在或为空: ${inputFile.absolutePath}")
                return null
            }

            // FFmpeg 已移除，暂时返回原文件
            Log.d(TAG, "音频转MP3 (FFmpeg已移除)")
            Log.d(TAG, "输入文件: ${inputFile.absolutePath}")
            Log.d(TAG, "注意: 暂时返回原文件，未进行实际格式转换")
            inputFile
        } catch (e: Exception) {
            Log.e(TAG, "MP3 转换异常: ${e.message}", e)
            null
        }
    }
}
