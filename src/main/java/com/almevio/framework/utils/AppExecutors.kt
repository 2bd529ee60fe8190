/*
 * One shared fixed pool with a thread for each processor, and never fewer than two threads.
 */
package com.almevio.framework.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 全局线程池
 */
object AppExecutors {
    @JvmStatic
    val cpuIO: Executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2))
}
