/*
 * Posts text to the Youdao API with a v3 SHA-256 signature on the IO dispatcher, then hands the
 * first translation, or a failure, to the callback on the main thread.
 */
package com.almevio.main.utils

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.UUID

/**
 * 有道文本翻译（仅在 TranslationConfig 打开有道时使用）。
 */
object YoudaoTranslationHelper {
    private const val APP_KEY = "YOUR_APP_KEY"
    private const val APP_SECRET = "YOUR_APP_SECRET"

    suspend fun translate(text: String, fromLang: String, toLang: String, callback: (Boolean, String?) -> Unit) {
        val result = withContext(Dispatchers.IO) {
            try {
                val salt = UUID.randomUUID().toString()
                val curtime = (System.currentTimeMillis() / 1000).toString()
                // The signature input shortens text longer than 20 characters: a 25-character text
                // becomes its first 10 characters, "25", then its last 10. Shorter texts are used
                // as they are.
                val input = if (text.length > 20) text.take(10) + text.length + text.takeLast(10) else text
                // The digest covers app key, input, salt, curtime and secret in that order, as
                // lowercase hex.
                val sign = MessageDigest.getInstance("SHA-256").digest((APP_KEY + input + salt + curtime + APP_SECRET).toByteArray())
                    .joinToString("") { "%02x".format(it) }
                val body = mapOf("q" to text, "from" to fromLang, "to" to toLang, "appKey" to APP_KEY, "salt" to salt,
                    "sign" to sign, "signType" to "v3", "curtime" to curtime)
                    .entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
                val conn = URL(System.getProperty("youdao.api.url", "https://openapi.youdao.com/api")).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write(body.toByteArray()) }
                val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                // A missing translation array gives null, which counts as failure.
                json.optJSONArray("translation")?.optString(0)
            } catch (e: Exception) {
                // Any exception gives null, so the callback receives (false, null) with no
                // message.
                null
            }
        }
        // Posting to the main looper runs the callback on the main thread whatever dispatcher the
        // caller is on.
        Handler(Looper.getMainLooper()).post { callback(result != null, result) }
    }
}
