package com.almevio.commercechat

/**
 * IM 登出成功时 resume 使用的 onCancellation 回调，不做任何处理。
 */
internal object ClearCacheOnSuccessAction : Function1<Throwable, Unit> {
    /**
     * Cancellation after resume needs no cleanup, because the resumed value is Unit.
     */
    override fun invoke(it: Throwable) { }
}
