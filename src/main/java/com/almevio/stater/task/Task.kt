/*
 * Base for startup work run by TaskDispatcher. mContext reads the lateinit context from
 * TaskDispatcher.init, so reading it before init throws.
 */
package com.almevio.stater.task

import android.content.Context
import com.almevio.stater.dispatcher.TaskDispatcher

/**
 * 启动任务
 */
abstract class Task {
    protected val mContext: Context
        get() = TaskDispatcher.context

    abstract fun run()

    /**
     * true：在调用 start() 的线程（主线程）上直接执行
     */
    open fun runOnMainThread(): Boolean = false
}
