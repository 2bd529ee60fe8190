/*
 * A cancellation handler for the read-success resume that ignores its cause and does nothing.
 */
package com.almevio.main.im

internal object ConversationReadSuccessCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
