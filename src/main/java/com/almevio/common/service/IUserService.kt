/*
 * ARouter provider contract for reading, saving, clearing and observing the current user.
 * saveUserInfo also accepts null.
 */
package com.almevio.common.service

import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.facade.template.IProvider
import com.almevio.common.model.User

/**
 * 用户服务
 */
interface IUserService : IProvider {
    fun isLogin(): Boolean

    fun getUserInfo(): User?

    fun saveUserInfo(user: User?)

    fun clearUserInfo()

    fun getUserLiveData(): LiveData<User?>
}
