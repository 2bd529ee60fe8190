/*
 * Recognizes speech in a recorded PCM file through a signed WebSocket session. A singleton keeps
 * at most one socket: start opens it, and on open a thread sends the file in frames (status 0
 * first, then 1) followed by an empty status 2 frame. Each message appends the first candidate
 * word of every ws entry to the session text and passes the whole text so far to the callback. A
 * final status or an error closes and clears the socket, so a new start is accepted.
 */
package com.almevio.main.utils

import android.content.Context
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.io.File
import java.net.URI
import java.net.URLEncoder
import java.util.Base64

/**
 * 讯飞语音听写 WebAPI（WebSocket）：把录好的 16k PCM 文件分帧发送，逐段回调识别文字。
 */
class XunfeiWebApiRecognizer private constructor() {

    /**
     * Methods are called on OkHttp's WebSocket threads, not on the main thread.
     */
    interface SpeechRecognitionCallback {
        fun onResult(result: String, isFinal: Boolean)
        fun onError(code: Int, message: String)
        fun onComplete()
    }

    companion object {
        private const val TAG = "XunfeiWebApiRecognizer"
        private const val APP_ID = "YOUR_APP_ID"
        private const val API_KEY = "YOUR_API_KEY"
        private const val API_SECRET = "YOUR_API_SECRET"
        /**
         * Bytes per frame; at 16 kHz, 16-bit mono this is 40 ms of audio.
         */
        private const val FRAME_SIZE = 1280

        @Volatile
        private var instance: XunfeiWebApiRecognizer? = null

        /**
         * Double-checked locking on the volatile instance.
         */
        fun getInstance(): XunfeiWebApiRecognizer =
            instance ?: synchronized(this) { instance ?: XunfeiWebApiRecognizer().also { instance = it } }
    }

    private val client = OkHttpClient()
    /**
     * Non-null while a session is open; startRecognitionSafely treats it as a busy flag.
     */
    @Volatile
    private var webSocket: WebSocket? = null

    /** 正在识别或文件不可用时返回 false。 */
    fun startRecognitionSafely(
        audioFile: File,
        callback: SpeechRecognitionCallback,
        context: Context,
        language: String,
        punctuation: Boolean
    ): Boolean {
        // A busy recognizer or a missing or empty file returns false without calling the callback.
        if (webSocket != null || !audioFile.exists() || audioFile.length() == 0L) return false
        val url = System.getProperty("xunfei.iat.url", "wss://iat-api.xfyun.cn/v2/iat")
        val host = URI(url).host
        val auth = XunfeiSignUtil.generateAuthInfo(API_KEY, API_SECRET, host, "GET", url)
        val signedUrl = url + "?authorization=" + URLEncoder.encode(auth.authorization, "UTF-8") +
            "&date=" + URLEncoder.encode(auth.date, "UTF-8") + "&host=" + URLEncoder.encode(host, "UTF-8")
        // Collects text across all result messages of this session.
        val text = StringBuilder()
        webSocket = client.newWebSocket(Request.Builder().url(signedUrl).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Sending runs on its own thread so the listener thread stays free; the whole file
                // is read into memory.
                Thread {
                    val bytes = audioFile.readBytes()
                    var offset = 0
                    while (offset < bytes.size) {
                        // The last frame may be shorter: 3000 bytes are sent as 1280, 1280 and
                        // 440.
                        val end = minOf(offset + FRAME_SIZE, bytes.size)
                        val frame = JSONObject().put("data", JSONObject()
                            .put("status", if (offset == 0) 0 else 1).put("format", "audio/L16;rate=16000")
                            .put("encoding", "raw").put("audio", Base64.getEncoder().encodeToString(bytes.copyOfRange(offset, end))))
                        // common and business are sent only with the first frame.
                        if (offset == 0) {
                            frame.put("common", JSONObject().put("app_id", APP_ID))
                            frame.put("business", JSONObject().put("language", language).put("domain", "iat")
                                .put("ptt", if (punctuation) 1 else 0))
                        }
                        webSocket.send(frame.toString())
                        offset = end
                    }
                    // A status 2 frame with no audio ends the input.
                    webSocket.send(JSONObject().put("data", JSONObject().put("status", 2)).toString())
                }.start()
            }

            override fun onMessage(webSocket: WebSocket, message: String) {
                val json = JSONObject(message)
                val code = json.optInt("code", -1)
                // An error closes and clears the session before onError is called.
                if (code != 0) {
                    finish(webSocket)
                    callback.onError(code, json.optString("message"))
                    return
                }
                val data = json.optJSONObject("data") ?: return
                val ws = data.optJSONObject("result")?.optJSONArray("ws")
                for (i in 0 until (ws?.length() ?: 0)) {
                    // Entries without cw are skipped, and only the first candidate's word is used.
                    val cw = ws!!.getJSONObject(i).optJSONArray("cw") ?: continue
                    if (cw.length() > 0) text.append(cw.getJSONObject(0).optString("w"))
                }
                val isFinal = data.optInt("status") == 2
                // The callback gets the cumulative text, not just the new part.
                callback.onResult(text.toString(), isFinal)
                if (isFinal) {
                    finish(webSocket)
                    callback.onComplete()
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.e(TAG, "识别连接失败: ${t.message}")
                // Only the field is cleared here; onComplete is not called after a failure.
                this@XunfeiWebApiRecognizer.webSocket = null
                callback.onError(-1, t.message ?: "")
            }
        })
        return true
    }

    /**
     * Clearing the field lets startRecognitionSafely accept a new session.
     */
    private fun finish(ws: WebSocket) {
        ws.close(1000, null)
        webSocket = null
    }

    fun stopRecognition() {
        webSocket?.cancel()
        webSocket = null
    }
}
