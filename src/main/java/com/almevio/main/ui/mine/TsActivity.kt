/*
 * Shows a screen that pairs ActivityTsBinding with MineViewModel and sets a light status bar in
 * initView. The companion's start method opens it through an explicit Intent.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityTsBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

class TsActivity : BaseMvvmActivity<ActivityTsBinding, MineViewModel>() {
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
    }
companion object {
    fun start(context: Context) {
        // Builds an explicit Intent from the caller's context, so the screen opens without intent
        // filters.
        context.startActivity(Intent(context, TsActivity::class.java))
    }
}


}
