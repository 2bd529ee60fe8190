/*
 * Wraps a lambda as a LiveData Observer that forwards each value to it. Equality and hashCode
 * follow the wrapped lambda, so two adapters holding the same function instance count as equal.
 */
package com.almevio.main.ui.partner

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function:(Any?)->Unit):Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.functionDelegate

    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }


}
