/*
 * Keeps a flag in the default MMKV store recording that an IM kick-offline event is still waiting
 * to be handled, so the flag outlives the process. Marking sets the flag and a timestamp, checking
 * reads the flag, and clearing resets it. Each call catches and logs its own exceptions, and the
 * check returns false when reading fails.
 */
package com.almevio.common.manager

import android.util.Log
import com.tencent.mmkv.MMKV

object SessionManager {
    
    private const val KEY_IM_KICK_OFFLINE_PENDING = "im_kick_offline_pending"
    private const val KEY_IM_KICK_OFFLINE_PENDING_TS = "im_kick_offline_pending_ts"
    
    /**
     * 标记IM被踢下线，待处理
     */
    fun markImKickOfflinePending() {
        try {
            val mmkv = MMKV.defaultMMKV()
            mmkv.encode(KEY_IM_KICK_OFFLINE_PENDING, true)
            // The timestamp is written only here, and clearing does not remove it.
            mmkv.encode(KEY_IM_KICK_OFFLINE_PENDING_TS, System.currentTimeMillis())
            Log.d("SessionManager", "已标记IM被踢下线待处理")
        } catch (e: Exception) {
            Log.e("SessionManager", "标记IM被踢下线待处理失败: ${e.message}")
        }
    }
    
    /**
     * 判断IM被踢下线是否有待处理
     */
    fun isImKickOfflinePending(): Boolean {
        return try {
            val mmkv = MMKV.defaultMMKV()
            // Returns false when the key has never been written.
            mmkv.decodeBool(KEY_IM_KICK_OFFLINE_PENDING, false)
        } catch (e: Exception) {
            Log.e("SessionManager", "读取IM被踢下线待处理标记失败: ${e.message}")
            false
        }
    }
    
    /**
     * 清除IM被踢下线待处理标记
     */
    fun clearImKickOfflinePending() {
        try {
            val mmkv = MMKV.defaultMMKV()
            mmkv.encode(KEY_IM_KICK_OFFLINE_PENDING, false)
            Log.d("SessionManager", "已清除IM被踢下线待处理标记")
        } catch (e: Exception) {
            Log.e("SessionManager", "清除IM被踢下线待处理标记失败: ${e.message}")
        }
    }
}
