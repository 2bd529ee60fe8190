/*
 * Translates text through a remote HTTP translation endpoint and delivers the result to a callback
 * posted to the main looper. translateForChat and translateWithExactLanguage turn caller language
 * codes into the service's codes with mapLanguageCode and pass them to translate. translate drops
 * empty text, same-language pairs and cache hits before doing any network work. On a cache miss it
 * runs a background thread that builds a JSON body with base64 text and hashes that body for the
 * Digest header. It then signs host, date, request line and digest with HMAC-SHA256 for the
 * Authorization header, posts the request, and stores each successful result in
 * TranslationCacheManager.
 */
package com.almevio.main.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.almevio.framework.utils.LanguageUtils
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * Holds no mutable state of its own, so separate calls interact only through the shared
 * TranslationCacheManager entries.
 */
object NiuTranslationHelper {

    private const val TAG = "NiuTranslation"
    
    // 讯飞小牛API配置
    private const val APP_ID = "YOUR_APP_ID"
    private const val API_KEY = "YOUR_API_KEY"
    private const val API_SECRET = "YOUR_API_SECRET"
    /**
     * A custom getter, so the system property is read again on every access; overriding it changes
     * where requests go, but the signed host and request line still come from HOST and the fixed
     * "/v2/ots".
     */
    private val API_URL get() = System.getProperty("niutrans.url", "https://ntrans.xfyun.cn/v2/ots")
    private const val HOST = "ntrans.xfyun.cn"
    private const val HTTP_METHOD = "POST"
    /**
     * Used only inside the signed request line; it does not choose the protocol HttpURLConnection
     * actually speaks.
     */
    private const val HTTP_PROTO = "HTTP/1.1"

