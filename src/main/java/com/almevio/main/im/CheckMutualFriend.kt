/*
 * Asks the Tencent IM friendship manager whether the given user and the logged-in user are friends
 * in both directions, and turns the SDK callback into a suspend Boolean. An SDK error, an empty
 * result list and a thrown exception all give false. So a false result can mean either that the
 * two users are not mutual friends or that the check itself failed.
 */
package com.almevio.main.im

import android.util.Log

import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "TencentIMManager11111111111111111111111111111"

suspend fun checkMutualFriend(userId: String): Boolean {
    return try {
        suspendCoroutine { continuation ->
            V2TIMManager.getFriendshipManager().checkFriend(
                listOf(userId),
                2, // check type: both directions
                object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                    override fun onSuccess(checkResults: List<V2TIMFriendCheckResult>) {
                        if (checkResults.isNotEmpty()) {
                            // Only the first entry is read, because the request carries exactly
                            // one user ID. Any result type other than both-way, such as a one-way
                            // relation, gives false.
                            val checkResult = checkResults[0]
                            // result type 3: each is in the other's friend list
                            val isMutualFriend = checkResult.resultType == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY
                            Log.d(TAG, "检查好友关系: $userId, resultType: ${checkResult.resultType}, isMutualFriend: $isMutualFriend")
                            continuation.resume(isMutualFriend)
                        } else {
                            Log.d(TAG, "好友关系检查失败，默认不是互为好友")
                            continuation.resume(false)
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.e(TAG, "好友关系检查失败: code=$code, desc=$desc，默认不是互为好友")
                        continuation.resume(false)
                    }
                }
            )
        }
    } catch (e: Exception) {
        // Catches exceptions raised while making the SDK call inside the suspend block.
        // suspendCoroutine cannot be cancelled, so the caller waits until one of the callbacks
        // fires.
        Log.e(TAG, "检查好友关系异常: ${e.message}")
        false
    }
}
