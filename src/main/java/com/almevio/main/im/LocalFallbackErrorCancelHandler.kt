package com.almevio.main.im

/**
 * No-op handler; resuming with the cloud list after cancellation needs no cleanup.
 */
internal val LocalFallbackErrorCancelHandler: (Throwable) -> Unit = {
                    // continuation 已取消，无需操作
                }
