/*
 * Forwards navigation to the main page to one lazily created MainService, callable statically from
 * Java.
 */
package com.almevio.common.provider

import android.content.Context
import com.almevio.common.service.IMainService
import com.almevio.main.service.MainService

/**
 * 主页服务入口
 */
object MainServiceProvider {
    private val mainService: IMainService by lazy { MainService() }

    @JvmStatic
    fun toMain(context: Context) {
        mainService.toMain(context)
    }
}
