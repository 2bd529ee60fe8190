/*
 * Sends an image to Baidu picture translation on a new thread and parses the whole translation,
 * the translated segments with their rectangles, and an optional pasted image. The request is
 * signed with the MD5 of app id, image MD5, salt, cuid, mac and secret. Results and errors reach
 * the callback on that background thread.
 */
package com.almevio.main.utils

import android.graphics.Rect
import android.util.Log
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.UUID

private const val BAIDU_IMAGE_APP_ID = "YOUR_APP_ID"
private const val BAIDU_IMAGE_APP_SECRET = "YOUR_APP_SECRET"

/**
 * Lowercase hex of the MD5 digest, two characters per byte.
 */
private fun md5(bytes: ByteArray): String =
    MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

/**
 * 百度图片翻译：上传图片，返回整段译文、分段译文（含位置）和贴合译文后的图片 pasteImg（base64）。
 * 回调在工作线程：callback(success, result, error)。
 */
fun translateImageWithSegments(
    imageData: ByteArray,
    from: String,
    to: String,
    callback: (Boolean, ImageTranslationResult?, String?) -> Unit
) {
    Thread {
        try {
            // The salt is the first 10 hex characters of a random UUID.
            val salt = UUID.randomUUID().toString().replace("-", "").take(10)
            val cuid = "APICUID"
            val mac = "mac"
            // The concatenation order is part of the signature, and cuid and mac must equal the
            // values sent in the query.
            val sign = md5((BAIDU_IMAGE_APP_ID + md5(imageData) + salt + cuid + mac + BAIDU_IMAGE_APP_SECRET).toByteArray())
            val query = mapOf("from" to from, "to" to to, "appid" to BAIDU_IMAGE_APP_ID, "salt" to salt, "cuid" to cuid,
                "mac" to mac, "version" to "3", "paste" to "1", "sign" to sign)
                .entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
            val url = System.getProperty("baidu.image.translate.url", "https://fanyi-api.baidu.com/api/trans/sdk/picture")
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", "image.jpg", imageData.toRequestBody("image/jpeg".toMediaTypeOrNull()))
                .build()
            val response = OkHttpClient().newCall(Request.Builder().url("$url?$query").post(body).build()).execute()
            // A null body parses an empty string, which throws JSONException and ends in the catch
            // below.
            val json = JSONObject(response.body?.string() ?: "")
            val errorCode = json.optString("error_code", "0")
            // A missing error_code defaults to "0"; "52000" is also treated as success.
            if (errorCode != "0" && errorCode != "52000") {
                callback(false, null, "$errorCode ${json.optString("error_msg")}")
                return@Thread
            }
            // getJSONObject throws when data is absent, which is reported through the catch.
            val data = json.getJSONObject("data")
            val content = data.optJSONArray("content")
            val segments = (0 until (content?.length() ?: 0)).map { i ->
                val item = content!!.getJSONObject(i)
                // rect holds whitespace-separated left, top, width and height; "10 20 30 40"
                // becomes Rect(10, 20, 40, 60). Any other count of integers gives an empty Rect.
                val r = item.optString("rect").trim().split(Regex("\\s+")).mapNotNull { it.toIntOrNull() }
                val rect = if (r.size == 4) Rect(r[0], r[1], r[0] + r[2], r[1] + r[3]) else Rect()
                ImageTranslationSegment(item.optString("dst"), rect)
            }
            // An empty pasteImg is passed on as null.
            callback(true, ImageTranslationResult(data.optString("sumDst"), segments, data.optString("pasteImg").ifEmpty { null }), null)
        } catch (e: Exception) {
            Log.e("ImageTranslation", "图片翻译失败", e)
            // Network, parse and other exceptions all report failure with the exception message,
            // which may be null.
            callback(false, null, e.message)
        }
    }.start()
}
