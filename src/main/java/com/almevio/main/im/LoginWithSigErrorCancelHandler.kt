/*
 * A cancellation handler for the signature-login failure resume that does nothing.
 */
package com.almevio.main.im

internal object LoginWithSigErrorCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
