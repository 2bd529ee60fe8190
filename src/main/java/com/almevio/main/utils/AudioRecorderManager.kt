/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a dedicated thread, passing each chunk
 * and a derived volume to a registered callback and optionally appending the bytes to a file. One
 * shared instance holds the recorder, the volatile isRecording flag, the callback and the file
 * stream. startRecord builds and starts them, RecordRunnable reads while the flag is true, and
 * stopRecord clears the flag, waits for the thread, then releases everything through cleanup.
 */
package com.almevio.main.utils

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Process
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AudioRecorderManager private constructor() {

    companion object {
        private const val TAG = "AudioRecorderManager"
        // 音频采样率
        private const val SAMPLE_RATE = 16000
        // 音频声道
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        // 音频编码格式
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        // 缓冲区大小倍数
        private const val BUFFER_SIZE_FACTOR = 2

        @Volatile
        private var INSTANCE: AudioRecorderManager? = null

        /**
         * Double-checked locking: once set, the volatile INSTANCE is read without taking the lock,
         * and the second check inside the lock stops two threads from each creating an instance.
         */
        fun getInstance() = INSTANCE ?: synchronized(this) {
            INSTANCE ?: AudioRecorderManager().also { INSTANCE = it }
        }
    }

    // 计算缓冲区大小
    private val bufferSize by lazy {
        // This is twice the platform minimum, and the same size is used for both the recorder
        // buffer and each read chunk. Audio arrives at 16000 × 2 = 32000 bytes per second.
        AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            CHANNEL_CONFIG,
            AUDIO_FORMAT
        ) * BUFFER_SIZE_FACTOR
    }

    private var audioRecord: AudioRecord? = null
    /**
     * The caller's thread sets this flag and the record thread polls it, so it must stay volatile
     * for a stop to be seen by the loop.
     */
    @Volatile
    private var isRecording = false
    private var recordThread: Thread? = null
    // 音频数据回调接口
    interface AudioDataCallback {
        /**
         * Both methods are called on the recording thread, not on the caller's thread.
         */
        fun onAudioData(data: ByteArray, size: Int)
        fun onAudioVolume(db: Double, volume: Int)
    }

    // 数据回调
    private var callback: AudioDataCallback? = null

    // 输出文件流（可选，用于本地存储）
    private var fileOutputStream: FileOutputStream? = null
    private var outputFile: File? = null

    /**
     * 注册音频回调（流式数据）
     */
    fun registerCallBack(callback: AudioDataCallback): Unit {
        this.callback = callback
    }

    /**
     * 注销音频回调
     */
    fun unregisterCallBack() {
        callback = null
    }

    /**
     * 开始录音，同时开始捕获流式音频
     */
    fun startRecord(outputFile: File? = null): Unit {
        if (isRecording) {
            Log.w(TAG, "录音已在进行中")
            return
        }

        this.outputFile = outputFile

        try {
            // 创建AudioRecord实例
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize
            )

            // When initialization fails, isRecording stays false and a later stopRecord would
            // return early, so cleanup here releases the half-built recorder itself.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord 初始化失败")
                cleanup()
                return
            }

            // 初始化文件流（可选）
            outputFile?.let {
                fileOutputStream = FileOutputStream(it)
            }

            audioRecord?.startRecording()
            // This must be set before the thread starts; otherwise the loop would see false and
            // exit at once.
            isRecording = true


            // 启动录音线程
            recordThread = Thread(RecordRunnable(), "AudioRecordThread")
            recordThread?.start()

            Log.d(TAG, "开始录音，采样率: $SAMPLE_RATE, 缓冲区大小: $bufferSize")

        } catch (e: Exception) {
            Log.e(TAG, "开始录音失败: ${e.message}", e)
            cleanup()
        }
    }

    /**
     * 停止录音
     */
    fun stopRecord(): Unit {
        if (!isRecording) {
            Log.d(TAG, "录音未在进行中，跳过停止操作")
            return
        }

        // The flag is cleared before cleanup so the loop can finish its read and exit before the
        // recorder it reads from is stopped and released.
        isRecording = false

        try {
            // 等待录音线程结束
            recordThread?.join(1000)
        } catch (e: InterruptedException) {
            Log.e(TAG, "等待录音线程结束失败", e)
        }

        cleanup()
        Log.d(TAG, "停止录音")
    }

    /**
     * 清理录音资源
     */
    private fun cleanup() {
        try {
            audioRecord?.apply {
                if (state == AudioRecord.STATE_INITIALIZED) {
                    stop()
                }
                release()
            }
            audioRecord = null

            // 关闭文件流
            fileOutputStream?.close()
            fileOutputStream = null

        } catch (e: Exception) {
            Log.e(TAG, "清理资源失败: ${e.message}", e)
        }
    }

    /**
     * 录音线程执行逻辑
     */
    private inner class RecordRunnable : Runnable {
        override fun run() {
            // 线程优先级 -19(THREAD_PRIORITY_URGENT_AUDIO)
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            val buffer = ByteArray(bufferSize)

            while (isRecording) {
                val bytesRead = audioRecord?.read(buffer, 0, bufferSize) ?: 0
                // A read of zero, a null recorder, and any negative code other than -3 and -2 are
                // all retried; only those two codes end the thread.
                if (bytesRead <= 0) {
                    // 仅在读取错误时结束循环，其余情况继续读取
                    when (bytesRead) {
                        -3 -> {
                            Log.e(TAG, "AudioRecord 读取错误: ERROR_INVALID_OPERATION")
                            break
                        }
                        -2 -> {
                            Log.e(TAG, "AudioRecord 读取错误: ERROR_BAD_VALUE")
                            break
                        }
                    }
                    continue
                }

                // 回调实时音频数据
                callback?.onAudioData(buffer.copyOf(bytesRead), bytesRead)

                // 可选：同时写入本地文件
                try {
                    fileOutputStream?.write(buffer, 0, bytesRead)
                } catch (e: IOException) {
                    Log.e(TAG, "写入音频文件失败: ${e.message}", e)
                }

                // calculate volume
                val (db, level) = calculateVolume(buffer, bytesRead)
                callback?.onAudioVolume(db, level)
            }
        }
    }

    /**
     * calculate the volume dB & level from audio data
     */
    private fun calculateVolume(bufferData: ByteArray, buffersize: Int): Pair<Double, Int> {
        var dB: Double
        var level: Int
        var sum = 0.0
        // 将 buffer 内容取出，temp[] 保存 buffer 的值，进行转化为 PCM
        val temp = ShortArray(buffersize / 2)
        // Samples are little-endian: the low byte is masked to 0..255 and the high byte keeps its
        // sign, so bytes 0x10, 0x02 give 0x0210 = 528. A trailing odd byte is skipped.
        for (i in 0 until buffersize step 2) {
            if (i + 1 < buffersize) {
                temp[i / 2] = ((bufferData[i].toInt() and 0xFF) or (bufferData[i + 1].toInt() shl 8)).toShort()
                sum += temp[i / 2] * temp[i / 2]
            }
        }
        var volume: Double
        // 平方和除以数据总长度，得到volume大小
        volume = sum / (buffersize / 2)
        volume = Math.sqrt(volume)
        // 测量分贝值
        if (volume > 1) {
            dB = 20 * Math.log10(volume)
        } else {
            dB = 0.0
        }
        // Levels are 10 dB bands from 20 to 80: below 20 is level 0, 80 and above is level 7, and
        // the 60 dB example gets level 5.
        if(dB < 20){
            level = 0
        }
        else if(dB < 30){
            level = 1
        }
        else if(dB < 40){
            level = 2
        }
        else if(dB < 50){
            level = 3
        }
        else if(dB < 60){
            level = 4
        }
        else if(dB < 70){
            level = 5
        }
        else if(dB < 80){
            level = 6
        }
        else{
             level = 7
        }

        return dB to level
    }

    /**
     * 获取音频录制参数（用于后端处理）
     */
    fun getAudioAttributes(): AudioAttributes {
        // Mirrors the constants the recorder is built with, so a consumer can read the raw PCM
        // stream.
        return AudioAttributes(
            sampleRate = SAMPLE_RATE,
            encoding = "pcm",
            channels = 1,
            bitDepth = 16
        )
    }

    data class AudioAttributes(
        val sampleRate: Int,
        val encoding: String,
        val channels: Int,
        val bitDepth: Int
    )
}
