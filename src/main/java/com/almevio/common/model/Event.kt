/*
 * Wrapper for values that should be acted on once, even when observers receive them again.
 */
package com.almevio.common.model

/**
 * 一次性事件包装：getContentIfNotHandled 只在第一次返回内容，peekContent 总是返回内容。
 */
open class Event<out T>(private val content: T) {

    /**
     * Only getContentIfNotHandled can set this.
     */
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
