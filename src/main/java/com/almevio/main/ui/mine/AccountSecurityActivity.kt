/*
 * Shows the account security screen with a light status bar and two rows. The password row opens
 * IdentityVerificationActivity, and the phone row opens ChangePhoneActivity through startForPhone.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityAccountSecurityBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

class AccountSecurityActivity :
    BaseMvvmActivity<ActivityAccountSecurityBinding, MineViewModel>(),
    StatusBarSettingHelper.StatusBarLightModeInterface {

    companion object {
        fun start(context: Context) {
            // Builds an explicit intent with no extras or flags, so the given context has to be
            // one that can start an activity by itself.
            val intent = Intent(context, AccountSecurityActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun needSetStatusBarLightMode(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        initClickListeners()
    }

    override fun initData() {
    }

    private fun initClickListeners() {
        mBinding.clModifyPassword.onClick {
            // 修改密码
            IdentityVerificationActivity.start(this)
        }

        mBinding.clModifyPhone.onClick {
            // 修改手机号
            ChangePhoneActivity.startForPhone(this)
        }
    }
}
