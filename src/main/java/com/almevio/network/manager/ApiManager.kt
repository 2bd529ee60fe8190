package com.almevio.network.manager

import com.almevio.network.api.ApiInterface

/**
 * 后台接口入口
 */
object ApiManager {
    private val service: ApiInterface by lazy { HttpManager.create(ApiInterface::class.java) }

    val api: ApiInterface
        @JvmName("api") get() = service

    @JvmStatic
    fun getApi(): ApiInterface = service
}
