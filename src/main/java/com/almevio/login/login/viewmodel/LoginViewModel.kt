/*
 * Exposes login and account requests to the UI as LiveData streams. Each method hands
 * BaseViewModel's launchUI, or launchUIWithResult, two lambdas: the first handles a failure by
 * writing null (or false), and the second calls LoginRepository and posts the result. Most methods
 * post into a shared field and return that same object, so repeated calls reuse one stream that
 * observers keep watching. A few methods build a fresh MutableLiveData on each call instead. Null
 * on a stream therefore marks a failed request.
 */
package com.almevio.login.login.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.CountryCode
import com.almevio.common.model.Provider
import com.almevio.common.model.User
import com.almevio.common.model.UserCheckInfo
import com.almevio.framework.toast.TipsToast
import com.almevio.login.login.repository.LoginRepository
import com.almevio.network.callback.IApiErrorCallback
import com.almevio.network.manager.ApiManager
import com.almevio.network.viewmodel.BaseViewModel

class LoginViewModel : BaseViewModel() {
    /**
     * Typed as Any so it can hold either a payload from the repository or the fallback value true.
     */
    val emlCode = MutableLiveData<Any>()
    val phoneCode = MutableLiveData<Any>()
    val codeLogin = MutableLiveData<User>()
    val pwdLogin = MutableLiveData<User>()
    val registerData = MutableLiveData<User>()
    val userCheckInfo = MutableLiveData<UserCheckInfo>()
    val updateUserProfileData = MutableLiveData<User>()
    val emailVerifyData = MutableLiveData<String>()
    val countryCodeData = MutableLiveData<List<CountryCode>>()
    /**
     * Created on first use, then shared by every request this view model makes.
     */
    private val mRepository by lazy { LoginRepository() }

    /**
     *获取邮箱验证码
     */
    fun getEmlCode(email: String, type: Int, language: String): LiveData<Any> {
        launchUI({ it, e ->
            emlCode.value = null
        }, {
            val data = mRepository.getEmlCode(email, type, language)
            // A null reply becomes true, so null stays reserved for the failure path and observers
            // can tell a sent code from a failed request.
            emlCode.value = data ?: true
        })
        return emlCode
    }


    /**
     *验证邮箱验证码
     */
    fun verifyEmail(email: String, verification: String) : LiveData<String> {
        launchUI({ it, e ->
            TipsToast.showTips(e)
            emailVerifyData.value = null
        }, {
            val data = mRepository.verifyEmail(email, verification)
            // Same rule as the email code: an empty reply becomes the "success" marker rather than
            // null.
            emailVerifyData.value = data ?: "success"
        })
        return emailVerifyData
    }

    /**
     *获取手机验证码
     */
    fun getPhoneCode(phone: String, countryCode: String = "86", type: Int): LiveData<Any> {
        launchUI({ it, e ->
            phoneCode.value = null
        }, {
            // The repository takes type before countryCode, the reverse of this method's own
            // parameter order. A caller that leaves countryCode at its default must pass type by
            // name.
            val data = mRepository.getPhoneCode(phone, type, countryCode)
            phoneCode.value = data ?: true
        })
        return phoneCode
    }

    /**
     * 验证码登录
     */
    fun codeLogin(map: HashMap<String, Any>): MutableLiveData<User> {
        launchUI({ it, e ->
            codeLogin.value = null
        }, {
            val data = mRepository.codeLogin(map)
            // There is no fallback here, so a null user from the repository looks the same to
            // observers as a failed login.
            codeLogin.value = data
        })
        return codeLogin
    }

    /**
     * 验证码登录
     */
    fun codeLogin1(map: HashMap<String, Any>): MutableLiveData<User> {
        // Calls the API directly instead of going through the repository, with failures reported
        // through IApiErrorCallback. Both the login-failure and the general-error callbacks keep
        // the default handling via super and then clear the stream.
        launchUIWithResult({ ApiManager.api.codeLogin(map) }, object : IApiErrorCallback {
            override fun onLoginFail(code: Int?, message: String?) {
                super.onLoginFail(code, message)
                codeLogin.value = null
            }

            override fun onError(code: Int?, message: String?) {
                super.onError(code, message)
                codeLogin.value = null
            }

        }, {
            // Shares the codeLogin stream with codeLogin(), so observers of either method see
            // results from both.
            codeLogin.value = it
        })
        return codeLogin
    }

    /**
     * 密码登录
     */
    fun pwdLogin(map: HashMap<String, Any>): LiveData<User> {
        launchUI({ it, e ->
            pwdLogin.value = null
        }, {
            val data = mRepository.pwdLogin(map)
            pwdLogin.value = data
        })
        return pwdLogin
    }

    /**
     * 重置密码后登录
     */
    fun resetLogin(map: HashMap<String, Any>): LiveData<String> {
        // A new stream per call, so each caller observes only its own reset attempt.
        val rs = MutableLiveData<String>()
        launchUI({ it, e ->
            TipsToast.showTips(e)
            rs.value = null
        }, {
            val data = mRepository.resetLogin(map)
            rs.value = data ?: "success"
        })
        return rs
    }

    /**
     * 注册
     */
    fun register(map: HashMap<String, Any>): LiveData<User> {
        launchUI({ it, e ->
            TipsToast.showTips(e)
            registerData.value = null
        }, {
            val data = mRepository.register(map)
            registerData.value = data
        })
        return registerData
    }

    /**
     * 检测用户信息
     */
    fun checkUserInfo(): LiveData<UserCheckInfo> {
        launchUI({ it, e ->
            TipsToast.showTips(e)
            userCheckInfo.value = null
        }, {
            val data = mRepository.checkUserInfo()
            userCheckInfo.value = data
        })
        return userCheckInfo
    }

    fun updateUserProfile(map: HashMap<String, Any>): LiveData<User> {
        launchUI({ it, e ->
            Log.w("LoginViewModel", "updateUserProfile 失败: code=$it, error=$e")
            // Failure here is only logged, with no toast, unlike register or checkUserInfo.
            updateUserProfileData.value = null
        }, {
            val data = mRepository.updateUserProfile(map)
            updateUserProfileData.value = data
        })
        return updateUserProfileData
    }

    /**
     * 初始化密码
     */
    fun initPassword(password: String): LiveData<Boolean> {
        val rs = MutableLiveData<Boolean>()
        launchUI({ it, e ->
            TipsToast.showTips(e)
            rs.value = false
        }, {
            val map = hashMapOf<String, Any>("password" to password)
            // The repository's return value is ignored. Reaching the next line without an error is
            // what counts as success.
            mRepository.initPassword(map)
            rs.value = true
        })
        return rs
    }

    /**
     * 服务提供商列表
     */
    fun getProviderList(): LiveData<List<Provider>> {
        // A fresh stream per call, like resetLogin, so lists from earlier calls are not replayed
        // to new observers.
        val rs = MutableLiveData<List<Provider>>()
        launchUI({ it, e ->
            TipsToast.showTips(e)
            rs.value = null
        }, {
            val data = mRepository.getProviderList()
            rs.value = data
        })
        return rs
    }

    /**
     * 国家与地区代码
     */
    fun getCountryCode(): LiveData<List<CountryCode>> {
        launchUI({ it, e ->
            countryCodeData.value = null
        }, {
            val data = mRepository.getCountryCode()
            countryCodeData.value = data
        })
        return countryCodeData
    }
}
