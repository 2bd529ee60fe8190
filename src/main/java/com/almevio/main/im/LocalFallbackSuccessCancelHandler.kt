package com.almevio.main.im

/**
 * No-op handler; a local result dropped after cancellation needs no cleanup.
 */
internal val LocalFallbackSuccessCancelHandler: (Throwable) -> Unit = {
                    // continuation 已取消，无需操作
                }
