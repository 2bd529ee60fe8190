/*
 * Opens the main activity by class name as a fresh task, clearing any existing task stack; init
 * does nothing.
 */
package com.almevio.main.service

import android.content.Context
import android.content.Intent
import com.almevio.common.service.IMainService

/**
 * 主页服务实现：打开 MainActivity 并清空任务栈
 */
class MainService : IMainService {
    override fun toMain(context: Context) {
        val intent = Intent().setClassName(context, "com.almevio.main.MainActivity")
        // NEW_TASK also lets a non-Activity context start it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    override fun init(context: Context) {
    }
}
