package com.almevio.main.im

/**
 * Cancellation hook for resume; a cancelled waiter just drops the conversation list.
 */
internal object ConversationListSuccessCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
