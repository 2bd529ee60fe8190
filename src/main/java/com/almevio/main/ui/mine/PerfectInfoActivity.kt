/*
 * Collects a user's name, company, position and optional region, and sends them, together with
 * selected fields of the stored profile, to MineViewModel.updateUser. initView colours the
 * required labels, attaches text watchers that recompute whether the save button is enabled, and
 * runs that check once. initData prefills the company field and observes resetUpdateUser. When a
 * non-null user arrives, it is merged with the old token, uid and userSig, then saved and passed
 * to HttpManager, and the screen opens the main page and finishes.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.almevio.common.provider.MainServiceProvider
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPerfectInfoBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

/**
 * 完善信息页面
 */
class PerfectInfoActivity : BaseMvvmActivity<ActivityPerfectInfoBinding, MineViewModel>() {

    companion object {
        /**
         * Launches with a plain Intent and no extras; all prefill data comes from
         * UserServiceProvider.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PerfectInfoActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        setupRequiredLabels()
        initListener()
        // Runs the check once here because the watchers only fire on later edits, so the button
        // starts disabled while the fields are empty.
        updateSaveButtonState()
    }

    override fun initData() {
        // 预填充已有信息
        val oldUser = UserServiceProvider.getUserInfo()
        // A null companyName leaves the field empty.
        mBinding.etCompany.setText(oldUser?.companyName)
        
        // Null emissions are ignored, so only a non-null updated user causes saving and
        // navigation.
        mViewModel.resetUpdateUser.observe(this) { updatedUser ->
            updatedUser?.let { user ->
                // 保留原登录凭证
                val merged = user.copy(
                    token = oldUser?.token,
                    uid = oldUser?.uid,
                    userSig = oldUser?.userSig
                )
                // If oldUser was null, the merged token, uid and userSig are all null.
                UserServiceProvider.saveUserInfo(merged)
                // HttpManager receives the same token and uid that were just saved, so later
                // requests carry the preserved credentials.
                com.almevio.network.manager.HttpManager.setToken(merged.token)
                com.almevio.network.manager.HttpManager.setUid(merged.uid)
                
                // Finishing right after opening the main page keeps the back button from returning
                // here.
                MainServiceProvider.toMain(this)
                finish()
            }
        }
    }

    /**
     * All four fields re-run the check, but etRegion's text never affects the result because
     * region is optional.
     */
    private fun initListener() {
        // 监听内容变化，实时验证
        mBinding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSaveButtonState()
            }
        })
        
        mBinding.etCompany.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSaveButtonState()
            }
        })
        
        mBinding.etPosition.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSaveButtonState()
            }
        })
        
        mBinding.etRegion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSaveButtonState()
            }
        })

        mBinding.btnSave.onClick {
            // A second guard next to isClickable, so a click reaching this handler while the
            // fields are invalid does nothing.
            if (mBinding.btnSave.isEnabled) {
                saveUserInfo()
            }
        }
    }

    /**
     * Each label becomes text + " " + "*", with only the star coloured. For example, with a
     * 4-character label, nameText has length 5 and the span covers index 5 to 6, which is the '*'.
     * Region gets no star.
     */
    private fun setupRequiredLabels() {
        // 必填项标签后追加红色星号
        val nameText = getString(R.string.child_account_name) + " "
        val nameSpannable = SpannableString(nameText + "*")
        nameSpannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3E48")),
            nameText.length,
            nameText.length + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvNameLabel.text = nameSpannable

        val companyText = getString(R.string.login_info_company) + " "
        val companySpannable = SpannableString(companyText + "*")
        companySpannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3E48")),
            companyText.length,
            companyText.length + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvCompanyLabel.text = companySpannable

        val positionText = getString(R.string.login_info_position) + " "
        val positionSpannable = SpannableString(positionText + "*")
        positionSpannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3E48")),
            positionText.length,
            positionText.length + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvPositionLabel.text = positionSpannable
    }

    /**
     * 更新保存按钮状态
     * 只有当必填项（姓名、公司、职位）都填写后才可用
     */
    private fun updateSaveButtonState() {
        // Trimming makes whitespace-only input count as empty, so "  " keeps the button disabled.
        val name = mBinding.etName.text.toString().trim()
        val company = mBinding.etCompany.text.toString().trim()
        val position = mBinding.etPosition.text.toString().trim()
        
        val isValid = name.isNotEmpty() && company.isNotEmpty() && position.isNotEmpty()
        
        // Enabled, clickable and focusable are always set together, and the style switches between
        // a login-module background and a common grey text colour.
        mBinding.btnSave.isEnabled = isValid
        mBinding.btnSave.isClickable = isValid
        mBinding.btnSave.isFocusable = isValid
        
        if (isValid) {
            mBinding.btnSave.setBackgroundResource(com.almevio.login.R.drawable.bg_login_btn_blue)
            mBinding.btnSave.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            mBinding.btnSave.setBackgroundResource(com.almevio.login.R.drawable.login_phone_selector)
            mBinding.btnSave.setTextColor(ContextCompat.getColor(this, com.almevio.common.R.color.color_84868B))
        }
    }

    /**
     * Revalidates the same three fields in the order name, company, position, and shows the
     * placeholder text of the first empty one as a toast.
     */
    private fun saveUserInfo() {
        val name = mBinding.etName.text.toString().trim()
        val company = mBinding.etCompany.text.toString().trim()
        val position = mBinding.etPosition.text.toString().trim()
        val region = mBinding.etRegion.text.toString().trim()

        if (name.isEmpty()) {
            TipsToast.showTips(getString(R.string.login_info_name_placeholder))
            return
        }

        if (company.isEmpty()) {
            TipsToast.showTips(getString(R.string.login_info_company_placeholder))
            return
        }

        if (position.isEmpty()) {
            TipsToast.showTips(getString(R.string.login_info_position_placeholder))
            return
        }

        // Without a stored user, a failure toast is shown and no request is sent.
        val currentUser = UserServiceProvider.getUserInfo() ?: run {
            TipsToast.showTips(getString(R.string.login_info_fail))
            return
        }

        val params = hashMapOf<String, Any>(
            "nickname" to name,
            "companyName" to company,
            "position" to position
        )
        // A blank region leaves out the areaName key rather than sending an empty value.
        if (region.isNotEmpty()) {
            params["areaName"] = region
        }

        // Existing profile values are sent back only when non-empty; gender has just a null check.
        currentUser.headImg?.takeIf { it.isNotEmpty() }?.let { params["headImg"] = it }
        currentUser.areaId?.takeIf { it.isNotEmpty() }?.let { params["areaId"] = it }
        currentUser.gender?.let { params["gender"] = it }
        currentUser.intro?.takeIf { it.isNotEmpty() }?.let { params["intro"] = it }
        currentUser.companyIntro?.takeIf { it.isNotEmpty() }?.let { params["companyIntro"] = it }
        currentUser.extra?.takeIf { it.isNotEmpty() }?.let { params["extra"] = it }

        // The result comes back through the resetUpdateUser observer set up in initData.
        mViewModel.updateUser(params)
    }
}
