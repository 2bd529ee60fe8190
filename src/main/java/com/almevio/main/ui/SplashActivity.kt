/*
 * Shows a splash screen whose skip label is updated on each tick of a one-second countdown.
 * Tapping skip or reaching the end of the countdown both record a flag in preferences and close
 * the screen. The countdown runs in lifecycleScope, so it is tied to this activity's lifecycle.
 */
package com.almevio.main.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.framework.ext.countDownCoroutines
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivitySplashBinding
import androidx.lifecycle.lifecycleScope

class SplashActivity : BaseDataBindActivity<ActivitySplashBinding>() {
    
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        
        // 点击跳过按钮
        mBinding.tvSkip.onClick {
            // Marking the flag before finishing makes a skip count as shown, the same as waiting
            // out the countdown.
            markSplashShown()
            finish()
        }
        
        // 倒计时1秒后跳转
        (1).countDownCoroutines(
            this.lifecycleScope,
            onTick = { seconds: Int ->
                mBinding.tvSkip.text = getString(R.string.splash_time, seconds.toString())
            },
            onFinish = {
                markSplashShown()
                finish()
            }
        )
    }
    
    /**
     * 标记启动页在本次会话中已显示
     */
    private fun markSplashShown() {
        val sharedPreferences = getSharedPreferences("app_state", Context.MODE_PRIVATE)
        // apply() commits asynchronously; nothing here ever resets the flag in the private
        // app_state file.
        sharedPreferences.edit().putBoolean("splash_shown_this_session", true).apply()
        Log.d("SplashActivity", "已标记启动页已显示")
    }
    
}
