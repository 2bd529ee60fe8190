/*
 * Wraps a lambda as an Observer that forwards each value, taking equals and hashCode from that
 * lambda so wrappers of one function instance match.
 */
package com.almevio.main.ui.partner

import androidx.lifecycle.Observer

/**
 * 将函数适配为 Observer，相等性由所包装的函数决定
 */
class UnifiedVideoPlayerObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UnifiedVideoPlayerObserver) return false
        // Two separately written lambdas with identical bodies are different objects, so they
        // compare unequal here.
        return function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
