/*
 * Private no-op handler that accepts a Throwable and ignores it.
 */
package com.almevio.main.ui.partner

private object CancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {}
}
