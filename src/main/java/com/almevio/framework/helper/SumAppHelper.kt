/*
 * Keeps the Application passed to init; reading it before init throws, because the field is
 * lateinit.
 */
package com.almevio.framework.helper

import android.app.Application

/**
 * 全局 Application 持有者
 */
object SumAppHelper {
    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    @get:JvmName("application")
    val application: Application
        get() = app

    @JvmStatic
    fun getApplication(): Application = app
}
