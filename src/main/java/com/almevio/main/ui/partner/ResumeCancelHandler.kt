/*
 * No-op handler passed to resume, so cancellation after resuming is ignored.
 */
package com.almevio.main.ui.partner

internal object ResumeCancelHandler : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {}
}
