/*
 * Runs startup tasks. start() queues every background task, in insertion order, on one
 * single-thread executor, then runs the main-thread tasks on the calling thread. A latch sized to
 * the background count lets await() block until those tasks finish. init must run before any task
 * reads its context.
 */
package com.almevio.stater.dispatcher

import android.content.Context
import android.util.Log
import com.almevio.stater.task.Task
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * 启动任务调度器
 *
 * 主线程任务在 start() 中依次执行；其余任务按添加顺序在后台线程执行。
 * await() 阻塞直到所有任务执行完毕。
 */
class TaskDispatcher private constructor() {
    private val tasks = mutableListOf<Task>()
    private var latch = CountDownLatch(0)

    fun addTask(task: Task): TaskDispatcher {
        tasks.add(task)
        return this
    }

    fun start() {
        val background = tasks.filter { !it.runOnMainThread() }
        // A new latch is made on each start. Calling await() before start meets the zero-count
        // latch and returns at once.
        latch = CountDownLatch(background.size)
        if (background.isNotEmpty()) {
            val executor = Executors.newSingleThreadExecutor()
            background.forEach { task ->
                executor.execute {
                    try {
                        runTask(task)
                    } finally {
                        // Counting down in finally still releases await() if a task throws
                        // something runTask does not catch.
                        latch.countDown()
                    }
                }
            }
            executor.shutdown()
        }
        tasks.filter { it.runOnMainThread() }.forEach { runTask(it) }
    }

    fun await() {
        latch.await()
    }

    private fun runTask(task: Task) {
        try {
            task.run()
        } catch (e: Exception) {
            Log.e(TAG, "task ${task.javaClass.simpleName} failed", e)
        }
    }

    companion object {
        private const val TAG = "TaskDispatcher"

        lateinit var context: Context
            private set

        @JvmStatic
        fun init(context: Context) {
            // Keeps the application context when available, so the stored reference is not tied to
            // a short-lived component.
            this.context = context.applicationContext ?: context
        }

        @JvmStatic
        fun createInstance(): TaskDispatcher = TaskDispatcher()
    }
}
