/*
 * Records 16 kHz mono 16-bit PCM from the microphone through a process-wide singleton, streaming
 * raw bytes to a .pcm file on a single worker thread and converting it to a .wav file when
 * stopped. startRecording prepares the paths, the AudioRecord and the output stream. The worker
 * loop then reads, reports volume, writes, hands a copy of each chunk to the callback and updates
 * elapsed time until isRecording is cleared. pauseRecording and resumeRecording only toggle flags
 * and accumulate paused time. stopRecording, cancelRecording and the worker's finally block all
 * funnel into stopRecordingInternal, which clears isRecording first so later calls return null at
 * once.
 */
package com.almevio.main.utils.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Process
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 音频录音工具类
 *
 * 负责音频录制功能，录制时写入PCM数据，停止时转换为WAV文件，
 * 采样率为16kHz，采样位数为16bit，通道数为单声道。
 */
class AudioRecordHelper private constructor() {

    companion object {
        private const val TAG = "AudioRecordHelper"

        // 操作单例对象
        @Volatile
        private var instance: AudioRecordHelper? = null

        /**
         * Double-checked locking: the volatile field lets the common path skip the lock, and the
         * second null check inside synchronized stops two threads from each creating an instance.
         */
        fun getInstance(): AudioRecordHelper {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AudioRecordHelper()
                    }
                }
            }
            return instance!!
        }

        // 默认采样率 - 16kHz
        const val SAMPLE_RATE = 16000

        // 音频通道数 - 单声道
        const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO

        // 音频数据格式 - PCM 16bit
        const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }

    // 录音缓冲区大小
    private var bufferSize = 0

    // 录音相关
    private var audioRecord: AudioRecord? = null
    /**
     * A fresh single-thread executor is made for each recording and shut down when it stops, so
     * the read loop never shares its thread.
     */
    private var recordThread: ExecutorService? = null
    /**
     * Both flags are written from caller threads and read by the worker loop, so they are volatile
     * to make stop and pause visible to the loop without locking.
     */
    @Volatile
    private var isRecording = false
    @Volatile
    private var isPaused = false

    // 录音文件
    private var audioFile: File? = null
    private var fileOutputStream: FileOutputStream? = null
    /**
     * Both paths share one timestamp and differ only in extension; they stay set after a recording
     * ends, so cancelRecording can still find and delete the files.
     */
    private var pcmFilePath = ""
    private var wavFilePath = ""

    // 录音回调
    private var recordingCallback: RecordingCallback? = null

    // 录音计时
    private var startTimeMillis: Long = 0
    /**
     * pausedTimeMillis accumulates every finished pause; totalTimeMillis is elapsed wall time
     * minus that, and it is the duration onRecordingCompleted reports.
     */
    private var pausedTimeMillis: Long = 0
    private var totalTimeMillis: Long = 0

    // 本次暂停开始的时间点
    private var pauseStartMillis: Long = 0

    /**
     * 初始化录音器
     */
    private fun initAudioRecord(): Boolean {
        // 获取缓冲区大小
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)

        // 检查是否支持该配置
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            // getMinBufferSize reports an unsupported rate, channel or encoding combination, or a
            // failed hardware query, through these negative codes.
            Log.e(TAG, "无效的缓冲区大小")
            return false
        }

        // 调整缓冲区大小，提高稳定性
        bufferSize *= 2

        // With the buffer doubled above, a reported minimum of 1280 bytes gives reads of 2560
        // bytes, which is 1280 samples or 80 ms of audio at 16 kHz.
        try {
            // 创建音频录制器
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC, // 音频源
                SAMPLE_RATE,                   // 采样率
                CHANNEL_CONFIG,                // 通道数
                AUDIO_FORMAT,                  // 音频格式
                bufferSize                     // 缓冲区大小
            )

            // 检查初始化状态
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "音频录制器初始化失败")
                // An AudioRecord that was constructed but never reached the initialized state is
                // released here so it does not keep holding the input.
                release()
                return false
            }

            return true
        } catch (e: Exception) {
            Log.e(TAG, "初始化音频录制器异常: ${e.message}")
            e.printStackTrace()
            return false
        }
    }

    /**
     * 设置录音回调
     */
    fun setRecordingCallback(callback: RecordingCallback) {
        this.recordingCallback = callback
    }

    /**
     * 开始录音
     * @param outputDir 输出音频文件目录
     * @return 是否开始录音成功
     */
    fun startRecording(outputDir: String): Boolean {
        // A second start while recording is refused so the running session's files and stream are
        // not replaced.
        if (isRecording) {
            Log.w(TAG, "录音已经开始")
            return false
        }

        // 创建输出目录
        val dir = File(outputDir)
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "无法创建输出目录: $outputDir")
            return false
        }

        // 生成PCM和WAV文件路径
        val timestamp = System.currentTimeMillis()
        pcmFilePath = "$outputDir/audio_record_$timestamp.pcm"
        wavFilePath = "$outputDir/audio_record_$timestamp.wav"

        // 初始化录音器
        if (!initAudioRecord()) {
            // This failure is reported through the callback as well as the false return, while the
            // directory failure above reports only through the return value.
            recordingCallback?.onRecordingFailed("录音机初始化失败")
            return false
        }

        try {
            // 创建录音文件
            audioFile = File(pcmFilePath)
            // The PCM stream is opened before isRecording is set, so a failure here leaves the
            // helper idle after release.
            fileOutputStream = FileOutputStream(audioFile!!)
        } catch (e: IOException) {
            Log.e(TAG, "创建录音文件异常: ${e.message}")
            e.printStackTrace()
            recordingCallback?.onRecordingFailed("无法创建录音文件")
            release()
            return false
        }

        // 开始录音
        isRecording = true
        // Resetting the timing fields before the thread starts makes the first progress value
        // count from this start rather than from an earlier session.
        isPaused = false
        startTimeMillis = System.currentTimeMillis()
        pausedTimeMillis = 0

        // 启动录音线程
        recordThread = Executors.newSingleThreadExecutor()
        // Everything inside this block runs on the worker, so onRecordingStarted and the per-chunk
        // callbacks arrive off the caller's thread, and listeners must switch threads to touch UI.
        recordThread?.execute {
            // Audio priority lowers the chance that the scheduler delays reads long enough for the
            // recorder's buffer to overrun.
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)

            try {
                audioRecord?.startRecording()
                recordingCallback?.onRecordingStarted()

                // 准备存储每次读取的音频数据的缓冲区
                val audioBuffer = ByteArray(bufferSize)

                // 循环读取音频数据并写入文件
                while (isRecording) {
                    // While paused, the loop keeps iterating without reading, so no bytes reach
                    // the file and the paused span is absent from the PCM data.
                    if (!isPaused) {
                        // A recorder that has become null reads as zero, and the chunk is skipped.
                        val readSize = audioRecord?.read(audioBuffer, 0, audioBuffer.size) ?: 0

                        // Negative values are AudioRecord error codes; they are skipped like empty
                        // reads rather than ending the loop.
                        if (readSize > 0) {
                            // 计算音频振幅（音量）
                            val volume = calculateVolume(audioBuffer, readSize)
                            recordingCallback?.onRecordingVolumeChanged(volume)

                            // 写入录音数据到文件
                            try {
                                fileOutputStream?.write(audioBuffer, 0, readSize)
                            } catch (e: IOException) {
                                Log.e(TAG, "写入录音数据异常: ${e.message}")
                                // A stop or cancel clears isRecording before closing the stream.
                                if (isRecording) {
                                    recordingCallback?.onRecordingFailed("写入录音数据失败: ${e.message}")
                                }
                                break
                            }

                            // 回调音频数据，用于实时处理
                            val pcmData = ByteArray(readSize)
                            // The callback gets its own copy because audioBuffer is overwritten by
                            // the next read.
                            System.arraycopy(audioBuffer, 0, pcmData, 0, readSize)
                            recordingCallback?.onAudioBufferReady(pcmData)

                            // 更新录音时长
                            if (isRecording && !isPaused) {
                                // The flags are checked again because a stop or pause may have
                                // arrived during the callbacks above. Example: started at 0 ms and
                                // paused from 3000 to 5000 gives pausedTimeMillis 2000, so a chunk
                                // read at 8000 gives 8000 - 0 - 2000 = 6000 ms.
                                totalTimeMillis =
                                    System.currentTimeMillis() - startTimeMillis - pausedTimeMillis
                                recordingCallback?.onRecordingProgress(totalTimeMillis)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "录音异常: ${e.message}")
                e.printStackTrace()
                // After this report the finally block tears down without saving; when the stop
                // came from stopRecording, that teardown call returns at once because isRecording
                // is already false.
                recordingCallback?.onRecordingFailed("录音过程发生错误: ${e.message}")
            } finally {
                // 停止录音
                stopRecordingInternal(false)
            }
        }

        return true
    }

    /**
     * 暂停录音
     */
    fun pauseRecording() {
        if (isRecording && !isPaused) {
            isPaused = true
            // The pause start is recorded so resumeRecording can add only this pause's length to
            // pausedTimeMillis.
            pauseStartMillis = System.currentTimeMillis()
            recordingCallback?.onRecordingPaused()
        }
    }

    /**
     * 恢复录音
     */
    fun resumeRecording() {
        if (isRecording && isPaused) {
            isPaused = false
            val pauseDuration = System.currentTimeMillis() - pauseStartMillis
            // Example: pausing at 3000 ms and resuming at 5000 ms adds 2000 ms.
            pausedTimeMillis += pauseDuration
            recordingCallback?.onRecordingResumed()
        }
    }

    /**
     * 停止录音
     * @return 录音结果的文件路径
     */
    fun stopRecording(): String? {
        // When idle this returns null; otherwise it returns the WAV path, or null if the PCM file
        // is empty or conversion fails.
        if (!isRecording) {
            return null
        }

        return stopRecordingInternal(true)
    }

    /**
     * 取消录音
     */
    fun cancelRecording() {
        if (!isRecording) {
            return // 静默处理重复取消
        }

        // 停止录音并释放资源（不保存WAV）
        stopRecordingInternal(false)

        // 删除录音文件
        audioFile?.let {
            // Deletion happens after stopRecordingInternal has closed the stream, so the file is
            // no longer being written.
            if (it.exists()) {
                it.delete()
            }
        }

        // 删除WAV文件
        val wavFile = File(wavFilePath)
        if (wavFile.exists()) {
            wavFile.delete()
        }

        // Cancellation is reported after cleanup, and the stop with saveWav false sends no
        // completed or failed callback before it.
        recordingCallback?.onRecordingCancelled()
    }

    /**
     * 停止录音的内部实现
     * @param saveWav 是否将PCM文件转换为WAV并保存
     * @return 录音结果的文件路径
     */
    private fun stopRecordingInternal(saveWav: Boolean): String? {
        // 静默处理重复停止请求
        if (!isRecording) {
            return null
        }

        // Clearing the flag first both ends the worker loop and makes any later stop, cancel or
        // finally-block call return null.
        isRecording = false
        isPaused = false

        try {
            // 停止录音
            audioRecord?.stop()
        } catch (e: Exception) {
            Log.e(TAG, "停止录音异常: ${e.message}")
        }

        // Closing the stream here, before the WAV step, means the converter reads a file that is
        // no longer being written.
        try {
            // 关闭文件输出流
            fileOutputStream?.close()
        } catch (e: IOException) {
            Log.e(TAG, "关闭文件流异常: ${e.message}")
        }

        // 关闭录音线程
        recordThread?.shutdown()

        // 如果需要保存，则将PCM转换为WAV
        if (saveWav && audioFile != null) {
            // A missing or empty PCM file yields null after release with no callback, so the
            // caller sees neither onRecordingCompleted nor onRecordingFailed in that case.
            try {
                // 检查PCM文件是否存在且大小大于0
                if (!audioFile!!.exists() || audioFile!!.length() <= 0) {
                    release()
                    return null
                }

                // 转换PCM到WAV
                val wavFile = File(wavFilePath)
                // The same rate, channel and encoding constants used to configure AudioRecord are
                // passed along with both paths.
                val success = PcmToWavConverter.convert(
                    pcmFilePath,
                    wavFilePath,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT
                )

                // On success the PCM file is deleted so only the WAV remains, and its path is
                // returned.
                if (success) {
                    // 删除PCM文件，保存WAV文件
                    audioFile?.delete()
                    recordingCallback?.onRecordingCompleted(wavFile, totalTimeMillis)
                    return wavFilePath
                } else {
                    // A failed conversion falls through to release and returns null.
                    Log.e(TAG, "PCM转WAV失败")
                    recordingCallback?.onRecordingFailed("录音格式转换失败")
                }
            } catch (e: Exception) {
                Log.e(TAG, "保存WAV文件异常: ${e.message}")
                e.printStackTrace()
                recordingCallback?.onRecordingFailed("保存录音文件失败: ${e.message}")
            }
        }

        // 释放录音资源
        release()
        return null
    }

    /**
     * 释放录音资源
     */
    fun release() {
        try {
            // Each resource is nulled after release so a repeated call does nothing, and the
            // separate try blocks keep one failure from skipping the others.
            audioRecord?.release()
            audioRecord = null
        } catch (e: Exception) {
            Log.e(TAG, "释放录音资源异常: ${e.message}")
        }

        try {
            fileOutputStream?.close()
            fileOutputStream = null
        } catch (e: Exception) {
            Log.e(TAG, "关闭文件流异常: ${e.message}")
        }

        // shutdownNow also interrupts the worker if it is still in the loop, and dropping the
        // reference lets the next start create a new executor.
        recordThread?.shutdownNow()
        recordThread = null
    }

    /**
     * 计算音频音量
     * @param buffer 音频数据
     * @param readSize 读取的数据大小
     * @return 音量大小（0-100）
     */
    private fun calculateVolume(buffer: ByteArray, readSize: Int): Int {
        // Samples are little-endian 16-bit: the low byte is masked to 0..255, the high byte is
        // shifted left 8, and toShort restores the sign, so bytes 0x00, 0x80 give -32768.
        var sum: Long = 0
        for (i in 0 until readSize step 2) {
            val value = (buffer[i].toInt() and 0xFF) or (buffer[i + 1].toInt() shl 8)
            sum += value.toShort().toLong() * value.toShort().toLong()
        }

        // The mean square is taken over readSize / 2 samples. log10 is truncated before the
        // multiply, so volume moves in steps of 10: a mean of 1000 gives 30, and full scale, 32768
        // squared or about 1.07e9, gives 90, so 100 is never reached.
        val mean = sum / (readSize / 2)
        val volume = if (mean > 0) {
            Math.log10(mean.toDouble()).toInt() * 10
        } else {
            0
        }

        // 音量范围是 0-100
        return volume.coerceIn(0, 100)
    }

    /**
     * 录音状态回调接口
     */
    interface RecordingCallback {
        /**
         * Callbacks arrive either on the worker thread or on whichever thread called start, stop
         * or cancel, depending on the event.
         */
        fun onAudioBufferReady(audioData: ByteArray)
        fun onRecordingCancelled()
        fun onRecordingCompleted(audioFile: File, durationMs: Long)
        fun onRecordingFailed(errorMsg: String)
        fun onRecordingPaused()
        fun onRecordingProgress(durationMs: Long)
        fun onRecordingResumed()
        fun onRecordingStarted()
        fun onRecordingVolumeChanged(volume: Int)
    }
}
