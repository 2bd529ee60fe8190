/*
 * Counts chat messages for the logged-in user in two counters: a report count and a display count
 * that drives the UI and the limit checks. Both are kept in memory and mirrored to a private
 * SharedPreferences file tagged with the user id. initialize should run first: it stores the
 * application context, without which every later write is skipped, and it either resets the
 * counters when the stored user id differs or restores them once per session. Mutators change
 * memory first and then persist asynchronously with apply(), and the limit checks compare the
 * display count with the configured limit.
 */
package com.almevio.main.manager

import android.content.Context
import android.util.Log

import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.provider.UserServiceProvider

/**
 * 聊天限制管理类
 * 使用单例模式管理聊天条数限制
 * 本地存储聊天计数
 */
object ChatLimitManager {
    
    private const val TAG = "ChatLimitManager"
    
    // SharedPreferences相关常量
    private const val PREFS_NAME = "chat_limit_prefs"
    private const val KEY_REPORT_COUNT = "report_count"
    private const val KEY_DISPLAY_COUNT = "display_count"
    private const val KEY_USER_ID = "user_id"
    
    // Application Context（在 initialize 中设置）
    private var appContext: Context? = null
    
    // 聊天条数计数器
    // reportCount：上报条数
    private var reportCount: Int = 0   // 上报条数
    // displayCount：展示条数，用于UI展示
    private var displayCount: Int = 0  // 展示条数
    
    // 标记当前单例是否已被初始化
    private var isInitialized: Boolean = false
    
    /**
     * 初始化ChatLimitManager，加载本地数据
     * @param context Context，用于访问SharedPreferences
     */
    fun initialize(context: Context) {
        // 保存 Application Context
        appContext = context.applicationContext
        
        // 获取当前登录用户ID
        val currentUserId = UserServiceProvider.getUserInfo()?.uid
        // On this early return appContext is already set but isInitialized stays false, so later
        // increments still persist while getDisplayCount keeps reading from storage.
        if (currentUserId.isNullOrEmpty()) {
            Log.w(TAG, "用户未登录，无法初始化ChatLimitManager")
            return
        }
        
        val prefs = appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The stored id is null on first run and after reset(), so any non-empty uid differs from
        // it and takes the reset branch.
        val lastUserId = prefs?.getString(KEY_USER_ID, null)
        
        // 如果 user_id 发生变化，重置计数
        if (lastUserId != currentUserId) {
            Log.d(TAG, "ChatLimitManager检测到用户变化: $lastUserId -> $currentUserId, 重置计数")
            reportCount = 0
            displayCount = 0
            // 保存初始化后的状态
            prefs?.edit()?.apply {
                // The new id is written together with the zeros, so the next initialize for the
                // same user restores zeros instead of resetting again.
                putString(KEY_USER_ID, currentUserId)
                putInt(KEY_REPORT_COUNT, 0)
                putInt(KEY_DISPLAY_COUNT, 0)
                apply()
            }
            Log.d(TAG, "ChatLimitManager初始化完成，用户ID: $currentUserId, 计数已重置为0")
        } else {
            // 用户相同：如果已经初始化过，则跳过read（避免覆盖运行时内存值）
            if (isInitialized) {
                // This guard applies only to the same user: a user change still resets even when
                // already initialized, while a repeat call keeps in-memory counts that may be
                // newer than the asynchronously written ones.
                Log.d(TAG, "ChatLimitManager已初始化，同一用户，跳过: $currentUserId")
                return
            }
            // 用户相同时，恢复计数（从本地存储）
            reportCount = prefs?.getInt(KEY_REPORT_COUNT, 0) ?: 0
            displayCount = prefs?.getInt(KEY_DISPLAY_COUNT, 0) ?: 0
            Log.d(TAG, "ChatLimitManager初始化完成，用户ID: $currentUserId, 恢复计数 - 上报: $reportCount, 展示: $displayCount")
        }
        
        isInitialized = true
    }
    
    /**
     * 重置所有本地聊天限制数据
     * 此方法会清空SharedPreferences中的所有数据，包括：
     * - 上报条数
     * - 展示条数
     * - 用户ID
     */
    fun reset() {
        // 内存中的上报条数
        reportCount = 0
        // 内存中的展示条数
        displayCount = 0
        // Clearing this flag, together with the stored user id, makes the next initialize take the
        // reset branch.
        isInitialized = false
        // 重置时彻底清除SharedPreferences的数据
        val prefs = appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs?.edit()?.clear()?.apply()
        Log.d(TAG, "ChatLimitManager已重置（已清空本地存储）")
    }
    
