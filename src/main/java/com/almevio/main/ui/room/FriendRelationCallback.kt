/*
 * Adapts an IM friend-check result to a Boolean callback; every path (results present, empty list
 * or error) passes true, so callers are never told chatting is blocked.
 */
package com.almevio.main.ui.room

import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 好友关系检查回调类
 */
class FriendRelationCallback(
    private val callback: (Boolean) -> Unit
) : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
    
    override fun onSuccess(checkResults: List<V2TIMFriendCheckResult>) {
        if (checkResults.isNotEmpty()) {
            val result = checkResults[0]
            val canChat = true
            callback(canChat)
        } else {
            callback(true)
        }
    }
    
    override fun onError(code: Int, desc: String) {
        callback(true)
    }
}
