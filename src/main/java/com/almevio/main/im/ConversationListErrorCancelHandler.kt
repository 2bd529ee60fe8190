/*
 * A single shared function that takes a Throwable and does nothing with it.
 */
package com.almevio.main.im

internal object ConversationListErrorCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
