/*
 * Wraps a plain function as a LiveData Observer, forwarding every changed value unchanged.
 */
package com.almevio.main.ui.home

import androidx.lifecycle.Observer

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(u: Any?) {
        function(u)
    }
}
