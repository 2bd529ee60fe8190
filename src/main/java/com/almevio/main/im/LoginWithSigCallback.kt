/*
 * Works like the plain login callback, but with its own log labels and cancellation handlers.
 * Success stores the login state, user ID and signature on the manager and resumes with true. An
 * error only logs and resumes with false, changing nothing on the manager.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback
import kotlinx.coroutines.CancellableContinuation

// 登录回调（使用userId和userSig）
internal class LoginWithSigCallback(
    private val manager: TencentIMManager,
    private val userId: String,
    private val userSig: String,
    private val continuation: CancellableContinuation<Boolean>
) : V2TIMCallback {

    override fun onSuccess() {
        // Manager state is updated before resuming, so the resumed caller can read currentUserId
        // and currentUserSig straight away.
        manager.loginStatus = true
        manager.currentUserId = userId
        manager.currentUserSig = userSig
        Log.d(
            "TencentIMManager11111111111111111111111111111",
            "✅ login(userId, userSig): 腾讯IM登录成功，用户ID: $userId"
        )
        continuation.resume(true, LoginWithSigSuccessCancelHandler)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(
            "TencentIMManager11111111111111111111111111111",
            "❌ login(userId, userSig): 腾讯IM登录失败: code=$code, desc=$desc"
        )
        // On failure, loginStatus and the stored credentials keep their earlier values.
        continuation.resume(false, LoginWithSigErrorCancelHandler)
    }
}
