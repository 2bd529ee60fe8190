/*
 * No-op (Throwable) -> Unit handler; a late cancellation needs no cleanup.
 */
package com.almevio.main.im

internal val HistoryCallbackSuccessHandler: (Throwable) -> Unit = {
                    // continuation 已取消，无需操作
                }
