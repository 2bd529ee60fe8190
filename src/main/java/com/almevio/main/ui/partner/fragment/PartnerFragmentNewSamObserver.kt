/*
 * Wraps a one-argument Kotlin function as a LiveData Observer that passes each value on to it.
 * Equality and hashing follow the wrapped function, so two wrappers around the same function
 * compare equal.
 */
package com.almevio.main.ui.partner.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

    private class SamObserver(private val function: Function1<@ParameterName(name = "value") Any?, Unit>) :
        Observer<Any?>, FunctionAdapter{
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun onChanged(value: Any?) {
            function(value)
        }
    }
