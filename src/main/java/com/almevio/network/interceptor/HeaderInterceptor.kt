/*
 * Rebuilds every outgoing request with a JSON content type, a platform header and a signature: the
 * access id, a millisecond timestamp and an MD5 of key, id and timestamp joined in that order.
 * When token is set, it also adds token, uid and a language code, except for one shared mapping
 * URL. For URLs with collect, uncollect, coin or article paths it attaches the cookie string from
 * CookiesManager, which CookiesInterceptor saves after login or register. token, uid and platform
 * are mutable fields read on each call, so changing them affects every later request through this
 * instance.
 */
package com.almevio.network.interceptor

import android.content.Context
import com.almevio.framework.log.LogUtil
import com.almevio.framework.utils.LanguageUtils
import com.almevio.network.manager.CookiesManager
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加请求头的拦截器
 *
 */
class HeaderInterceptor(private val context: Context) : Interceptor {
    // 用户 token
    var token: String? = null

    // 用户 UID
    var uid: String? = null

    // 平台标识（默认为 android）
    var platform: String? = "android"

    companion object {
        // 应用访问凭证
        private const val ACCESS_ID = "YOUR_ACCESS_ID"

        // 客户端密钥（用于生成 X-Auth）
        private const val ACCESS_KEY = "YOUR_ACCESS_KEY"

        // MD5 加密方法（用于生成 X-Auth）
        private fun md5(str: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray())
            // The 16-byte digest becomes 32 lowercase hex characters, because %02x keeps the
            // leading zero for byte values below 16.
            return digest.joinToString("") { "%02x".format(it) }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 获取原始请求对象
        val originalRequest = chain.request()
        // 创建一个新的请求构建器
        val builder = originalRequest.newBuilder()
        // 添加 Content-type 请求头
        builder.addHeader("Content-type", "application/json; charset=utf-8")
        // 获取请求的主机地址和完整 URL
        val domain = originalRequest.url.host
        val requestUrl = originalRequest.url.toString()

        // 获取当前应用设置的语言代码
        val rawLanguage = LanguageUtils.getCurrentSelectedLanguageCode(context)
        // A code starting with zh in any case, or equal to cn, maps to cn. Any other code, for
        // example en, is passed through unchanged.
        val language: String

        // 将语言代码映射为接口要求的格式
        language = if (rawLanguage.startsWith("zh", true) || rawLanguage.equals("cn", true)) {
            "cn"
        } else {
            rawLanguage// 其他语言代码直接传递
        }

        // 如果用户已登录，并且当前请求不是特定共享接口，则添加认证相关请求头
        if (token != null && !requestUrl.contains("/api-data/mapping/shared/1/yddbb")) {
            // These headers are only added when token is non-null and the URL lacks the shared
            // mapping path. X-Language is left off for such requests, and an unset uid is sent as
            // the text null.
            builder.addHeader("X-Token", token.toString())        // 添加 token
            builder.addHeader("X-Uid", uid.toString())            // 添加 uid
            builder.addHeader("X-Language", language)             // 添加 language

        }
        // Falls back to android if platform has been set to null.
        builder.addHeader("X-Platform", platform ?: "android")   // 添加 platform，默认 android
        // 获取当前时间戳（毫秒级）
        val timestamp = System.currentTimeMillis().toString()
        // 拼接字符串：accessKey + accessId + timestamp
        val str = ACCESS_KEY + ACCESS_ID + timestamp
        // 生成 MD5 签名
        val xAuth = md5(str)
        // X-Timestamp carries the same timestamp string that was hashed, so the three headers
        // describe one signature.
        builder.addHeader("X-Access-Id", ACCESS_ID)
        builder.addHeader("X-Timestamp", timestamp)
        builder.addHeader("X-Auth", xAuth)

        // 如果请求的域名不为空
        if (domain.isNotEmpty()) {
            // 请求的是特定类型的接口时，添加 Cookie 头
                if (requestUrl.contains("lg/collect")
                    || requestUrl.contains("lg/uncollect")
                    || requestUrl.contains("article")
                    || requestUrl.contains("lg/coin")
                ) {
                    // 获取cookies
                    val cookies: String = CookiesManager.getCookies()
                    // The cookie and token values are logged only as *** or empty/null markers.
                    // uid and the raw language code are logged as they are.
                    LogUtil.e("HeaderInterceptor:cookies:" + if (cookies.isNullOrEmpty()) "" else "***")
                    LogUtil.e("HeaderInterceptor:token:" + if (token == null) "null" else "***")
                    LogUtil.e("HeaderInterceptor:uid:" + uid)
                    LogUtil.e("HeaderInterceptor:platform:" + platform.toString())
                    LogUtil.e("HeaderInterceptor:language:" + rawLanguage)

                    // With no stored cookies, the Cookie header is left off rather than sent
                    // empty.
                    if (!cookies.isNullOrEmpty()){
                        builder.addHeader("Cookie", cookies) // 添加 cookie
                    }


                }

        }

        // 构建新的请求并向下执行拦截链
        return chain.proceed(builder.build())
    }
}
