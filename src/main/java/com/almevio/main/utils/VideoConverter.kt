/*
 * Remuxes a video into an MP4 with FFmpegKit, copying the audio and video streams without
 * re-encoding and adding the faststart flag so the index sits at the start of the file. Both
 * public functions run the same argument list synchronously on the calling thread, then check the
 * return code and that the output exists with a non-zero size. convertToMp4 writes a new
 * timestamped file in the app's external Movies or cache directory and returns null on any
 * failure. optimizeMp4ForStreaming writes beside the input, deletes the input on success, and
 * otherwise falls back to the input path, so its result is never null.
 */
package com.almevio.main.utils

import android.content.Context
import android.os.Environment
import android.util.Log
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File

/**
 * 视频格式转换工具类
 * 使用 FFmpeg 将视频重新封装为 MP4 格式：
 * - 视频和音频都使用 copy（直接复制流，无需重新编码，无损转封装）
 * - 添加 faststart 标志，将 moov atom 移到文件开头，支持流式播放
 */
object VideoConverter {
    private const val TAG = "VideoConverter"

    /**
     * 将视频文件转换为 MP4 格式
     *
     * @param context 上下文（用于获取应用专属目录）
     * @param inputPath 输入视频文件路径
     * @return 转换后的 MP4 文件路径，如果转换失败则返回 null
     */
    fun convertToMp4(context: Context, inputPath: String): String? {
        Log.e(TAG, "【SumTea-DEBUG】=== convertToMp4 方法被调用 ===")
        Log.e(TAG, "【SumTea-DEBUG】inputPath: $inputPath")
        
        val inputFile = File(inputPath)
        // A missing input returns null before any directory or output file is touched.
        if (!inputFile.exists()) {
            Log.e(TAG, "源文件不存在: $inputPath")
            return null
        }

        // 获取应用专属的 Movies 目录（不需要存储权限）
        val moviesDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) 
            ?: context.getExternalCacheDir()
        
        // 生成输出文件路径（使用应用专属目录）
        val outputPath = File(moviesDir, "converted_${System.currentTimeMillis()}.mp4").absolutePath
        // The name converted_<millis>.mp4 keeps successive calls from sharing a file unless two
        // run in the same millisecond, in which case -y lets the later run overwrite the earlier
        // one; only the directories are created here, and FFmpeg writes the file itself.
        val outputFile = File(outputPath)
        outputFile.parentFile?.mkdirs()
        
