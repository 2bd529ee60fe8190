package com.almevio.commercechat

/**
 * IM 登出失败时 resume 使用的 onCancellation 回调，不做任何处理。
 */
internal object ClearCacheOnErrorAction : Function1<Throwable, Unit> {
    /**
     * Cancellation after resume needs no cleanup, because the resumed value is Unit.
     */
    override fun invoke(it: Throwable) { }
}
