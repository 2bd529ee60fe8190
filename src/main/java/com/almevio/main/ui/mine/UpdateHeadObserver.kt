/*
 * Adapts a lambda into a LiveData Observer, passing each changed value straight to it.
 */
package com.almevio.main.ui.mine

import androidx.lifecycle.Observer

internal class UpdateHeadObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
            override fun onChanged(v: Any?) {
                function(v)
            }
            override fun equals(other: Any?): Boolean {
        // Equality follows the wrapped function, matching hashCode.
        return this === other || (other is UpdateHeadObserver && function == other.function)
            }
            override fun hashCode(): Int {
        return function.hashCode()
    }
}
