/*
 * Wraps a Kotlin function as a LiveData Observer, passing each changed value straight to it.
 */
package com.almevio.main.ui.translate

/**
 * 简单的 Observer 适配器，用于 Kotlin 函数类型
 */
internal class LifecycleObserverAdapter(private val function: (Any?) -> Unit) : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    
    override fun onChanged(value: Any?) {
        function(value)
    }
    
    /**
     * Equality and hashCode both rest on the wrapped function, so two adapters around the same
     * function instance compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && 
               this.functionDelegate == other.functionDelegate
    }
    
    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()
}
