/*
 * Holds the login state (token, uid, platform) and the single OkHttpClient that every service from
 * create shares. The client is built lazily on first access. At that point a HeaderInterceptor is
 * seeded with the current state, and from then on each property setter also pushes its new value
 * into that interceptor. Requests pass through the header, cookie and response interceptors in the
 * order they are added.
 */
package com.almevio.network.manager

import com.almevio.framework.helper.SumAppHelper
import com.almevio.network.interceptor.CookiesInterceptor
import com.almevio.network.interceptor.HeaderInterceptor
import com.almevio.network.interceptor.ResponseInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求管理：OkHttp/Retrofit 及登录态（token、uid、平台）
 */
object HttpManager {
    /**
     * This stays null until okHttpClient is first read. Setters called earlier only update the
     * backing fields, which the lazy block then copies in.
     */
    private var headerInterceptor: HeaderInterceptor? = null

    var token: String? = null
        @JvmName("putToken") set(value) {
            field = value
            headerInterceptor?.token = value
        }

    var uid: String? = null
        @JvmName("putUid") set(value) {
            field = value
            headerInterceptor?.uid = value
        }

    var platform: String? = "android"
        @JvmName("putPlatform") set(value) {
            field = value
            headerInterceptor?.platform = value
        }

    @JvmStatic
    fun setToken(token: String?) {
        this.token = token
    }

    @JvmStatic
    fun setUid(uid: String?) {
        this.uid = uid
    }

    @JvmStatic
    fun setPlatform(platform: String?) {
        this.platform = platform
    }

    val okHttpClient: OkHttpClient by lazy {
        val header = HeaderInterceptor(SumAppHelper.getApplication())
        header.token = token
        header.uid = uid
        header.platform = platform
        headerInterceptor = header
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(header)
            .addInterceptor(CookiesInterceptor())
            .addInterceptor(ResponseInterceptor())
            .build()
    }

    /**
     * Builds a fresh Retrofit instance on each call around the shared client. Retrofit rejects a
     * baseUrl that does not end with "/".
     */
    fun <T> create(service: Class<T>, baseUrl: String = ApiConfig.BASE_URL): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