    /**
     * 生成RFC1123格式的GMT时间
     */
    private fun generateRFC1123Date(): String {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps day and month names in English, and the GMT zone makes the z pattern
        // print "GMT".
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date())
    }

    /**
     * Body SHA256签名并base64
     *
     * digest=base64(SHA-256(完整请求body))
     */
    private fun signBody(data: ByteArray): String {
        // The hash covers the exact bytes later written to the connection, so changing the body
        // after hashing would make the Digest header disagree with the payload.
        val digest = MessageDigest.getInstance("SHA-256").digest(data)
        // 标准Base64编码
        return Base64.getEncoder().encodeToString(digest)
    }

    /**
     * 生成signature
     * signature-origin格式：
     * host: <host>
     * date: <date>
     * POST /v2/ots HTTP/1.1
     * digest: SHA-256=xxx
     */
    private fun generateSignature(
        host: String,
        date: String,
        httpMethod: String,
        requestUri: String,
        httpProto: String,
        digest: String,
        secret: String
    ): String {
        // 顺序和换行符\n必须严格一致
        val signatureRaw = StringBuilder()
            .append("host: ").append(host).append("\n")
            .append("date: ").append(date).append("\n")
            .append(httpMethod).append(" ").append(requestUri).append(" ").append(httpProto).append("\n")
            .append("digest: ").append(digest)
            .toString()

        Log.d(TAG, "签名原始字符串:\n$signatureRaw")

        val hmac = Mac.getInstance("HmacSHA256")
        // The key is the raw UTF-8 bytes of the secret string; it is not base64-decoded first.
        val secretKey = SecretKeySpec(secret.toByteArray(StandardCharsets.UTF_8), "HmacSHA256")
        hmac.init(secretKey)
        val signature = hmac.doFinal(signatureRaw.toByteArray(StandardCharsets.UTF_8))
        // 标准Base64编码
        return Base64.getEncoder().encodeToString(signature)
    }

    /**
     * 将语言代码转换为小牛API支持的格式
     */
    private fun mapLanguageCode(langCode: String): String {
        // Matching is case-insensitive, so "ZH-CN" gives "cn". Unmatched codes come back unchanged
        // in their original case, for example "auto" stays "auto" and "PT-BR" stays "PT-BR". Every
        // output maps to itself, so mapping the same code twice is harmless.
        return when (langCode.lowercase()) {
            "zh-cn", "zh" -> "cn"        // 简体中文
            "zh-tw", "zh-hk" -> "cht"    // 繁体中文
            "en" -> "en"                 // 英语
            "ja", "jp" -> "ja"           // 日语
            "ko", "kr" -> "ko"           // 韩语
            "fr" -> "fr"                 // 法语
            "es" -> "es"                 // 西班牙语
            "de" -> "de"                 // 德语
            "it" -> "it"                 // 意大利语
            "ru" -> "ru"                 // 俄语
            "pt" -> "pt"                 // 葡萄牙语
            "ar" -> "ar"                 // 阿拉伯语
            "hi" -> "hi"                 // 印地语
            "th" -> "th"                 // 泰语
            "vi" -> "vi"                 // 越南语
            "id" -> "id"                 // 印尼语
            "ms" -> "ms"                 // 马来语
            "tr" -> "tr"                 // 土耳其语
            "nl" -> "nl"                 // 荷兰语
            "pl" -> "pl"                 // 波兰语
            "cs" -> "cs"                 // 捷克语
            "hu" -> "hu"                 // 匈牙利语
            "ro" -> "ro"                 // 罗马尼亚语
            "bg" -> "bg"                 // 保加利亚语
            "da" -> "da"                 // 丹麦语
            "fi" -> "fi"                 // 芬兰语
            "el" -> "el"                 // 希腊语
            "he" -> "he"                 // 希伯来语
            "no" -> "no"                 // 挪威语
            "sv" -> "sv"                 // 瑞典语
            "uk" -> "uk"                 // 乌克兰语
            "bn" -> "bn"                 // 孟加拉语
            "ur" -> "ur"                 // 乌尔都语
            else -> langCode             // 默认返回原语言代码
        }
    }

    /**
     * 聊天专用翻译方法 - 按照用户选中语言进行翻译
     * 源语言自动检测，总是翻译为用户当前选中的语言
     */
    fun translateForChat(
        text: String,
        context: Context,
        callback: (success: Boolean, translatedText: String?) -> Unit
    ) {
        // Even the empty case answers through a main-looper post, so the callback never runs
        // inside the caller's own stack frame.
        if (text.isEmpty()) {
            Log.d(TAG, "文本为空，跳过翻译")
            Handler(Looper.getMainLooper()).post { callback(false, null) }
            return
        }
        
        // 1. 获取用户当前选中的语言（目标语言）
        val currentLanguageCode = LanguageUtils.getCurrentSelectedLanguageCode(context)
        // 源语言设为auto，自动检测输入文本的语言
        val fromLang = "auto"
        // The target comes from the app's selected language, not from the text. Because the source
        // is "auto", the same-language skip in translate can never fire for chat messages.
        val toLang = currentLanguageCode
        
        // 2. 聊天翻译：总是翻译为用户选中的语言
        val mappedToLang = mapLanguageCode(toLang)
        
        Log.d(TAG, "【聊天翻译】选中语言: $currentLanguageCode")
        Log.d(TAG, "【聊天翻译】翻译方向: $fromLang (自动检测) -> $mappedToLang")
        
        // Passes the already mapped target; translate maps it again, which gives the same value,
        // for example "zh-cn" → "cn" → "cn".
        translate(text, fromLang, mappedToLang, callback)
    }

    /**
     * 指定语种翻译方法 - 按照用户选择的特定语言进行翻译
     * 用于需要严格按照指定语言方向翻译的场景
     * @param text 待翻译文本
     * @param fromLang 指定的源语言（用户明确选择的语言）
     * @param toLang 指定的目标语言（用户明确选择的语言）
     * @param callback 回调函数
     */
    fun translateWithExactLanguage(
        text: String,
        fromLang: String,
        toLang: String,
        callback: (success: Boolean, translatedText: String?) -> Unit
    ) {
        if (text.isEmpty()) {
            Log.d(TAG, "文本为空，跳过翻译")
            Handler(Looper.getMainLooper()).post { callback(false, null) }
            return
        }
        
        // 严格按照用户指定的语言进行跳过判断，不考虑当前系统语言
        val mappedFromLang = mapLanguageCode(fromLang)
        val mappedToLang = mapLanguageCode(toLang)
        
        // Both the raw and mapped codes are logged, so a code that passed through unmapped shows
        // up as identical on both sides.
        Log.d(TAG, "【指定语种翻译】严格翻译方向: $fromLang($mappedFromLang) -> $toLang($mappedToLang)")
        
        // 只有当目标语言与源语言完全相同时才跳过，不考虑当前系统语言
        if (mappedFromLang == mappedToLang && mappedFromLang != "auto") {
            Log.d(TAG, "【指定语种翻译】源语言和目标语言相同，跳过翻译")
            Handler(Looper.getMainLooper()).post { callback(false, null) }
            return
        }
        
        // translate repeats the mapping and the same-language check on these mapped codes, and
        // both give the same result a second time.
        translate(text, mappedFromLang, mappedToLang, callback)
    }

    /**
     * 文本内容翻译方法
     * @param text 待翻译文本
     * @param fromLang 源语言（为auto时自动检测）
     * @param toLang 目标语言
     * @param callback 回调函数
     */
    fun translate(text: String, fromLang: String, toLang: String, callback: (success: Boolean, translatedText: String?) -> Unit) {
        if (text.isEmpty()) {
            Log.d(TAG, "文本为空，跳过翻译")
            Handler(Looper.getMainLooper()).post { callback(false, null) }
            return
        }
        
        // 检查语言对是否需要翻译（排除相同语言的翻译）
        val mappedFromLang = mapLanguageCode(fromLang)
        val mappedToLang = mapLanguageCode(toLang)
        // "auto" is exempt because the real source is still unknown. For example, "zh" to "zh-CN"
        // maps to "cn" on both sides and reports failure without any request.
        if (mappedFromLang == mappedToLang && mappedFromLang != "auto") {
            Log.d(TAG, "源语言和目标语言相同，跳过翻译")
            Handler(Looper.getMainLooper()).post { callback(false, null) }
            return
        }
        
        // 检查缓存是否存在
        val cacheKey = text + "_" + mappedToLang
        // The key leaves out the source language, so the same text sent from any source to one
        // target shares an entry, for example "hello" to "cn" uses the key "hello_cn".
        val cachedResult = TranslationCacheManager.getSimpleCache(cacheKey)
        if (cachedResult != null) {
            Log.d(TAG, "✅ 【小牛翻译】命中缓存: $text -> $cachedResult")
            Handler(Looper.getMainLooper()).post { callback(true, cachedResult) }
            return
        }
        
        // Each uncached request starts its own thread; the code provides no pooling, cancellation
        // or timeout beyond the connection limits below.
        Thread {
            // Declared outside the try so the finally block can still disconnect when an exception
            // occurs after the connection is opened.
            var activeConnection: HttpURLConnection? = null
            try {
                Log.d(TAG, "【小牛翻译】开始翻译: '$text', from: $mappedFromLang, to: $mappedToLang")
                
                // 1. 文本内容需要base64编码
                val textBase64 = Base64.getEncoder().encodeToString(text.toByteArray(StandardCharsets.UTF_8))
                
                // 2. 构建body：common、business、data
                val jsonBody = JSONObject()
                
                // common参数
                val commonObj = JSONObject()
                commonObj.put("app_id", APP_ID)
                jsonBody.put("common", commonObj)
                
                // business参数
                val businessObj = JSONObject()
                businessObj.put("from", mappedFromLang)
                businessObj.put("to", mappedToLang)
                jsonBody.put("business", businessObj)
                
                // data参数
                val dataObj = JSONObject()
                dataObj.put("text", textBase64)
                jsonBody.put("data", dataObj)
                
                // The body is serialized once; these same bytes are both hashed for the Digest and
                // written to the stream, which keeps the two consistent.
                val bodyStr = jsonBody.toString()
                val bodyBytes = bodyStr.toByteArray(StandardCharsets.UTF_8)
                
                // 3. 生成Date和Digest
                val dateStr = generateRFC1123Date()
                // The "SHA-256=" prefix is part of the value in both the header and the signed
                // string, so both must include it.
                val digest = "SHA-256=" + signBody(bodyBytes)
                
                // 4. 生成signature
                val signature = generateSignature(HOST, dateStr, HTTP_METHOD, "/v2/ots", HTTP_PROTO, digest, API_SECRET)
                
                // 5. 构建Authorization头
                val authorization = "api_key=\"$API_KEY\", algorithm=\"hmac-sha256\", headers=\"host date request-line digest\", signature=\"$signature\""
                
                Log.d(TAG, "【小牛翻译】请求URL: $API_URL")
                Log.d(TAG, "【小牛翻译】请求Date: $dateStr")
                Log.d(TAG, "【小牛翻译】请求Digest: $digest")
                Log.d(TAG, "【小牛翻译】请求体: $bodyStr")
                
                // 6. 发送HTTP请求
                val connection = (URL(API_URL).openConnection() as HttpURLConnection).also { activeConnection = it }
                connection.requestMethod = HTTP_METHOD
                connection.doOutput = true
                connection.connectTimeout = 10000
                // Connect and read each allow 10000 ms; a timeout raises an exception that falls
                // through to the catch below.
                connection.readTimeout = 10000
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept", "application/json")
                connection.setRequestProperty("Host", HOST)
                connection.setRequestProperty("Date", dateStr)
                connection.setRequestProperty("Digest", digest)
                connection.setRequestProperty("Authorization", authorization)
                
                // 发送请求体
                val outputStream = connection.outputStream
                // use closes the output stream after writing, which finishes the request body
                // before the response is read.
                outputStream.use {
                    it.write(bodyBytes)
                    it.flush()
                }
                
                // Reading responseCode sends the request if it has not gone out yet and blocks
                // until the status line arrives.
                val responseCode = connection.responseCode
                Log.d(TAG, "【小牛翻译】HTTP响应码: $responseCode")
                
                if (responseCode == 200) {
                    val response = connection.inputStream.bufferedReader().use { it.readText() }
                    Log.d(TAG, "【小牛翻译】翻译响应: $response")
                    val responseObj = JSONObject(response)
                    
                    // An HTTP 200 can still carry a service error; only code 0 counts as success,
                    // and a missing "code" field throws into the outer catch.
                    val code = responseObj.getInt("code")
                    if (code == 0) {
                        // A missing object anywhere along data.result.trans_result.dst throws
                        // JSONException, which the outer catch reports as failure.
                        val translatedText = responseObj.getJSONObject("data")
                            .getJSONObject("result")
                            .getJSONObject("trans_result")
                            .getString("dst")
                        Log.d(TAG, "【小牛翻译】翻译成功: 原文='$text', 译文='$translatedText'")
                        
                        // 保存到缓存
                        TranslationCacheManager.putSimpleCache(cacheKey, translatedText)
                        
                        // The result is cached before the callback is posted, so a repeat request
                        // made from inside the callback already hits the cache.
                        Handler(Looper.getMainLooper()).post { callback(true, translatedText) }
                    } else {
                        val errorMessage = responseObj.optString("message", "Unknown error")
                        Log.e(TAG, "【小牛翻译】翻译API错误: code=$code, message=$errorMessage")
                        Handler(Looper.getMainLooper()).post { callback(false, null) }
                    }
                } else {
                    var errorMessage = "HTTP错误: $responseCode"
                    try {
                        // errorStream may be null, for example when there is no error body; the
                        // safe calls skip reading then, and read failures are only logged.
                        val errorResponse = connection.errorStream?.bufferedReader()?.use { it.readText() }
                        if (errorResponse != null) {
                            Log.e(TAG, "【小牛翻译】错误响应: $errorResponse")
                            errorMessage += ", $errorResponse"
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "读取错误响应异常", e)
                    }
                    Log.e(TAG, errorMessage)
                    Handler(Looper.getMainLooper()).post { callback(false, null) }
                }
                
                // This covers the normal path; the finally block disconnects again on every path,
                // including exceptions.
                connection.disconnect()
                
            } catch (e: Exception) {
                Log.e(TAG, "【小牛翻译】翻译异常: ${e.message}", e)
                // All failures, whether network, timeout or JSON parsing, end as (false, null), so
                // the caller cannot tell them apart.
                Handler(Looper.getMainLooper()).post { callback(false, null) }
            } finally {
                activeConnection?.disconnect()
            }
        }.start()
    }
}
