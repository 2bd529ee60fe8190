/*
 * No-op cancellation handler; the fallback error path has nothing to release.
 */
package com.almevio.main.im

internal val FallbackHistoryErrorCancelHandler: (Throwable) -> Unit = {
        // continuation 已取消，无需操作
}
