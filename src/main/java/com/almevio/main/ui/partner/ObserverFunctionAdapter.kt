package com.almevio.main.ui.partner

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function:(Any?)->Unit):Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override val functionDelegate: Function<*>
        get() {
            return function
        }

    /**
     * Equality and hash follow the wrapped function, so two adapters of the same lambda count as
     * one observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == (other as FunctionAdapter).functionDelegate

    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }


}
