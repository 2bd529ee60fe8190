/*
 * No-op (Throwable) -> Unit handler, the shape resume accepts for cancellation.
 */
package com.almevio.main.im

internal val HistoryCallbackErrorHandler: (Throwable) -> Unit = {
                    // continuation 已取消，无需操作
                }
