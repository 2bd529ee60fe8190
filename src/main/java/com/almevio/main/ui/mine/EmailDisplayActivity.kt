/*
 * Shows the signed-in user's email and lets the user switch between the full address and a masked
 * form; a button opens ChangePhoneActivity through its email entry point. The email is not cached:
 * updateEmailDisplay reads it from UserServiceProvider each time, and isEmailVisible is the only
 * state the page keeps. updateEmailDisplay runs at view setup, on every onResume, on each toggle
 * tap, and when the account-update broadcast arrives while the page is resumed. The receiver is
 * registered in onResume and unregistered in onPause, so it only listens while the page is in
 * front.
 */
package com.almevio.main.ui.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityEmailDisplayBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

/**
 * 邮箱显示管理页面
 *
 * 功能：
 * 1. 显示/隐藏邮箱号码切换
 * 2. 修改邮箱功能（跳转到 ChangePhoneActivity，类型为 email）
 */
class EmailDisplayActivity : BaseMvvmActivity<ActivityEmailDisplayBinding, MineViewModel>(),
    StatusBarSettingHelper.StatusBarLightModeInterface {

    companion object {
        /**
         * 启动邮箱显示管理页面
         */
        fun start(context: Context) {
            val intent = Intent(context, EmailDisplayActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 邮箱显示状态
     * true: 显示完整邮箱
     * false: 隐藏部分邮箱
     */
    private var isEmailVisible = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        initListener()
        updateEmailDisplay()
    }

    override fun initData() {
        // 无需额外加载数据
    }

    override fun needSetStatusBarLightMode(): Boolean = true

    /**
     * 初始化点击监听器
     */
    private fun initListener() {
        // 显示/隐藏邮箱按钮点击事件
        mBinding.tvToggleVisibility.onClick {
            // Only the flag flips here; the redraw below reads the email again, so a tap also
            // picks up any newer address.
            isEmailVisible = !isEmailVisible
            updateEmailDisplay()
        }

        // 修改邮箱按钮点击事件
        mBinding.btnChangeEmail.onClick {
            ChangePhoneActivity.startForEmail(this)
        }
    }

    /**
     * 更新邮箱显示状态
     */
    private fun updateEmailDisplay() {
        val userInfo = UserServiceProvider.getUserInfo()
        // A missing user and a null email both become the empty string, which takes the not-bound
        // branch below.
        val email = userInfo?.email ?: ""

        if (email.isNotEmpty()) {
            // VISIBLE is set again every time because the not-bound branch may have hidden the
            // toggle on an earlier pass, for example before an email was bound and the update
            // broadcast arrived.
            mBinding.tvToggleVisibility.visibility = View.VISIBLE
            if (isEmailVisible) {
                // 显示完整邮箱
                mBinding.tvEmailNumber.text = email
                mBinding.tvToggleVisibility.text = getString(R.string.email_display_hide)
            } else {
                // 显示部分邮箱（隐藏中间部分）
                mBinding.tvEmailNumber.text = maskEmail(email)
                mBinding.tvToggleVisibility.text = getString(R.string.email_display_show)
            }
        } else {
            // 未绑定邮箱
            mBinding.tvEmailNumber.text = getString(R.string.email_display_not_bound)
            // The toggle is hidden when no email is bound, so isEmailVisible cannot change then
            // and keeps its last value.
            mBinding.tvToggleVisibility.visibility = View.GONE
        }
    }

    /**
     * 隐藏邮箱用户名中间部分
     * 用户名4-6位保留前2位，超过6位保留前3位和后2位，中间用***隐藏
     */
    private fun maskEmail(email: String): String {
        // Strings of 3 characters or fewer are returned unmasked.
        if (email.length <= 3) return email

        val atIndex = email.indexOf("@")
        // atIndex <= 0 covers both a missing @ (-1) and an @ in first place, where the username
        // would be empty; such input is shown as is.
        if (atIndex <= 0) return email

        val username = email.substring(0, atIndex)
        val domain = email.substring(atIndex)

        return if (username.length <= 3) {
            email
        } else if (username.length <= 6) {
            "${username.substring(0, 2)}***$domain"
        } else {
            "${username.substring(0, 3)}***${username.substring(username.length - 2)}$domain"
        }
    }

    /**
     * 广播接收器
     * 监听账号更新成功广播，刷新邮箱显示
     */
    private val accountUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only this one action is handled; any other action, or a null intent, is ignored.
            when (intent?.action) {
                "com.almevio.main.ACCOUNT_UPDATE_SUCCESS" -> {
                    // 账号更新成功，刷新邮箱显示
                    updateEmailDisplay()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 每次返回页面刷新邮箱显示
        updateEmailDisplay()

        // 注册广播接收器
        val filter = IntentFilter().apply {
            addAction("com.almevio.main.ACCOUNT_UPDATE_SUCCESS")
        }
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps away from this receiver, and older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(accountUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(accountUpdateReceiver, filter)
        }
    }

    override fun onPause() {
        super.onPause()
        // 注销广播接收器
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so any failure here is swallowed instead of escaping onPause.
            unregisterReceiver(accountUpdateReceiver)
        } catch (_: Exception) {
            // 忽略注销时的异常
        }
    }
}
