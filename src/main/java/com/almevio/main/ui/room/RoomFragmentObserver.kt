/*
 * Wraps a Kotlin function as an Observer and bases equality and hashing on that wrapped function.
 */
package com.almevio.main.ui.room

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 简单的Observer实现
 */
internal class RoomFragmentObserver<T>(
    private val function: (T?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    /**
     * T is erased at runtime, so the as? T cast is unchecked and passes the value through
     * unchanged; a value of the wrong type fails later inside function.
     */
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        function(value as? T)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // 两个适配器包装同一函数时视为相等
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
