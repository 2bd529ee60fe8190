/*
 * No-op cancellation handler; the dropped value holds no resources to free.
 */
package com.almevio.main.im

internal val HistoryCancelHandler: (Throwable) -> Unit = {
                    // continuation 已取消，无需操作
                }
