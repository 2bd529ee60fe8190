/*
 * Synthesizes text to PCM over a signed WebSocket, then plays it once with a static AudioTrack. A
 * generation counter ties each synthesizeAndPlay to later stops: stopPlaying increments it and
 * releases the track, so a call that finds the counter changed after synthesis skips playback.
 * audioTrack, playing and generation are volatile and shared by all calls, and every callback is
 * switched to the main dispatcher.
 */
package com.almevio.main.utils

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.URI
import java.net.URLEncoder
import java.util.Base64
import kotlin.coroutines.resume

/**
 * 讯飞在线语音合成（WebSocket），合成 16k 16bit 单声道 PCM 后用 AudioTrack 播放。
 * 回调顺序：onResult(合成是否成功) → onSynthesized(开始播放) → onComplete(播放结束)；都在主线程。
 */
object XunfeiOnlineTTS {
    private const val TAG = "XunfeiOnlineTTS"
    private const val APP_ID = "YOUR_APP_ID"
    private const val API_KEY = "YOUR_API_KEY"
    private const val API_SECRET = "YOUR_API_SECRET"
    /**
     * Must match "rate=16000" in the request and the byte rate used for the playback delay.
     */
    private const val SAMPLE_RATE = 16000

    /**
     * One client is shared by every synthesis socket.
     */
    private val client = OkHttpClient()

    @Volatile
    private var audioTrack: AudioTrack? = null
    @Volatile
    private var playing = false
    /**
     * Incremented by each stopPlaying; synthesizeAndPlay compares it before and after synthesis.
     */
    @Volatile
    private var generation = 0

    fun isPlaying(): Boolean = playing

    fun stopPlaying() {
        // Incrementing first makes any synthesis still in flight see a stale generation.
        generation++
        playing = false
        // stop or release can throw for a track in a bad state; the error is logged and the track
        // is still dropped.
        audioTrack?.let {
            try {
                it.stop()
                it.release()
            } catch (e: Exception) {
                Log.w(TAG, "停止播放失败: ${e.message}")
            }
        }
        audioTrack = null
    }

    suspend fun synthesizeAndPlay(
        context: Context,
        text: String,
        language: String,
        onResult: (Boolean, String?) -> Unit,
        onComplete: () -> Unit,
        onSynthesized: () -> Unit = {}
    ) {
        // Stops earlier playback and starts a new generation; gen captures the value after that
        // increment.
        stopPlaying()
        val gen = generation
        val pcm = try {
            withContext(Dispatchers.IO) { synthesize(text, language) }
        } catch (e: Exception) {
            Log.e(TAG, "合成失败: ${e.message}")
            // On this path only onResult(false, ...) is called; onComplete is not.
            withContext(Dispatchers.Main) { onResult(false, e.message) }
            return
        }
        // stopPlaying or another call ran during synthesis, so nothing is played, but onComplete
        // still fires.
        if (gen != generation) {
            withContext(Dispatchers.Main) { onComplete() }
            return
        }
        withContext(Dispatchers.Main) {
            onResult(true, null)
            onSynthesized()
        }
        val track = AudioTrack(
            AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT, pcm.size.coerceAtLeast(2), AudioTrack.MODE_STATIC
        )
        audioTrack = track
        playing = true
        track.write(pcm, 0, pcm.size)
        track.play()
        // 16bit 单声道：每毫秒 32 字节
        delay(pcm.size / (SAMPLE_RATE * 2 / 1000L))
        // The identity check means only the track made by this call is stopped; a track from a
        // newer call is left alone.
        if (audioTrack === track) stopPlaying()
        // onComplete fires after the computed duration even if playback was stopped in the
        // meantime.
        withContext(Dispatchers.Main) { onComplete() }
    }

    /**
     * Suspends until the last audio frame arrives and resumes with all chunks joined in arrival
     * order, or with a failure.
     */
    private suspend fun synthesize(text: String, language: String): ByteArray = suspendCancellableCoroutine { cont ->
        val url = System.getProperty("xunfei.tts.url", "wss://tts-api.xfyun.cn/v2/tts")
        val host = URI(url).host
        // The signature covers host, method and URL, and its fields go into the query of the
        // connect URL.
        val auth = XunfeiSignUtil.generateAuthInfo(API_KEY, API_SECRET, host, "GET", url)
        val signedUrl = url + "?authorization=" + URLEncoder.encode(auth.authorization, "UTF-8") +
            "&date=" + URLEncoder.encode(auth.date, "UTF-8") + "&host=" + URLEncoder.encode(host, "UTF-8")
        val audio = ByteArrayOutputStream()
        val request = Request.Builder().url(signedUrl).build()
        val ws = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The whole text goes in one frame as base64 UTF-8 with status 2, which marks it
                // as the last frame.
                val body = JSONObject()
                    .put("common", JSONObject().put("app_id", APP_ID))
                    .put("business", JSONObject().put("aue", "raw").put("auf", "audio/L16;rate=16000")
                        .put("vcn", "xiaoyan").put("tte", "UTF8").put("language", language))
                    .put("data", JSONObject().put("status", 2)
                        .put("text", Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))))
                webSocket.send(body.toString())
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val json = JSONObject(text)
                val code = json.optInt("code", -1)
                // A non-zero or missing code (read as -1) closes the socket and fails the
                // coroutine.
                if (code != 0) {
                    webSocket.close(1000, null)
                    if (cont.isActive) cont.resumeWith(Result.failure(IllegalStateException("TTS错误 $code: ${json.optString("message")}")))
                    return
                }
                // Messages without data are ignored.
                val data = json.optJSONObject("data") ?: return
                audio.write(Base64.getDecoder().decode(data.optString("audio", "")))
                // Status 2 marks the last audio chunk.
                if (data.optInt("status") == 2) {
                    webSocket.close(1000, null)
                    // The isActive checks keep a second resume from happening when both a result
                    // and a failure arrive.
                    if (cont.isActive) cont.resume(audio.toByteArray())
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (cont.isActive) cont.resumeWith(Result.failure(t))
            }
        })
        // Cancelling the coroutine cancels the socket.
        cont.invokeOnCancellation { ws.cancel() }
    }
}
