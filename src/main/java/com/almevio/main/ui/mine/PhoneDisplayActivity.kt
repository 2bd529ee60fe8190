/*
 * Shows the stored mobile number, masked by default, with a toggle to reveal it, and a button that
 * opens ChangePhoneActivity. The number is reloaded from UserServiceProvider in initView, on every
 * onResume, and when an ACTION_ACCOUNT_UPDATE_SUCCESS broadcast arrives. The receiver is
 * registered in onResume and unregistered in onPause, so it listens only while the screen is in
 * the foreground. updatePhoneDisplay renders the shared state held in isPhoneVisible and
 * originalPhone.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPhoneDisplayBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

/**
 * 手机号显示页面
 * 显示脱敏手机号，可以切换显示完整手机号
 */
class PhoneDisplayActivity : BaseMvvmActivity<ActivityPhoneDisplayBinding, MineViewModel>(),
    StatusBarSettingHelper.StatusBarLightModeInterface {
    
    /**
     * Reset to false on every reload, so the number is masked again after returning to the screen.
     */
    private var isPhoneVisible = false
    /**
     * An empty value means no number is bound; updatePhoneDisplay returns early on it.
     */
    private var originalPhone = ""
    
    companion object {
        /**
         * The receiver reacts only to this action.
         */
        const val ACTION_ACCOUNT_UPDATE_SUCCESS = "com.almevio.main.ACTION_ACCOUNT_UPDATE_SUCCESS"
        
        fun start(context: Context) {
            context.startActivity(Intent(context, PhoneDisplayActivity::class.java))
        }
    }
    
    private val accountUpdateReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_ACCOUNT_UPDATE_SUCCESS -> {
                    // 账号更新成功，重新加载手机信息
                    initPhoneInfo()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        initPhoneInfo()
        initListener()
    }

    override fun initData() {
        // 数据已在 initView 中加载
    }
    
    /**
     * 初始化手机号显示
     */
    private fun initPhoneInfo() {
        val user = UserServiceProvider.getUserInfo()
        // A null user and a null mobile both become "".
        originalPhone = user?.mobile ?: ""
        
        if (originalPhone.isEmpty()) {
            mBinding.tvPhoneNumber.text = getString(R.string.phone_display_not_bound)
            mBinding.tvToggleVisibility.visibility = android.view.View.GONE
        } else {
            isPhoneVisible = false
            updatePhoneDisplay()
        }
    }

    private fun initListener() {
        // 切换显示/隐藏
        mBinding.tvToggleVisibility.onClick {
            isPhoneVisible = !isPhoneVisible
            updatePhoneDisplay()
        }
        
        // 修改手机号（跳转到验证页面）
        mBinding.btnChangePhone.onClick {
            ChangePhoneActivity.startForPhone(this)
        }
    }
    
    /**
     * 更新手机号显示
     */
    private fun updatePhoneDisplay() {
        if (originalPhone.isEmpty()) {
            return
        }
        
        if (isPhoneVisible) {
            // 显示完整手机号
            mBinding.tvPhoneNumber.text = originalPhone
            mBinding.tvToggleVisibility.text = getString(R.string.phone_display_hide)
        } else {
            // 显示脱敏手机号
            val maskedPhone = maskPhoneNumber(originalPhone)
            mBinding.tvPhoneNumber.text = maskedPhone
            mBinding.tvToggleVisibility.text = getString(R.string.phone_display_show)
        }
    }
    
    /**
     * 脱敏手机号
     * 例如：13812345678 -> 138****5678
     */
    private fun maskPhoneNumber(phone: String): String {
        // A leading '+' gives index 0, which fails the > 0 test and falls through to the '+'
        // branch.
        val dashIndex = phone.indexOfFirst { it == '-' || it == '+' }
        
        if (dashIndex > 0) {
            // 保留分隔符及之前的国家代码
            val countryCode = phone.substring(0, dashIndex + 1)
            var phoneNumber = phone.substring(dashIndex + 1)
            if (phoneNumber.length >= 7) {
                // Keeps the first 3 characters and everything from index 7 onward, so exactly 4
                // characters are replaced.
                phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7)
            } else if (phoneNumber.length >= 4) {
                // For 4 to 6 characters, keeps the first 2 and last 2 and stars the middle, so
                // "12345" becomes "12*45". A 4-character number stays unchanged, and numbers
                // shorter than 4 are not masked.
                val prefix = phoneNumber.substring(0, 2)
                val stars = "*".repeat(phoneNumber.length - 4)
                val suffix = phoneNumber.substring(phoneNumber.length - 2)
                phoneNumber = prefix + stars + suffix
            }
            return countryCode + phoneNumber
        } else if (phone.startsWith("+")) {
            // 提取 + 和后面最多4位数字作为国家代码
            var codeEnd = 1
            // Takes up to 4 digits after '+'. For "+8613812345678", codeEnd becomes 5, countryCode
            // is "+8613", and the rest "812345678" becomes "812****78".
            while (codeEnd < phone.length && codeEnd <= 4 && phone[codeEnd].isDigit()) {
                codeEnd++
            }
            val countryCode = phone.substring(0, codeEnd)
            var phoneNumber = phone.substring(codeEnd)
            // A remainder shorter than 7 characters is shown unmasked.
            if (phoneNumber.length >= 7) {
                phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7)
            }
            return countryCode + phoneNumber
        } else if (phone.length >= 11) {
            // 13812345678 -> 138****5678
            return phone.substring(0, 3) + "****" + phone.substring(7)
        } else if (phone.length >= 7) {
            // Output is always 10 characters, so "1234567" becomes "123****567".
            return phone.substring(0, 3) + "****" + phone.substring(phone.length - 3)
        }
        
        // Numbers under 7 characters without a separator are returned unmasked.
        return phone
    }
    
    override fun onResume() {
        super.onResume()
        // 每次页面显示时重新加载手机信息
        initPhoneInfo()
        
        // 注册广播接收器
        val intentFilter = android.content.IntentFilter().apply {
            addAction(ACTION_ACCOUNT_UPDATE_SUCCESS)
        }
        // From API 33, runtime-registered receivers need an export flag; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(accountUpdateReceiver, intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(accountUpdateReceiver, intentFilter)
        }
    }
    
    override fun onPause() {
        super.onPause()
        // 取消注册广播接收器
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed.
            unregisterReceiver(accountUpdateReceiver)
        } catch (e: Exception) {
            // 忽略
        }
    }

    /**
     * 需要设置浅色状态栏
     * @return true: 需要设置
     */
    override fun needSetStatusBarLightMode(): Boolean {
        // Returns true so the base class applies a light status bar; initView also calls
        // statusBarLightMode directly.
        return true
    }
}
