/*
 * Implements IUserService by delegating every call to the UserManager singleton, so all instances
 * share one stored user and one LiveData.
 */
package com.almevio.user.service

import android.content.Context

import androidx.lifecycle.LiveData

import com.almevio.common.model.User
import com.almevio.common.service.IUserService
import com.almevio.user.manager.UserManager

/**
 * 用户服务实现
 */
class UserService : IUserService {
    override fun isLogin(): Boolean = UserManager.isLogin()
    
    override fun getUserInfo(): User? = UserManager.getUserInfo()
    
    override fun saveUserInfo(user: User?) {
        UserManager.saveUserInfo(user)
    }
    
    override fun clearUserInfo() {
        UserManager.clearUserInfo()
    }
    
    override fun getUserLiveData(): LiveData<User?> = UserManager.getUserLiveData()
    
    /**
     * The context is unused; UserManager sets up its storage handle when first accessed.
     */
    override fun init(context: Context) {
    }
}
