/*
 * Wraps a lambda as a LiveData Observer that passes each value to it. Equality and hash come from
 * the wrapped function, so two wrappers of the same lambda compare equal.
 */
package com.almevio.main.ui.partner

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ChatActivitySamObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Anything that is not both an Observer and a FunctionAdapter is never equal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return (getFunctionDelegate() == other.functionDelegate)
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
