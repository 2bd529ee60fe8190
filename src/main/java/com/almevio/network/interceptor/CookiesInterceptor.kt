/*
 * Sends each request unchanged, then, when the URL contains user/login or user/register and the
 * response has set-cookie headers, encodes those headers with CookiesManager and saves them.
 * HeaderInterceptor reads them back from CookiesManager.
 */
package com.almevio.network.interceptor

import com.almevio.framework.log.LogUtil
import com.almevio.network.manager.CookiesManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * cookies拦截器
 *
 */
class CookiesInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        // The request must go through first, because the cookies come from the response headers.
        val response: Response = chain.proceed(builder.build())
        //这里获取请求返回的cookie
        val requestUrl = originalRequest.url.toString()
        val domain = originalRequest.url.host
        // These are plain substring checks on the full URL. A response with no set-cookie header
        // leaves the stored cookies as they were.
        if ((requestUrl.contains("user/login") || requestUrl.contains("user/register")) && response.headers("set-cookie").isNotEmpty()) {
            val cookies = response.headers("set-cookie")
            val cookiesBean: String = CookiesManager.encodeCookie(cookies)
            CookiesManager.saveCookies(cookiesBean)

            LogUtil.e("CookiesInterceptor:cookies:" + cookies.size)
        }
        return response
    }
}
