/*
 * Turns the SDK's asynchronous URL lookup into a deferred value. On success the URL passes through
 * as given, which may be null. On error the failure is logged and the result is null.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CompletableDeferred

/**
 * 获取文件URL回调
 */
class FileUrlCallback(
    private val urlDeferred: CompletableDeferred<String?>
) : V2TIMValueCallback<String> {
    override fun onSuccess(url: String?) {
        urlDeferred.complete(url)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(
            "ChatActivity",
            "获取文件URL失败: code=$code, desc=$desc"
        )

        urlDeferred.complete(null)
    }
}
