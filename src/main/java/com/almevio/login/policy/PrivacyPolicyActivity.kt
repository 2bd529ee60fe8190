/*
 * Adds a padded TextView holding the agreement links from AgreementUtil as the last child of the
 * inflated layout's root.
 */
package com.almevio.login.policy

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.almevio.framework.base.BaseActivity
import com.almevio.login.R
import com.almevio.login.util.AgreementUtil

/**
 * 隐私政策页：列出用户协议与隐私政策，点击链接打开对应文档
 */
class PrivacyPolicyActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_privacy_policy

    override fun initView(savedInstanceState: Bundle?) {
        // This is the first child of the content frame, which is the root of
        // activity_privacy_policy. The cast fails if that root is not a ViewGroup.
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val policy = TextView(this)
        // The 48 is in raw pixels, not dp.
        policy.setPadding(48, 48, 48, 48)
        AgreementUtil.setAgreementSpan(policy, this)
        root.addView(policy)
    }
}
