/*
 * Shrinks a video so its displayed size fits a bounding box, re-encoding it with FFmpeg into an
 * MP4 under the app's external files directory. compressVideo is the callback entry point: it
 * claims a process-wide busy flag, runs compressVideoInternal on a new thread and posts the
 * outcome to the main looper. compressVideoInternal reads metadata, returns the input path
 * untouched when no scaling is needed, otherwise computes a target size and runs FFmpeg, returning
 * null on any failure. compressVideoTo1080p wraps compressVideo as a suspend call on the IO
 * dispatcher, blocking on a latch until the callback fires and falling back to the original path.
 */
package com.almevio.main.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 视频压缩工具类，用于将视频分辨率压缩到1080P
 */
object VideoCompressor {
    private const val TIMEOUT_US = 10000L // 10ms超时
    private const val OUTPUT_MIME_TYPE = "video/avc" // H.264编码
    /**
     * Besides being the fallback for missing bitrate metadata, this is always the bitrate passed
     * to FFmpeg, whatever the source bitrate is.
     */
    private const val DEFAULT_BITRATE = 2000000 // 2Mbps默认比特率
    private const val DEFAULT_FRAMERATE = 30 // 默认帧率
    
    private const val TAG = "VideoCompressor"

    // 标记是否有视频在处理
    private val isCompressing = AtomicBoolean(false)

    /**
     * 压缩视频到1080P
     * @param context 上下文
     * @param inputVideoPath 输入视频路径
     * @param maxWidth 最大宽度，默认1920
     * @param maxHeight 最大高度，默认1080
     * @param callback 回调函数，返回是否成功以及压缩后的视频路径（失败时为原始路径或null）
     */
    fun compressVideo(
        context: Context,
        inputVideoPath: String,
        maxWidth: Int = 1920,
        maxHeight: Int = 1080,
        callback: (success: Boolean, compressedVideoPath: String?) -> Unit
    ) {
        // 检查是否已有视频正在处理
        if (isCompressing.getAndSet(true)) {
            // Reached when getAndSet found the flag already true; the flag is left set because the
            // running job owns it and clears it in its own finally block.
            Log.d(TAG, "已有视频正在压缩中，请等待")
            // Posting puts the Toast and callback on the UI thread wherever compressVideo was
            // called from; a rejected call gets null, not the input path.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "已有视频正在压缩中，请等待", Toast.LENGTH_SHORT).show()
                callback(false, null)
            }
            return
        }
        
        // The flag is cleared once the result has been posted, not after the callback has run, so
        // a new call can start before the previous callback executes.
        Thread {
            try {
                val compressedVideoPath = compressVideoInternal(context, inputVideoPath, maxWidth, maxHeight)
                Handler(Looper.getMainLooper()).post {
                    // A non-null result is either a new file or the untouched input path when no
                    // scaling was needed; both report success true.
                    if (compressedVideoPath != null) {
                        callback(true, compressedVideoPath)
                    } else {
                        callback(false, inputVideoPath) // 压缩失败，返回原始视频路径
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "视频压缩失败", e)
                Handler(Looper.getMainLooper()).post {
                    callback(false, inputVideoPath) // 压缩失败，返回原始视频路径
                }
            } finally {
                isCompressing.set(false)
            }
        }.start()
    }

