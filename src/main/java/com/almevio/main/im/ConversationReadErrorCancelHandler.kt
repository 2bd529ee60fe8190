/*
 * A cancellation handler for the read-failure resume that ignores its cause and does nothing.
 */
package com.almevio.main.im

internal object ConversationReadErrorCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
