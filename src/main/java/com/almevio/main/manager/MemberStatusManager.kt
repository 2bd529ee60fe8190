/*
 * Fetches the member status from the server on an IO coroutine, reconciles the trial chat count
 * with ChatLimitManager on the main thread, and may show a VIP purchase dialog once the trial
 * count is used up. checkMemberStatus drives handleMemberStatus, which can reach showVipDialog.
 * The notify button of the team-expired dialog leads to callTeamNotify. updateChatTimes posts a
 * count and hands back the refreshed status. canChat, isTrialMember and
 * hasRemainingTriesForExpired are synchronous checks on a response the caller already holds. They
 * compare the server's used count (extraInt) with a limit taken from ChatLimitManager, or from
 * GlobalConfigManager when that limit reads 10. Callbacks run on the main thread and receive null
 * on failure.
 */
package com.almevio.main.manager

import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.almevio.common.dialog.VipDqDialog
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.dialog.VipZzhGqDialog
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.MemberStatusResponse
import com.almevio.common.model.UpdateChatTimesRequest
import com.almevio.common.provider.UserServiceProvider
import com.almevio.network.manager.ApiManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 会员状态管理器
 * 用于检查会员状态并根据不同的错误码显示相应的VIP购买弹窗
 */
object MemberStatusManager {
    private const val TAG = "MemberStatusManager"
    
    // 错误码常量
    private const val ERROR_CODE_NOT_PURCHASED = 11208  // 未开通会员
    private const val ERROR_CODE_PACKAGE_EXPIRED = 11209  // 套餐已过期
    private const val ERROR_CODE_TEAM_MEMBER_EXPIRED = 11210  // 团队成员套餐已过期
    
    // 会员类型
    const val MEMBER_TYPE_NORMAL = 1           // 正常会员
    const val MEMBER_TYPE_TEAM_ADMIN = 2       // 团队管理员
    const val MEMBER_TYPE_TEAM_MEMBER = 3      // 团队成员
    
    // 会员状态
    const val MEMBER_STATUS_PURCHASED = 1      // 已购买会员
    const val MEMBER_STATUS_NOT_PURCHASED = 2  // 未购买会员（体验会员）
    const val MEMBER_STATUS_TRIAL = 4          // 体验会员（兼容旧状态）
    /**
     * Shares the value 2 with MEMBER_STATUS_NOT_PURCHASED, so a status of 2 in any when below
     * always takes the NOT_PURCHASED branch.
     */
    const val MEMBER_STATUS_EXPIRED = 2         // 会员已到期（兼容旧状态，已废弃）
    
    // 套餐状态
    const val PACKAGE_STATUS_NORMAL = 1         // 套餐正常
    const val PACKAGE_STATUS_EXPIRING = 2      // 套餐即将到期
    const val PACKAGE_STATUS_EXPIRED = 3       // 套餐已到期
    
