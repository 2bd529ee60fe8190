/*
 * Bridges the IM SDK logout callback into a suspended coroutine: success and error both resume it
 * with Unit, and only success sets the shared flag.
 */
package com.almevio.commercechat

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * 腾讯 IM logout 回调：成功时标记登出完成；成功与失败都恢复协程。
 */
class ImLogoutCallback(
    private val imLogoutCompleted: Ref.BooleanRef,
    private val continuation: CancellableContinuation<Unit>
) : V2TIMCallback {
    override fun onSuccess() {
        Log.d("CacheCleaner", "腾讯IM登出成功")
        // Set before resuming, so the resumed coroutine already sees true.
        imLogoutCompleted.element = true
        continuation.resume(Unit, ClearCacheOnSuccessAction)
    }
    override fun onError(code: Int, desc: String?) {
        Log.e("CacheCleaner", "腾讯IM登出失败: code=$code, desc=$desc")
        continuation.resume(Unit, ClearCacheOnErrorAction)
    }
}
