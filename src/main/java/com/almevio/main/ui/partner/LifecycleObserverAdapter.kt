/*
 * Wraps a plain lambda as a LiveData Observer, forwarding each changed value unchanged.
 */
package com.almevio.main.ui.partner

import androidx.lifecycle.Observer

class LifecycleObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
