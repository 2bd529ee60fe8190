/*
 * A stateless singleton function whose invoke accepts a Throwable and returns immediately.
 */
package com.almevio.main.ui.partner

// 转发消息成功回调，不做处理
private object SendForwardMessageOnSuccess : (Throwable) -> Unit {
    override fun invoke(source: Throwable) {
    }
}
