/*
 * Streams audio to a speech-recognition WebSocket service and turns its JSON replies into
 * AsrResult callbacks. start builds a parameter map of credentials and settings, signs the sorted,
 * URL-encoded parameters with HMAC-SHA1, appends the signature, and opens the socket. The listener
 * passes text frames to handleMessage, which dispatches on msg_type to action handling or to
 * result extraction from the cn.st.rt.ws.cw word tree. Audio goes out as binary frames through
 * sendAudioData, and sendEndSignal or stop send a JSON end marker carrying sessionId. webSocket,
 * isConnected, isIdleTimeout and activeListener are written both by caller methods and by OkHttp
 * listener callbacks, and start must run before the send methods, which return false while no open
 * socket exists.
 */
package com.almevio.main.utils

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.EOFException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * 讯飞 ASR 客户端 - 基于 WebSocket 的实时语音识别
 * 使用 SparkChain LLM ASR 服务
 */
class SparkChainLLMAsrClient(
    private val appId: String,
    private val accessKeyId: String,
    private val accessKeySecret: String
) {
    companion object {
        private const val TAG = "SparkChainLLMAsrClient"
        /**
         * This is a getter, so the system property is read each time a URL is built; setting
         * xunfei.llmasr.url before start replaces the default endpoint.
         */
        private val BASE_URL get() = System.getProperty("xunfei.llmasr.url", "wss://office-api-ast-dx.iflyaisol.com/ast/communicate/v1")
    }

    /**
     * buildRequestParams turns each non-null field into one query parameter, and null fields are
     * left out of the request entirely.
     */
    data class AsrConfig(
        val enableSentenceSplitting: Boolean? = null,
        val sentenceSplittingThreshold: Int? = null,
        val outputFormat: String? = null,
        val punc: String? = null
    )

    /**
     * status is type parsed as an Int (falling back to 1), isLast mirrors ls, ed comes from st.ed,
     * and text is the word sequence joined by extractTextFromResult.
     */
    data class AsrResult(
        val text: String,
        val status: Int,
        val isLast: Boolean,
        val rawJson: String,
        val ed: Long = 0,
        val type: String = "1",
        val isCorrection: Boolean = false,
        val segId: Int = 0
    )

    /**
     * Every AsrError raised in this class uses code -1 and leaves sid null.
     */
    data class AsrError(
        val code: Int,
        val message: String,
        val sid: String? = null
    )

    /**
     * Listener-driven events (connect, results, close, socket failure) arrive on OkHttp threads,
     * while errors from start, sendAudioData and stop arrive on the caller's thread.
     */
    interface AsrCallback {
        fun onConnected()
        fun onResult(result: AsrResult)
        fun onError(error: AsrError)
        fun onClosed(isIdleTimeout: Boolean = false)
    }

    /**
     * Null whenever no socket is open or being opened; close, onClosed and both onFailure paths
     * clear it.
     */
    private var webSocket: WebSocket? = null
    private var okHttpClient: OkHttpClient? = null
    private val gson = Gson()
    /**
     * Stored so buildRequestParams can choose the lang parameter when start builds the URL.
     */
    private var languageCode: String? = null
    /**
     * Sent as the uuid query parameter and inside every end message; start and resetSession
     * replace it.
     */
    private var sessionId: String = UUID.randomUUID().toString()
    /**
     * The default sends enable_sentence_splitting=false and no other optional parameter.
     */
    private var asrConfig: AsrConfig = AsrConfig(enableSentenceSplitting = false)
    private var callback: AsrCallback? = null
    /**
     * Becomes true only in onOpen, so between start returning true and the handshake finishing,
     * every send method returns false.
     */
    private var isConnected = false
    /**
     * Set by handleActionMessage when the server announces an idle-timeout end, then read and
     * cleared by onClosed or onFailure to fill the onClosed argument.
     */
    private var isIdleTimeout = false
    /**
     * Identifies the listener of the newest socket; each close or failure callback compares itself
     * with it and returns early if a later start has replaced it, so a late event from an old
     * socket cannot clear the new socket's state.
     */
    private var activeListener: WebSocketListener? = null

    /**
     * Both checks are needed because onOpen sets the flag while the close paths null the socket.
     */
    fun isConnected(): Boolean = isConnected && webSocket != null

    /**
     * The callback field is read at each event, so a replacement takes effect for the next event.
     */
    fun setCallback(callback: AsrCallback) {
        this.callback = callback
    }

    /**
     * The config is only read when start builds parameters, so a change applies from the next
     * start.
     */
    fun updateAsrConfig(config: AsrConfig) {
        this.asrConfig = config
    }

    /**
     * 开始ASR识别
     * @param languageCode 语言代码
     * @param reuseConnection 是否复用连接
     * @return 是否成功发起连接
     */
    fun start(languageCode: String? = null, reuseConnection: Boolean = false): Boolean {
        // Must be stored before buildRequestParams runs, since that method reads the field rather
        // than a parameter.
        this.languageCode = languageCode

        // 始终先关闭旧连接，然后创建新连接
        if (webSocket != null || isConnected) {
            // Closing first keeps at most one socket and one OkHttpClient held by this instance.
            Log.d(TAG, "检测到旧连接，先关闭再建立新连接")
            close()
        }

        // 生成新的sessionId
        sessionId = UUID.randomUUID().toString()
        Log.d(TAG, "建立新的WebSocket连接，sessionId=$sessionId")

        try {
            // 1. 生成时间戳
            val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date())
            Log.d(TAG, "生成的时间戳: $utc")

            // 2. 准备所有请求参数
            val params = buildRequestParams(utc)
            Log.d(TAG, "请求参数: $params")

            // 3. 生成签名（包含所有参数）
            val signature = generateSignature(params, accessKeySecret)

            // 4. 构建带签名的URL
            val finalParams = params.toMutableMap().apply {
                put("signature", signature)
            }
            val wsUrl = buildWebSocketUrl(finalParams)
            Log.d(TAG, "连接URL: $wsUrl")

            // 5. 创建OkHttpClient并连接
            okHttpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build()

            val request = Request.Builder()
                .url(wsUrl)
                .build()

            // newWebSocket returns at once and the handshake runs asynchronously; success or
            // failure is reported only through this listener.
            webSocket = okHttpClient!!.newWebSocket(request, object : WebSocketListener() {
                init {
                    // The initializer runs while the object is constructed, before newWebSocket is
                    // called, so activeListener already points here before any callback can fire.
                    activeListener = this
                }

                override fun onOpen(webSocket: WebSocket, response: Response) {
                    Log.d(TAG, "WebSocket connected")
                    isConnected = true
                    callback?.onConnected()
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    Log.d(TAG, "Received message: $text")
                    handleMessage(text)
                }

                // Binary frames are logged and otherwise ignored; only text frames reach
                // handleMessage.
                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    Log.d(TAG, "Received binary message")
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    Log.d(TAG, "WebSocket closing: code=$code, reason=$reason")
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    Log.d(TAG, "WebSocket closed: code=$code, reason=$reason")
                    // close() nulls webSocket but does not change activeListener, so after a plain
                    // close this check still passes and onClosed is still reported to the
                    // callback.
                    if (activeListener !== this) return
                    // Read before the reset so the callback learns whether the server announced an
                    // idle timeout before closing.
                    val wasIdleTimeout = isIdleTimeout
                    isConnected = false
                    isIdleTimeout = false
                    this@SparkChainLLMAsrClient.webSocket = null
                    callback?.onClosed(wasIdleTimeout)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    if (activeListener !== this) return
                    // EOFException、空消息或 Broken pipe 视为正常关闭
                    if (t is EOFException || t.message.isNullOrEmpty() || t.message?.contains("Broken pipe", ignoreCase = true) == true) {
                        Log.d(TAG, "WebSocket连接正常关闭: ${t.message ?: "EOFException"}")
                        // If the socket had opened, the callback gets onClosed; if it was still
                        // handshaking with webSocket set, it gets onError; if close() had already
                        // cleared both, nothing is reported.
                        val wasConnected = isConnected
                        val wasActive = this@SparkChainLLMAsrClient.webSocket != null
                        val wasIdleTimeout = isIdleTimeout
                        isConnected = false
                        isIdleTimeout = false
                        this@SparkChainLLMAsrClient.webSocket = null
                        if (wasConnected) {
                            callback?.onClosed(wasIdleTimeout)
                        } else if (wasActive) {
                            callback?.onError(AsrError(
                                code = -1,
                                message = t.message?.takeIf { it.isNotEmpty() } ?: "WebSocket连接失败"
                            ))
                        }
                        return
                    }

                    // For any other failure the log text includes the HTTP status, message and
                    // body whenever a handshake response is present.
                    val errorMsg = buildString {
                        append("WebSocket连接失败: ${t.message}")
                        if (response != null) {
                            append("\nHTTP状态码: ${response.code}")
                            append("\n响应消息: ${response.message}")
                            try {
                                // Reading the body can throw, so the failure is recorded in the
                                // text instead of escaping the listener.
                                val body = response.body?.string()
                                if (!body.isNullOrEmpty()) {
                                    append("\n响应内容: $body")
                                }
                            } catch (e: Exception) {
                                append("\n无法读取响应内容")
                            }
                        }
                    }
                    Log.e(TAG, errorMsg, t)

                    // 清理状态
                    isConnected = false
                    isIdleTimeout = false
                    this@SparkChainLLMAsrClient.webSocket = null

                    // 通知错误
                    val userFriendlyMsg = when {
                        // Messages containing one of these codes get a short labelled text; any
                        // other message is passed as is, or as an empty string when null.
                        t.message?.contains("35013") == true -> "鉴权失败(35013)"
                        t.message?.contains("35001") == true -> "参数错误(35001)"
                        t.message?.contains("35002") == true -> "签名错误(35002)"
                        else -> t.message ?: ""
                    }
                    callback?.onError(AsrError(
                        code = -1,
                        message = userFriendlyMsg
                    ))
                }
            })

            // true only means the connection request was issued; an open socket is reported later
            // through onConnected.
            return true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start ASR", e)
            // Failures while signing or building the URL are reported both through the callback
            // and through the false return.
            callback?.onError(AsrError(-1, "Failed to start: ${e.message}"))
            return false
        }
    }

    /**
     * 重置会话
     * @return 是否成功重置
     */
    fun resetSession(): Boolean {
        // Only the in-memory sessionId changes and nothing is sent, so the new id appears only in
        // later end messages while the open connection keeps the uuid from its URL.
        if (!isConnected || webSocket == null) {
            Log.w(TAG, "WebSocket not connected, cannot reset session")
            return false
        }

        return try {
            val oldSessionId = sessionId
            sessionId = UUID.randomUUID().toString()
            Log.d(TAG, "重置会话: oldSessionId=$oldSessionId, newSessionId=$sessionId")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to reset session", e)
            false
        }
    }

    /**
     * 发送音频数据
     * @param audioData 音频数据
     * @return 是否发送成功
     */
    fun sendAudioData(audioData: ByteArray): Boolean {
        // Returns false without notifying the callback when no open socket exists.
        if (!isConnected || webSocket == null) {
            Log.w(TAG, "WebSocket not connected")
            return false
        }

        return try {
            // OkHttp's send only enqueues the frame and returns false when the socket is closing
            // or its outgoing queue is full; the bytes go out unchanged, so they should match the
            // pcm_s16le, 16000 settings declared in the URL.
            webSocket!!.send(audioData.toByteString())
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send audio data", e)
            callback?.onError(AsrError(-1, "Failed to send audio: ${e.message}"))
            false
        }
    }

    /**
     * 发送结束信号
     * @return 是否发送成功
     */
    fun sendEndSignal(): Boolean {
        // Unlike stop, this sends the end marker but never closes the socket from this side.
        if (!isConnected || webSocket == null) {
            Log.w(TAG, "WebSocket not connected")
            return false
        }

        return try {
            // mapOf keeps insertion order, so Gson writes {"end":true,"sessionId":"<id>"}.
            val endMessage = mapOf(
                "end" to true,
                "sessionId" to sessionId
            )
            val messageJson = gson.toJson(endMessage)
            Log.d(TAG, "发送结束信号: $messageJson")
            val result = webSocket!!.send(messageJson)
            if (result) {
                Log.d(TAG, "结束信号发送成功")
            } else {
                Log.w(TAG, "结束信号发送失败")
            }
            result
        } catch (e: Exception) {
            Log.e(TAG, "发送结束信号异常: ${e.message}", e)
            false
        }
    }

    /**
     * 停止ASR识别
     * @param keepConnection 是否保持连接
     * @return 是否成功停止
     */
    fun stop(keepConnection: Boolean = false): Boolean {
        // With keepConnection true nothing is sent and the socket stays open; otherwise the end
        // marker is sent and the socket is closed after a delay.
        if (!isConnected || webSocket == null) {
            Log.w(TAG, "WebSocket not connected")
            return false
        }

        return try {
            if (keepConnection) {
                Log.d(TAG, "保持WebSocket连接，不发送end信号")
                return true
            }

            val endMessage = mapOf(
                "end" to true,
                "sessionId" to sessionId
            )
            val messageJson = gson.toJson(endMessage)
            Log.d(TAG, "Sending end message: $messageJson")
            val result = webSocket!!.send(messageJson)

            // 延迟关闭连接
            val socketToClose = webSocket
            thread {
                // During this one-second wait, result frames can still arrive and reach onResult
                // before close runs.
                Thread.sleep(1000)
                if (webSocket === socketToClose) {
                    close()
                }
            }

            // The returned value reflects only whether the end message was enqueued, not the later
            // close.
            result
        } catch (e: Exception) {
            Log.e(TAG, "Failed to stop ASR", e)
            callback?.onError(AsrError(-1, "Failed to stop: ${e.message}"))
            false
        }
    }

    /**
     * 关闭连接
     */
    fun close() {
        // Closes with status 1000, drops the socket reference, then shuts down the client's
        // executor; isIdleTimeout is not reset here and is cleared when the close event arrives.
        try {
            webSocket?.close(1000, "Normal closure")
            webSocket = null
            // Shutting down lets this client's dispatcher threads end once pending work finishes;
            // the client is not reused because start always builds a new one.
            okHttpClient?.dispatcher?.executorService?.shutdown()
            okHttpClient = null
            isConnected = false
            Log.d(TAG, "WebSocket connection closed")
        } catch (e: Exception) {
            Log.e(TAG, "Error closing WebSocket", e)
        }
    }

    /**
     * 构建请求参数
     */
    private fun buildRequestParams(utc: String): MutableMap<String, String> {
        // zh, zh-*, cn, en and en-* (any case) choose autodialect; anything else, including null,
        // chooses autominor. For example en-US gives autodialect, ja gives autominor, and no code
        // at all gives autominor.
        val lang = if (languageCode?.let {
                it.equals("zh", ignoreCase = true) ||
                it.startsWith("zh-", ignoreCase = true) ||
                it.equals("cn", ignoreCase = true) ||
                it.equals("en", ignoreCase = true) ||
                it.startsWith("en-", ignoreCase = true)
            } == true) "autodialect" else "autominor"

        Log.d(TAG, "设置 lang 参数: languageCode=$languageCode -> lang=$lang")

        // The fixed entries declare 16-bit little-endian PCM at 16000 Hz and carry sessionId as
        // uuid, so every start signs a different parameter set.
        val params = mutableMapOf<String, String>().apply {
            put("appId", appId)
            put("accessKeyId", accessKeyId)
            put("uuid", sessionId)
            put("utc", utc)
            put("audio_encode", "pcm_s16le")
            put("lang", lang)
            put("samplerate", "16000")
            put("eng_vad_mdn", "2")

            // Optional settings are added only when set, so the default config adds only
            // enable_sentence_splitting.
            asrConfig.enableSentenceSplitting?.let { 
                put("enable_sentence_splitting", it.toString()) 
            }
            asrConfig.sentenceSplittingThreshold?.let { 
                put("sentence_splitting_threshold", it.toString()) 
            }
            asrConfig.outputFormat?.let { 
                put("output_format", it) 
            }
            asrConfig.punc?.let { 
                put("punc", it) 
            }
        }

        return params
    }

    /**
     * 生成签名
     */
    private fun generateSignature(params: Map<String, String>, secret: String): String {
        // Keys are sorted in natural String order, then each key and value is form-encoded with
        // URLEncoder and the pairs are joined with '&'; for example {utc=...+0800, appId=x}
        // becomes appId=x&utc=...%2B0800 before HMAC-SHA1 is applied with the secret's UTF-8 bytes
        // as key.
        return try {
            // URL编码所有参数值
            val encodedParams = params.toSortedMap().map { (key, value) ->
                "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
            }.joinToString("&")

            Log.d(TAG, "Base string: $encodedParams")

            // HMAC-SHA1签名
            val mac = Mac.getInstance("HmacSHA1")
            val secretKey = SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA1")
            mac.init(secretKey)

            val signature = mac.doFinal(encodedParams.toByteArray(Charsets.UTF_8))
            // NO_WRAP keeps the Base64 text on one line so it can go into a single query value.
            val base64Signature = Base64.encodeToString(signature, Base64.NO_WRAP)

            Log.d(TAG, "Generated signature: $base64Signature")
            base64Signature
        } catch (e: Exception) {
            Log.e(TAG, "Failed to generate signature", e)
            // Rethrown so that start's catch turns the failure into onError and a false return.
            throw RuntimeException("Failed to generate signature", e)
        }
    }

    /**
     * 构建WebSocket URL
     */
    private fun buildWebSocketUrl(params: Map<String, String>): String {
        // Values are encoded the same way as for signing, so the Base64 signature's '+', '/' and
        // '=' become percent-escapes; if UTF-8 were unsupported the pair would be written raw.
        val queryString = params.entries.map { (key, value) ->
            try {
                "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
            } catch (e: UnsupportedEncodingException) {
                "$key=$value"
            }
        }.joinToString("&")

        return "$BASE_URL?$queryString"
    }

    /**
     * 处理消息
     */
    private fun handleMessage(message: String) {
        try {
            // data is typed Any, so Gson produces generic maps; each branch re-serializes data and
            // parses it again into the typed class it needs.
            val response = gson.fromJson(message, CloudResponse::class.java)

            // result frames are processed only when res_type is asr and data is present; other
            // result frames and unknown types are logged or dropped without a callback.
            when (response.msgType) {
                "action" -> {
                    try {
                        val actionData = gson.fromJson(
                            gson.toJson(response.data),
                            ActionData::class.java
                        )
                        handleActionMessage(actionData)
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to parse action data", e)
                    }
                }
                "result" -> {
                    if (response.resType == "asr" && response.data != null) {
                        try {
                            val resultData = gson.fromJson(
                                gson.toJson(response.data),
                                ResponseData::class.java
                            )
                            handleAsrResult(resultData, message)
                        } catch (e: Exception) {
                            Log.e(TAG, "Failed to parse ASR result data", e)
                        }
                    }
                }
                "error" -> {
                    // The whole raw frame becomes the error message, so the caller sees the
                    // server's own code and text.
                    callback?.onError(AsrError(-1, "Server error: $message"))
                }
                else -> {
                    Log.d(TAG, "Unknown message type: ${response.msgType}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse message: $message", e)
            callback?.onError(AsrError(-1, "Failed to parse response: ${e.message}"))
        }
    }

    /**
     * Only an end action with code 37005 and an idle timeout message sets the flag; started and
     * unknown actions are only logged.
     */
    private fun handleActionMessage(actionData: ActionData) {
        when (actionData.action) {
            "started" -> {
                Log.d(TAG, "ASR服务已启动")
            }
            "end" -> {
                val code = actionData.code
                val message = actionData.message
                if (code == "37005" && message?.contains("idle timeout", ignoreCase = true) == true) {
                    Log.d(TAG, "连接因空闲超时被服务端关闭: $message")
                    isIdleTimeout = true
                } else {
                    Log.d(TAG, "ASR服务结束: code=$code, message=$message")
                }
            }
            else -> {
                Log.d(TAG, "收到未知动作: ${actionData.action}, code=${actionData.code}, message=${actionData.message}")
            }
        }
    }

    /**
     * detectCorrectionScenario runs here and again inside extractTextFromResult, so its log line
     * appears twice per result.
     */
    private fun handleAsrResult(data: ResponseData, rawJson: String) {
        try {
            val isCorrectionScenario = detectCorrectionScenario(data)
            val resultText = extractTextFromResult(data)
            // A missing cn or st gives type "1" and status 1; a numeric type such as "0" gives
            // status 0, and non-numeric text falls back to 1.
            val resultType = data.cn?.st?.type ?: "1"
            val status = resultType.toIntOrNull() ?: 1
            // Gson fills fields missing from the JSON with JVM defaults, so an absent ls reads
            // false and an absent seg_id reads 0.
            val isLast = data.ls
            val endTimestamp = data.cn?.st?.ed ?: 0L
            val segId = data.segId

            val result = AsrResult(
                text = resultText,
                status = status,
                isLast = isLast,
                rawJson = rawJson,
                ed = endTimestamp,
                type = resultType,
                isCorrection = isCorrectionScenario,
                segId = segId
            )

            Log.d(TAG, "ASR Result: text='$resultText', type=$resultType, status=$status, isLast=$isLast, ed=$endTimestamp, isCorrection=$isCorrectionScenario, segId=$segId")
            callback?.onResult(result)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to handle ASR result", e)
            callback?.onError(AsrError(-1, "Failed to handle result: ${e.message}"))
        }
    }

    /**
     * Both helpers take og when it is non-empty and w otherwise, so the chosen path mainly changes
     * the log lines written.
     */
    private fun extractTextFromResult(data: ResponseData): String {
        return if (detectCorrectionScenario(data)) {
            Log.d(TAG, "检测到修正场景，只提取修正后的结果")
            extractCorrectedText(data)
        } else {
            extractNormalText(data)
        }
    }

    /**
     * Counts words with non-empty w and, among them, those with a non-empty og; more than half
     * must carry og. For example 2 of 3 gives 0.67 and true, 2 of 4 gives 0.5 and false, and no
     * words gives false.
     */
    private fun detectCorrectionScenario(data: ResponseData): Boolean {
        var correctedWords = 0
        var totalWords = 0

        data.cn?.st?.rt?.forEach { rt ->
            rt.ws?.forEach { ws ->
                ws.cw?.forEach { cw ->
                    val wordText = cw.w
                    if (!wordText.isNullOrEmpty()) {
                        totalWords++
                        if (!cw.og.isNullOrEmpty()) {
                            correctedWords++
                        }
                    }
                }
            }
        }

        if (totalWords == 0) return false

        val correctionRatio = correctedWords.toFloat() / totalWords
        val isCorrection = correctionRatio > 0.5f

        Log.d(TAG, "修正场景检测: totalWords=$totalWords, correctedWords=$correctedWords, ratio=$correctionRatio, isCorrection=$isCorrection")
        return isCorrection
    }

    private fun extractCorrectedText(data: ResponseData): String {
        val result = StringBuilder()
        val detectedLanguages = mutableSetOf<String>()
        val wordTypeStats = mutableMapOf<String, Int>()

        data.cn?.st?.rt?.forEach { rt ->
            rt.ws?.forEach { ws ->
                ws.cw?.forEach { cw ->
                    val text = if (!cw.og.isNullOrEmpty()) {
                        cw.og
                    } else {
                        cw.w
                    }

                    // A null word type is counted under the key unknown in the statistics.
                    val wp = cw.wp ?: "unknown"

                    if (!text.isNullOrEmpty()) {
                        result.append(text)
                        wordTypeStats[wp] = wordTypeStats.getOrDefault(wp, 0) + 1

                        // Only words typed p or g are logged individually; all other words are
                        // just counted.
                        if (wp == "p" || wp == "g") {
                            Log.d(TAG, "修正场景提取文本: og='${cw.og}', w='${cw.w}', wp='$wp', 使用='$text'")
                        }
                    }

                    // Languages are collected from every word, including those that contributed no
                    // text, and are used only for logging.
                    val lg = cw.lg
                    if (!lg.isNullOrEmpty()) {
                        detectedLanguages.add(lg)
                    }
                }
            }
        }

        if (detectedLanguages.isNotEmpty()) {
            Log.d(TAG, "修正场景识别出的语言: ${detectedLanguages.joinToString(", ")}")
        }
        if (wordTypeStats.isNotEmpty()) {
            Log.d(TAG, "修正场景词类型统计: $wordTypeStats")
        }

        return result.toString()
    }

    /**
     * Walks the same rt, ws, cw tree in order and concatenates each word with no separator between
     * words.
     */
    private fun extractNormalText(data: ResponseData): String {
        val result = StringBuilder()
        val detectedLanguages = mutableSetOf<String>()
        val wordTypeStats = mutableMapOf<String, Int>()

        data.cn?.st?.rt?.forEach { rt ->
            rt.ws?.forEach { ws ->
                ws.cw?.forEach { cw ->
                    val text = if (!cw.og.isNullOrEmpty()) {
                        cw.og
                    } else {
                        cw.w
                    }

                    val wp = cw.wp ?: "unknown"

                    if (!text.isNullOrEmpty()) {
                        result.append(text)
                        wordTypeStats[wp] = wordTypeStats.getOrDefault(wp, 0) + 1
                    }

                    val lg = cw.lg
                    if (!lg.isNullOrEmpty()) {
                        detectedLanguages.add(lg)
                    }
                }
            }
        }

        if (detectedLanguages.isNotEmpty()) {
            Log.d(TAG, "正常场景识别出的语言: ${detectedLanguages.joinToString(", ")}")
        }
        if (wordTypeStats.isNotEmpty()) {
            Log.d(TAG, "正常场景词类型统计: $wordTypeStats")
        }

        return result.toString()
    }

    /**
     * Returns true for the listed full-width CJK marks, ASCII symbols and typographic marks;
     * letters, digits, whitespace and any unlisted character return false.
     */
    private fun isPunctuation(char: Char): Boolean {
        return char == '，' || char == '。' || char == '！' || char == '？' ||
                char == '；' || char == '：' || char == '"' || char == '"' ||
                char == '（' || char == '）' || char == '【' || char == '】' ||
                char == '《' || char == '》' || char == '、' || char == '…' ||
                char == '—' || char == '·' || char == '～' ||
                char == ',' || char == '.' || char == '!' || char == '?' ||
                char == ';' || char == ':' || char == '"' || char == '\'' ||
                char == '(' || char == ')' || char == '[' || char == ']' ||
                char == '{' || char == '}' || char == '<' || char == '>' ||
                char == '-' || char == '_' || char == '/' || char == '\\' ||
                char == '|' || char == '`' || char == '~' || char == '@' ||
                char == '#' || char == '$' || char == '%' || char == '^' ||
                char == '&' || char == '*' || char == '+' || char == '=' ||
                char == '¿' || char == '¡' || char == '«' || char == '»' ||
                char == '‹' || char == '›' || char == '„' || char == '‚' ||
                char == '‛' || char == '‟' || char == '′' || char == '″' ||
                char == '‴' || char == '‵' || char == '‶' || char == '‷' ||
                char == '※' || char == '§' || char == '¶' || char == '†' ||
                char == '‡' || char == '•' || char == '‣' || char == '⁃' ||
                char == '◦' || char == '⁌' || char == '⁍' || char == '∙' ||
                char == '○' || char == '●' || char == '◘' || char == '◙'
    }

    // 数据类定义
    data class CloudResponse(
        @SerializedName("msg_type")
        val msgType: String,
        @SerializedName("res_type")
        val resType: String?,
        val data: Any?
    )

    /**
     * code is a String, so the idle-timeout check compares text rather than a number.
     */
    data class ActionData(
        val action: String?,
        val code: String?,
        val message: String?,
        @SerializedName("sessionId")
        val sessionId: String?
    )

    /**
     * The result helpers walk cn.st.rt, then ws, then cw to reach individual words, treating a
     * null list at any level as empty.
     */
    data class ResponseData(
        @SerializedName("seg_id")
        val segId: Int,
        val cn: CnData?,
        val ls: Boolean
    )

    data class CnData(
        val st: StData?
    )

    /**
     * type becomes AsrResult.type and status, and ed becomes AsrResult.ed.
     */
    data class StData(
        val rt: List<RtData>?,
        val bg: Long,
        val ed: Long,
        val type: String
    )

    data class RtData(
        val ws: List<WsData>?
    )

    data class WsData(
        val cw: List<CwData>?,
        val wb: Long,
        val we: Long
    )

    /**
     * w is the recognized word and og the form preferred when present; wp keys the word-type
     * statistics and lg feeds the detected-language log.
     */
    data class CwData(
        val w: String?,
        val og: String?,
        val wp: String?,
        val rl: Int?,
        val lg: String?
    )
}