        // 尝试使用 FFmpeg 进行转换
        return try {
            Log.d(TAG, "开始使用 FFmpeg 转换视频: $inputPath")
            
            // FFmpeg 命令：
            // -i: 输入文件
            // -c copy: 视频和音频都使用 copy（直接复制流，无需重新编码，无损转封装）
            // -movflags +faststart: 将 moov atom 移到文件开头，支持流式播放
            // -y: 覆盖输出文件（如果存在）
            
            val command = "-i \"$inputPath\" -c copy -movflags +faststart -y \"$outputPath\""
            
            // Only this joined string is logged; the arguments actually executed are the array
            // below, so editing the string alone changes nothing.
            Log.d(TAG, "FFmpeg 命令: $command")
            
            // 以参数数组执行，路径中的引号等字符不会被当作命令语法解析
            val session = FFmpegKit.executeWithArguments(
                arrayOf("-i", inputPath, "-c", "copy", "-movflags", "+faststart", "-y", outputPath)
            )
            // The call returns only after FFmpeg exits, so the calling thread waits for the whole
            // remux; the session then holds the return code, the log output and any failure trace.
            val returnCode = session.returnCode
            
            // ReturnCode.isSuccess is true only for a zero exit code, so a cancelled or failed run
            // takes the else branch.
            if (ReturnCode.isSuccess(returnCode)) {
                // 转换成功，验证输出文件
                val outputFile = File(outputPath)
                // A zero return code is not taken on trust: an absent or empty output file still
                // makes the function return null.
                if (outputFile.exists() && outputFile.length() > 0) {
                    Log.d(TAG, "FFmpeg 转换成功: $outputPath")
                    Log.d(TAG, "转换后文件大小: ${outputFile.length()} bytes (原文件: ${inputFile.length()} bytes)")
                    // The absolute output path is the value of the try expression and therefore
                    // the function's result.
                    outputPath
                } else {
                    Log.e(TAG, "FFmpeg 转换后的文件无效")
                    null
                }
            } else {
                // 转换失败
                Log.e(TAG, "FFmpeg 转换失败，返回码: $returnCode")
                // session.output holds FFmpeg's log text, which is where the reason for a failed
                // stream copy shows up.
                Log.e(TAG, "FFmpeg 输出: ${session.output}")
                Log.e(TAG, "FFmpeg 错误: ${session.failStackTrace}")
                
                // 清理可能创建的失败文件
                try {
                    // Removing the partial output stops failed runs from leaving files in the
                    // movies directory; errors here are swallowed so cleanup cannot replace the
                    // null result.
                    val failedFile = File(outputPath)
                    if (failedFile.exists()) {
                        failedFile.delete()
                    }
                } catch (e: Exception) {
                    // 忽略
                }
                null
            }
        } catch (e: Exception) {
            // Any exception from FFmpegKit or the file checks ends here and yields null after the
            // same cleanup.
            Log.e(TAG, "FFmpeg 转换异常: ${e.message}", e)
            
            // 清理可能创建的失败文件
            try {
                val failedFile = File(outputPath)
                if (failedFile.exists()) {
                    failedFile.delete()
                }
            } catch (ex: Exception) {
                // 忽略
            }
            null
        }
    }

    /**
     * 优化已存在的 MP4 文件，添加 faststart 标志，支持流式播放
     * 使用 FFmpeg 重新封装 MP4，将 moov atom 移到文件开头
     * 
     * @param context 上下文
     * @param inputPath 输入 MP4 文件路径
     * @return 优化后的 MP4 文件路径，如果优化失败则返回原文件路径
     */
    fun optimizeMp4ForStreaming(context: Context, inputPath: String): String {
        val inputFile = File(inputPath)
        // Unlike convertToMp4, a missing input returns the same path unchanged rather than null.
        if (!inputFile.exists()) {
            Log.e(TAG, "源文件不存在: $inputPath")
            return inputPath
        }

        // 优先使用原文件所在目录，否则使用应用专属的 Movies 目录或缓存目录
        val moviesDir = inputFile.parentFile 
            ?: context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) 
            ?: context.getExternalCacheDir()
        
        // 生成优化后的文件路径
        val outputPath = File(moviesDir, "optimized_${System.currentTimeMillis()}.mp4").absolutePath
        
        // The input's own directory is preferred, so the optimized copy lands beside the original;
        // the app directories are used only when the input path has no parent, such as a bare file
        // name.
        return try {
            Log.d(TAG, "开始使用 FFmpeg 优化 MP4: $inputPath")
            
            // FFmpeg 命令：
            // -i: 输入文件
            // -c copy: 所有流使用 copy（直接复制流，无需重新编码，无损转封装）
            // -movflags +faststart: 将 moov atom 移到文件开头，支持流式播放
            // -y: 覆盖输出文件（如果存在）
            
            val command = "-i \"$inputPath\" -c copy -movflags +faststart -y \"$outputPath\""
            
            // As above, this string is only logged; the array below is what runs.
            Log.d(TAG, "FFmpeg 命令: $command")
            
            // 以参数数组执行，路径中的引号等字符不会被当作命令语法解析
            val session = FFmpegKit.executeWithArguments(
                arrayOf("-i", inputPath, "-c", "copy", "-movflags", "+faststart", "-y", outputPath)
            )
            val returnCode = session.returnCode
            
            if (ReturnCode.isSuccess(returnCode)) {
                // 优化成功，验证输出文件
                val optimizedFile = File(outputPath)
                // Only a non-empty output replaces the original; otherwise the input is kept and
                // its path returned.
                if (optimizedFile.exists() && optimizedFile.length() > 0) {
                    Log.d(TAG, "FFmpeg MP4 优化成功: $outputPath")
                    Log.d(TAG, "优化后文件大小: ${optimizedFile.length()} bytes (原文件: ${inputFile.length()} bytes)")
                    
                    // 删除原文件
                    try {
                        // The original is removed only after the new file has been checked, so a
                        // playable copy exists at every step.
                        inputFile.delete()
                        Log.d(TAG, "已删除原文件: $inputPath")
                    } catch (e: Exception) {
                        Log.w(TAG, "删除原文件失败: ${e.message}")
                    }
                    
                    // Callers must switch to this new path, since the input path no longer refers
                    // to a file once deletion succeeds.
                    outputPath
                } else {
                    Log.e(TAG, "FFmpeg 优化后的文件无效，使用原文件")
                    inputPath
                }
            } else {
                // 优化失败，返回原文件
                Log.e(TAG, "FFmpeg 优化失败，返回码: $returnCode")
                Log.e(TAG, "FFmpeg 输出: ${session.output}")
                Log.e(TAG, "FFmpeg 错误: ${session.failStackTrace}")
                
                // 清理可能创建的失败文件
                try {
                    // Removing the partial output keeps failed runs from leaving optimized_ files
                    // beside the input.
                    val failedFile = File(outputPath)
                    if (failedFile.exists()) {
                        failedFile.delete()
                    }
                } catch (e: Exception) {
                    // 忽略
                }
                
                // Falling back to the input path leaves the original file usable, just without
                // faststart.
                inputPath
            }
        } catch (e: Exception) {
            Log.e(TAG, "FFmpeg MP4 优化异常，使用原文件: ${e.message}", e)
            
            // 清理可能创建的失败文件
            try {
                val failedFile = File(outputPath)
                if (failedFile.exists()) {
                    failedFile.delete()
                }
            } catch (ex: Exception) {
                // 忽略
            }
            // An exception also yields the untouched input path after the same cleanup.
            inputPath
        }
    }
}
