/*
 * Records microphone audio at 16 kHz, 16-bit mono into a timestamped PCM file, then on a normal
 * stop converts it to a WAV file beside it and deletes the PCM. One shared instance holds all
 * state. startRecording launches a single worker thread whose loop reads samples, writes them to
 * the file and reports volume, buffer copies and elapsed time through the callback. The volatile
 * isRecording and isPaused flags let calls from other threads steer that loop. stopRecording,
 * cancelRecording and the worker's own exit all end in stopRecordingInternal, which is a no-op
 * once isRecording is false.
 */
package com.almevio.main.utils

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Process
import android.util.Log
import com.almevio.main.utils.audio.PcmToWavConverter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 音频录制助手类，基于AudioRecord API实现实时录音和音频数据获取
 */
class AudioRecordHelper private constructor() {

    companion object {
        private const val TAG = "AudioRecordHelper"
        // 采样率，默认16kHz
        const val SAMPLE_RATE = 16000
        // 声道配置
        const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        // 音频格式
        const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT

        /**
         * Read once without the lock and again inside synchronized, so two racing threads still
         * create only one instance.
         */
        @Volatile
        private var INSTANCE: AudioRecordHelper? = null

        fun getInstance(): AudioRecordHelper {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AudioRecordHelper().also { INSTANCE = it }
            }
        }
    }

    // 录制状态
    @Volatile
    private var isRecording = false
    /**
     * Checked by the worker loop on every pass; while true, the loop skips reading, so paused time
     * adds no samples to the file.
     */
    @Volatile
    private var isPaused = false

    // 录音对象
    private var audioRecord: AudioRecord? = null
    /**
     * Single-thread executor for the capture loop; stopRecordingInternal calls shutdown and
     * release calls shutdownNow.
     */
    private var recordThread: ExecutorService? = null

    // 录音缓冲区
    private var bufferSize = 0

    // 录音文件
    private var audioFile: File? = null
    /**
     * Written only by the worker loop; closed in stopRecordingInternal and again in release.
     */
    private var fileOutputStream: FileOutputStream? = null
    /**
     * Set by each startRecording; both paths share one timestamped base name in the output
     * directory.
     */
    private var pcmFilePath: String = ""
    private var wavFilePath: String = ""

    // 录音时间相关
    private var startTimeMillis: Long = 0
    /**
     * Sum of all completed pauses, reset to 0 at start. Example: start at 0, pause at 3000, resume
     * at 5000 gives 2000, so a read at 8000 reports 6000 ms.
     */
    private var pausedTimeMillis: Long = 0
    /**
     * Updated only after a successful read while not paused; this is the duration handed to
     * onRecordingCompleted.
     */
    private var totalTimeMillis: Long = 0
    // 本次暂停开始的时间
    private var pauseStartMillis: Long = 0

    // 录音回调接口
    interface RecordingCallback {
        /**
         * Started, volume, buffer and progress events fire on the worker thread; paused, resumed
         * and cancelled fire on the caller's thread.
         */
        fun onRecordingStarted()
        fun onRecordingPaused()
        fun onRecordingResumed()
        fun onRecordingCompleted(audioFile: File, durationMs: Long)
        fun onRecordingCancelled()
        fun onRecordingProgress(durationMs: Long)
        fun onRecordingFailed(errorMsg: String)
        fun onRecordingVolumeChanged(volume: Int)
        /**
         * Gets a fresh copy of each read, so it stays valid after the shared read buffer is
         * reused.
         */
        fun onAudioBufferReady(audioData: ByteArray)
    }

    /**
     * Every call site uses ?., so events are dropped while no callback is set.
     */
    private var recordingCallback: RecordingCallback? = null

    /**
     * 初始化音频录制器
     */
    private fun initAudioRecord(): Boolean {
        // 计算最小缓冲区大小
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)

        // getMinBufferSize reports failure with these negative codes instead of a size.
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(TAG, "无效的缓冲区大小")
            return false
        }

        // 分配双倍缓冲区大小
        bufferSize *= 2

        // The doubled size serves as both the AudioRecord buffer and the read chunk; a reported
        // minimum of 1280 bytes becomes 2560.
        try {
            // 创建AudioRecord实例
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize
            )

            // The constructor can return an object that is not initialized, so state is checked;
            // release then drops it.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "音频录制器初始化失败")
                release()
                return false
            }
        } catch (e: Exception) {
            Log.e(TAG, "初始化音频录制器异常: ${e.message}")
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * 设置录音回调
     */
    fun setRecordingCallback(callback: RecordingCallback) {
        recordingCallback = callback
    }

    /**
     * 开始录音
     * @param outputDir 录音文件保存目录
     * @return 是否成功开始录音
     */
    fun startRecording(outputDir: String): Boolean {
        // A second start while recording returns false without any callback.
        if (isRecording) {
            Log.w(TAG, "录音已经开始")
            return false
        }

        // 检查输出目录
        val dir = File(outputDir)
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "无法创建输出目录: $outputDir")
            return false
        }

        // 设置文件名
        val timestamp = System.currentTimeMillis()
        val baseFileName = "audio_record_$timestamp"
        pcmFilePath = "$outputDir/$baseFileName.pcm"
        wavFilePath = "$outputDir/$baseFileName.wav"

        // 初始化录音器
        if (!initAudioRecord()) {
            // Failure is reported both through the callback and the return value.
            recordingCallback?.onRecordingFailed("录音机初始化失败")
            return false
        }

        try {
            // 创建录音文件
            audioFile = File(pcmFilePath)
            fileOutputStream = FileOutputStream(audioFile)
        } catch (e: IOException) {
            Log.e(TAG, "创建录音文件异常: ${e.message}")
            e.printStackTrace()
            recordingCallback?.onRecordingFailed("无法创建录音文件")
            // Frees the AudioRecord created just above, since no recording will use it.
            release()
            return false
        }

        // 开始录音
        isRecording = true
        isPaused = false
        // Taken on the caller's thread before the worker starts, so progress includes the worker's
        // startup delay.
        startTimeMillis = System.currentTimeMillis()
        pausedTimeMillis = 0

        // 创建录音线程
        recordThread = Executors.newSingleThreadExecutor()
        recordThread?.execute {
            // 设置线程优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)

            try {
                audioRecord?.startRecording()
                recordingCallback?.onRecordingStarted()

                val buffer = ByteArray(bufferSize)

                // Ends once stopRecordingInternal clears isRecording, after the current read
                // returns.
                while (isRecording) {
                    if (isPaused) {
                        continue
                    }

                    // A zero or negative result is an empty read or an error code and is skipped;
                    // the loop just tries again.
                    val readSize = if (audioRecord != null) audioRecord!!.read(buffer, 0, buffer.size) else 0

                    if (readSize > 0) {
                        // 计算音量并通知
                        val volume = calculateVolume(buffer, readSize)
                        recordingCallback?.onRecordingVolumeChanged(volume)

                        // 写入文件
                        try {
                            fileOutputStream?.write(buffer, 0, readSize)
                        } catch (e: IOException) {
                            Log.e(TAG, "写入录音数据异常: ${e.message}")
                            // A stop or cancel clears isRecording before closing the stream.
                            if (isRecording) {
                                recordingCallback?.onRecordingFailed("写入录音数据失败: ${e.message}")
                            }
                            // Leaving the loop runs the finally block, which stops without
                            // converting to WAV.
                            break
                        }

                        // 通知缓冲区数据
                        val audioData = ByteArray(readSize)
                        System.arraycopy(buffer, 0, audioData, 0, readSize)
                        recordingCallback?.onAudioBufferReady(audioData)

                        // 更新录音时间
                        if (isRecording && !isPaused) {
                            // Wall time since start minus total pause time.
                            totalTimeMillis = System.currentTimeMillis() - startTimeMillis - pausedTimeMillis
                            recordingCallback?.onRecordingProgress(totalTimeMillis)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "录音异常: ${e.message}")
                e.printStackTrace()
                recordingCallback?.onRecordingFailed("录音过程发生错误: ${e.message}")
            } finally {
                // After stop or cancel, isRecording is already false and this returns at once;
                // after a write error or exception it stops, discards the WAV step and releases.
                stopRecordingInternal(false)
            }
        }

        // Returns before the microphone starts; failures inside the worker arrive only as
        // onRecordingFailed.
        return true
    }

    /**
     * 暂停录音
     */
    fun pauseRecording() {
        // Repeated pauses are ignored, so pauseStartMillis keeps the first pause moment.
        if (isRecording && !isPaused) {
            isPaused = true
            pauseStartMillis = System.currentTimeMillis()
            recordingCallback?.onRecordingPaused()
        }
    }

    /**
     * 继续录音
     */
    fun resumeRecording() {
        if (isRecording && isPaused) {
            isPaused = false
            // Adds this pause's length so progress excludes it.
            pausedTimeMillis += System.currentTimeMillis() - pauseStartMillis
            recordingCallback?.onRecordingResumed()
        }
    }

    /**
     * 停止录音
     * @return WAV文件路径，失败时为null
     */
    fun stopRecording(): String? {
        if (!isRecording) {
            return null
        }
        // Conversion runs on the calling thread, so this returns only after the WAV is written.
        return stopRecordingInternal(true)
    }

    /**
     * 取消录音
     */
    fun cancelRecording() {
        if (!isRecording) {
            return
        }

        // 内部停止录音
        stopRecordingInternal(false)

        // 删除录音文件
        if (audioFile != null && audioFile!!.exists()) {
            // stopRecordingInternal(false) never converts, so only the PCM normally exists; both
            // files are removed if present.
            audioFile!!.delete()
        }

        val wavFile = File(wavFilePath)
        if (wavFile.exists()) {
            wavFile.delete()
        }

        recordingCallback?.onRecordingCancelled()
    }

    /**
     * 内部停止录音实现
     */
    private fun stopRecordingInternal(saveWav: Boolean): String? {
        // A repeat call after the flag is cleared returns null, so stop, cancel and the worker's
        // finally do not tear down twice.
        if (!isRecording) {
            return null
        }

        // Cleared before closing the stream, so a worker write that fails on the closed stream
        // does not report a failure.
        isRecording = false
        isPaused = false

        // 停止录音
        try {
            if (audioRecord != null) {
                audioRecord!!.stop()
            }
        } catch (e: Exception) {
            Log.e(TAG, "停止录音异常: ${e.message}")
        }

        try {
            if (fileOutputStream != null) {
                fileOutputStream!!.close()
            }
        } catch (e: IOException) {
            Log.e(TAG, "关闭文件流异常: ${e.message}")
        }

        // 手动关闭线程池
        if (recordThread != null) {
            // shutdown does not interrupt; the running loop exits through its own flag check.
            recordThread!!.shutdown()
        }

        // An empty or missing PCM skips conversion and returns null with no completion or failure
        // callback.
        if (saveWav && audioFile != null && audioFile!!.exists() && audioFile!!.length() > 0) {
            try {
                // 将PCM文件转换为WAV文件
                val wavFile = File(wavFilePath)
                val success = PcmToWavConverter.convert(
                    pcmFilePath, wavFilePath, SAMPLE_RATE, 16, 2
                )

                if (success) {
                    // 删除PCM文件
                    if (audioFile != null) {
                        // The PCM is deleted only after a successful conversion; on failure it
                        // stays on disk.
                        audioFile!!.delete()
                    }

                    // 通知完成
                    recordingCallback?.onRecordingCompleted(wavFile, totalTimeMillis)
                    // On success resources are released here before returning; the release() below
                    // covers the failure or no-data path.
                    release()
                    return wavFilePath
                } else {
                    Log.e(TAG, "PCM转WAV失败")
                    recordingCallback?.onRecordingFailed("录音格式转换失败")
                }
            } catch (e: Exception) {
                Log.e(TAG, "保存WAV文件异常: ${e.message}")
                e.printStackTrace()
                recordingCallback?.onRecordingFailed("保存录音文件失败: ${e.message}")
            }
        }

        release()
        return null
    }

    /**
     * 释放资源
     */
    fun release() {
        // Nulls each field after freeing it, so calling this again skips the work already done.
        try {
            if (audioRecord != null) {
                audioRecord!!.release()
            }
            audioRecord = null
        } catch (e: Exception) {
            Log.e(TAG, "释放录音资源异常: ${e.message}")
        }

        try {
            if (fileOutputStream != null) {
                fileOutputStream!!.close()
            }
            fileOutputStream = null
        } catch (e: Exception) {
            Log.e(TAG, "关闭文件流异常: ${e.message}")
        }

        if (recordThread != null) {
            // Unlike the shutdown in stopRecordingInternal, this interrupts the worker if it is
            // still running.
            recordThread!!.shutdownNow()
        }
        recordThread = null
    }

    /**
     * 计算音频音量
     * @param buffer 音频数据
     * @param readSize 读取字节数
     * @return 音量级别(0-100)
     */
    private fun calculateVolume(buffer: ByteArray, readSize: Int): Int {
        // Long holds the sum: one squared sample can reach 32768², about 1.07e9.
        var sum: Long = 0
        for (i in 0 until readSize step 2) {
            // Samples are little-endian: the low byte comes first.
            val sample = ((buffer[i].toInt() and 0xFF) or
                ((buffer[i + 1].toInt() and 0xFF) shl 8)).toShort()
            sum += sample.toLong() * sample
        }

        // This is the mean of the squared samples; no square root is taken.
        val rms = sum / (readSize / 2)
        // log10 is truncated before the multiply, so volume moves in steps of 10. A mean of
        // 1,000,000 gives 60, 500,000 gives 50, and the largest possible mean gives 90.
        val volume = if (rms > 0) Math.log10(rms.toDouble()).toInt() * 10 else 0

        // 限制音量范围
        return volume.coerceIn(0, 100)
    }
}
