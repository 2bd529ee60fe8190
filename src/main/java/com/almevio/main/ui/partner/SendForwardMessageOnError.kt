/*
 * A stateless singleton function that accepts a Throwable and returns without acting on it.
 */
package com.almevio.main.ui.partner

// 转发消息失败回调，不做处理
private object SendForwardMessageOnError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
