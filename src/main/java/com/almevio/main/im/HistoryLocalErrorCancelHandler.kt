/*
 * No-op handler used when a local-history error races with cancellation.
 */
package com.almevio.main.im

internal val HistoryLocalErrorCancelHandler: (Throwable) -> Unit = {
                    // continuation 已取消，无需操作
                }
