/*
 * Lets the user edit one profile field, chosen by the "editType" extra: a text field for nickname,
 * company, area, department or position, or a radio group for gender. initData fills the editor
 * from the extras or the stored user. The text watcher and the radio listener enable the save
 * button only when the value is non-empty and differs from the original stored in originalName or
 * originalGender. A save click checks the value again, then sends a one-key map to the view
 * model's updateUser. The resetUpdateUser observer copies the returned field into the locally
 * stored user, sends a broadcast and closes the screen, or stays open when the result is null.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityUpdateName1Binding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

class UpdateNameActivity : BaseMvvmActivity<ActivityUpdateName1Binding, MineViewModel>(), StatusBarSettingHelper.StatusBarLightModeInterface {

    companion object {
        /**
         * editType should be one of the keys handled by the when blocks below. Any other string
         * gets no title or visibility change, and on save it is sent and stored as a nickname.
         * Both extras are always put, so an omitted currentName arrives as an empty string.
         */
        fun start(context: Context, currentName: String = "", editType: String = "nickname") {
            val intent = Intent(context, UpdateNameActivity::class.java).apply {
                putExtra("currentName", currentName)
                putExtra("editType", editType) // "nickname" 昵称, "gender" 性别, "companyName" 公司名称, "areaName" 区域, "departName" 部门, "position" 职位
            }
            context.startActivity(intent)
        }
    }

    /**
     * This is the baseline for the text path: save stays disabled while the trimmed input equals
     * it.
     */
    private var originalName: String = ""
    private var editType: String = "" // 编辑类型：昵称/性别/公司名称/区域/部门/职位
    /**
     * Gender codes are 1 male, 2 female, 3 secret and 0 for nothing selected. selectedGender must
     * differ from this value and be non-zero before save is enabled.
     */
    private var originalGender: Int = 0 // 原始性别：0未知
    private var selectedGender: Int = 0 // 当前选中性别：0未知

    /**
     * Only the status bar, listeners and observer are set up here; no extras or stored values are
     * read.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        initListener()
        initObserver()
    }

    override fun initData() {
        // 判断编辑的是什么类型字段
        editType = intent.getStringExtra("editType") ?: "nickname"

        // 根据类型设置默认值和UI
        if (editType == "gender") {
            // 初始化性别，设置默认选中
            val userInfo = UserServiceProvider.getUserInfo()
            // A missing user or a stored gender of 0 leaves selectedGender at 0, so no radio is
            // checked and save cannot be enabled until the user picks one.
            originalGender = userInfo?.gender ?: 0
            selectedGender = originalGender

            // 设置默认选中状态
            when (originalGender) {
                // Checking a button inside rgGender can fire its listener. Here selectedGender
                // equals originalGender, so the listener keeps save disabled.
                1 -> mBinding.rbMale.isChecked = true
                2 -> mBinding.rbFemale.isChecked = true
                3 -> mBinding.rbSecret.isChecked = true
            }
        } else {
            // The stored value is used only when the extra is absent (null). An empty extra is
            // kept as is.
            originalName = intent.getStringExtra("currentName") ?: getCurrentValueByType()
            mBinding.updateName.setText(originalName)
        }

        // 根据类型设置标题和提示文本
        setupUIByEditType()
        updateSaveButtonState(false)
    }

    /**
     * 根据编辑类型获取当前值
     */
    private fun getCurrentValueByType(): String {
        // The stored user is read fresh on each call. A null user, or an editType without a
        // matching field, yields "".
        val userInfo = UserServiceProvider.getUserInfo()
        return when (editType) {
            "nickname" -> userInfo?.nickname ?: ""
            "companyName" -> userInfo?.companyName ?: ""
            "areaName" -> userInfo?.areaName ?: ""
            "departName" -> userInfo?.departName ?: ""
            "position" -> userInfo?.position ?: ""
            "gender" -> "" // 性别单独处理
            else -> ""
        }
    }

    /**
     * 根据编辑类型设置UI（显示/隐藏性别选中区域）
     */
    private fun setupUIByEditType() {
        // There is no else branch, so an unknown editType leaves the title, hint and visibility as
        // the layout defines them.
        when (editType) {
            "nickname" -> {
                mBinding.titleBar.setMiddleText(getString(R.string.person_set_name))
                mBinding.updateName.hint = getString(R.string.update_name_hint)
                mBinding.updateName.visibility = View.VISIBLE
                mBinding.llGenderSelection.visibility = View.GONE
            }
            "gender" -> {
                mBinding.titleBar.setMiddleText(getString(R.string.person_set_gender))
                // No hint is set here because the text field is hidden for gender.
                mBinding.updateName.visibility = View.GONE
                mBinding.llGenderSelection.visibility = View.VISIBLE // 显示性别选中区域
            }
            "companyName" -> {
                mBinding.titleBar.setMiddleText(getString(R.string.peraon_set_company))
                mBinding.updateName.hint = getString(R.string.person_input_company)
                mBinding.updateName.visibility = View.VISIBLE
                mBinding.llGenderSelection.visibility = View.GONE
            }
            "areaName" -> {
                mBinding.titleBar.setMiddleText(getString(R.string.peraon_set_area))
                mBinding.updateName.hint = getString(R.string.login_info_area_placeholder)
                mBinding.updateName.visibility = View.VISIBLE
                mBinding.llGenderSelection.visibility = View.GONE
            }

            "departName" -> {
                mBinding.titleBar.setMiddleText(getString(R.string.peraon_set_department))
                mBinding.updateName.hint = getString(R.string.register_input_department)
                mBinding.updateName.visibility = View.VISIBLE
                mBinding.llGenderSelection.visibility = View.GONE
            }
            "position" -> {
                mBinding.titleBar.setMiddleText(getString(R.string.peraon_set_position))
                mBinding.updateName.hint =getString( R.string.customer_position_holder)
                mBinding.updateName.visibility = View.VISIBLE
                mBinding.llGenderSelection.visibility = View.GONE
            }
        }
    }

    private fun initListener() {
        // 输入框监听（非性别类型生效）
        mBinding.updateName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 无需处理
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 无需处理
            }

            // For example, with an original value "abc": " abc " trims to "abc" and stays
            // disabled, "abcd" enables save, and "   " trims to empty and disables it.
            override fun afterTextChanged(s: Editable?) {
                // 实时检查按钮状态
                val currentText = s?.toString()?.trim() ?: ""
                val isEnabled = currentText != originalName && currentText.isNotEmpty()
                updateSaveButtonState(isEnabled)
            }
        })

        // 性别单选框选中监听（性别时生效）
        mBinding.rgGender.setOnCheckedChangeListener { _, checkedId ->
            // 0=未知，1=男，2=女，3=保密
            selectedGender = when (checkedId) {
                // These IDs map to the same codes that are stored in gender and sent in the
                // request. A cleared group gives 0.
                R.id.rbMale -> 1
                R.id.rbFemale -> 2
                R.id.rbSecret -> 3
                else -> 0
            }

            // 性别不为空且有变化时，启用保存按钮
            val isEnabled = selectedGender != originalGender && selectedGender != 0
            // Both the "no change" and the "none selected" cases disable save.
            updateSaveButtonState(isEnabled)
        }

        // 保存按钮点击事件
        mBinding.tvFinish.onClick {
            // The enabled check blocks clicks while disabled. saveUserName still repeats its own
            // checks before calling the view model.
            if (mBinding.tvFinish.isEnabled) {
                saveUserName()
            }
        }
    }

    private fun initObserver() {
        // resetUpdateUser gets one emission per updateUser call. A null value is treated as
        // failure, and the loading dialog is dismissed in both cases.
        mViewModel.apply {
            // 观察用户信息更新结果
            resetUpdateUser.observe(this@UpdateNameActivity) { user ->
                dismissLoading() // 隐藏加载框
                if (user != null) {
                    // 同步更新本地用户信息
                    UserServiceProvider.getUserInfo()?.let { currentUser ->
                        val updatedUser = when (editType) {
                            "nickname" -> currentUser.copy(nickname = user.nickname)
                            "companyName" -> currentUser.copy(companyName = user.companyName)
                            "areaName" -> currentUser.copy(areaName = user.areaName)
                            "gender" -> currentUser.copy(gender = user.gender)
                            "departName" -> currentUser.copy(departName = user.departName)
                            "position" -> currentUser.copy(position = user.position)
                            else -> currentUser.copy(nickname = user.nickname)
                        }
                        // Only the edited field is taken from the response; the locally stored
                        // user supplies every other field. If no user is stored, nothing is saved,
                        // but the broadcast is still sent and the screen closes.
                        UserServiceProvider.saveUserInfo(updatedUser)
                    }

                    // 根据类型获取成功提示（不显示）
                    val toastMessage = when (editType) {
                        "nickname" -> getString(R.string.update_name_success)
                        "companyName" -> getString(R.string.update_company_success)
                        "areaName" -> getString(R.string.update_area_success)
                        "gender" -> getString(R.string.update_gender_success)
                        "departName" -> getString(R.string.update_department_success)
                        "position" -> getString(R.string.update_position_success)
                        else -> getString(R.string.update_generic_success)
                    }

                    // 发送广播通知更新
                    this@UpdateNameActivity.sendBroadcast(Intent("com.almevio.main.NAME_UPDATE_SUCCESS"))
                    // The screen closes only on success. On failure it stays open with the input
                    // intact, so the user can press save again.
                    finish()
                } else {
                    // 根据类型获取失败提示（不显示）
                    val errorMessage = when (editType) {
                        "nickname" -> getString(R.string.update_name_failed)
                        "companyName" -> getString(R.string.update_company_failed)
                        "areaName" -> getString(R.string.update_area_failed)
                        "gender" -> getString(R.string.update_gender_failed)
                        "departName" -> getString(R.string.update_department_failed)
                        "position" -> getString(R.string.update_position_failed)
                        else -> getString(R.string.update_generic_failed)
                    }
                }
            }
        }
    }

    /**
     * 更新保存按钮状态：包括文字颜色和背景
     */
    private fun updateSaveButtonState(isEnabled: Boolean) {
        // Enabled state, text colour and background always change together, so the look never
        // disagrees with whether the click is accepted.
        with(mBinding.tvFinish) {
            this.isEnabled = isEnabled
            if (isEnabled) {
                setTextColor(ContextCompat.getColor(this@UpdateNameActivity, com.almevio.common.R.color.white))
                setBackgroundResource(R.drawable.shape_5179_r8)
            } else {
                setTextColor(ContextCompat.getColor(this@UpdateNameActivity, com.almevio.common.R.color.color_84868B))
                setBackgroundResource(R.drawable.shape_ae_r8)
            }
        }
    }

    /**
     * 保存用户昵称/公司/区域/部门/职位/性别
     */
    private fun saveUserName() {
        // 性别特殊处理
        if (editType == "gender") {
            // These two checks mirror the radio listener's conditions and show a tip instead of
            // sending the request.
            if (selectedGender == 0) {
                TipsToast.showTips(getString(R.string.update_gender_empty))
                return
            }
            if (selectedGender == originalGender) {
                TipsToast.showTips(getString(R.string.update_gender_no_change))
                return
            }

            // 显示加载中提示
            showLoading(getString(R.string.update_saving))
            // 调用接口（传入性别）
            val params = HashMap<String, Any>().apply {
                // The request carries only the gender code, so only this field is changed by the
                // call.
                put("gender", selectedGender)
            }
            mViewModel.updateUser(params)
        } else {
            // 其他类型（昵称/公司/区域/部门/职位）
            val newName = mBinding.updateName.text.toString().trim()

            // 空值校验
            if (newName.isEmpty()) {
                // An input of only whitespace is trimmed to empty and is rejected here with a
                // message chosen by editType.
                val emptyMessage = when (editType) {
                    "nickname" -> getString(R.string.update_name_empty)
                    "companyName" -> getString(R.string.update_company_empty)
                    "areaName" -> getString(R.string.update_area_empty)
                    "departName" -> getString(R.string.update_department_empty)
                    "position" -> getString(R.string.update_position_empty)
                    else -> getString(R.string.update_generic_empty)
                }
                TipsToast.showTips(emptyMessage)
                return
            }

            // 相同值校验
            if (newName == originalName) {
                // The comparison uses the trimmed input, so adding spaces around the original
                // value is not treated as a change.
                val noChangeMessage = when (editType) {
                    "nickname" -> getString(R.string.update_name_no_change)
                    "companyName" -> getString(R.string.update_company_no_change)
                    "areaName" -> getString(R.string.update_area_no_change)
                    "departName" -> getString(R.string.update_department_no_change)
                    "position" -> getString(R.string.update_position_no_change)
                    else -> getString(R.string.update_generic_no_change)
                }
                TipsToast.showTips(noChangeMessage)
                return
            }

            // 显示加载中提示
            showLoading(getString(R.string.update_saving))
            // 调用接口
            val params = HashMap<String, Any>().apply {
                // For known types the key equals editType. An unknown type is sent as "nickname",
                // which matches the observer's else branch that copies the nickname back.
                when (editType) {
                    "nickname" -> put("nickname", newName)
                    "companyName" -> put("companyName", newName)
                    "areaName" -> put("areaName", newName)
                    "departName" -> put("departName", newName)
                    "position" -> put("position", newName)
                    else -> put("nickname", newName)
                }
            }
            mViewModel.updateUser(params)
        }
    }

    /**
     * Returning true makes this screen use the light status bar mode that initView applies through
     * StatusBarSettingHelper.
     */
    override fun needSetStatusBarLightMode() = true
}
