package com.almevio.main.utils

import android.content.Context
import java.io.File
import kotlin.io.nameWithoutExtension

/**
 * 音频格式转换工具类
 * 
 * AMR 转其他格式（FFmpeg 已移除，当前不执行转换）
 */
class AudioConverter {

    companion object {
        private const val TAG = "AudioConverter"
        
        /**
         * AMR 转 MP3
         * 
         * @param amrFile 源 AMR 文件
         * @param mp3File 目标 MP3 文件
         * @return 转换是否成功
         */
        fun convertAmrToMp3(amrFile: File, mp3File: File): Boolean {
            // A missing source returns false before anything is created or deleted.
            return try {
                if (!amrFile.exists()) {
                    android.util.Log.e(TAG, "源AMR文件不存在: ${amrFile.absolutePath}")
                    return false
                }

                // 确保目标目录存在
                mp3File.parentFile?.let { dir ->
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                }

                // 如果目标文件已存在，删除它
                if (mp3File.exists()) {
                    // Any earlier output is deleted here, before the result is known.
                    mp3File.delete()
                }

                android.util.Log.d(TAG, "开始转换 AMR -> MP3")
                android.util.Log.d(TAG, "源文件: ${amrFile.absolutePath}")
                android.util.Log.d(TAG, "目标文件: ${mp3File.absolutePath}")

                // FFmpeg 命令
                // -i: 输入文件
                // -acodec: 音频编码器 (libmp3lame 用于 MP3)
                // -ab: 音频比特率 (128k)
                val command = "-i \"${amrFile.absolutePath}\" -acodec libmp3lame -ab 128k \"${mp3File.absolutePath}\""

                // The quotes keep paths with spaces as single arguments. The command is only
                // logged and never run.
                android.util.Log.d(TAG, "FFmpeg命令: $command")

                // AMR转MP3 (FFmpeg已移除，暂不支持转换)
                android.util.Log.d(TAG, "AMR转MP3 (FFmpeg已移除，暂不支持转换)")

                // After the checks this is the result on every path, so callers must not expect
                // mp3File to exist.
                false
            } catch (e: Exception) {
                android.util.Log.e(TAG, "转换异常: ${e.message}", e)
                false
            }
        }
        
        /**
         * AMR 转 PCM
         * 
         * @param amrFile 源 AMR 文件
         * @param pcmFile 目标 PCM 文件
         * @return 转换是否成功
         */
        fun convertAmrToPcm(amrFile: File, pcmFile: File): Boolean {
            return try {
                if (!amrFile.exists()) {
                    android.util.Log.e(TAG, "AMR文件不存在")
                    return false
                }

                // mkdirs is a no-op when the parent already exists.
                pcmFile.parentFile?.mkdirs()
                
                if (pcmFile.exists()) {
                    pcmFile.delete()
                }

                android.util.Log.d(TAG, "转换 AMR -> PCM: ${amrFile.name}")
                android.util.Log.d(TAG, "AMR转PCM (FFmpeg已移除，暂不支持转换)")

                false
            } catch (e: Exception) {
                android.util.Log.e(TAG, "转换异常: ${e.message}")
                false
            }
        }
        
        /**
         * AMR 转 WAV
         * 
         * @param amrFile 源 AMR 文件
         * @param wavFile 目标 WAV 文件
         * @return 转换是否成功
         */
        fun convertAmrToWav(amrFile: File, wavFile: File): Boolean {
            return try {
                if (!amrFile.exists()) {
                    android.util.Log.e(TAG, "源AMR文件不存在: ${amrFile.absolutePath}")
                    return false
                }

                // 确保目标目录存在
                wavFile.parentFile?.let { dir ->
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                }

                // 如果目标文件已存在，删除它
                if (wavFile.exists()) {
                    wavFile.delete()
                }

                android.util.Log.d(TAG, "开始转换 AMR -> WAV")
                android.util.Log.d(TAG, "源文件: ${amrFile.absolutePath}")
                android.util.Log.d(TAG, "目标文件: ${wavFile.absolutePath}")

                // FFmpeg 命令
                // -i: 输入文件
                // -acodec pcm_s16le: 音频编码器 (PCM 16-bit little-endian)
                // -ar 16000: 采样率 16kHz
                // -ac 1: 单声道
                val command = "-i \"${amrFile.absolutePath}\" -acodec pcm_s16le -ar 16000 -ac 1 \"${wavFile.absolutePath}\""

                android.util.Log.d(TAG, "FFmpeg命令: $command")

                // AMR转WAV (FFmpeg已移除，暂不支持转换)
                android.util.Log.d(TAG, "AMR转WAV (FFmpeg已移除，暂不支持转换)")

                // Returns false on every path after the checks.
                false
            } catch (e: Exception) {
                android.util.Log.e(TAG, "转换异常: ${e.message}", e)
                false
            }
        }
        
        /**
         * 获取临时文件
         */
        fun getTempFile(context: Context, originalFile: File, extension: String): File {
            // Temp files go under cacheDir/audio_temp.
            val cacheDir = File(context.cacheDir, "audio_temp")
            cacheDir.mkdirs()
            
            // The millisecond suffix keeps names distinct across calls. For example, "rec.amr"
            // with "wav" gives "rec_<millis>.wav".
            val timestamp = System.currentTimeMillis()
            val baseName = originalFile.nameWithoutExtension
            return File(cacheDir, "${baseName}_${timestamp}.$extension")
        }
        
        /**
         * 清理临时文件
         */
        fun cleanupTempFiles(context: Context) {
            try {
                val cacheDir = File(context.cacheDir, "audio_temp")
                if (cacheDir.exists()) {
                    // Only direct children of audio_temp are checked, and 3600000 ms is one
                    // hour. delete() fails on non-empty subdirectories. Each file has its own try,
                    // so one failure does not stop the rest.
                    cacheDir.listFiles()?.forEach { file ->
                        try {
                            // 删除超过1小时的临时文件
                            if (System.currentTimeMillis() - file.lastModified() > 3600000) {
                                file.delete()
                                android.util.Log.d(TAG, "清理临时文件: ${file.name}")
                            }
                        } catch (e: Exception) {
                            android.util.Log.w(TAG, "清理文件失败: ${e.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.w(TAG, "清理临时文件异常: ${e.message}")
            }
        }
    }
}
