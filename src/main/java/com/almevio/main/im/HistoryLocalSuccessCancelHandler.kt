/*
 * No-op handler used when a local-history success races with cancellation.
 */
package com.almevio.main.im

internal val HistoryLocalSuccessCancelHandler: (Throwable) -> Unit = {
                    // continuation 已取消，无需操作
                }
