/*
 * Drives a password-change screen. Three password fields each feed a TextWatcher, which recomputes
 * whether the confirm button is enabled and which hint the shared error text shows. A tap on the
 * enabled button runs the same checks again, then passes the old and new password to the view
 * model. The changePassword LiveData is observed in initData, and any non-null result starts the
 * exit sequence: clear the stored token and uid, clear the app cache by reflection, then open the
 * login screen in a fresh task. The plain-text state of each field is kept in the activity and
 * written back through a callback from togglePasswordVisibility.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivitySetNewPasswordBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

class SetNewPasswordActivity : BaseMvvmActivity<ActivitySetNewPasswordBinding, MineViewModel>(),StatusBarSettingHelper.StatusBarLightModeInterface {

    companion object{
        /**
         * Starts this screen with a plain explicit intent that carries no extras and no flags.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, SetNewPasswordActivity::class.java))
        }
    }
    /**
     * Each flag records whether its field currently shows plain text; all start false, so the
     * first tap on a toggle switches that field to plain text.
     */
    private var isOldPasswordVisible = false
    private var isNewPasswordVisible = false
    private var isConfirmPasswordVisible = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        initListener()
        // Runs once at start so the button begins disabled-styled; with all three fields empty,
        // isValid is false.
        updateConfirmButtonState()
    }

    override fun initData() {
        // Only a non-null value triggers the exit flow; a null emission is ignored and the user
        // stays on this screen.
        mViewModel.changePassword.observe(this) { response ->
            response?.let {
                finishPasswordModifyFlow()
            }
        }
    }

    /**
     * Order matters: credentials are cleared first, and the login navigation, the broadcast and
     * finish run only inside the cache-clearing callback, so they happen after clearing returns or
     * after it throws.
     */
    private fun finishPasswordModifyFlow() {
        // 1️⃣ 立即清空 HttpManager 中的 token/uid
        clearHttpManagerAuth()

        // 2️⃣ 清理应用缓存，完成后再跳转
        clearAppCacheAndRun {
            // 3️⃣ 显式跳转到 LoginActivity，并清空任务栈
            val intent = Intent().apply {
                // The login screen is addressed by a class name string, so this module needs no
                // compile-time reference to it; NEW_TASK together with CLEAR_TASK removes every
                // activity in the task, leaving login as the only screen, and fromPasswordChange
                // is set to true for it to read.
                setClassName(this@SetNewPasswordActivity, "com.almevio.login.login.LoginActivity")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("fromPasswordChange", true)
            }
            startActivity(intent)
            // 发送密码修改成功广播
            sendBroadcast(Intent("ACTION_PASSWORD_CHANGE_SUCCESS"))
            finish()
        }
    }

    /**
     * Typing in the old field only refreshes the button; the new field also runs the same-as-old
     * check, and the confirm field runs the match check. Both checks write the same tvConfirmError
     * view, so the field edited last decides its text.
     */
    private fun initListener() {
        // 监听旧密码输入
        mBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState()
            }
        })

        // 监听新密码输入
        mBinding.etNewPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState()
                checkPasswordValid()
            }
        })

        // 监听确认密码输入
        mBinding.etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState()
                checkPasswordMatch()
            }
        })

        // 确认按钮点击
        mBinding.btnConfirm.onClick {
            // Acts on a click only when updateConfirmButtonState last judged the input valid.
            if (mBinding.btnConfirm.isEnabled) {
                setNewPassword()
            }
        }

        // 旧密码明文/密文切换
        mBinding.imgpwdkj.onClick {
            // The current flag is passed in and the lambda stores the flipped value, because
            // togglePasswordVisibility cannot assign the activity's fields itself.
            togglePasswordVisibility(mBinding.etPassword, mBinding.imgpwdkj, isOldPasswordVisible) { isVisible ->
                isOldPasswordVisible = isVisible
            }
        }

        // 新密码明文/密文切换
        mBinding.imgKbkj.onClick {
            togglePasswordVisibility(mBinding.etNewPassword, mBinding.imgKbkj, isNewPasswordVisible) { isVisible ->
                isNewPasswordVisible = isVisible
            }
        }

        // 确认密码明文/密文切换
        mBinding.imgKbkj1.onClick {
            togglePasswordVisibility(mBinding.etConfirmPassword, mBinding.imgKbkj1, isConfirmPasswordVisible) { isVisible ->
                isConfirmPasswordVisible = isVisible
            }
        }
    }

    /**
     * 检查按钮状态
     */
    private fun updateConfirmButtonState() {
        val oldPassword = mBinding.etPassword.text.toString().trim()
        val newPassword = mBinding.etNewPassword.text.toString().trim()
        val confirmPassword = mBinding.etConfirmPassword.text.toString().trim()

        // Lengths are measured on trimmed text, so surrounding spaces do not count. For example,
        // old "abc123" with new and confirm "abcdef" gives true, while a new value of "abcde" (5
        // chars), or a new value equal to the old one, gives false.
        val isValid = oldPassword.length >= 6 &&
                newPassword.length >= 6 &&
                confirmPassword.length >= 6 &&
                newPassword == confirmPassword &&
                oldPassword != newPassword  // 新旧密码不能相同

        // Enabled, clickable and focusable change together, and the background is swapped by hand
        // for each state.
        mBinding.btnConfirm.isEnabled = isValid
        mBinding.btnConfirm.isClickable = isValid
        mBinding.btnConfirm.isFocusable = isValid

        // ✅ 根据启用状态动态设置背景
        if (isValid) {
            // 启用状态
            mBinding.btnConfirm.setBackgroundResource(R.drawable.shape_5179_r8)
        } else {
            // 禁用状态
            mBinding.btnConfirm.setBackgroundResource(com.almevio.login.R.drawable.set_pwd_selector)
        }
    }

    /**
     * 检查新旧密码是否相同
     */
    private fun checkPasswordValid() {
        val oldPassword = mBinding.etPassword.text.toString().trim()
        val newPassword = mBinding.etNewPassword.text.toString().trim()

        // The same-password error appears only when both fields are non-empty and equal; otherwise
        // the default tip shows, and the view stays visible in both branches.
        if (oldPassword.isNotEmpty() && newPassword.isNotEmpty() && oldPassword == newPassword) {
            // 新旧密码相同，显示错误
            mBinding.tvConfirmError.text = getString(R.string.set_password_same_error)
            mBinding.tvConfirmError.visibility = android.view.View.VISIBLE
        } else {
            // 恢复默认提示
            mBinding.tvConfirmError.text = getString(R.string.person_password_tip)
            mBinding.tvConfirmError.visibility = android.view.View.VISIBLE
        }
    }

    /**
     * 检查新密码和确认密码是否匹配
     */
    private fun checkPasswordMatch() {
        val newPassword = mBinding.etNewPassword.text.toString().trim()
        val confirmPassword = mBinding.etConfirmPassword.text.toString().trim()

        // An empty confirm field does not count as a mismatch, so while it is blank the default
        // tip shows even if the new field has text.
        if (confirmPassword.isNotEmpty() && newPassword != confirmPassword) {
            // 密码不匹配，显示错误
            mBinding.tvConfirmError.text = getString(R.string.set_password_mismatch_error)
            mBinding.tvConfirmError.visibility = android.view.View.VISIBLE
        } else {
            // 恢复默认提示
            mBinding.tvConfirmError.text = getString(R.string.person_password_tip)
            mBinding.tvConfirmError.visibility = android.view.View.VISIBLE
        }
    }

    /**
     * 设置新密码
     */
    private fun setNewPassword() {
        // Repeats the button's rules with a toast for each failure, checked in order: old length,
        // new length, match, then same-as-old. The first failing check returns before any request
        // is made. Confirm length needs no separate check, because it must equal a new password of
        // at least 6 characters.
        val oldPassword = mBinding.etPassword.text.toString().trim()
        val newPassword = mBinding.etNewPassword.text.toString().trim()
        val confirmPassword = mBinding.etConfirmPassword.text.toString().trim()

        // 验证旧密码长度
        if (oldPassword.length < 6) {
            TipsToast.showTips(getString(R.string.set_password_min_length))
            return
        }

        // 验证新密码长度
        if (newPassword.length < 6) {
            TipsToast.showTips(getString(R.string.set_password_min_length))
            return
        }

        // 验证密码是否匹配
        if (newPassword != confirmPassword) {
            TipsToast.showTips(getString(R.string.set_password_mismatch))
            return
        }

        // 验证新旧密码是否相同
        if (oldPassword == newPassword) {
            TipsToast.showTips(getString(R.string.set_password_same_error))
            return
        }

        // 调用修改密码接口
        val map = hashMapOf<String, Any>()
        map["oldPassword"] = oldPassword
        map["password"] = newPassword
        mViewModel.changePassword(map)
    }

    /**
     * 切换密码明文/密文状态
     * @param editText 密码输入框
     * @param imageView 切换按钮图标
     * @param currentVisible 当前是否明文显示
     * @param onStateChanged 状态改变回调
     */
    private fun togglePasswordVisibility(
        editText: android.widget.EditText,
        imageView: android.widget.ImageView,
        currentVisible: Boolean,
        onStateChanged: (Boolean) -> Unit
    ) {
        // VISIBLE_PASSWORD shows the characters and VARIATION_PASSWORD masks them; both keep
        // TYPE_CLASS_TEXT.
        val newVisible = !currentVisible

        if (newVisible) {
            // 切换到明文
            editText.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            imageView.setImageResource(com.almevio.main.R.drawable.icon_kejian)
        } else {
            // 切换到密文
            editText.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            imageView.setImageResource(com.almevio.main.R.drawable.icon_bukejian)
        }

        // 保持光标在末尾
        editText.setSelection(editText.text.length)

        // 更新状态
        onStateChanged(newVisible)
    }

    /** 清空 HttpManager 中的 token/uid */
    private fun clearHttpManagerAuth() {
        // Both values are set to an empty string; any exception is swallowed so the exit flow
        // continues.
        try {
            com.almevio.network.manager.HttpManager.setToken("")
            com.almevio.network.manager.HttpManager.setUid("")
        } catch (_: Exception) {}
    }
    /**
     * 通过反射调用 Application 的 clearAllAppCache 方法清除所有缓存
     * 完成后执行 onComplete 回调（通常用于跳转）
     */
    private fun clearAppCacheAndRun(onComplete: () -> Unit) {
        try {
            // Looks up the application class and its clearAllAppCache(Context, Function0) method
            // by name; the Kotlin lambda passed as the last argument is a Function0. If the class
            // or method is missing, or invoke throws, the catch runs onComplete at once, so the
            // user still reaches login.
            val appClass = Class.forName("com.almevio.commercechat.SumApplication")
            val clearMethod = appClass.getDeclaredMethod(
                "clearAllAppCache",
                android.content.Context::class.java,
                kotlin.jvm.functions.Function0::class.java
            )
            clearMethod.invoke(application, this, { onComplete() })
        } catch (e: Exception) {
            onComplete()
        }
    }

    /**
     * Answers the StatusBarLightModeInterface query with true for this screen; initView also calls
     * statusBarLightMode directly.
     */
    override fun needSetStatusBarLightMode(): Boolean {
        return true
    }
}
