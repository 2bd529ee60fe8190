/*
 * Calls the action directly on the caller's thread, without suspending.
 */
package com.almevio.commercechat

/** 清缓存异步步骤：在协程中执行传入的清理动作。 */
internal suspend fun runPreferenceCleanup(action: () -> Unit) {
    action.invoke()
}
