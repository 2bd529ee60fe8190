/*
 * Shows two password fields and submits the first as a new password through
 * LoginViewModel.initPassword once local checks pass. A flag in the launch intent is read once in
 * initView and decides whether success hands off to LoginPostProcessor or just finishes the
 * screen. initData sets tvRegister's selected state from both fields, and debounced text-change
 * flows keep it current afterwards. Focus and click listeners on each field switch its container
 * background and its tip text's visibility and color.
 */
package com.almevio.login.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.almevio.common.utils.LoginPostProcessor
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.ext.textChangeFlow
import com.almevio.framework.toast.TipsToast
import com.almevio.login.R
import com.almevio.login.databinding.ActivityResetPwdBinding
import com.almevio.login.login.viewmodel.LoginViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ResetPasswordActivity : BaseMvvmActivity<ActivityResetPwdBinding, LoginViewModel>() {

    companion object {
        private const val EXTRA_FORCE_INIT_PASSWORD = "extra_force_init_password"

        /**
         * Sets the force flag to true. A plain Intent to this activity carries no extra, so
         * isForceInitPassword stays false and a successful submit just finishes the activity.
         */
        fun startForInitPassword(context: Context) {
            context.startActivity(
                Intent(context, ResetPasswordActivity::class.java)
                    .putExtra(EXTRA_FORCE_INIT_PASSWORD, true)
            )
        }
    }

    /**
     * Read once in initView, before any listener can call submitPassword, so the success branch
     * always sees the launch value.
     */
    private var isForceInitPassword: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        isForceInitPassword = intent.getBooleanExtra(EXTRA_FORCE_INIT_PASSWORD, false)
        initListeners()
        setupInputFocusBehavior()
    }

    /**
     * Sets tvRegister's selected state from the field contents once at startup. After that, only
     * the flows from setEditTextChange update it.
     */
    override fun initData() = updateLoginState()

    /**
     * 设置沉浸式状态栏
     */
    private fun setupStatusBar() {
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN draws content under the status bar.
        // LIGHT_STATUS_BAR asks for dark icons, which need to stay readable over the transparent
        // bar set next.
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun initListeners() = mBinding.apply {
        // The click handler does not look at tvRegister.isSelected, so a tap with empty fields
        // still runs submitPassword and gets caught by its checks.
        tvRegister.onClick { submitPassword() }
        setEditTextChange(loginPwd)
        setEditTextChange(etConfirmPwd)
    }

    private fun submitPassword() {
        // Both values are trimmed, so a field holding only spaces counts as empty, and the trimmed
        // password is what gets sent.
        val password = mBinding.loginPwd.text.toString().trim()
        val confirmPassword = mBinding.etConfirmPwd.text.toString().trim()
        
        // 前端验证：检查输入
        if (password.isEmpty()) {
            TipsToast.showTips(getString(R.string.error_input_password))
            return
        }

        // The length is taken after trimming. For example, " abc12 " becomes "abc12", which has 5
        // characters and is rejected, while "abc123" passes.
        if (password.length < 6) {
            TipsToast.showTips(getString(R.string.login_pwd_min_length))
            return
        }
        
        // 验证确认新密码是否为空
        if (confirmPassword.isEmpty()) {
            TipsToast.showTips(getString(R.string.person_new_pwd_again_tip))
            return
        }
        
        // 验证两次密码是否一致
        if (password != confirmPassword) {
            // Checks run in order and stop at the first failure, so only one tip is shown. Both
            // sides are trimmed, so "abc123 " and " abc123" count as matching.
            TipsToast.showTips(getString(R.string.error_double_password))
            return
        }

        // 显示loading弹窗
        showLoading(com.almevio.common.R.string.default_loading)
        
        // 调用接口初始化密码
        mViewModel.initPassword(password).observe(this) { result ->
            dismissLoading()
            
            // Loading is dismissed on every emission, but only a result exactly equal to true
            // counts as success. Any other value closes the dialog silently and leaves the fields
            // as they are.
            if (result == true) {
                // 初始化密码成功
                TipsToast.showTips(getString(R.string.update_pwd_success))
                
                // 如果是强制初始化密码，初始化成功后处理登录后逻辑
                if (isForceInitPassword) {
                    // In the forced case this activity does not call finish(); what happens next
                    // is left to processAfterLogin.
                    LoginPostProcessor.processAfterLogin(this)
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * 验证密码是否为字母+数字的组合
     * @param password 密码字符串
     * @return true表示是字母+数字组合，false表示不是
     */
    private fun isPasswordComplex(password: String): Boolean {
        // 至少包含一个字母和一个数字
        val hasLetter = password.any { it.isLetter() }
        val hasDigit = password.any { it.isDigit() }
        return hasLetter && hasDigit
    }

    private fun updateLoginState() {
        // Despite its name, phone holds the first password field's text.
        val phone = mBinding.loginPwd.text.toString()
        val pwd = mBinding.etConfirmPwd.text.toString()

        // The text is not trimmed here, unlike in submitPassword. A single space in each field is
        // enough to mark the button selected.
        mBinding.tvRegister.isSelected = phone.isNotEmpty() && pwd.isNotEmpty()
    }

    /**
     * debounce(300) waits for 300 ms without input before updating, so fast typing produces one
     * update. flowOn moves only the upstream to IO, so onEach runs on lifecycleScope's main
     * dispatcher where views can be touched, and collection stops when the lifecycle is destroyed.
     */
    private fun setEditTextChange(editText: android.widget.EditText) = editText.textChangeFlow()
        .debounce(300)
        .flowOn(kotlinx.coroutines.Dispatchers.IO)
        .onEach { updateLoginState() }
        .launchIn(lifecycleScope)

    /**
     * 设置输入框焦点变化行为
     * 点击密码输入框时，llPwdTips显示
     * 点击再次输入密码输入框时，llPwdTipsAgain显示
     * 再次点击输入框或移动到其他地方时，恢复之前的状态
     */
    private fun setupInputFocusBehavior() {
        // 设置密码输入框焦点变化监听
        mBinding.loginPwd.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 获得焦点时设置背景为描边填充
                mBinding.llPassword.setBackgroundResource(R.drawable.vip_outline_filled)
                // 显示密码提示，并将文字颜色改为5179FF
                mBinding.llPwdTips.visibility = android.view.View.VISIBLE
                // If the color lookup throws, the tip keeps its current text color but stays
                // visible.
                try {
                    mBinding.llPwdTips.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
                } catch (e: Exception) {
                    // 颜色资源不存在时忽略
                }
            } else {
                // 然后根据EditText是否有输入来设置llPwdTips是否显示
                if (mBinding.loginPwd.text.toString().trim().isNotEmpty()) {
                    // On focus loss, a field with non-blank text keeps its tip shown in grey, and
                    // a blank field hides it.
                    mBinding.llPwdTips.visibility = android.view.View.VISIBLE
                    // 设置提示文字颜色为#9D9E9C
                    try {
                        mBinding.llPwdTips.setTextColor(android.graphics.Color.parseColor("#9D9E9C"))
                    } catch (e: Exception) {
                        // 颜色解析失败时忽略
                    }
                } else {
                    mBinding.llPwdTips.visibility = android.view.View.GONE
                }
                // 再恢复背景为普通样式
                mBinding.llPassword.setBackgroundResource(R.drawable.login_input)
            }
        }
        
        // 再增加一个点击事件，点击输入框时调用更新背景
        mBinding.loginPwd.setOnClickListener {
            // 获得焦点时设置背景为描边填充
            mBinding.llPassword.setBackgroundResource(R.drawable.vip_outline_filled)
            // 显示密码提示，并将文字颜色改为5179FF
            mBinding.llPwdTips.visibility = android.view.View.VISIBLE
            try {
                mBinding.llPwdTips.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
            } catch (e: Exception) {
                // 颜色资源不存在时忽略
            }
        }
        
        // 设置再次输入密码输入框焦点变化监听
        mBinding.etConfirmPwd.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 获得焦点时设置背景为描边填充
                mBinding.llConfirmPassword.setBackgroundResource(R.drawable.vip_outline_filled)
                // 显示再次输入密码提示，并将文字颜色改为5179FF
                mBinding.llPwdTipsAgain.visibility = android.view.View.VISIBLE
                try {
                    mBinding.llPwdTipsAgain.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
                } catch (e: Exception) {
                    // 颜色资源不存在时忽略
                }
            } else {
                // 然后根据EditText是否有输入来设置llPwdTipsAgain是否显示
                if (mBinding.etConfirmPwd.text.toString().trim().isNotEmpty()) {
                    mBinding.llPwdTipsAgain.visibility = android.view.View.VISIBLE
                    // 设置提示文字颜色为#9D9E9C
                    try {
                        mBinding.llPwdTipsAgain.setTextColor(android.graphics.Color.parseColor("#9D9E9C"))
                    } catch (e: Exception) {
                        // 颜色解析失败时忽略
                    }
                } else {
                    mBinding.llPwdTipsAgain.visibility = android.view.View.GONE
                }
                // 再恢复背景为普通样式
                mBinding.llConfirmPassword.setBackgroundResource(R.drawable.login_input)
            }
        }
        
        // 再增加一个点击事件，点击输入框时调用更新背景
        mBinding.etConfirmPwd.setOnClickListener {
            // 获得焦点时设置背景为描边填充
            mBinding.llConfirmPassword.setBackgroundResource(R.drawable.vip_outline_filled)
            // 显示再次输入密码提示，并将文字颜色改为5179FF
            mBinding.llPwdTipsAgain.visibility = android.view.View.VISIBLE
            try {
                mBinding.llPwdTipsAgain.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
            } catch (e: Exception) {
                // 颜色资源不存在时忽略
            }
        }
    }


}
