/*
 * No-op cancellation handler that is passed to resume when fetching latest messages succeeds.
 */
package com.almevio.main.im

internal object LatestMessagesSuccessCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        // 取消时无需处理
    }
}
