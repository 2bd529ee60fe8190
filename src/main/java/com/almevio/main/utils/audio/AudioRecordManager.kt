/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a raw file under the app's external
 * files "audio" directory, with pause, resume, stop and cancel, and reports each stage to one
 * RecordManagerCallback; it can also wrap such a file in a WAV header. init must run first, since
 * startRecording fails while appContext is null and bufferSize comes from init. startRecording
 * builds an AudioRecord and submits writeAudioDataToFile to a single-thread executor. That loop
 * reads non-blocking, appends bytes to the file and keeps a small copy of recent samples in
 * latestSamples. Two main-looper runnables poll every 200 ms and 1000 ms, turning elapsed time and
 * those samples into progress callbacks. The volatile flags isRecording and isPaused are the
 * shared signal that ends the writer loop and both timers.
 */
package com.almevio.main.utils.audio

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Process-wide singleton reached through getInstance; its recording state lives in fields, so one
 * instance drives at most one AudioRecord at a time.
 */
class AudioRecordManager private constructor() {

    companion object {
        private const val TAG = "AudioRecordManager"

        @Volatile
        private var instance: AudioRecordManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside synchronized stops two threads from each constructing an instance.
         */
        fun getInstance(): AudioRecordManager {
            return instance ?: synchronized(this) {
                instance ?: AudioRecordManager().also { instance = it }
            }
        }

        // 音频参数
        private const val SAMPLE_RATE = 16000  // 16kHz采样率，适合语音
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO  // 单声道，节省空间
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT  // 16位PCM
        /**
         * Multiplies the platform minimum buffer size in init; if the minimum were 1280 bytes,
         * bufferSize would be 2560.
         */
        private const val BUFFER_SIZE_FACTOR = 2  // 缓冲区大小因子
    }

    // 字段声明
    private var appContext: Context? = null
    /**
     * Bound to the main looper, so the volume and progress runnables and every failure callback
     * posted from the writer thread run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var recordManagerCallback: RecordManagerCallback? = null
    /**
     * A fresh single-thread executor is made on each start; resumeRecording submits another writer
     * task to this same executor, so writer tasks run one after another and never in parallel.
     */
    private var recordingThread: ExecutorService? = null
    @Volatile
    private var audioRecord: AudioRecord? = null
    /**
     * Stays 0 until init runs; the writer allocates its read buffer with exactly this many bytes.
     */
    private var bufferSize = 0
    // 保存当前录音文件（支持继续录音）
    private var outputFile: File? = null
    // 写入线程最近读取的样本，用于振幅计算
    @Volatile
    private var latestSamples = ShortArray(0)

    // 状态控制
    @Volatile
    private var isRecording = false
    @Volatile
    private var isPaused = false

    // 时间记录
    private var recordStartTime: Long = 0
    /**
     * Wall-clock time of the latest pause; stays fixed while paused, so elapsed-time formulas use
     * it in place of the current time.
     */
    private var recordPauseTime: Long = 0
    /**
     * Sum of all finished pause intervals; it is subtracted from elapsed time so paused spans are
     * not counted.
     */
    private var totalPausedTime = 0L
    /**
     * Duration computed at stop; resetRecordingState keeps it so getRecordDuration can still
     * report it, while cancel and release set it to 0.
     */
    private var recordDuration: Long = 0
    
    // 回调接口
    interface RecordManagerCallback {
        /**
         * Called synchronously on the thread that called startRecording, after the writer task has
         * been submitted.
         */
        fun onRecordingStarted(outputFile: File)
        /**
         * Fired by both timers, every 200 ms and every 1000 ms, always on the main thread.
         */
        fun onRecordingProgress(durationMs: Long, amplitude: Int)
        /**
         * Called from stopRecording under the lock, before the state is reset and outputFile is
         * cleared.
         */
        fun onRecordingCompleted(outputFile: File, durationMs: Long)
        /**
         * Called from cancelRecording only after the file has been deleted and the timing fields
         * cleared.
         */
        fun onRecordingCanceled()
        /**
         * Called directly from start and stop, but posted to the main handler when the writer
         * thread raises it.
         */
        fun onRecordingFailed(errorMessage: String)
    }

    private var volumeRunnable: Runnable? = null
    private var progressRunnable: Runnable? = null
    /**
     * Copied from startRecording's argument; the writer checks it to decide whether to append to
     * or truncate the file.
     */
    private var isContinueRecording = false

