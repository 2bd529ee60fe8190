/*
 * Passes each request on, and for successful responses with a body reads the whole body into
 * memory. If the body is JSON, it checks for code 10004 and hands an ApiException to
 * ExceptionHandler. It then returns a copy of the response whose new body holds the same bytes.
 * Detecting an expired session is only a side effect, so the caller still receives the response
 * content. Unsuccessful responses and responses without a body are returned untouched.
 */
package com.almevio.network.interceptor

import com.almevio.framework.log.LogUtil
import com.almevio.network.error.ApiException
import com.almevio.network.error.ExceptionHandler
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * 网络响应拦截器，用于在发起网络请求后对响应内容进行预处理
 * 主要功能：
 * 1. 检测登录会话过期（错误码10004）
 */
class ResponseInterceptor : Interceptor {
    /**
     * 拦截请求并处理响应
     * @param chain 拦截器链，包含请求信息
     * @return 处理后的响应
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)
        
        // 只处理成功的响应
        if (response.isSuccessful) {
            try {
                val responseBody = response.body
                if (responseBody != null) {
                    val contentType = responseBody.contentType()
                    // bytes() consumes the body stream, which is why a new body is built from
                    // these bytes before returning.
                    val bytes = responseBody.bytes()
                    
                    // 获取当前请求的URL
                    val requestUrl = originalRequest.url.toString()
                    
                    // JSON响应时检查是否包含错误码10004（登录会话已过期）
                    if (contentType != null && contentType.toString().contains("json")) {
                        // The content-type test matches any type containing json. Decoding uses
                        // the declared charset, for example charset=utf-8, and falls back to UTF-8
                        // when none is given.
                        checkForSessionExpired(String(bytes, contentType.charset() ?: Charsets.UTF_8), requestUrl)
                    }
                    
                    // 创建新的ResponseBody，因为原始的已经被读取过一次
                    val newResponseBody = bytes.toResponseBody(contentType)
                    
                    // 构建新的Response
                    return response.newBuilder()
                        .body(newResponseBody)
                        .build()
                }
            } catch (e: Exception) {
                LogUtil.e("$TAG - 解析响应异常", e)
                // IOExceptions go on to the caller of the chain. Other exceptions are only logged,
                // and the response is returned below.
                if (e is IOException) throw e
            }
        }
        
        return response
    }
    
    /**
     * 检查响应内容是否包含会话过期错误码，如果是则交给异常处理器处理
     * @param responseContent 响应内容
     * @param requestUrl 请求URL
     */
    private fun checkForSessionExpired(responseContent: String, requestUrl: String) {
        try {
            // A body that is not a JSON object, such as a top-level array, throws here. So does a
            // non-numeric code in getInt. Both only cause a debug log in the catch below.
            val jsonObject = JSONObject(responseContent)
            if (jsonObject.has("code")) {
                val code = jsonObject.getInt("code")
                // Only code 10004 triggers handling. A body without msg gets the default
                // expired-session message.
                if (code == CODE_SESSION_EXPIRED) {
                    val message = if (jsonObject.has("msg")) jsonObject.getString("msg") else "登录会话已过期，请重新登录"
                    LogUtil.d("$TAG - 检测到登录会话过期，URL: $requestUrl, 错误码: $code, 错误信息: $message")
                    
                    // 使用异常处理器处理会话过期情况
                    val apiException = ApiException(code, message)
                    ExceptionHandler.handleException(apiException, true)
                }
            }
        } catch (e: Exception) {
            // JSON解析失败，可能是非标准响应
            LogUtil.d("$TAG - JSON解析失败，可能不是API响应: $e")
        }
    }
    
    companion object {
        private const val TAG = "ResponseInterceptor"
        private const val CODE_SESSION_EXPIRED = 10004
    }
}
