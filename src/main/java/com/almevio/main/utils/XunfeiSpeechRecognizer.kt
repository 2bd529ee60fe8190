/*
 * Streams an audio file to the real-time transcription WebSocket service and reports the
 * recognized text back on the main thread. One process-wide instance runs one session at a time.
 * startRecognition stores the callback, sets isRecognizing, opens the socket on the background
 * pool and arms a 60-second timeout on the main Handler. onOpen then sends the file in 1280-byte
 * frames followed by an end frame, while server text messages go through onMessage and parseResult
 * to onResult. A session ends when the socket closes (onComplete), fails, times out, or
 * stopRecognition clears the flag that the send loop polls.
 */
package com.almevio.main.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject

/**
 * 讯飞语音识别工具类
 * 使用讯飞实时语音转写接口，通过WebSocket进行语音识别
 */
class XunfeiSpeechRecognizer private constructor() {
    companion object {
        @Volatile
        private var INSTANCE: XunfeiSpeechRecognizer? = null
        
        fun getInstance(): XunfeiSpeechRecognizer {
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: XunfeiSpeechRecognizer()
                INSTANCE = instance
                instance
            }
        }
    }
    
    private val TAG = "XunfeiSpeechRecognizer"
    
    // 讯飞实时语音转写接口地址
    private val WS_URL get() = System.getProperty("xunfei.rtasr.url", "wss://rtasr.xfyun.cn/v1/ws")
    
    // 讯飞鉴权参数
    private val APP_ID = "YOUR_APP_ID"         // 替换为您的APPID
    private val API_KEY = "YOUR_API_KEY"       // 替换为您的APIKey
    /**
     * Used only as the HMAC-SHA1 key in generateSigna and never placed in the URL itself, which
     * carries only appid, ts, signa, lang and punc.
     */
    private val API_SECRET = "YOUR_API_SECRET"   // 替换为您的APISecret
    
    // 状态
    private var isInitialized = false
    /**
     * Set by startRecognition and cleared by stopRecognition, onClosed, onFailure or a launch
     * failure; sendAudioData polls it, so clearing it stops streaming after the current frame.
     */
    private var isRecognizing = false
    
    // WebSocket客户端
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .pingInterval(15, TimeUnit.SECONDS)
        .build()
    
    /**
     * Kept so stopRecognition can close the active connection.
     */
    private var webSocket: WebSocket? = null
    /**
     * Taken from the first server message after it was last reset, and only stopRecognition resets
     * it to null.
     */
    private var currentSid: String? = null
    
    // 回调接口
    interface SpeechRecognitionCallback {
        /**
         * Receives every non-empty recognized string, intermediate and final alike, and always
         * carries the full text of one server message.
         */
        fun onResult(result: String)
        /**
         * Codes are the server's numeric code, or -1 when that is not numeric, or local values: -1
         * launch failure, -2 timeout, -3 socket failure, -4 connection setup exception, -5 send
         * failure.
         */
        fun onError(code: Int, message: String)
        /**
         * Fires only from onClosed while isRecognizing is still true, so a session stopped by
         * stopRecognition or the timeout does not report completion.
         */
        fun onComplete()
    }
    
    /**
     * The flag is set on a pool thread, so it can still read false right after init returns.
     */
    fun init() {
        if (isInitialized) {
            Log.d(TAG, "讯飞语音识别SDK已初始化")
            return
        }
        
        try {
            // 在后台线程中初始化
            executorService.execute {
                try {
                    isInitialized = true
                    Log.d(TAG, "讯飞语音识别SDK初始化成功")
                } catch (e: Exception) {
                    Log.e(TAG, "讯飞语音识别SDK初始化失败", e)
                }
            }
        } catch (e: Exception) {
            // Reached if the pool refuses the task; the inner catch handles errors inside the
            // task.
            Log.e(TAG, "启动初始化线程失败", e)
        }
    }
    
    // 当前识别任务的回调
    private var callback: SpeechRecognitionCallback? = null
    
    // 模拟识别结果
    private val simulatedResults = listOf(
        "正在",
        "正在处理",
        "正在处理语音",
        "正在处理语音内容",
        "这是一段较长的语音消息，内容丰富且表达清晰。"
    )
    
    // 识别超时时间
    private val recognitionTimeout = 60000L // 60秒超时
    
    // 当前识别任务的超时处理
    private var timeoutRunnable: Runnable? = null
    
    // 当前最终识别结果
    private val currentResult = StringBuilder()
    
    /**
     * 开始语音识别
     * @param audioFile 音频文件
     * @param callback 识别结果回调
     * @param language 识别语言代码（cn、en、ja、ko）
     */
    fun startRecognition(audioFile: File, callback: SpeechRecognitionCallback, language: String = "cn") {
        // A second call during a session is dropped with only a log entry, and its callback is
        // never called.
        if (isRecognizing) {
            Log.w(TAG, "已有识别任务在进行中，请先停止")
            return
        }
        
        // Stored so the listener methods can reach it, while the timeout and launch-failure paths
        // use the captured parameter directly.
        this.callback = callback
        isRecognizing = true
        // Removes a timer left over from the previous session so it cannot stop this session
        // before its own 60 seconds are up.
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        currentResult.clear()
        
        Log.d(TAG, "开始语音识别: ${audioFile.absolutePath}")
        Log.d(TAG, "音频文件大小: ${audioFile.length()}bytes")
        
        // 异步启动WebSocket连接
        executorService.execute {
            try {
                // newWebSocket returns at once; everything after connecting runs in the listener
                // callbacks.
                startWebSocketRecognition(audioFile, language)
            } catch (e: Exception) {
                Log.e(TAG, "启动识别失败", e)
                mainHandler.post {
                    callback.onError(-1, "启动识别失败: ${e.message}")
                }
                isRecognizing = false
            }
        }
        
        // 设置超时处理
        val timeout = Runnable {
            // The timer is only removed by the next startRecognition, so this check keeps it
            // silent after a session that has already ended.
            if (isRecognizing) {
                Log.w(TAG, "语音识别超时")
                // stopRecognition clears the flag first, so the onClosed that follows does not
                // also post onComplete.
                stopRecognition() // 超时后停止识别
                mainHandler.post { callback.onError(-2, "识别超时") }
            }
        }
        timeoutRunnable = timeout
        mainHandler.postDelayed(timeout, recognitionTimeout)
    }
    
    /**
     * 使用WebSocket进行语音识别
     */
    private fun startWebSocketRecognition(audioFile: File, language: String) {
        try {
            // 生成鉴权参数
            val ts = (System.currentTimeMillis() / 1000).toString()
            val signa = generateSigna(APP_ID, ts, API_SECRET)
            
            // 构建WebSocket连接URL
            val url = "$WS_URL?appid=$APP_ID&ts=$ts&signa=${URLEncoder.encode(signa, "UTF-8")}&lang=$language&punc=1"
            // Only the base URL is logged, not the query carrying appid and signa.
            Log.d(TAG, "WebSocket URL: $WS_URL")
            
            // 创建请求
            val request = Request.Builder()
                .url(url)
                .build()
            
            // 创建WebSocket监听器
            val listener = object : WebSocketListener() {
                // Sending moves to the pool because sendAudioData sleeps 40 ms per frame and would
                // otherwise hold OkHttp's reader thread.
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    Log.d(TAG, "WebSocket连接成功")
                    // 开始发送音频数据
                    executorService.execute { sendAudioData(webSocket, audioFile) }
                }
                
                override fun onMessage(webSocket: WebSocket, text: String) {
                    Log.d(TAG, "收到WebSocket文本消息: $text")
                    try {
                        val jsonObject = JSONObject(text)
                        val action = jsonObject.optString("action")
                        val code = jsonObject.optString("code")
                        val sid = jsonObject.optString("sid")
                        
                        // Only the first message's sid is kept; later sids do not replace it.
                        if (currentSid == null) {
                            currentSid = sid
                        }
                        
                        // Messages with any other action are ignored.
                        when (action) {
                            "started" -> {
                                if (code == "0") {
                                    Log.d(TAG, "WebSocket握手成功，sid: $sid")
                                } else {
                                    val message = jsonObject.optString("desc", "未知错误")
                                    Log.e(TAG, "WebSocket握手失败: $code, $message")
                                    // A failed handshake closes the socket, so onClosed follows
                                    // and may also post onComplete if the flag is still set.
                                    webSocket.close(1000, "握手失败")
                                    // The string code becomes the error code, for example "10105"
                                    // gives 10105 and a missing code gives -1.
                                    mainHandler.post { callback?.onError(code.toIntOrNull() ?: -1, message) }
                                }
                            }
                            "result" -> {
                                if (code == "0") {
                                    val data = jsonObject.optString("data")
                                    parseResult(data)
                                } else {
                                    val message = jsonObject.optString("desc", "未知错误")
                                    Log.e(TAG, "WebSocket结果错误: $code, $message")
                                    mainHandler.post { callback?.onError(code.toIntOrNull() ?: -1, message) }
                                }
                            }
                            "error" -> {
                                val message = jsonObject.optString("desc", "未知错误")
                                Log.e(TAG, "WebSocket错误: $code, $message")
                                // Unlike a failed handshake, this path neither closes the socket
                                // nor clears isRecognizing.
                                mainHandler.post { callback?.onError(code.toIntOrNull() ?: -1, message) }
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed messages are only logged and never reach the callback.
                        Log.e(TAG, "解析WebSocket消息异常", e)
                    }
                }
                
                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    Log.d(TAG, "收到WebSocket二进制消息: ${bytes.size}字节")
                }
                
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    Log.d(TAG, "WebSocket正在关闭: $code, $reason")
                    // Answers the server's close so the handshake completes and onClosed is
                    // called.
                    webSocket.close(1000, null)
                }
                
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    Log.d(TAG, "WebSocket已关闭: $code, $reason")
                    if (isRecognizing) {
                        mainHandler.post { callback?.onComplete() }
                        isRecognizing = false
                    }
                }
                
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    Log.e(TAG, "WebSocket连接失败", t)
                    // Clearing the flag here also ends the send loop if it is still running.
                    isRecognizing = false
                    mainHandler.post { callback?.onError(-3, "WebSocket连接失败: ${t.message}") }
                }
            }
            
            // 建立WebSocket连接
            webSocket = client.newWebSocket(request, listener)
            
        } catch (e: Exception) {
            // Covers setup errors such as a URL that Request.Builder rejects; isRecognizing stays
            // set in this case.
            Log.e(TAG, "创建WebSocket连接异常", e)
            mainHandler.post { callback?.onError(-4, "创建WebSocket连接异常: ${e.message}") }
        }
    }
    
    /**
     * 发送音频数据
     */
    private fun sendAudioData(webSocket: WebSocket, audioFile: File) {
        try {
            val fileInputStream = FileInputStream(audioFile)
            // 1280 bytes every 40 ms is 32 000 bytes per second of audio sent.
            val buffer = ByteArray(1280) // 每次发送1280字节，对应一帧音频数据
            var bytesRead: Int
            var totalBytesSent = 0
            
            // Reads until EOF or until the flag is cleared; a 3000-byte file goes out as frames of
            // 1280, 1280 and 440 bytes.
            while (isRecognizing) {
                bytesRead = fileInputStream.read(buffer)
                if (bytesRead == -1) {
                    break
                }
                if (bytesRead > 0) {
                    // 发送音频数据
                    val actualBuffer = buffer.copyOf(bytesRead)
                    webSocket.send(ByteString.of(*actualBuffer))
                    totalBytesSent += bytesRead
                    
                    // 控制发送速度，模拟1280字节/40ms的频率
                    Thread.sleep(40)
                }
            }
            
            Log.d(TAG, "音频数据发送完成，总计发送: $totalBytesSent 字节")
            
            // 发送结束标志
            val endSignal = "{\"end\": true}"
            // The end marker goes out as a binary frame holding the UTF-8 JSON text, also when the
            // loop stopped because the flag was cleared.
            webSocket.send(ByteString.of(*endSignal.toByteArray()))
            
            fileInputStream.close()
        } catch (e: Exception) {
            Log.e(TAG, "发送音频数据异常", e)
            // The input stream is not closed on this path.
            mainHandler.post { callback?.onError(-5, "发送音频数据异常: ${e.message}") }
            webSocket.close(1000, "发送数据异常")
        }
    }
    
    /**
     * 解析识别结果
     */
    private fun parseResult(data: String) {
        try {
            val jsonObject = JSONObject(data)
            
            // 检查是否是翻译结果
            if (jsonObject.has("biz") && jsonObject.getString("biz") == "trans") {
                val src = jsonObject.optString("src", "")
                val dst = jsonObject.optString("dst", "")
                Log.d(TAG, "翻译结果: $src -> $dst")
                
                if (src.isNotEmpty()) {
                    currentResult.clear()
                    currentResult.append(src)
                    mainHandler.post { callback?.onResult(src) }
                }
                return
            }
            
            // 解析语音识别结果
            if (jsonObject.has("cn")) {
                // Concatenates every cn.st.rt[].ws[].cw[].w in order, for example words "hel" and
                // "lo" give "hello"; missing keys are skipped.
                val cn = jsonObject.getJSONObject("cn")
                if (cn.has("st")) {
                    val st = cn.getJSONObject("st")
                    val type = st.optString("type", "")
                    
                    if (st.has("rt")) {
                        val rt = st.getJSONArray("rt")
                        val resultText = StringBuilder()
                        
                        for (i in 0 until rt.length()) {
                            val rtItem = rt.getJSONObject(i)
                            if (rtItem.has("ws")) {
                                val ws = rtItem.getJSONArray("ws")
                                for (j in 0 until ws.length()) {
                                    val wsItem = ws.getJSONObject(j)
                                    if (wsItem.has("cw")) {
                                        val cw = wsItem.getJSONArray("cw")
                                        for (k in 0 until cw.length()) {
                                            val cwItem = cw.getJSONObject(k)
                                            val word = cwItem.optString("w", "")
                                            resultText.append(word)
                                        }
                                    }
                                }
                            }
                        }
                        
                        val result = resultText.toString()
                        Log.d(TAG, "识别结果: $result, 类型: $type")
                        
                        if (result.isNotEmpty()) {
                            // Type "0" marks a final result; both branches replace currentResult
                            // with the text, so callers receive whole text rather than a delta.
                            if (type == "0") {
                                // 最终结果
                                currentResult.clear()
                                currentResult.append(result)
                            } else {
                                // 中间结果
                                currentResult.clear()
                                currentResult.append(result)
                            }
                            mainHandler.post { callback?.onResult(result) }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Parse failures are only logged and do not reach onError.
            Log.e(TAG, "解析识别结果异常", e)
        }
    }
    
    /**
     * 生成讯飞鉴权签名
     */
    private fun generateSigna(appId: String, ts: String, apiSecret: String): String {
        // signa is Base64(HMAC-SHA1(key = API secret, message = lowercase hex MD5 of appId
        // followed by ts)); on any exception it logs and returns an empty string.
        return try {
            // 1. MD5(appid + ts)
            val md5Str = md5Encode(appId + ts)
            
            // 2. HMAC-SHA1(md5Str, apiSecret)
            val signa = hmacSha1Encode(md5Str, apiSecret)
            
            signa
        } catch (e: Exception) {
            Log.e(TAG, "生成签名异常", e)
            ""
        }
    }
    
    /**
     * MD5 加密
     */
    private fun md5Encode(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray() encodes as UTF-8 by default.
        val digest = md.digest(input.toByteArray())
        return bytesToHexString(digest)
    }
    
    /**
     * HMAC-SHA1 加密
     */
    private fun hmacSha1Encode(input: String, key: String): String {
        val signingKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(signingKey)
        val rawHmac = mac.doFinal(input.toByteArray())
        // java.util.Base64 is available on Android from API level 26.
        return Base64.getEncoder().encodeToString(rawHmac)
    }
    
    /**
     * 字节数组转十六进制字符串
     */
    private fun bytesToHexString(bytes: ByteArray): String {
        val hexString = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF avoids sign extension, so byte -1 gives "ff" and 10 gives "a",
            // which the next step pads to "0a"; an MD5 digest yields 32 characters.
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) {
                hexString.append('0')
            }
            hexString.append(hex)
        }
        return hexString.toString()
    }
    
    /**
     * 停止语音识别
     */
    fun stopRecognition() {
        if (!isRecognizing) {
            Log.d(TAG, "当前没有识别任务")
            return
        }
        
        Log.d(TAG, "停止语音识别")
        // Cleared before closing so the send loop stops and the resulting onClosed does not post
        // onComplete.
        isRecognizing = false
        
        // 关闭WebSocket连接
        webSocket?.close(1000, "用户停止识别")
        webSocket = null
        currentSid = null
    }
    
    /**
     * 销毁资源
     */
    fun destroy() {
        // 停止任何进行中的识别
        stopRecognition()
        
        // The pool stays open: this is a process-wide instance, and the next screen's recognition
        // runs on it (a shut-down pool would refuse it). Its idle threads end on their own.
        isInitialized = false
        // Listener paths call callback?. and so do nothing after this.
        callback = null
    }
    
    // 后台线程池
    private val executorService = Executors.newCachedThreadPool()
    /**
     * Every callback is posted here, so clients receive results on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
}
