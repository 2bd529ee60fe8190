/*
 * A cancellation handler for the login-failure resume that ignores its cause and does nothing.
 */
package com.almevio.main.im

internal object LoginErrorCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
