/*
 * A cancellation handler for the login-success resume that ignores its cause and does nothing.
 */
package com.almevio.main.im

internal object LoginSuccessCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
