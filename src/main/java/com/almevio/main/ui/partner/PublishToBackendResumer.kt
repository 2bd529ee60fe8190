/*
 * Turns a nullable Boolean callback into a continuation resume, skipping it once the continuation
 * is no longer active.
 */
package com.almevio.main.ui.partner

import kotlinx.coroutines.CancellableContinuation

private class PublishToBackendResumer(private val cont: CancellableContinuation<Boolean>) : (Boolean?) -> Unit {
    override fun invoke(success: Boolean?) {
        if (cont.isActive) cont.resume(success!!, ResumeCancelHandler)
    }
}
