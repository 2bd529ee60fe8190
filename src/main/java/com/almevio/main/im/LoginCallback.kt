/*
 * Completes a suspended login call. On success it records the login state, user ID and signature
 * on the manager, then resumes the coroutine with true. On error it only logs and resumes with
 * false, leaving the manager's fields as they were.
 */
package com.almevio.main.im

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback
import kotlinx.coroutines.CancellableContinuation

// 登录回调
internal class LoginCallback(
    private val manager: TencentIMManager,
    private val userId: String,
    private val userSig: String,
    private val continuation: CancellableContinuation<Boolean>
) : V2TIMCallback {

    override fun onSuccess() {
        // These fields are set before resuming, so code after the suspension point already sees
        // the logged-in user.
        manager.loginStatus = true
        manager.currentUserId = userId
        manager.currentUserSig = userSig
        Log.d("TencentIMManager11111111111111111111111111111", "✅ login: 腾讯IM登录成功，用户ID: $userId")
        continuation.resume(true, LoginSuccessCancelHandler)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e("TencentIMManager11111111111111111111111111111", "❌ login: 腾讯IM登录失败: code=$code, desc=$desc")
        continuation.resume(false, LoginErrorCancelHandler)
    }
}
