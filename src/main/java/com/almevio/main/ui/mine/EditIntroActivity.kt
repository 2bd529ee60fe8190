/*
 * Lets the user edit a personal intro, a company intro or both, and saves only the text that
 * changed through MineViewModel. The launch helpers put the starting texts and a mode into the
 * Intent. initView reads them, falls back to the stored user's values for empty ones, shows the
 * matching sections and fills the fields. Text watchers compare each field with its starting text
 * and enable the save button only when a shown field differs. A successful update triggers
 * getUser, and the resetUser observer copies the intros into local user info, sends a broadcast
 * and finishes with RESULT_OK.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityEditIntroBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

/**
 * 编辑资料概括页面
 * 支持编辑个人概括和公司概括
 */
class EditIntroActivity : BaseMvvmActivity<ActivityEditIntroBinding, MineViewModel>(), 
    StatusBarSettingHelper.StatusBarLightModeInterface {

    /**
     * The extra keys are private, so callers must launch through these helpers to pass intros or a
     * mode.
     */
    companion object {
        private const val EXTRA_PERSONAL_INTRO = "extra_personal_intro"
        private const val EXTRA_COMPANY_INTRO = "extra_company_intro"
        private const val EXTRA_EDIT_MODE = "extra_edit_mode"
        
        const val MODE_PERSONAL = 1     // 只编辑个人概括
        const val MODE_COMPANY = 2      // 只编辑公司概括
        const val MODE_BOTH = 3         // 同时编辑两个


        /**
         * Sends no extras, so the mode defaults to MODE_BOTH and both fields start from the stored
         * user info.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, EditIntroActivity::class.java))
        }
        
        /**
         * A null intro is put as a null extra, which reads back as "" and so falls back to the
         * stored user's value.
         */
        fun start(
            context: Context, 
            personalIntro: String?,
            companyIntro: String?
        ) {
            val intent = Intent(context, EditIntroActivity::class.java)
            intent.putExtra(EXTRA_PERSONAL_INTRO, personalIntro)
            intent.putExtra(EXTRA_COMPANY_INTRO, companyIntro)
            intent.putExtra(EXTRA_EDIT_MODE, MODE_BOTH)

            context.startActivity(intent)
        }

        /**
         * No company extra is put, but in MODE_PERSONAL the company section is hidden and never
         * saved.
         */
        fun startForPersonal(context: Context, personalIntro: String?) {
            val intent = Intent(context, EditIntroActivity::class.java)
            intent.putExtra(EXTRA_PERSONAL_INTRO, personalIntro)
            intent.putExtra(EXTRA_EDIT_MODE, MODE_PERSONAL)
            context.startActivity(intent)
        }
        fun startForCompany(context: Context, companyIntro: String?) {
            val intent = Intent(context, EditIntroActivity::class.java)
            intent.putExtra(EXTRA_COMPANY_INTRO, companyIntro)
            intent.putExtra(EXTRA_EDIT_MODE, MODE_COMPANY)
            context.startActivity(intent)
        }
    }

    /**
     * These are the baselines that the change flags are measured against. They are not updated
     * after a save.
     */
    private var originalPersonalIntro: String = ""
    private var originalCompanyIntro: String = ""
    /**
     * For a value outside 1 to 3, initView sets no visibility and fills no field, and
     * updateSaveButtonState keeps the button disabled.
     */
    private var editMode: Int = MODE_BOTH 
    /**
     * Only the text watchers set these flags, so they are false until the user edits a field.
     */
    private var personalIntroChanged = false
    private var companyIntroChanged = false

    override fun needSetStatusBarLightMode(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 设置状态栏字体颜色为深色
        StatusBarSettingHelper.statusBarLightMode(this)

        // 获取传递的数据和模式
        editMode = intent.getIntExtra(EXTRA_EDIT_MODE, MODE_BOTH)
        // An explicitly passed "" is treated like a missing extra and is replaced by the stored
        // value below.
        originalPersonalIntro = intent.getStringExtra(EXTRA_PERSONAL_INTRO) ?: ""
        originalCompanyIntro = intent.getStringExtra(EXTRA_COMPANY_INTRO) ?: ""

        // 初始化用户数据
        UserServiceProvider.getUserInfo()?.let { user ->
            if (originalPersonalIntro.isEmpty()) {
                // Example: startForPersonal(ctx, null) with a stored intro of "Hi" leaves
                // originalPersonalIntro as "Hi", so the field opens showing "Hi".
                originalPersonalIntro = user.intro ?: ""
            }
            if (originalCompanyIntro.isEmpty()) {
                originalCompanyIntro = user.companyIntro ?: ""
            }
        }

        // 根据编辑模式设置界面
        when (editMode) {
            MODE_PERSONAL -> {
                // 只显示个人概括
                mBinding.wdgk.visibility = View.VISIBLE
                mBinding.gsgk.visibility = View.GONE
                mBinding.etPersonalIntro.setText(originalPersonalIntro)
            }

            MODE_COMPANY -> {
                // 只显示公司概括
                mBinding.wdgk.visibility = View.GONE
                mBinding.gsgk.visibility = View.VISIBLE
                mBinding.etCompanyIntro.setText(originalCompanyIntro)
            }

            MODE_BOTH -> {
                // 显示两个都
                mBinding.wdgk.visibility = View.VISIBLE
                mBinding.gsgk.visibility = View.VISIBLE
                mBinding.etPersonalIntro.setText(originalPersonalIntro)
                mBinding.etCompanyIntro.setText(originalCompanyIntro)
            }
        }
        // The watchers are attached after the fields are filled, so the setText calls above do not
        // mark anything as changed. updateSaveButtonState then starts the button disabled.
        initClickListeners()
        initTextWatchers()
        updateSaveButtonState()
    }

    override fun initData() {
        mViewModel.updateUserResult.observe(this) { success ->
            if (success == true) {
                // The user is re-fetched after a successful update. The activity finishes once the
                // result arrives, or straight away when there is no stored uid.
                val uid = UserServiceProvider.getUserInfo()?.uid
                if (uid != null) {
                    mViewModel.getUser(uid)
                } else {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
        // Runs even when userResponse is null: local info is skipped, but the activity still
        // finishes with RESULT_OK.
        mViewModel.resetUser.observe(this) { userResponse ->
            userResponse?.let { user ->
                // 更新本地用户信息
                UserServiceProvider.getUserInfo()?.let { localUser ->
                    localUser.intro = user.intro
                    localUser.companyIntro = user.companyIntro
                    // The local intros change only if user info is already stored. Otherwise only
                    // the broadcast is sent.
                    UserServiceProvider.saveUserInfo(localUser)
                    Log.d("EditIntroActivity", "更新用户概括: ${localUser.intro}")
                }
                // 发送更新广播通知其他界面
                sendBroadcast(Intent("com.almevio.main.NAME_UPDATE_SUCCESS"))
            }
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun initClickListeners() {

        // The IME Done handlers call performClick directly, which does not check the enabled
        // state, so this check stops a save when nothing changed.
        mBinding.woSave.onClick {
            if (mBinding.woSave.isEnabled) {
                when (editMode) {
                    MODE_PERSONAL -> {
                        savePersonalIntro()
                    }

                    MODE_COMPANY -> {
                        saveCompanyIntro()
                    }

                    MODE_BOTH -> {
                        // 分别处理两个概括的保存
                        if (personalIntroChanged && companyIntroChanged) {
                            // 两个都改变了，一起保存
                            val personalIntro = mBinding.etPersonalIntro.text.toString().trim()
                            val companyIntro = mBinding.etCompanyIntro.text.toString().trim()
                            mViewModel.updateUserInfo(personalIntro, companyIntro)
                        } else if (personalIntroChanged) {
                            // 只有个人概括改变了
                            savePersonalIntro()
                        } else if (companyIntroChanged) {
                            // 只有公司概括改变了
                            saveCompanyIntro()
                        }
                        // 如果都没变化，按钮应该是禁用状态，不会执行到这里
                    }
                }
            }
        }
        try {
            // gsSave is a nullable binding field, so it is hidden only when the inflated layout
            // contains it.
            mBinding.gsSave?.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    private fun initTextWatchers() {
        // 个人概括输入监听
        mBinding.etPersonalIntro.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val currentText = s.toString()
                // Compares the raw, untrimmed text. Example: original "abc", typing "abcd" sets
                // the flag true, and deleting back to "abc" sets it false again, which disables
                // the button. Adding only a trailing space also counts as a change.
                personalIntroChanged = currentText != originalPersonalIntro
                updateSaveButtonState()
            }
        })

        // 公司概括输入监听
        mBinding.etCompanyIntro.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val currentText = s.toString()
                companyIntroChanged = currentText != originalCompanyIntro
                updateSaveButtonState()
            }
        })

        // 设置输入行为监听（完成键保存）
        mBinding.etPersonalIntro.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done on either field runs the same save path as tapping the button.
                mBinding.woSave.performClick()
                true
            } else false
        }

        mBinding.etCompanyIntro.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mBinding.woSave.performClick()
                true
            } else false
        }
    }

    private fun updateSaveButtonState() {
        // Only the sections shown in the current mode count toward enabling save.
        val hasChanges = when (editMode) {
            MODE_PERSONAL -> {
                // 只检查个人概括是否改变
                personalIntroChanged
            }

            MODE_COMPANY -> {
                // 只检查公司概括是否改变
                companyIntroChanged
            }

            MODE_BOTH -> {
                // 检查两个都是否改变
                personalIntroChanged || companyIntroChanged
            }

            else -> false
        }

        // 更新保存按钮的状态
        updateButtonState(mBinding.woSave, hasChanges)
    }

    private fun updateButtonState(button: TextView, hasChanges: Boolean) {

        // Enabled, clickable and focusable are switched together, so a disabled button cannot take
        // taps or focus.
        button.isEnabled = hasChanges
        button.isClickable = hasChanges
        button.isFocusable = hasChanges

        if (hasChanges) {
            // Only the background tells the two states apart, because the text colour is white in
            // both.
            button.setBackgroundResource(R.drawable.shape_5179_r8)
            button.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            // 不可用状态
            button.setBackgroundResource(R.drawable.shape_ae_r8)
            button.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    // 保存个人概括
    private fun savePersonalIntro() {
        // Leading and trailing whitespace is trimmed, so a field holding only spaces is saved as
        // "".
        val personalIntro = mBinding.etPersonalIntro.text.toString().trim()
        // 这里只更新个人概括，公司概括使用默认值
        mViewModel.updateUserInfo(personalIntro)
    }

    // 保存公司概括
    private fun saveCompanyIntro() {
        val companyIntro = mBinding.etCompanyIntro.text.toString().trim()
        // 这里只更新公司概括，个人概括使用默认值
        mViewModel.updateUserInfo(companyIntro = companyIntro)
    }

    // 生成个人概括（基于用户信息）
    private fun generatePersonalIntro() {
        // Does nothing when no user info is stored. Otherwise it joins the available profile
        // fields into one sentence.
        UserServiceProvider.getUserInfo()?.let { user ->
            val generatedIntro = StringBuilder()

            // Only a null nickname gets the fallback phrase, because an empty nickname is appended
            // as is. Example: nickname "A", position "设计", no company, area "上海" gives
            // "我是A，专注于设计领域，位于上海。" followed by the fixed closing sentence.
            generatedIntro.append("我是${user.nickname ?: "一位专业人士"}")

            if (!user.position.isNullOrEmpty()) {
                generatedIntro.append("，专注于${user.position}领域")
            }

            if (!user.companyName.isNullOrEmpty()) {
                generatedIntro.append("，目前在${user.companyName}工作")
            }

            if (!user.areaName.isNullOrEmpty()) {
                generatedIntro.append("，位于${user.areaName}")
            }

            generatedIntro.append("。我热爱工作，致力于为客户提供优质的服务和解决方案。")

            // The personal watcher is already attached, so this setText updates
            // personalIntroChanged and the button state.
            mBinding.etPersonalIntro.setText(generatedIntro.toString())
        }
    }

    // 生成公司概括（基于公司名称）
    private fun generateCompanyIntro() {
        // The field is left untouched when there is no stored user or the company name is null or
        // empty.
        UserServiceProvider.getUserInfo()?.let { user ->
            if (!user.companyName.isNullOrEmpty()) {
                val generatedIntro = StringBuilder()

                generatedIntro.append("${user.companyName}是一家")
                // The area clause is optional. Without it the text reads "<company>是一家专业公司…".
                if (!user.areaName.isNullOrEmpty()) {
                    generatedIntro.append("位于${user.areaName}的")
                }

                generatedIntro.append("专业公司，致力于为客户提供优质的产品和服务。")
                generatedIntro.append("我们拥有专业的团队和丰富的行业经验，始终坚持以客户需求为导向，不断创新发展。")

                // Like the personal generator, this setText goes through the company watcher and
                // can enable save.
                mBinding.etCompanyIntro.setText(generatedIntro.toString())
            }
        }
    }
}
