/*
 * Keeps one process-wide instance that wraps TIMPushManager. registerPush and unregisterPush call
 * the SDK and change isRegistered only inside its callbacks. doBackground and doForeground check
 * that flag before doing anything. Notification clicks come in through the listener set by
 * addPushListener or through handleNotificationClickManually. Both clear every notification, then
 * handleNotificationClick reads the ext JSON and picks a screen. Every screen is started by class
 * name with NEW_TASK and CLEAR_TOP, and chats are reached through MainActivity extras, with a
 * fallback to MainActivity when a launch fails.
 */
package com.almevio.main.im

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.tencent.qcloud.tim.push.TIMPushCallback
import com.tencent.qcloud.tim.push.TIMPushListener
import com.tencent.qcloud.tim.push.TIMPushManager
import org.json.JSONObject

/**
 * TIMPush 推送管理器
 *
 * 功能：
 * 1. 推送注册管理 - 统一注册、注销流程
 * 2. 用户状态管理 - 前台/后台状态设置
 * 3. 推送监听器管理 - 统一管理推送事件监听
 */
class TIMPushQuickManager private constructor() {

    /**
     * Becomes true only in the registration onSuccess callback and false on forced re-register and
     * on every unregister path; it is written inside SDK callbacks and is not marked volatile.
     */
    private var isRegistered = false
    /**
     * Set to null on every unregister path and returned unchanged by getRegistrationID.
     */
    private var registrationID: String? = null