    /**
     * 增加聊天条数
     * 同时更新上报计数和展示计数
     * @return 当前展示条数
     */
    fun incrementChatCount(): Int {
        // 上报条数
        reportCount++
        // 展示条数
        displayCount++
        // 保存到本地存储
        val prefs = appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() writes in the background, so while initialized the in-memory values are what
        // readers see.
        prefs?.edit()?.apply {
            putInt(KEY_REPORT_COUNT, reportCount)
            putInt(KEY_DISPLAY_COUNT, displayCount)
            apply()
        }
        val limit = getChatLimit()
        Log.d(TAG, "聊天计数增加 - 上报: $reportCount, 展示: $displayCount / $limit (已保存到本地)")
        // Returns the value after the increment: a display count of 4 becomes 5, and 5 is
        // returned.
        return displayCount
    }
    
    /**
     * 获取上报计数
     */
    fun getReportCount(): Int = reportCount
    
    /**
     * 获取展示计数（用于UI显示），未初始化时从本地存储读取
     */
    fun getDisplayCount(): Int {
        // Before initialization the persisted value is used when a context exists, falling back to
        // the in-memory field. After reset() the file is empty, so this yields 0.
        return if (!isInitialized) {
            appContext?.let { context ->
                val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                val count = prefs.getInt(KEY_DISPLAY_COUNT, 0)
                Log.d(TAG, "未初始化，从 SharedPreferences 读取 displayCount: $count")
                count
            } ?: displayCount
        } else {
            displayCount
        }
    }

    /**
     * @deprecated 使用 getDisplayCount() 或 getReportCount() 代替
     */
    @Deprecated("使用 getDisplayCount() 或 getReportCount()")
    fun getCurrentChatCount(): Int = displayCount
    
    /**
     * 获取聊天条数限制（来自全局配置，默认100）
     */
    fun getChatLimit(): Int {
        // Falls back to 100 when the global config or its limit value is null.
        val limit = GlobalConfigManager.globalConfig?.chatTimesLimit ?: 100
        
        Log.d(TAG, "聊天条数限制: $limit")
        return limit
    }

    /**
     * 偏好使用的计数来源
     */
    fun getPreferredUsedCount(): Int {
        // 本地纯展示：完全使用本地展示计数
        Log.d(TAG, "使用本地展示计数: $displayCount")
        return displayCount
    }
    
    /**
     * 检查是否已达到聊天条数限制
     * 这里使用展示计数来检查是否达到限制
     * @return true表示已达到限制
     */
    fun isLimitReached(): Boolean {
        val limit = getChatLimit()
        // 使用展示计数进行限制检查
        val used = getPreferredUsedCount()
        // With limit 100, a used count of 99 gives false and 100 gives true.
        val isReached = used >= limit
        if (isReached) {
            Log.w(TAG, "已达到聊天条数限制: $used / $limit (优先使用服务器条数)")
        }
        return isReached
    }
    
    /**
     * 检查是否接近限制（展示条数 >= 限制 - 1）
     * @return true表示接近或已达到限制
     */
    fun isNearLimit(): Boolean {
        // With limit 100 this becomes true from a display count of 99 onward.
        val limit = getChatLimit()
        // 接近限制以展示计数为准
        return displayCount >= limit - 1
    }
    
    /**
     * 获取剩余可聊天条数（展示条数）
     * @return 剩余条数
     */
    fun getRemainingChats(): Int {
        val limit = getChatLimit()
        // 剩余条数以展示计数为准
        val remaining = limit - displayCount
        // Clamped at zero: a display count of 105 against limit 100 gives -5, which is returned as
        // 0.
        return maxOf(0, remaining)
    }
    
    /**
     * 清除上报计数
     * 只清零上报计数，展示计数保持不变
     */
    fun clearReportCount() {
        reportCount = 0
        // 展示计数保持不变
        // 保存到本地存储
        val prefs = appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Only the report key is written, so the stored display count is left unchanged.
        prefs?.edit()?.apply {
            putInt(KEY_REPORT_COUNT, 0)
            apply()
        }
        Log.d(TAG, "上报计数已清空（已保存到本地），展示计数保持: $displayCount")
    }
    
    /**
     * 清除所有聊天计数
     * 同时清零上报计数和展示计数
     */
    fun clearChatCount() {
        reportCount = 0
        displayCount = 0
        // 保存到本地存储
        val prefs = appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs?.edit()?.apply {
            putInt(KEY_REPORT_COUNT, 0)
            putInt(KEY_DISPLAY_COUNT, 0)
            apply()
        }
        Log.d(TAG, "所有聊天计数已清空（已保存到本地）")
    }
    
    /**
     * 设置初始展示计数
     * @param count 展示计数
     */
    fun setInitialDisplayCount(count: Int) {
        // The value is stored as given, without checks against zero or the limit, and the report
        // counter is not touched.
        displayCount = count
        // 保存到本地存储
        val prefs = appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs?.edit()?.apply {
            putInt(KEY_DISPLAY_COUNT, count)
            apply()
        }
        Log.d(TAG, "设置初始展示计数: $count (上报计数保持为0)")
    }
}