    /**
     * Only the application context is kept, so the singleton does not hold on to an Activity.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        
        // 计算缓冲区大小
        val minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
        // If the platform rejects this sample rate, channel and encoding combination, a fixed
        // 8192-byte buffer is used instead.
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(TAG, "无法获取最小缓冲区大小，使用默认值")
            bufferSize = 8192 // 默认8KB缓冲区
        } else {
            bufferSize = minBufferSize * BUFFER_SIZE_FACTOR
            Log.d(TAG, "缓冲区大小: $bufferSize (最小: $minBufferSize)")
        }
    }

    fun setRecordManagerCallback(callback: RecordManagerCallback) {
        this.recordManagerCallback = callback
    }

    /**
     * Returns false without side effects if a recording is already running; every other failure
     * reports onRecordingFailed before returning false. enableTranscription is not read in this
     * method.
     */
    fun startRecording(fileName: String, enableTranscription: Boolean = false, continueRecording: Boolean = false): Boolean {
        synchronized(recordLock) {
            if (isRecording) {
                Log.w(TAG, "录音已经在进行中")
                return false
            }

            if (appContext == null) {
                Log.e(TAG, "未初始化录音管理器")
                recordManagerCallback?.onRecordingFailed("未初始化录音管理器")
                return false
            }

            try {

                // Reuses the current outputFile only when continuation is requested and that file
                // still exists; otherwise createAudioFile deletes any same-named file and makes an
                // empty one.
                if (continueRecording && outputFile != null && outputFile!!.exists()) {
                    Log.d(TAG, "继续录音模式，使用现有文件: ${outputFile!!.absolutePath}")
                } else {
                    // 创建新录音文件
                    outputFile = createAudioFile(fileName)
                    if (outputFile == null) {
                        Log.e(TAG, "创建录音文件失败")
                        recordManagerCallback?.onRecordingFailed("创建录音文件失败，请检查存储权限")
                        return false
                    }
                }
                
                audioRecord = AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    bufferSize
                )
                
                // A constructed AudioRecord can still be unusable, for example when the microphone
                // is busy; the file is deleted only if it is empty, so data from a continued
                // recording survives.
                if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                    val error = "AudioRecord初始化失败"
                    Log.e(TAG, error)
                    releaseAudioRecord()
                    outputFile?.takeIf { it.length() == 0L }?.delete()
                    recordManagerCallback?.onRecordingFailed(error)
                    return false
                }
                
                // 开始录音
                audioRecord?.startRecording()
                
                // The flags are set before the writer task is submitted, because the writer exits
                // immediately unless isRecording is already true and outputFile is set.
                isRecording = true
                isPaused = false
                isContinueRecording = continueRecording
                recordStartTime = System.currentTimeMillis()
                // Pause time is counted per start, so a continued recording's duration covers only
                // this session.
                totalPausedTime = 0L
                
                // 启动录音线程
                recordingThread = Executors.newSingleThreadExecutor()
                recordingThread?.execute {
                    writeAudioDataToFile()
                }
                
                // 启动数据监听
                startVolumeDetection()
                startProgressUpdate()
                
                // The non-null assertion holds because both branches above leave outputFile
                // non-null or return early.
                recordManagerCallback?.onRecordingStarted(outputFile!!)
                return true
                
            } catch (e: Exception) {
                Log.e(TAG, "开始录音异常", e)
                recordManagerCallback?.onRecordingFailed("开始录音异常: ${e.message}")
                release()
                return false
            }
        }
    }

    /**
     * Runs under recordLock, so it cannot interleave with startRecording or release; a second call
     * finds isRecording false and returns.
     */
    fun stopRecording() {
        synchronized(recordLock) {
            if (!isRecording) {
                Log.d(TAG, "录音未在进行中，跳过停止操作")
                return
            }

            Log.d(TAG, "开始停止录音...")

            try {
                // 1. 设置状态，通知其他线程停止
                isRecording = false
                stopVolumeDetection()
                stopProgressUpdate()

                // 2. 等待录音线程完成写入（使用更短的超时时间）
                val threadToWait = recordingThread
                if (threadToWait != null) {
                    // 先使用 shutdown()，让线程自然结束
                    try {
                        // shutdown rejects new tasks but lets the current writer finish; after a
                        // 100 ms grace period, shutdownNow interrupts a writer that is still
                        // running, which ends its loop through InterruptedException.
                        threadToWait.shutdown()

                        // 等待线程完成，但使用较短的超时时间
                        Thread.sleep(100) // 给线程一点时间完成当前操作
                        if (!threadToWait.isTerminated) {
                            threadToWait.shutdownNow()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "关闭录音线程异常", e)
                    } finally {
                        recordingThread = null
                    }
                } else {
                    recordingThread = null
                }

                // 3. 安全地停止 AudioRecord（检查状态）
                stopAudioRecordSafely()

                // 4. 计算录音时长
                recordDuration = if (isPaused) {
                    recordPauseTime - recordStartTime - totalPausedTime
                } else {
                    // Example: started at 0, paused from 3000 to 5000 (totalPausedTime 2000) and
                    // stopped at 9000 gives 7000 ms.
                    System.currentTimeMillis() - recordStartTime - totalPausedTime
                }

                // 5. 通知录音完成
                notifyRecordingCompleted()

                // 6. 重置状态
                resetRecordingState()

                Log.d(TAG, "录音停止完成")

            } catch (e: Exception) {
                Log.e(TAG, "停止录音异常", e)
                recordManagerCallback?.onRecordingFailed("停止录音异常: ${e.message}")
            } finally {
                // 确保资源被释放
                releaseAudioRecord()
            }
        }
    }

    /**
     * 安全地停止 AudioRecord
     */
    private fun stopAudioRecordSafely() {
        try {
            audioRecord?.let { record ->
                // 检查初始化状态
                when (record.state) {
                    AudioRecord.STATE_INITIALIZED -> {
                        // 检查录音状态
                        when (record.recordingState) {
                            AudioRecord.RECORDSTATE_RECORDING -> {
                                Log.d(TAG, "停止正在录音的 AudioRecord")
                                record.stop()
                            }
                            AudioRecord.RECORDSTATE_STOPPED -> {
                                Log.d(TAG, "AudioRecord 已经停止")
                            }
                            else -> {
                                Log.w(TAG, "AudioRecord 处于未知录音状态: ${record.recordingState}")
                            }
                        }
                    }
                    AudioRecord.STATE_UNINITIALIZED -> {
                        Log.w(TAG, "AudioRecord 未初始化，无需停止")
                    }
                    else -> {
                        Log.w(TAG, "AudioRecord 处于未知状态: ${record.state}")
                    }
                }
            } ?: run {
                Log.w(TAG, "AudioRecord 为 null，无需停止")
            }
        } catch (e: IllegalStateException) {
            Log.e(TAG, "停止 AudioRecord 时状态异常", e)
            // 不重新抛出异常，继续执行后续清理
        } catch (e: Exception) {
            Log.e(TAG, "停止 AudioRecord 时发生异常", e)
            // 不重新抛出异常，继续执行后续清理
        }
    }

    /**
     * 通知录音完成
     */
    private fun notifyRecordingCompleted() {
        // Reports completion even for a missing or empty file, leaving it to the callback to
        // reject it; when outputFile is null, a new empty placeholder file is created and
        // reported.
        try {
            val file = outputFile
            if (file != null && file.exists() && file.length() > 0) {
                recordManagerCallback?.onRecordingCompleted(file, recordDuration)
            } else {
                Log.w(TAG, "录音文件无效，但仍然调用onRecordingCompleted回调")
                // 即使文件无效，也调用回调让调用方处理
                if (file != null) {
                    recordManagerCallback?.onRecordingCompleted(file, recordDuration)
                } else {
                    // 如果文件为 null，创建一个临时文件
                    val tempFile = createAudioFile("TEMP_VOICE_${System.currentTimeMillis()}.pcm")
                    if (tempFile != null) {
                        recordManagerCallback?.onRecordingCompleted(tempFile, recordDuration)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "通知录音完成异常", e)
        }
    }

    /**
     * 重置录音状态
     */
    private fun resetRecordingState() {
        isPaused = false
        isContinueRecording = false
        recordStartTime = 0
        recordPauseTime = 0
        totalPausedTime = 0
        // 注意：不重置 recordDuration，停止后 getRecordDuration() 仍返回该值
        outputFile = null
    }

    /**
     * Unlike stop and release, this runs without recordLock; it deletes the partial file before
     * reporting cancellation and ends with release(), which also releases the AudioRecord and
     * shuts down the writer executor.
     */
    fun cancelRecording() {
        if (!isRecording) return
        
        try {
            isRecording = false
            stopVolumeDetection()
            stopProgressUpdate()
            
            // Stopping the recorder makes the writer's state checks fail, so its loop exits and
            // closes the file.
            audioRecord?.stop()
            
            // 删除录音文件
            outputFile?.delete()
            
            // 重置状态
            isPaused = false
            isContinueRecording = false
            recordStartTime = 0
            recordPauseTime = 0
            totalPausedTime = 0
            recordDuration = 0
            outputFile = null
            
            recordManagerCallback?.onRecordingCanceled()
            
        } catch (e: Exception) {
            Log.e(TAG, "取消录音异常", e)
        } finally {
            release()
        }
    }

    /**
     * Stopping the AudioRecord and setting isPaused ends the current writer task, which closes the
     * file; the timers are removed so no progress fires while paused.
     */
    fun pauseRecording() {
        if (!isRecording || isPaused) return
        
        isPaused = true
        recordPauseTime = System.currentTimeMillis()
        stopVolumeDetection()
        stopProgressUpdate()
        audioRecord?.stop()
    }

    /**
     * Has no effect unless a recording exists and is paused.
     */
    fun resumeRecording() {
        if (!isRecording || !isPaused) return
        
        // Adds the finished pause interval; paused at 3000 and resumed at 5000 adds 2000.
        totalPausedTime += System.currentTimeMillis() - recordPauseTime
        // The recorder must be started before the writer is resubmitted, or the writer's
        // RECORDSTATE_RECORDING check would end it at once.
        audioRecord?.startRecording()
        isPaused = false
        startVolumeDetection()
        startProgressUpdate()

        // The new writer task opens the file in append mode because the file already has data, so
        // the resumed audio follows the earlier audio.
        recordingThread?.execute {
            writeAudioDataToFile()
        }
    }

    /**
     * While recording, this uses the same formula as stopRecording; afterwards, it returns the
     * stored value, which is 0 after cancel or release.
     */
    fun getRecordDuration(): Long {
        return if (isRecording) {
            if (isPaused) {
                recordPauseTime - recordStartTime - totalPausedTime
            } else {
                System.currentTimeMillis() - recordStartTime - totalPausedTime
            }
        } else {
            recordDuration
        }
    }

    fun isRecording(): Boolean = isRecording

    fun isContinueRecording(): Boolean = isContinueRecording

    // 用于线程安全的操作
    private val recordLock = Any()

    /**
     * Full teardown under the lock: it stops timers, waits up to 500 ms for the writer, releases
     * the recorder and zeroes every timing field, with no callback fired.
     */
    fun release() {
        synchronized(recordLock) {
            try {
                Log.d(TAG, "开始释放资源...")

                // 1. 设置状态
                isRecording = false

                // 2. 停止所有定时任务
                stopVolumeDetection()
                stopProgressUpdate()

                // 3. 关闭录音线程
                recordingThread?.let { thread ->
                    try {
                        thread.shutdown()
                        // 等待最多500ms，避免阻塞
                        if (!thread.awaitTermination(500, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                            thread.shutdownNow()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "关闭录音线程异常", e)
                        thread.shutdownNow()
                    }
                }
                recordingThread = null

                // 4. 释放 AudioRecord
                releaseAudioRecord()

                // 5. 重置状态
                resetRecordingState()
                // Set here in addition to the reset above, so getRecordDuration returns 0 after
                // release.
                recordDuration = 0

                Log.d(TAG, "资源释放完成")

            } catch (e: Exception) {
                Log.e(TAG, "释放资源异常", e)
            }
        }
    }

    /**
     * 安全地释放 AudioRecord 资源
     */
    private fun releaseAudioRecord() {
        try {
            audioRecord?.let { record ->
                Log.d(TAG, "释放 AudioRecord 资源")

                // 先停止录音（如果正在录音）
                if (record.state == AudioRecord.STATE_INITIALIZED &&
                    record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    try {
                        record.stop()
                        Log.d(TAG, "AudioRecord 停止成功")
                    } catch (e: Exception) {
                        Log.e(TAG, "停止 AudioRecord 异常", e)
                    }
                }

                // 然后释放资源
                try {
                    record.release()
                    Log.d(TAG, "AudioRecord 释放成功")
                } catch (e: Exception) {
                    Log.e(TAG, "释放 AudioRecord 异常", e)
                }

                // 设置为 null
                audioRecord = null
            }
        } catch (e: Exception) {
            Log.e(TAG, "释放 AudioRecord 资源异常", e)
        }
    }

    /**
     * Runs on the executor thread; one call writes one uninterrupted stretch of audio and returns
     * on stop, pause, fatal read error or five consecutive errors, closing the stream in finally.
     */
    private fun writeAudioDataToFile() {
        var fos: FileOutputStream? = null
        try {
            val buffer = ByteArray(bufferSize)
            if (!isRecording || outputFile == null) {
                Log.w(TAG, "录音未开始或文件为空，退出写入线程")
                return
            }

            // A non-empty file means this is a resume or a continuation, so it must be appended to
            // rather than truncated.
            val effectiveFileMode = isContinueRecording || outputFile!!.length() > 0 // 继续录音或暂停后恢复时追加写入

            if (effectiveFileMode && outputFile != null && outputFile!!.exists()) {
                fos = FileOutputStream(outputFile, true)
                Log.d(TAG, "继续录音模式，追加到现有文件: ${outputFile!!.absolutePath}")
            } else {
                fos = FileOutputStream(outputFile)
                Log.d(TAG, "新录音模式，创建新文件: ${outputFile!!.absolutePath}")
            }

            var consecutiveErrors = 0

            // Rechecked each pass, so pause or stop ends the loop within about one read or one
            // 10–50 ms sleep.
            while (isRecording && !isPaused && consecutiveErrors < 5) {  // 最多允许5次连续错误
                try {
                    val audioRecord = this.audioRecord
                    if (audioRecord == null) {
                        Log.w(TAG, "AudioRecord 为 null，退出写入循环")
                        break
                    }

                    // 检查状态
                    if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
                        Log.w(TAG, "AudioRecord 状态无效: ${audioRecord.state}，退出写入循环")
                        break
                    }

                    if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                        Log.w(TAG, "AudioRecord 录音状态无效: ${audioRecord.recordingState}，退出写入循环")
                        break
                    }

                    // 捕获所有可能的异常
                    val readSize: Int = try {
                        // 再次检查状态，确保在 read 前状态仍然有效
                        if (audioRecord.state != AudioRecord.STATE_INITIALIZED ||
                            audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                            Log.w(TAG, "AudioRecord 状态在读取前已改变，退出循环")
                            break
                        }

                        // Non-blocking mode returns the bytes available right now, possibly 0, so
                        // the loop never waits inside read and can notice the flags promptly.
                        audioRecord.read(buffer, 0, buffer.size, AudioRecord.READ_NON_BLOCKING)
                    } catch (e: IllegalStateException) {
                        Log.w(TAG, "AudioRecord 读取时状态异常: ${e.message}")
                        consecutiveErrors++
                        if (consecutiveErrors >= 5) {
                            break
                        }
                        Thread.sleep(50)
                        continue
                    } catch (e: RuntimeException) {
                        // releaseBuffer 错误通常发生在这里
                        Log.e(TAG, "AudioRecord 运行时异常（可能是 releaseBuffer 错误）: ${e.message}", e)
                        consecutiveErrors++
                        if (consecutiveErrors >= 5) {
                            break
                        }
                        Thread.sleep(50)
                        continue
                    } catch (e: Exception) {
                        Log.e(TAG, "AudioRecord 读取异常: ${e.message}", e)
                        consecutiveErrors++
                        if (consecutiveErrors >= 5) {
                            break
                        }
                        Thread.sleep(50)
                        continue
                    }

                    if (readSize > 0) {
                        // 写入文件
                        fos?.write(buffer, 0, readSize)
                        fos?.flush()
                        // Decodes up to 128 little-endian 16-bit samples: bytes 0x34, 0x12 give
                        // 0x1234 = 4660, and bytes 0x00, 0xFF give -256, because the high byte
                        // keeps its sign when shifted.
                        val sampleCount = (readSize / 2).coerceAtMost(128)
                        latestSamples = ShortArray(sampleCount) { i ->
                            ((buffer[2 * i].toInt() and 0xff) or (buffer[2 * i + 1].toInt() shl 8)).toShort()
                        }

                        // Any successful read resets the count, so only errors with no success in
                        // between can end the loop.
                        consecutiveErrors = 0
                    } else if (readSize == 0) {
                        // 没有数据，可能是录音已停止或暂停
                        if (!isRecording || isPaused) {
                            Log.d(TAG, "录音已停止或暂停，退出写入循环")
                            break
                        }
                        // 没有数据但未停止，继续等待
                        Thread.sleep(10)
                        continue
                    } else {
                        // 返回值小于0，表示错误
                        when (readSize) {
                            AudioRecord.ERROR_INVALID_OPERATION -> {
                                Log.e(TAG, "AudioRecord 无效操作")
                                consecutiveErrors++
                            }
                            AudioRecord.ERROR_BAD_VALUE -> {
                                Log.e(TAG, "AudioRecord 参数错误")
                                consecutiveErrors++
                            }
                            // A dead recorder cannot recover, so it ends the loop at once without
                            // counting toward the five-error limit.
                            AudioRecord.ERROR_DEAD_OBJECT -> {
                                Log.e(TAG, "AudioRecord 对象已死亡")
                                break
                            }
                            else -> {
                                Log.e(TAG, "AudioRecord 读取返回未知错误: $readSize")
                                consecutiveErrors++
                            }
                        }

                        if (consecutiveErrors >= 5) {
                            break
                        }
                    }

                } catch (e: IllegalStateException) {
                    Log.e(TAG, "AudioRecord 状态异常", e)
                    consecutiveErrors++
                    if (consecutiveErrors < 5) {
                        Thread.sleep(50)
                        continue
                    } else {
                        break
                    }
                } catch (e: InterruptedException) {
                    Log.d(TAG, "录音线程被中断")
                    break
                } catch (e: Exception) {
                    Log.e(TAG, "读取音频数据异常", e)
                    consecutiveErrors++
                    if (consecutiveErrors >= 5) {
                        break
                    }
                    Thread.sleep(50)
                }
            }

            // 如果因为错误次数过多退出，通知调用方
            if (consecutiveErrors >= 5) {
                Log.e(TAG, "连续错误次数过多，停止录音")
                handler.post {
                    recordManagerCallback?.onRecordingFailed("录音过程中发生连续错误")
                }
            }

        } catch (e: IOException) {
            Log.e(TAG, "创建文件流异常", e)
            handler.post {
                recordManagerCallback?.onRecordingFailed("创建文件流异常: ${e.message}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "写入音频数据异常", e)
            handler.post {
                recordManagerCallback?.onRecordingFailed("写入音频数据异常: ${e.message}")
            }
        } finally {
            // Runs on every exit path, including the early return, so bytes written before a pause
            // or error are flushed and the file handle is freed.
            try {
                fos?.flush()
                fos?.close()
                Log.d(TAG, "音频文件流关闭完成")
            } catch (e: IOException) {
                Log.e(TAG, "关闭文件流异常", e)
            }
        }
    }

    // 定时任务（用于音量和进度更新）
    private fun startVolumeDetection() {
        volumeRunnable = Runnable {
            try {
                if (isRecording && !isPaused && audioRecord != null) {
                    // 检查 AudioRecord 状态
                    val currentAudioRecord = audioRecord
                    if (currentAudioRecord != null &&
                        currentAudioRecord.state == AudioRecord.STATE_INITIALIZED &&
                        currentAudioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                        val amplitude = getMaxAmplitude() // 获取最大振幅（0-100）
                        val duration = System.currentTimeMillis() - recordStartTime - totalPausedTime

                        // This runnable is already on the main thread, so post only queues the
                        // callback for the next loop turn.
                        handler.post {
                            try {
                                recordManagerCallback?.onRecordingProgress(duration, amplitude)
                            } catch (e: Exception) {
                                Log.e(TAG, "音量检测回调异常", e)
                            }
                        }

                        // 继续调度下一次检测
                        handler.postDelayed(volumeRunnable!!, 200) // 200ms检测一次
                    } else {
                        Log.w(TAG, "AudioRecord 状态无效，停止音量检测")
                        stopVolumeDetection()
                    }
                } else {
                    Log.d(TAG, "录音已停止或暂停，停止音量检测")
                    stopVolumeDetection()
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "音量检测状态异常", e)
                stopVolumeDetection()
            } catch (e: Exception) {
                // Unexpected errors back off to 500 ms instead of stopping detection, as long as
                // recording is still active and not paused.
                Log.e(TAG, "音量检测异常", e)
                // 继续调度，但延迟更长时间
                if (isRecording && !isPaused) {
                    handler.postDelayed(volumeRunnable!!, 500)
                } else {
                    stopVolumeDetection()
                }
            }
        }

        handler.post(volumeRunnable!!)
    }

    /**
     * removeCallbacks drops any pending run; nulling the field lets a later start make a new
     * runnable.
     */
    private fun stopVolumeDetection() {
        volumeRunnable?.let {
            handler.removeCallbacks(it)
            volumeRunnable = null
        }
    }

    /**
     * Same pattern as volume detection but at 1000 ms, and it calls the callback directly because
     * it already runs on the main thread; any exception stops these updates.
     */
    private fun startProgressUpdate() {
        progressRunnable = Runnable {
            try {
                if (isRecording && !isPaused && audioRecord != null) {
                    // 检查 AudioRecord 状态
                    val currentAudioRecord = audioRecord
                    if (currentAudioRecord != null &&
                        currentAudioRecord.state == AudioRecord.STATE_INITIALIZED &&
                        currentAudioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                        val duration = System.currentTimeMillis() - recordStartTime - totalPausedTime

                        val amplitude = try {
                            getMaxAmplitude()
                        } catch (e: Exception) {
                            Log.e(TAG, "获取振幅失败", e)
                            0 // 如果获取振幅失败，使用0
                        }

                        recordManagerCallback?.onRecordingProgress(duration, amplitude)

                        // 继续调度下一次更新
                        handler.postDelayed(progressRunnable!!, 1000)
                    } else {
                        // AudioRecord 状态无效，停止进度更新
                        Log.w(TAG, "AudioRecord 状态无效，停止进度更新")
                        stopProgressUpdate()
                    }
                } else {
                    // 录音已停止或暂停，停止进度更新
                    Log.d(TAG, "录音已停止或暂停，停止进度更新")
                    stopProgressUpdate()
                }
            } catch (e: Exception) {
                Log.e(TAG, "进度更新异常", e)
                // 发生异常时停止进度更新，避免持续报错
                stopProgressUpdate()
            }
        }
        handler.post(progressRunnable!!)
    }

    private fun stopProgressUpdate() {
        progressRunnable?.let {
            handler.removeCallbacks(it)
            progressRunnable = null
        }
    }

    /**
     * Reads no audio from the recorder; it takes the writer's latest snapshot of up to 128 samples
     * and returns its peak as 0–100, or 0 when paused, stopped or not yet filled.
     */
    private fun getMaxAmplitude(): Int {
        // 检查录音状态
        if (!isRecording || isPaused) return 0
        
        try {
            val audioRecord = this.audioRecord ?: return 0
            
            // 检查状态
            if (audioRecord.state != AudioRecord.STATE_INITIALIZED ||
                audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING ||
                !isRecording || isPaused) {
                return 0
            }
            
            val buffer = ShortArray(128) // 减小缓冲区，减少内存占用
            
            // 使用写入线程最近保存的样本，不阻塞UI线程
            val readSize: Int = try {
                // The writer thread keeps a copy of its latest samples, so this reads that copy
                // and leaves all recorder data for the file.
                val samples = latestSamples
                samples.copyInto(buffer, 0, 0, samples.size.coerceAtMost(buffer.size))
                samples.size.coerceAtMost(buffer.size)
            } catch (e: IllegalStateException) {
                Log.w(TAG, "AudioRecord 读取时状态异常: ${e.message}")
                return 0
            } catch (e: Exception) {
                Log.e(TAG, "AudioRecord 读取异常: ${e.message}", e)
                return 0
            }
            
            // Example: a peak of 16384 gives 16384 × 100 / 32768 = 50; a peak of 32767 or more,
            // including abs(-32768) = 32768, gives 100.
            if (readSize > 0) {
                var maxAmplitude = 0
                // 只检查有效数据范围
                val validSize = readSize.coerceAtMost(buffer.size)
                for (i in 0 until validSize) {
                    val amplitude = abs(buffer[i].toInt())
                    if (amplitude > maxAmplitude) {
                        maxAmplitude = amplitude
                    }
                }
                // 将振幅转换为0-100的百分比
                return if (maxAmplitude > 0) {
                    // 归一化到0-100
                    val normalized = if (maxAmplitude >= Short.MAX_VALUE) {
                        100
                    } else {
                        (maxAmplitude * 100 / 32768).coerceIn(0, 100)
                    }
                    normalized
                } else {
                    0
                }
            } else if (readSize == AudioRecord.ERROR_INVALID_OPERATION) {
                Log.w(TAG, "AudioRecord 无效操作")
            } else if (readSize == AudioRecord.ERROR_BAD_VALUE) {
                Log.w(TAG, "AudioRecord 参数错误")
            } else if (readSize == AudioRecord.ERROR_DEAD_OBJECT) {
                Log.w(TAG, "AudioRecord 对象已死亡")
            }
        } catch (e: IllegalStateException) {
            // AudioRecord 已经被释放或状态异常，返回0
            Log.w(TAG, "AudioRecord 状态异常: ${e.message}")
        } catch (e: RuntimeException) {
            // releaseBuffer 错误等运行时异常
            Log.e(TAG, "AudioRecord 运行时异常: ${e.message}", e)
        } catch (e: Exception) {
            Log.e(TAG, "读取音频振幅失败", e)
        }
        return 0
    }

    /**
     * 检查并创建目录
     */
    private fun checkAndCreateDirectory(): Boolean {
        return try {
            // 直接使用应用私有目录，不需要检查外部存储状态
            // 使用getExternalFilesDir是应用私有目录，具有完整的读写权限
            val audioDir = File(appContext!!.getExternalFilesDir(null), "audio")

            if (!audioDir.exists()) {
                val success = audioDir.mkdirs()
                if (!success) {
                    Log.e(TAG, "创建录音目录失败: ${audioDir.absolutePath}")
                    return false
                }
            }

            // 检查目录是否可写
            audioDir.exists() && audioDir.canWrite()
        } catch (e: Exception) {
            Log.e(TAG, "检查/创建录音目录异常", e)
            false
        }
    }

    /**
     * 创建音频文件
     */
    private fun createAudioFile(fileName: String): File? {
        return try {
            // 检查目录
            if (!checkAndCreateDirectory()) {
                Log.e(TAG, "录音目录不存在或无法写入")
                return null
            }

            // 使用应用私有目录，具有完整的读写权限
            val audioDir = File(appContext!!.getExternalFilesDir(null), "audio")
            val file = File(audioDir, fileName)

            // 如果文件已存在，先删除（确保干净的录音）
            if (file.exists()) {
                file.delete()
            }

            // 创建新文件
            if (!file.createNewFile()) {
                Log.e(TAG, "创建录音文件失败: ${file.absolutePath}")
                return null
            }

            Log.d(TAG, "创建录音文件成功: ${file.absolutePath}")
            file
        } catch (e: Exception) {
            Log.e(TAG, "创建录音文件异常", e)
            null
        }
    }

    /**
     * 将PCM文件转换为WAV文件
     * @param pcmPath PCM文件路径
     * @param wavPath 输出的WAV文件路径
     * @return 是否转换成功
     */
    fun convertPcmToWav(pcmPath: String, wavPath: String): Boolean {
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        var out: ByteArrayOutputStream? = null

        try {
            fis = FileInputStream(pcmPath)
            fos = FileOutputStream(wavPath)
            out = ByteArrayOutputStream()

            // Header sizes come from the PCM file length read before copying.
            val pcmSize = File(pcmPath).length().toInt()
            // RIFF size excludes the first 8 bytes: 36 more header bytes plus the data, so one
            // second of audio (32000 bytes) gives 32036.
            val totalDataLen = pcmSize + 36
            // 16000 samples × 1 channel × 2 bytes = 32000 bytes per second.
            val byteRate = SAMPLE_RATE * 1 * 2 // 采样率 * 通道数 * 位深/8

            // 写入WAV文件头
            val header = ByteArray(44)

            // RIFF块标识
            header[0] = 'R'.code.toByte()
            header[1] = 'I'.code.toByte()
            header[2] = 'F'.code.toByte()
            header[3] = 'F'.code.toByte()

            // 文件总大小（不包含RIFF块大小字段）
            header[4] = (totalDataLen and 0xff).toByte()
            header[5] = ((totalDataLen shr 8) and 0xff).toByte()
            header[6] = ((totalDataLen shr 16) and 0xff).toByte()
            header[7] = ((totalDataLen shr 24) and 0xff).toByte()

            // WAVE标识
            header[8] = 'W'.code.toByte()
            header[9] = 'A'.code.toByte()
            header[10] = 'V'.code.toByte()
            header[11] = 'E'.code.toByte()

            // fmt块标识
            header[12] = 'f'.code.toByte()
            header[13] = 'm'.code.toByte()
            header[14] = 't'.code.toByte()
            header[15] = ' '.code.toByte()

            // fmt块大小（16字节）
            header[16] = 16
            header[17] = 0
            header[18] = 0
            header[19] = 0

            // 音频格式（PCM = 1）
            header[20] = 1
            header[21] = 0

            // 通道数（单声道 = 1）
            header[22] = 1
            header[23] = 0

            // 采样率（16000）
            header[24] = (SAMPLE_RATE and 0xff).toByte()
            header[25] = ((SAMPLE_RATE shr 8) and 0xff).toByte()
            header[26] = ((SAMPLE_RATE shr 16) and 0xff).toByte()
            header[27] = ((SAMPLE_RATE shr 24) and 0xff).toByte()

            // 字节率
            header[28] = (byteRate and 0xff).toByte()
            header[29] = ((byteRate shr 8) and 0xff).toByte()
            header[30] = ((byteRate shr 16) and 0xff).toByte()
            header[31] = ((byteRate shr 24) and 0xff).toByte()

            // 块对齐（通道数 * 位深/8）
            header[32] = 2
            header[33] = 0

            // 位深（16位）
            header[34] = 16
            header[35] = 0

            // data块标识
            header[36] = 'd'.code.toByte()
            header[37] = 'a'.code.toByte()
            header[38] = 't'.code.toByte()
            header[39] = 'a'.code.toByte()

            // data块大小
            header[40] = (pcmSize and 0xff).toByte()
            header[41] = ((pcmSize shr 8) and 0xff).toByte()
            header[42] = ((pcmSize shr 16) and 0xff).toByte()
            header[43] = ((pcmSize shr 24) and 0xff).toByte()

            // 写入文件头
            fos.write(header, 0, 44)

            // 写入PCM数据
            val buffer = ByteArray(1024)
            var len: Int

            // Copies in 1 KB chunks until read reports end of stream, so the data section matches
            // the size written in the header.
            while (fis.read(buffer).also { len = it } > 0) {
                fos.write(buffer, 0, len)
            }

            Log.d(TAG, "PCM转WAV成功：$pcmPath -> $wavPath")
            return true

        } catch (e: Exception) {
            Log.e(TAG, "PCM转WAV失败: ${e.message}")
            // 删除可能部分创建的WAV文件
            try {
                File(wavPath).delete()
            } catch (_: Exception) {}
            return false
        } finally {
            try {
                fis?.close()
                fos?.close()
                out?.close()
            } catch (e: IOException) {
                Log.e(TAG, "关闭文件流异常: ${e.message}")
            }
        }
    }

    /**
     * 获取采样率
     */
    fun getSampleRate(): Int = SAMPLE_RATE
}
