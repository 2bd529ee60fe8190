/*
 * A cancellation handler for the signature-login success resume that does nothing.
 */
package com.almevio.main.im

internal object LoginWithSigSuccessCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
