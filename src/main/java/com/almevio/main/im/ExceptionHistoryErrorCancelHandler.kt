package com.almevio.main.im

/**
 * Cancellation hook passed to resume; nothing is held, so it does nothing.
 */
internal object ExceptionHistoryErrorCancelHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        // 取消时无需处理
    }
}