    /**
     * 内部压缩方法
     */
    private fun compressVideoInternal(
        context: Context,
        inputPath: String,
        maxWidth: Int,
        maxHeight: Int
    ): String? {
        // 检查输入文件是否存在
        val inputFile = File(inputPath)
        if (!inputFile.exists()) {
            Log.e(TAG, "输入视频文件不存在: $inputPath")
            return null
        }
        
        // 获取视频信息
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(inputPath)
            // Missing width or height becomes 0, and 0x0 passes the bounds check below, so such a
            // file comes back unchanged; a non-numeric value throws and ends in the outer catch as
            // null.
            val videoWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
            val videoHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            val rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0
            val duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
            val bitrate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt() ?: DEFAULT_BITRATE
            
            Log.d(TAG, "原始视频: ${videoWidth}x${videoHeight}, 旋转: $rotation, 时长: $duration ms, 比特率: $bitrate")
            
            // 检查视频方向（考虑旋转因素）
            val isVerticalVideo = (rotation == 90 || rotation == 270)
            // Rotation 90 or 270 means the frame is shown sideways, so sides are swapped to judge
            // the displayed size; a 1920x1080 stream rotated 90 is judged as 1080x1920.
            val effectiveWidth = if (isVerticalVideo) videoHeight else videoWidth
            val effectiveHeight = if (isVerticalVideo) videoWidth else videoHeight
            
            // 如果已经小于等于目标分辨率，不需要压缩
            if (effectiveWidth <= maxWidth && effectiveHeight <= maxHeight) {
                Log.d(TAG, "视频分辨率已经小于等于目标分辨率，无需压缩")
                return inputPath // 直接返回原始路径
            }
            
            // 计算保持宽高比的目标尺寸
            val targetSize = if (effectiveWidth > effectiveHeight) {
                // 宽视频，确保宽不超过maxWidth
                var targetWidth = maxWidth
                // Example: 3840x2160 gives 1920 and 1920*2160/3840 = 1080. For 2000x1600 the
                // height comes out 1536, above 1080, so the next step gives 1080 and
                // 1080*2000/1600 = 1350.
                var targetHeight = (maxWidth.toFloat() * effectiveHeight / effectiveWidth).roundToInt()
                
                // 如果高度仍然超出限制，按高度重新计算
                if (targetHeight > maxHeight) {
                    targetHeight = maxHeight
                    targetWidth = (maxHeight.toFloat() * effectiveWidth / effectiveHeight).roundToInt()
                }
                
                Pair(targetWidth, targetHeight)
            } else {
                // 高视频，按竖屏1080x1920计算，宽度取1080
                var targetWidth = 1080
                // Square and taller videos land here and use fixed 1080 and 1920 instead of
                // maxWidth and maxHeight; 1080x1920 stays 1080x1920 and 2160x2160 becomes
                // 1080x1080.
                var targetHeight = (1080f * effectiveHeight / effectiveWidth).roundToInt()
                
                // 如果高度超出1920，按高度重新计算
                if (targetHeight > 1920) {
                    targetHeight = 1920
                    targetWidth = (effectiveWidth * 1920f / effectiveHeight).roundToInt()
                }
                
                Pair(targetWidth, targetHeight)
            }
            
            // 确保尺寸是16的倍数
            val finalWidth = (targetSize.first / 16) * 16
            val finalHeight = (targetSize.second / 16) * 16
            
            Log.d(TAG, "压缩目标: ${finalWidth}x${finalHeight}")
            
            // 创建输出文件 - 使用应用私有目录
            val outputDir = context.getExternalFilesDir("compressed_videos") ?: context.getExternalCacheDir()
            outputDir?.mkdirs()
            
            // The timestamp gives each run a distinct name, and -y below overwrites any clash.
            val outputFile = File(outputDir, "compressed_${System.currentTimeMillis()}.mp4")
            val outputPath = outputFile.absolutePath
            
            try {
                // 用FFmpeg按目标尺寸缩放并重新编码视频（容器默认编码器），音频直接复制
                val session = FFmpegKit.executeWithArguments(arrayOf(
                    "-i", inputPath, "-vf", "scale=$finalWidth:$finalHeight", "-b:v", DEFAULT_BITRATE.toString(),
                    "-c:a", "copy", "-movflags", "+faststart", "-y", outputPath
                ))
                
                // 压缩成功且输出文件有效时返回输出路径，否则返回null
                return if (ReturnCode.isSuccess(session.returnCode) && outputFile.length() > 0) {
                    Log.d(TAG, "视频已压缩为MP4格式: $outputPath")
                    outputPath
                } else {
                    Log.d(TAG, "视频转换失败，返回原路径")
                    null // 转换失败，返回null
                }
            } catch (e: Exception) {
                Log.e(TAG, "视频压缩处理失败", e)
                return null // 异常情况下返回null
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取视频信息失败", e)
            return null // 异常情况下返回null
        } finally {
            // Wrapping release keeps an exception there from replacing the value already being
            // returned.
            try {
                metadataRetriever.release()
            } catch (e: Exception) {
                // 忽略释放异常
            }
        }
    }

    /**
     * 便捷方法：将视频压缩到1080P并返回压缩后的路径
     */
    suspend fun compressVideoTo1080p(context: Context, videoPath: String): String {
        return withContext(Dispatchers.IO) {
            try {
                val metaRetriever = MediaMetadataRetriever()
                // This check uses raw stored dimensions without rotation, so a 1920x1080 stream
                // rotated 90 is returned unchanged here although compressVideoInternal would have
                // scaled it.
                val (width, height) = try {
                    metaRetriever.setDataSource(videoPath)

                    Pair(
                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0,
                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
                    )
                } finally {
                    metaRetriever.release()
                }

                // 如果已经是1080P或更小，直接返回原视频
                if (width <= 1920 && height <= 1080) {
                    Log.d(TAG, "视频分辨率已经小于等于1080p，无需压缩: ${width}x${height}")
                    return@withContext videoPath
                }
                
                // 使用CountDownLatch等待异步操作完成
                var resultPath: String? = null
                val countDownLatch = CountDownLatch(1)
                
                compressVideo(context, videoPath) { success, compressedPath ->
                    resultPath = if (success && compressedPath != null) {
                        compressedPath
                    } else {
                        videoPath // 压缩失败时返回原始路径
                    }
                    countDownLatch.countDown()
                }
                
                // Waits with no timeout until the callback posted to the main looper runs, so the
                // main thread must be free to run it.
                countDownLatch.await()
                
                // Also covers the rejected-while-busy case, whose callback passes null.
                return@withContext resultPath ?: videoPath
            } catch (e: Exception) {
                Log.e(TAG, "视频压缩过程发生错误", e)
                return@withContext videoPath // 发生异常时返回原始视频路径
            }
        }
    }
}
