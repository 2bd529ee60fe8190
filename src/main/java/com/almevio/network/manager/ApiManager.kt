/*
 * Keeps one ApiInterface built by HttpManager.create. It rebuilds that interface when
 * ApiConfig.BASE_URL no longer matches the address it was built with.
 */
package com.almevio.network.manager

import com.almevio.network.api.ApiInterface

/**
 * 后台接口入口；接口地址变化时重新创建
 */
object ApiManager {
    private var service: ApiInterface? = null
    private var baseUrl: String? = null

    val api: ApiInterface
        @JvmName("api") get() = getApi()

    @JvmStatic
    @Synchronized
    fun getApi(): ApiInterface {
        val url = ApiConfig.BASE_URL
        val current = service
        // The cached service is reused only when it exists and the address is unchanged. Otherwise
        // both fields are replaced together under the lock.
        if (current != null && url == baseUrl) return current
        return HttpManager.create(ApiInterface::class.java, url).also {
            service = it
            baseUrl = url
        }
    }
}