    /**
     * 检查会员状态并根据返回结果进行相应处理
     * @param context 上下文
     * @param showToast 是否显示Toast提示（默认为true，设为false时不弹窗）
     * @param onStatusChecked 可选的回调，用于处理状态检查完成后的逻辑
     */
    fun checkMemberStatus(
        context: Context,
        showToast: Boolean = true,
        onStatusChecked: ((MemberStatusResponse?) -> Unit)? = null
    ) {
        // Builds a new scope on every call, so the method returns at once and the work is not tied
        // to any screen's lifecycle; the caller sees the result only through onStatusChecked.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Log.d(TAG, "开始检查会员状态")
                
                val response = ApiManager.api.getMemberStatus()
                
                // 检查响应码与数据
                if (response != null && response.code == 10000 && response.data != null) {
                    val memberStatus = response.data!!
                    
                    Log.d(TAG, "会员状态: memberStatus=${memberStatus.memberStatus}, memberType=${memberStatus.memberType}, extraInt=${memberStatus.extraInt}")
                    
                    // Runs on Main because handleMemberStatus may show a dialog.
                    // handleMemberStatus finishes before the callback, so ChatLimitManager's
                    // display count is already synced when onStatusChecked runs.
                    withContext(Dispatchers.Main) {
                        handleMemberStatus(context, memberStatus, showToast)
                        onStatusChecked?.invoke(memberStatus)
                    }
                } else {
                    Log.e(TAG, "获取会员状态失败: code=${response?.code}, msg=${response?.msg}")
                    withContext(Dispatchers.Main) {
                        onStatusChecked?.invoke(null)
                    }
                }
                
            } catch (e: Exception) {
                // Exceptions from handleMemberStatus inside the main-thread block also surface
                // here and lead to the null callback.
                Log.e(TAG, "检查会员状态异常", e)
                withContext(Dispatchers.Main) {
                    onStatusChecked?.invoke(null)
                }
            }
        }
    }
    
    /**
     * 处理会员状态
     * @param context 上下文
     * @param memberStatus 会员状态数据
     * @param showToast 是否显示Toast提示
     */
    private fun handleMemberStatus(
        context: Context,
        memberStatus: MemberStatusResponse,
        showToast: Boolean
    ) {
        // There is no else branch, so any status other than 1, 2 or 4 is silently ignored: no sync
        // and no dialog.
        when (memberStatus.memberStatus) {
            MEMBER_STATUS_PURCHASED -> {
                // 已购买会员，正常使用
                Log.d(TAG, "会员已购买，正常使用")
            }
            MEMBER_STATUS_NOT_PURCHASED -> {
                // 未购买会员（体验会员）
                var chatTimesLimit = ChatLimitManager.getChatLimit()
                // A limit of 10 is treated as a possible default, and the global config replaces
                // it only when that value is larger. ChatLimitManager 10 with global 30 gives 30;
                // a global of 5 or null keeps 10; a ChatLimitManager value of 20 never consults
                // the global config.
                if (chatTimesLimit == 10) {
                    // 可能是默认值，尝试从 GlobalConfigManager 重新获取
                    val globalChatLimit = GlobalConfigManager.getGlobalConfig()?.chatTimesLimit
                    if (globalChatLimit != null && globalChatLimit > 10) {
                        chatTimesLimit = globalChatLimit
                        Log.d(TAG, "从 GlobalConfigManager 重新读取 chatLimit: $chatTimesLimit")
                    } else {
                        Log.w(TAG, "⚠️ GlobalConfigManager.chatTimesLimit 为空或 <=10: $globalChatLimit，使用默认值 10")
                    }
                }
                val serverUsedCount = memberStatus.extraInt  // 服务端返回的已用条数
                val localUsedCount = ChatLimitManager.getDisplayCount()  // 本地已用条数（用于显示）
                
                Log.d(TAG, "🔍 未购买会员判断详情:")
                Log.d(TAG, "  - serverUsedCount (extraInt) = $serverUsedCount")
                Log.d(TAG, "  - localDisplayCount = $localUsedCount")
                Log.d(TAG, "  - chatLimit = $chatTimesLimit")
                Log.d(TAG, "  - 判断条件: $serverUsedCount < $chatTimesLimit = ${serverUsedCount < chatTimesLimit}")
                
                // 以服务器返回的为准，同步到客户端：取本地或服务端已用次数较大的
                val displayCount = maxOf(localUsedCount, serverUsedCount)
                if (displayCount > localUsedCount) {
                    ChatLimitManager.setInitialDisplayCount(displayCount)
                    Log.d(TAG, "同步服务器已用条数到本地: local=$localUsedCount -> max=$displayCount (server=$serverUsedCount)")
                }
                // Re-read after the possible sync, and used only in the log messages below.
                val localRemainingCount = ChatLimitManager.getDisplayCount()  // 同步后的本地已用条数（用于显示）
                
                // 根据已用次数判断：
                // - 如果已用次数（extraInt）< 限制次数，说明体验中，可以继续使用
                // - 如果已用次数（extraInt）>= 限制次数，说明体验次数已用完
                if (serverUsedCount < chatTimesLimit) {
                    // 体验中，可以继续使用
                    Log.d(TAG, "✅ 体验会员，可以继续使用: server=$serverUsedCount < $chatTimesLimit, local=$localRemainingCount")
                } else {
                    // 体验次数已用完
                    // 只有当showToast为true时才弹窗
                    // 如果是团队成员，不弹出弹窗
                    if (memberStatus.memberType != MEMBER_TYPE_TEAM_MEMBER) {
                        // Reached only when the server count is at or over the limit and
                        // memberType is not TEAM_MEMBER. The local count plays no part in this
                        // decision. Server 10 against limit 10 shows VipTqTyDialog if showToast is
                        // true; with showToast false it only logs.
                        if (showToast) {
                            Log.w(TAG, "❌ 准备弹窗: server=$serverUsedCount >= $chatTimesLimit, local=$localRemainingCount, showToast=$showToast")
                            showVipDialog(context, ERROR_CODE_NOT_PURCHASED)
                        } else {
                            Log.w(TAG, "❌ 已达到限制但不弹窗: server=$serverUsedCount >= $chatTimesLimit, local=$localRemainingCount, showToast=$showToast")
                        }
                    } else {
                        Log.w(TAG, "❌ 已达到限制但是团队成员，不弹窗: server=$serverUsedCount >= $chatTimesLimit, memberType=TEAM_MEMBER")
                    }
                }
            }
            // The legacy status only logs: it performs no count sync and never opens a dialog.
            MEMBER_STATUS_TRIAL -> {
                // 兼容旧的体验会员状态（已废弃）
                Log.d(TAG, "收到已废弃的体验会员状态，按未购买处理")
                Log.d(TAG, "体验会员（兼容），已使用聊天次数: ${ChatLimitManager.getCurrentChatCount()} / ${ChatLimitManager.getChatLimit()}")
            }
        }
    }
    
    /**
     * 根据错误码显示相应的VIP购买弹窗
     * @param context 上下文
     * @param errorCode 错误码
     */
    private fun showVipDialog(context: Context, errorCode: Int) {
        // Failures while building or showing a dialog are caught and logged, so they never reach
        // handleMemberStatus or checkMemberStatus.
        try {
            // 确保context是FragmentActivity
            val activity = context as? FragmentActivity
            // The dialog builders need a FragmentActivity. An application context or any other
            // Context makes this method log and return with nothing shown.
            if (activity == null) {
                Log.e(TAG, "Context不是FragmentActivity，无法显示VIP弹窗")
                return
            }
            
            // Each known error code opens exactly one dialog; an unrecognised code only logs a
            // warning.
            when (errorCode) {
                ERROR_CODE_NOT_PURCHASED -> {
                    Log.d(TAG, "显示未开通会员弹窗")
                    VipTqTyDialog.Builder(activity).show()
                }
                ERROR_CODE_PACKAGE_EXPIRED -> {
                    Log.d(TAG, "显示套餐已过期弹窗")
                    VipDqDialog.Builder(activity).show()
                }
                ERROR_CODE_TEAM_MEMBER_EXPIRED -> {
                    Log.d(TAG, "显示团队成员套餐已过期弹窗")
                    // The notify button's listener calls callTeamNotify when it is clicked, not
                    // when the dialog is built.
                    VipZzhGqDialog.Builder(activity)
                        .setOnNotifyClickListener { callTeamNotify() }
                        .show()
                }
                else -> {
                    Log.w(TAG, "未知的错误码: $errorCode")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "显示VIP弹窗失败", e)
        }
    }
    
    /**
     * 调用团队通知接口
     */
    private fun callTeamNotify() {
        try {
            // The request needs the current user's parentUid. Missing user info or an empty
            // parentUid logs a warning and sends nothing.
            val userInfo = UserServiceProvider.getUserInfo()
            val parentUid = userInfo?.parentUid
            
            if (parentUid.isNullOrEmpty()) {
                Log.w(TAG, "parentUid为空，无法调用团队通知接口")
                return
            }
            
            // The request runs without waiting, and its outcome is only logged: nothing is
            // reported back to the dialog or the user.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val params = HashMap<String, Any>().apply {
                        put("parentUid", parentUid)
                    }
                    val response = ApiManager.api.teamNotify(params)
                    Log.d(TAG, "团队通知接口调用成功: $response")
                } catch (e: Exception) {
                    Log.e(TAG, "团队通知接口调用失败", e)
                }
            }
        } catch (e: Exception) {
            // This outer catch covers getUserInfo and launching the coroutine; request errors are
            // caught inside the coroutine.
            Log.e(TAG, "调用团队通知接口失败", e)
        }
    }
    
    /**
     * 更新聊天次数
     * @param updateTimes 要更新的次数，传递几，聊天次数就增加几
     * @param onUpdated 更新完成后的回调，返回最新的会员状态
     */
    fun updateChatTimes(
        updateTimes: Int = GlobalConfigManager.getGlobalConfig()?.chatTimesLimit ?: 1,
        onUpdated: ((MemberStatusResponse?) -> Unit)? = null
    ) {
        // The default for updateTimes is evaluated on each call. With a global chatTimesLimit of
        // 30, a call without arguments sends 30; with no config it sends 1. The returned status
        // goes straight to onUpdated without handleMemberStatus, so no dialog and no
        // ChatLimitManager sync happen here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Log.d(TAG, "更新聊天次数: updateTimes=$updateTimes")
                
                val request = UpdateChatTimesRequest(updateTimes)
                val response = ApiManager.api.updateChatTimes(request)
                
                // Uses the same success rule as checkMemberStatus: code 10000 and non-null data.
                // Anything else, including an exception, gives onUpdated null.
                if (response != null && response.code == 10000 && response.data != null) {
                    val memberStatus = response.data!!
                    Log.d(TAG, "聊天次数更新成功: memberStatus=${memberStatus.memberStatus}, extraInt=${memberStatus.extraInt}")
                    withContext(Dispatchers.Main) {
                        onUpdated?.invoke(memberStatus)
                    }
                } else {
                    Log.e(TAG, "更新聊天次数失败: code=${response?.code}, msg=${response?.msg}")
                    withContext(Dispatchers.Main) {
                        onUpdated?.invoke(null)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "更新聊天次数异常", e)
                withContext(Dispatchers.Main) {
                    onUpdated?.invoke(null)
                }
            }
        }
    }
    
    /**
     * 如果用户是旧的体验会员状态，通过updateChatTimes更新聊天次数
     * @deprecated 使用 ChatLimitManager 管理聊天次数
     */
    @Deprecated("使用 ChatLimitManager 管理聊天次数")
    fun checkAndUpdateChatTimesIfNeeded(
        memberStatus: MemberStatusResponse?,
        onUpdated: ((MemberStatusResponse?) -> Unit)? = null
    ) {
        // 判断是否是体验会员（指定套餐）
        if (memberStatus != null && memberStatus.memberStatus == MEMBER_STATUS_TRIAL) {
            // Only legacy status 4 triggers the update. No count is passed, so the global-config
            // default of updateChatTimes applies.
            Log.d(TAG, "检测到体验会员（已废弃），准备更新聊天次数")
            // 不传递次数，使用默认的更新次数
            updateChatTimes(onUpdated = onUpdated)
        }
    }
    
    /**
     * 判断用户是否是体验会员（聊天次数未达到限制）
     * @param memberStatus 会员状态数据
     * @return true表示体验中，false表示次数已用完
     */
    fun isTrialMember(memberStatus: MemberStatusResponse?): Boolean {
        // A missing response counts as not in trial, so callers treat an unknown status as
        // blocked.
        if (memberStatus == null) {
            Log.w(TAG, "isTrialMember: memberStatus 为 null，返回 false")
            return false
        }
        
        return when (memberStatus.memberStatus) {
            MEMBER_STATUS_NOT_PURCHASED -> {
                // 未购买会员，判断聊天次数
                val serverUsedCount = memberStatus.extraInt
                
                // 获取限制次数：如果 ChatLimitManager 未初始化，则从 GlobalConfigManager 重新获取
                var chatTimesLimit = ChatLimitManager.getChatLimit()
                // Resolves the limit the same way as handleMemberStatus, so both methods agree for
                // the same response and config.
                if (chatTimesLimit == 10) {
                    // 可能是默认值，尝试从 GlobalConfigManager 重新获取
                    val globalLimit = GlobalConfigManager.getGlobalConfig()?.chatTimesLimit
                    if (globalLimit != null && globalLimit > 10) {
                        chatTimesLimit = globalLimit
                        Log.d(TAG, "isTrialMember: 从 GlobalConfigManager 重新读取 chatLimit: $chatTimesLimit")
                    } else {
                        Log.w(TAG, "isTrialMember: ⚠️ GlobalConfigManager.chatTimesLimit 为空或 <=10: $globalLimit")
                    }
                }
                
                // Only the server count matters here; the local display count is ignored. extraInt
                // 9 against limit 10 gives true, and extraInt 10 gives false.
                val isTrial = serverUsedCount < chatTimesLimit
                Log.d(TAG, "🔍 isTrialMember 判断详情:")
                Log.d(TAG, "  - serverUsedCount (extraInt) = $serverUsedCount")
                Log.d(TAG, "  - chatLimit = $chatTimesLimit")
                Log.d(TAG, "  - 判断结果: $serverUsedCount < $chatTimesLimit = $isTrial")
                isTrial
            }
            // The legacy status counts as in trial whatever extraInt holds.
            MEMBER_STATUS_TRIAL -> {
                // 兼容旧的体验会员状态
                Log.d(TAG, "兼容旧的体验会员状态")
                true
            }
            else -> {
                // 其他状态（已购买、已到期等）都不是体验会员
                Log.d(TAG, "isTrialMember: memberStatus=${memberStatus.memberStatus}，不是未购买状态，返回 false")
                // A purchased member (status 1) also lands here, so false from this method does
                // not mean chatting is blocked; canChat covers that case.
                false
            }
        }
    }
    
    /**
     * 判断用户是否可以聊天
     * @param memberStatus 会员状态数据
     * @return true表示可以聊天，false表示不能聊天
     */
    fun canChat(memberStatus: MemberStatusResponse?): Boolean {
        if (memberStatus == null) {
            Log.w(TAG, "canChat: memberStatus 为 null，返回 false")
            return false
        }
        
        Log.d(TAG, "🔍 canChat 判断: memberStatus=${memberStatus.memberStatus}, extraInt=${memberStatus.extraInt}")
        
        // A purchased member or legacy status 4 may always chat. Status 2 defers to
        // isTrialMember's count check. Every other value returns false.
        return when (memberStatus.memberStatus) {
            MEMBER_STATUS_PURCHASED -> {
                // 已购买会员，可以聊天
                Log.d(TAG, "✅ canChat: 已购买会员，可以聊天")
                true
            }
            MEMBER_STATUS_NOT_PURCHASED -> {
                // 未购买会员（体验会员），检查聊天次数
                val canChat = isTrialMember(memberStatus)
                Log.d(TAG, "canChat: 未购买会员，体验会员状态=$canChat，${if (canChat) "✅ 可以聊天" else "❌ 不可以聊天"}")
                canChat
            }
            MEMBER_STATUS_TRIAL -> {
                // 兼容旧的体验会员状态，直接允许聊天
                Log.d(TAG, "✅ canChat: 兼容旧的体验会员状态，可以聊天")
                true
            }
            else -> {
                // 其他状态，不可以聊天
                Log.w(TAG, "❌ canChat: 会员状态=${memberStatus.memberStatus}，不可以聊天")
                false
            }
        }
    }
    
    /**
     * 判断已到期用户是否还有剩余试用条数
     * @param memberStatus 会员状态数据
     * @return true表示还有剩余试用条数，可以继续试用；false表示已用完
     */
    fun hasRemainingTriesForExpired(memberStatus: MemberStatusResponse?): Boolean {
        // A missing response means no remaining tries.
        if (memberStatus == null) {
            Log.w(TAG, "hasRemainingTriesForExpired: memberStatus 为 null，返回 false")
            return false
        }
        
        // memberStatus.memberStatus is never inspected: the count comparison runs for any status,
        // purchased included.
        val serverUsedCount = memberStatus.extraInt
        
        // 获取限制次数：如果 ChatLimitManager 未初始化，则从 GlobalConfigManager 重新获取
        var chatTimesLimit = ChatLimitManager.getChatLimit()
        // Uses the same limit resolution as isTrialMember, but logs nothing when the global value
        // is missing or not above 10.
        if (chatTimesLimit == 10) {
            // 可能是默认值，尝试从 GlobalConfigManager 重新获取
            val globalLimit = GlobalConfigManager.getGlobalConfig()?.chatTimesLimit
            if (globalLimit != null && globalLimit > 10) {
                chatTimesLimit = globalLimit
                Log.d(TAG, "hasRemainingTriesForExpired: 从 GlobalConfigManager 重新读取 chatLimit: $chatTimesLimit")
            }
        }
        
        // extraInt 14 against a resolved limit of 15 gives true; 15 or more gives false.
        val hasRemaining = serverUsedCount < chatTimesLimit
        Log.d(TAG, "🔍 hasRemainingTriesForExpired 判断详情:")
        Log.d(TAG, "  - serverUsedCount (extraInt) = $serverUsedCount")
        Log.d(TAG, "  - chatLimit = $chatTimesLimit")
        Log.d(TAG, "  - 判断结果: $serverUsedCount < $chatTimesLimit = $hasRemaining")
        
        return hasRemaining
    }
}
