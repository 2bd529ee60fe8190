/*
 * Shows the bound phone number and email in masked form and lets the user pick one of them as the
 * channel for verification. Picking a channel opens PasswordVerificationActivity with the matching
 * kind and the full value. Both values come from UserServiceProvider twice: once at setup for
 * display, and again inside each click handler. The value passed on is therefore the current full
 * one, not the masked text. initUserInfo runs before initListener, and a channel with no bound
 * value shows a not-bound text and is dimmed.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityIdentityVerificationBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

/**
 * 身份验证页面，要做前置校验，未绑定情况属于异常情况
 *
 * 功能：
 * 1. 显示已绑定的手机号和邮箱
 * 2. 点击手机号跳转到验证页面（类型为 phone）
 * 3. 点击邮箱跳转到验证页面（类型为 email）
 */
class IdentityVerificationActivity : BaseMvvmActivity<ActivityIdentityVerificationBinding, MineViewModel>(),
    StatusBarSettingHelper.StatusBarLightModeInterface {

    companion object {
        /**
         * 启动身份验证页面
         */
        fun start(context: Context) {
            val intent = Intent(context, IdentityVerificationActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        initUserInfo()
        initListener()
    }

    override fun initData() {
        // 无需额外加载数据
    }

    override fun needSetStatusBarLightMode(): Boolean = true

    /**
     * 初始化用户信息
     */
    private fun initUserInfo() {
        val userInfo = UserServiceProvider.getUserInfo()

        // 设置手机号显示
        val phoneNumber = userInfo?.mobile
        if (!phoneNumber.isNullOrEmpty()) {
            // 隐藏手机号中间部分
            mBinding.tvPhoneNumber.text = maskPhoneNumber(phoneNumber)
        } else {
            // 未绑定手机号
            mBinding.tvPhoneNumber.text = getString(R.string.identity_verification_phone_not_bound)
            // The row is disabled and faded to half opacity to mark it as unusable; the click
            // handler below still checks the value on its own and shows a tip when it is empty.
            mBinding.clPhoneVerification.isEnabled = false
            mBinding.clPhoneVerification.alpha = 0.5f
        }

        // 设置邮箱显示
        val email = userInfo?.email
        if (!email.isNullOrEmpty()) {
            // 隐藏邮箱用户名中间部分
            mBinding.tvEmailAddress.text = maskEmail(email)
        } else {
            // 未绑定邮箱
            mBinding.tvEmailAddress.text = getString(R.string.identity_verification_email_not_bound)
            mBinding.clEmailVerification.isEnabled = false
            mBinding.clEmailVerification.alpha = 0.5f
        }
    }

    /**
     * 初始化点击监听器
     */
    private fun initListener() {
        // 手机号验证点击事件
        mBinding.clPhoneVerification.onClick {
            val userInfo = UserServiceProvider.getUserInfo()
            val phone = userInfo?.mobile
            if (!phone.isNullOrEmpty()) {
                // 跳转到输入密码页面，类型为 phone
                PasswordVerificationActivity.startForPhone(this, phone)
                // finish removes this page, so going back from the password step does not return
                // here.
                finish()
            } else {
                TipsToast.showTips(getString(R.string.identity_verification_phone_error))
            }
        }

        // 邮箱验证点击事件
        mBinding.clEmailVerification.onClick {
            val userInfo = UserServiceProvider.getUserInfo()
            val email = userInfo?.email
            if (!email.isNullOrEmpty()) {
                // 跳转到输入密码页面，类型为 email
                PasswordVerificationActivity.startForEmail(this, email)
                finish()
            } else {
                TipsToast.showTips(getString(R.string.identity_verification_email_error))
            }
        }
    }

    /**
     * 隐藏手机号：保留前3位和第8位起的部分，中间用****替换
     */
    private fun maskPhoneNumber(phone: String): String {
        // Example: "12345678901" becomes "123****8901". A 7-digit string keeps only its first 3
        // digits plus "****", and anything shorter is returned unchanged.
        return if (phone.length >= 7) {
            val prefix = phone.substring(0, 3)
            val suffix = phone.substring(7)
            "$prefix****$suffix"
        } else {
            phone
        }
    }

    /**
     * 隐藏邮箱用户名：4-6位保留前2位，超过6位保留前3位和后2位，中间用***隐藏
     */
    private fun maskEmail(email: String): String {
        val atIndex = email.indexOf("@")
        // An index of -1 (no @) or 0 (empty username) returns the address unmasked.
        if (atIndex <= 0) return email

        val username = email.substring(0, atIndex)
        val domain = email.substring(atIndex)

        return if (username.length > 6) {
            val prefix = username.substring(0, 3)
            val suffix = username.substring(username.length - 2)
            "$prefix***$suffix$domain"
        } else if (username.length > 3) {
            val prefix = username.substring(0, 2)
            "$prefix***$domain"
        } else {
            email
        }
    }
}
