/*
 * Keeps the current user in MMKV's default storage under one key, posts each save or clear to a
 * LiveData for observers, and copies the token and uid into HttpManager's request headers. Reads
 * always go back to storage, so isLogin and getUserInfo reflect what is stored, not the LiveData's
 * value.
 */
package com.almevio.user.manager

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.User
import com.almevio.framework.log.LogUtil
import com.almevio.network.manager.HttpManager
import com.tencent.mmkv.MMKV

/**
 * 用户管理器
 */
object UserManager {
    private var mmkv: MMKV = MMKV.defaultMMKV()
    
    private val userLiveData = MutableLiveData<User?>()
    
    /**
     * 检查是否已登录
     */
    fun isLogin(): Boolean {
        val user = getUserInfo()
        // 仅登录 token 有效才视为已登录
        val hasValidToken = user != null && !user.token.isNullOrEmpty()
        Log.d("UserManager", "isLogin检查: userInfo=$user, hasValidToken=$hasValidToken")
        return hasValidToken
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(user: User?) {
        mmkv.encode("user_info_data", user)
        // Posted whether observed or not, so a later observer starts from what storage holds.
        userLiveData.postValue(user)
        // 登录成功后清除“下线待确认”标记
        if (user != null) {
            try {
                // Resetting the offline-pending flag is wrapped in a catch-all so a failure here
                // cannot stop the header update below.
                MMKV.defaultMMKV().encode("im_kick_offline_pending", false)
            } catch (_: Exception) {}
        }
        
        // 更新请求头
        if (user != null && !user.token.isNullOrEmpty() && !user.uid.isNullOrEmpty()) {
            HttpManager.setPlatform("android")
            HttpManager.setToken(user.token)
            HttpManager.setUid(user.uid)
            LogUtil.d("UserManager 更新请求头: platform=android, token=***, uid=${user.uid}")
        }
    }
    
    /**
     * 获取用户信息
     */
    fun getUserInfo(): User? {
        // Returns null when nothing is stored under the key.
        return mmkv.decodeParcelable("user_info_data", User::class.java)
    }
    
    /**
     * 清除用户信息
     */
    fun clearUserInfo() {
        mmkv.removeValueForKey("user_info_data")
        userLiveData.postValue(null)
        // 清除请求头
        HttpManager.setToken(null)
        HttpManager.setUid(null)
        // Reads storage again after removal, so this logs false.
        Log.d("UserManager", "用户信息已清除，isLogin() = ${isLogin()}")
    }
    
    /**
     * 获取用户信息LiveData
     */
    fun getUserLiveData(): LiveData<User?> = userLiveData
}