    companion object {
        private const val TAG = "TIMPushQuickManager"
        private const val SDK_APP_ID = 0 // YOUR_SDK_APP_ID
        private const val APP_KEY = "YOUR_APP_KEY"
        
        @Volatile
        private var instance: TIMPushQuickManager? = null
        
        fun getInstance(): TIMPushQuickManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second null check inside synchronized stops two threads that both saw null
            // from each building an instance.
            return instance ?: synchronized(this) {
                instance ?: TIMPushQuickManager().also { instance = it }
            }
        }
    }

    /**
     * 注册推送服务
     */
    fun registerPush(context: Context, forceRegister: Boolean = false) {
        // 检查是否已经注册过
        if (isRegistered && !forceRegister) {
            // The flag is set only when the SDK reports success, so two calls made before the
            // first callback arrives both get past this check.
            Log.d(TAG, "TIMPush已经注册，跳过重复注册")
            return
        }
        
        if (forceRegister && isRegistered) {
            Log.d(TAG, "强制重新注册推送，先重置注册状态")
            // Resetting first means a failed forced attempt leaves the manager reporting
            // unregistered, because onError never touches the flag.
            isRegistered = false
        }
        
        Log.d(TAG, "开始注册TIMPush: SDKAPPID=${SDK_APP_ID}, forceRegister=$forceRegister")
        
        try {
            // The brand is only logged, and any exception while reading it is caught so
            // registration still goes ahead.
            val deviceBrand = getDeviceBrand()
            Log.d(TAG, "设备品牌: $deviceBrand")
        } catch (e: Exception) {
            Log.e(TAG, "设置离线推送配置异常: ${e.message}")
        }

        // 调用 TIMPushManager 的 registerPush 方法
        TIMPushManager.getInstance().registerPush(
            context,
            0, // 业务ID
            "", // 业务扩展信息
            object : TIMPushCallback<Any> {
                override fun onSuccess(data: Any?) {
                    // This is the only place isRegistered becomes true.
                    isRegistered = true
                    Log.d(TAG, "TIMPush注册成功")
                }

                // Leaves isRegistered as it was, which is false for a fresh attempt or after a
                // forced reset.
                override fun onError(errCode: Int, errMsg: String?, data: Any?) {
                    Log.e(TAG, "TIMPush注册失败: code=$errCode, msg=$errMsg")
                }
            }
        )
    }

    /**
     * 获取设备品牌信息
     */
    private fun getDeviceBrand(): String {
        // Kotlin's lowercase() ignores the device locale, so a brand such as "Xiaomi" always
        // becomes "xiaomi".
        return Build.BRAND.lowercase()
    }


    /**
     * 设置推送监听器
     */
    fun addPushListener(context: Context) {
        Log.d(TAG, "添加推送监听器")
        
        // The listener keeps the passed context and uses it on every click to cancel notifications
        // and start activities.
        TIMPushManager.getInstance().addPushListener(object : TIMPushListener {
            override fun onNotificationClicked(ext: String) {
                Log.d(TAG, "收到通知栏点击事件: ext=$ext")
                
                // 清除所有消息通知
                clearAllNotifications(context)
                
                // 尝试处理通知点击事件
                try {
                    // Notifications are cleared before routing, and any routing exception is
                    // caught here so it never reaches the SDK's listener call.
                    handleNotificationClick(context, ext)
                } catch (e: Exception) {
                    Log.e(TAG, "处理通知栏点击事件失败: ${e.message}", e)
                }
            }
        })
    }
    
    /**
     * 手动触发通知点击事件
     */
    fun handleNotificationClickManually(context: Context, ext: String?) {
        Log.d(TAG, "手动处理通知点击: ext=$ext")
        clearAllNotifications(context)
        // Uses the same clear-then-route order as the listener but adds no try/catch;
        // handleNotificationClick catches its own JSON and routing failures.
        handleNotificationClick(context, ext)
    }
    
    /**
     * 清除所有通知
     */
    private fun clearAllNotifications(context: Context) {
        try {
            // cancelAll removes every notification this app has posted, not just the one that was
            // clicked.
            NotificationManagerCompat.from(context).cancelAll()
        } catch (e: Exception) {
            Log.e(TAG, "清除通知失败: ${e.message}")
        }
    }

    /**
     * 处理通知栏点击事件
     */
    private fun handleNotificationClick(context: Context, ext: String?) {
        Log.d(TAG, "handleNotificationClick 被调用, ext=$ext")
        
        val extString = ext
        // Both null and "" take the default route to MainActivity.
        if (extString.isNullOrEmpty()) {
            Log.w(TAG, "通知栏点击事件的扩展字段为空，尝试打开主页面")
            // 如果扩展字段为空，打开主页面作为默认行为
            openMainActivity(context)
            return
        }

        try {
            // 解析服务器端传递的扩展字段
            val extJson = JSONObject(extString)
            Log.d(TAG, "通知点击事件扩展字段解析成功: $extString")

            // 优先处理格式2（包含groupID或userID字段的格式）
            var conversationID: String? = null
            var isGroup = false
            var senderName = ""
            var nickName = ""

            // 首先检查格式2的各种情况
            if (extJson.has("groupID") && !extJson.isNull("groupID")) {
                // 格式2-群聊
                conversationID = extJson.getString("groupID")
                Log.d(TAG, "从groupID字段获取群聊ID: $conversationID")
                isGroup = true
                
                // 获取群名称
                if (extJson.has("nickName") && !extJson.isNull("nickName")) {
                    nickName = extJson.getString("nickName")
                    Log.d(TAG, "获取到群名称: $nickName")
                }
            } else if (extJson.has("userID") && !extJson.isNull("userID")) {
                // 格式2-单聊
                conversationID = extJson.getString("userID")
                isGroup = false
                
                // 获取对方昵称
                if (extJson.has("nickName") && !extJson.isNull("nickName")) {
                    nickName = extJson.getString("nickName")
                    Log.d(TAG, "获取到对方昵称: $nickName")
                } else if (extJson.has("targetName") && !extJson.isNull("targetName")) {
                    nickName = extJson.getString("targetName")
                    Log.d(TAG, "从targetName字段获取对方昵称: $nickName")
                }
                Log.d(TAG, "从userID字段获取用户ID: $conversationID")
            } else if (extJson.has("conversationId") && !extJson.isNull("conversationId")) {
                // 格式1
                conversationID = extJson.getString("conversationId")
                if (extJson.has("isGroup")) {
                    // isGroup is read only in the conversationId format. optBoolean accepts true
                    // or the string "true", and anything else gives false.
                    isGroup = extJson.optBoolean("isGroup", false)
                }
                Log.d(TAG, "从conversationId字段获取会话ID: $conversationID, 是群聊: $isGroup")

                if (extJson.has("nickName") && !extJson.isNull("nickName")) {
                    nickName = extJson.getString("nickName")
                    Log.d(TAG, "获取到名称: $nickName")
                }
            }

            // 获取发送者名称（如果有）
            if (extJson.has("senderName") && !extJson.isNull("senderName")) {
                senderName = extJson.getString("senderName")
                Log.d(TAG, "获取到发送者名称: $senderName")
            }

            // An empty ID such as {"userID":""} counts as missing, so routing falls through to the
            // pushType check.
            if (!conversationID.isNullOrEmpty()) {
                // 有会话ID，打开聊天页面
                openChatActivity(context, conversationID, isGroup, senderName, nickName)
                return
            }

            // 如果没有提取到会话ID，检查是否有页面跳转信息
            if (extJson.has("pushType")) {
                // The pushType branch is reached only when no conversation ID was found.
                val pushType = extJson.getString("pushType")
                Log.d(TAG, "需要跳转到页面: $pushType")

                when (pushType) {
                    "chat" -> {
                        // 处理聊天消息推送
                        val targetId = extJson.optString("targetId", "")
                        // These locals shadow the outer senderName and nickName and re-read the
                        // same keys. Only a targetType of exactly "group" makes a group chat, so
                        // {"pushType":"chat","targetId":"t1","targetType":"group"} opens group t1.
                        val targetType = extJson.optString("targetType", "")
                        val senderName = extJson.optString("senderName", "")
                        val nickName = extJson.optString("nickName", "")

                        if (targetId.isNotEmpty()) {
                            val isGroup = targetType == "group"
                            openChatActivity(context, targetId, isGroup, senderName, nickName)
                        } else {
                            // 如果缺少targetId，打开主页面
                            openMainActivity(context)
                        }
                    }
                    "verify" -> {
                        // 处理好友申请推送
                        openPartnerAddActivity(context)
                    }
                    else -> {
                        // 其他类型，打开主页面
                        openMainActivity(context)
                    }
                }
                // Returning here means each pushType path starts exactly one screen and never also
                // falls through to MainActivity.
                return
            }

            // 如果都没有，打开主页面
            openMainActivity(context)

        } catch (e: Exception) {
            // Input that is not valid JSON, for example ext="abc", throws in the JSONObject
            // constructor and lands here, which opens MainActivity.
            Log.e(TAG, "解析通知栏点击事件扩展字段失败: ${e.message}")
            // 解析失败也打开主页面
            openMainActivity(context)
        }
    }

    /**
     * 打开聊天页面
     */
    private fun openChatActivity(context: Context, conversationId: String, isGroup: Boolean, senderName: String = "", groupName: String = "") {
        try {
            Log.d(TAG, "打开聊天页面: conversationId=$conversationId, isGroup=$isGroup, senderName=$senderName, groupName=$groupName")

            // 构建聊天页面的 Intent（实际跳转由 MainActivity 处理）
            val intent = Intent().apply {
                setClassName(context, "com.almevio.main.ui.partner.ChatActivity")

                // 传递会话ID
                putExtra("conversation_id", conversationId)
                putExtra("is_group", isGroup)
                putExtra("fromPush", true)

                // 根据会话类型设置额外字段
                if (isGroup) {
                    // 群聊：传递群名称
                    putExtra("conversation_id", conversationId)
                    if (groupName.isNotEmpty()) {
                        putExtra("mz", groupName)
                    }
                } else {
                    // 单聊：传递对方昵称
                    putExtra("conversation_id", conversationId)
                    if (groupName.isNotEmpty()) {
                        putExtra("mz", groupName)  // 使用groupName作为对方昵称
                    } else if (senderName.isNotEmpty()) {
                        putExtra("mz", senderName)  // 使用发送者名称作为标题
                    }
                }
            }
            
            // 启动MainActivity，由MainActivity处理跳转到聊天页面
            val mainIntent = Intent().apply {
                setClassName(context, "com.almevio.main.MainActivity")
                // NEW_TASK lets the activity start from a context that is not an Activity.
                // CLEAR_TOP brings an existing MainActivity to the front and closes activities
                // above it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                
                // 传递聊天页面相关信息
                putExtra("fromPush", true)
                // MainActivity uses these extra keys to forward to the chat, so the keys and the
                // "ChatActivity" value must match what it reads.
                putExtra("targetActivity", "ChatActivity")
                putExtra("conversation_id", conversationId)
                putExtra("is_group", isGroup)
                // For a group with a name, the group name is the title. Otherwise senderName comes
                // first, then the name.
                if (isGroup && groupName.isNotEmpty()) {
                    // Worked cases: a group with groupName "Team" gets mz=Team. A one-to-one chat
                    // with groupName "Ann" and senderName "Bob" gets mz=Bob. An empty senderName
                    // falls back to "Ann".
                    putExtra("mz", groupName)
                } else if (senderName.isNotEmpty()) {
                    putExtra("mz", senderName)
                } else if (groupName.isNotEmpty()) {
                    putExtra("mz", groupName)
                }
            }
            
            context.startActivity(mainIntent)
            Log.d(TAG, "通过MainActivity启动聊天页面")
        } catch (e: Exception) {
            // The fallback, openMainActivity, catches and logs its own failure, so nothing is
            // thrown back to the click handler.
            Log.e(TAG, "打开聊天页面失败: ${e.message}")
            // 打开聊天页面失败，尝试打开主页面
            openMainActivity(context)
        }
    }

    /**
     * 打开主页面
     */
    private fun openMainActivity(context: Context) {
        try {
            Log.d(TAG, "打开主页面 MainActivity")

            val intent = Intent().apply {
                setClassName(context, "com.almevio.main.MainActivity")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // 标记来自推送，便于MainActivity特殊处理
                putExtra("fromPush", true)
            }
            
            context.startActivity(intent)
            Log.d(TAG, "成功启动主页面 MainActivity")
        } catch (e: Exception) {
            // This is the last resort, so a failure here is only logged and no screen opens.
            Log.e(TAG, "打开主页面失败: ${e.message}", e)
        }
    }

    /**
     * 打开好友申请页面 PartnerAddActivity
     */
    private fun openPartnerAddActivity(context: Context) {
        try {
            Log.d(TAG, "打开好友申请页面 PartnerAddActivity")

            val intent = Intent().apply {
                setClassName(context, "com.almevio.main.ui.partner.PartnerAddActivity")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // 标记来自推送
                putExtra("fromPush", true)
            }
            context.startActivity(intent)
            Log.d(TAG, "成功启动好友申请页面 PartnerAddActivity")
        } catch (e: Exception) {
            // Falls back to MainActivity with the same flags and the fromPush marker.
            Log.e(TAG, "打开好友申请页面失败: ${e.message}", e)
            // 如果好友申请页面打开失败，打开主页面作为回退
            openMainActivity(context)
        }
    }

    /**
     * 注销推送服务
     */
    fun unregisterPush() {
        // 检查是否已经注册
        if (!isRegistered) {
            Log.d(TAG, "TIMPush未注册，无需注销")
            // Unregistering while not registered makes no SDK call but still clears the local
            // state.
            isRegistered = false
            registrationID = null
            return
        }
        
        Log.d(TAG, "注销TIMPush推送服务")
        // isRegistered stays true until one of the callbacks runs.
        TIMPushManager.getInstance().unRegisterPush(
            object : TIMPushCallback<Any> {
                override fun onSuccess(data: Any?) {
                    Log.d(TAG, "TIMPush注销成功")
                    isRegistered = false
                    registrationID = null
                }

                override fun onError(errCode: Int, errMsg: String?, data: Any?) {
                    Log.e(TAG, "TIMPush注销失败: code=$errCode, msg=$errMsg")
                    // 即使注销失败，也更新状态
                    isRegistered = false
                    registrationID = null
                }
            }
        )
    }

    /**
     * 设置应用进入后台状态
     */
    fun doBackground(unreadCount: Int) {
        // Without a successful registration the call returns early and only logs.
        if (!isRegistered) {
            Log.d(TAG, "TIMPush未注册，无法设置后台状态")
            return
        }
        Log.d(TAG, "TIMPush设置应用进入后台状态，未读消息数: $unreadCount")
        // 这里只记录日志
    }

    /**
     * 设置应用进入前台状态
     */
    fun doForeground() {
        // Gated on the same isRegistered flag as doBackground.
        if (!isRegistered) {
            Log.d(TAG, "TIMPush未注册，无法设置前台状态")
            return
        }
        Log.d(TAG, "TIMPush设置应用进入前台状态")
        // 这里只记录日志
    }

    /**
     * 获取注册ID
     */
    fun getRegistrationID(): String? = registrationID
}
