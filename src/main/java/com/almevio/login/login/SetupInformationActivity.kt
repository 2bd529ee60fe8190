/*
 * Collects a name, company, department and position for the current user, prefilled from the
 * stored user, and sends them as a profile update. Text changes in each field pass through a
 * debounced flow that recomputes whether the submit button is selected, while focus and click
 * listeners show, recolour or hide each field's tip row. A tap on the selected button validates
 * the trimmed fields and calls the view model. On a non-null result the returned user is merged
 * with the stored session values, saved, and the screen closes.
 */
package com.almevio.login.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.ext.textChangeFlow
import com.almevio.framework.toast.TipsToast
import com.almevio.login.R
import com.almevio.login.databinding.ActivitySetInfoBinding
import com.almevio.login.login.viewmodel.LoginViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SetupInformationActivity : BaseMvvmActivity<ActivitySetInfoBinding, LoginViewModel>() {

    companion object {
        private const val TAG = "SetupInformationActivity"

        /**
         * Opens the screen with no extras; the fields are filled from the stored user, not from
         * the intent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SetupInformationActivity::class.java))
        }
    }

    /**
     * The last step computes the button state right away from any prefilled text, without waiting
     * for the 300 ms debounce in the text flows.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        bindInputListeners()
        initClickListeners()
        prefillUserInfo()
        updateSubmitState()
    }

    override fun initData() {

    }

    private fun setupStatusBar() {
        // Lets content draw behind the status bar and requests dark status bar icons; together
        // with the transparent colour the bar shows the layout beneath it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Each of the four fields gets the same handling: gaining focus shows its tip row in the
     * highlight colour, and losing focus goes to handleFocusLost.
     */
    private fun bindInputListeners() {
        setEditTextChange(mBinding.etName)
        setEditTextChange(mBinding.etCompany)
        setEditTextChange(mBinding.etDepartment)
        setEditTextChange(mBinding.etPosition)

        mBinding.etName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.llNameTips.visibility = View.VISIBLE
                try { mBinding.tvNameTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
            } else {
                handleFocusLost(mBinding.etName, mBinding.llNameTips, mBinding.llName, mBinding.tvNameTip)
            }
        }
        // A tap on a field that already has focus fires no focus change, so the click listener
        // shows the tip row again.
        mBinding.etName.setOnClickListener {
            mBinding.llNameTips.visibility = View.VISIBLE
            try { mBinding.tvNameTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
        }

        mBinding.etCompany.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.llCompanyTips.visibility = View.VISIBLE
                try { mBinding.tvCompanyTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
            } else {
                handleFocusLost(mBinding.etCompany, mBinding.llCompanyTips, mBinding.llCompany, mBinding.tvCompanyTip)
            }
        }
        mBinding.etCompany.setOnClickListener {
            mBinding.llCompanyTips.visibility = View.VISIBLE
            try { mBinding.tvCompanyTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
        }

        mBinding.etDepartment.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.llDepartmentTips.visibility = View.VISIBLE
                try { mBinding.tvDepartmentTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
            } else {
                handleFocusLost(mBinding.etDepartment, mBinding.llDepartmentTips, mBinding.llDepartment, mBinding.tvDepartmentTip)
            }
        }
        mBinding.etDepartment.setOnClickListener {
            mBinding.llDepartmentTips.visibility = View.VISIBLE
            try { mBinding.tvDepartmentTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
        }

        mBinding.etPosition.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.llPositions.visibility = View.VISIBLE
                try { mBinding.tvPosition.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
            } else {
                handleFocusLost(mBinding.etPosition, mBinding.llPositions, mBinding.llPosition, mBinding.tvPosition)
            }
        }
        mBinding.etPosition.setOnClickListener {
            mBinding.llPositions.visibility = View.VISIBLE
            try { mBinding.tvPosition.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF)) } catch (_: Exception) {}
        }
    }

    /**
     * Keeps the tip row visible in grey when the field has non-blank text and hides it when the
     * text is empty or only spaces. The container background is reset either way, and the button
     * state is recomputed at once rather than after the debounce.
     */
    private fun handleFocusLost(editText: EditText, tipView: View, container: View, tipText: TextView) {
        if (editText.text.toString().trim().isNotEmpty()) {
            tipView.visibility = View.VISIBLE
            // Any exception here is swallowed, so the tip keeps its previous colour.
            try { tipText.setTextColor(Color.parseColor("#9D9E9C")) } catch (_: Exception) {}
        } else {
            tipView.visibility = View.GONE
        }
        container.setBackgroundResource(R.drawable.shape_f8_radius12)
        updateSubmitState()
    }

    private fun initClickListeners() {
        mBinding.ivBack.onClick { finish() }
        mBinding.tvRegister.onClick {
            // The click still checks isSelected, so submission only starts when updateSubmitState
            // last found all four fields filled.
            if (mBinding.tvRegister.isSelected) {
                submitInfo()
            }
        }
    }

    private fun prefillUserInfo() {
        // With no stored user nothing is prefilled; a stored null or empty value leaves that field
        // as it is.
        UserServiceProvider.userInfo?.let { user ->
            if (!user.nickname.isNullOrEmpty()) mBinding.etName.setText(user.nickname)
            if (!user.companyName.isNullOrEmpty()) mBinding.etCompany.setText(user.companyName)
            if (!user.departName.isNullOrEmpty()) mBinding.etDepartment.setText(user.departName)
            if (!user.position.isNullOrEmpty()) mBinding.etPosition.setText(user.position)
        }
    }

    /**
     * Each field is trimmed, so input such as "  " counts as empty. The checks run in field order
     * and stop at the first empty one, showing only that field's message.
     */
    private fun submitInfo() {
        val name = mBinding.etName.text.toString().trim()
        val company = mBinding.etCompany.text.toString().trim()
        val department = mBinding.etDepartment.text.toString().trim()
        val position = mBinding.etPosition.text.toString().trim()

        if (name.isEmpty()) {
            TipsToast.showTips(getString(R.string.customer_input_name))
            return
        }
        if (company.isEmpty()) {
            TipsToast.showTips(getString(R.string.person_input_company))
            return
        }
        if (department.isEmpty()) {
            TipsToast.showTips(getString(R.string.register_input_department))
            return
        }
        if (position.isEmpty()) {
            TipsToast.showTips(getString(R.string.customer_position_holder))
            return
        }

        // The keys match the User property names that prefillUserInfo reads back.
        val requestMap = hashMapOf<String, Any>(
            "nickname" to name,
            "companyName" to company,
            "departName" to department,
            "position" to position
        )

        showLoading(com.almevio.common.R.string.default_loading)
        // The loading dialog is dismissed on every result. A null result is ignored, so the screen
        // stays open with the entered text.
        mViewModel.updateUserProfile(requestMap).observe(this) { resultUser ->
            dismissLoading()
            resultUser?.let { updatedUser ->
                val currentUser = UserServiceProvider.userInfo
                if (currentUser != null) {
                    // Keep the session credentials of the stored user
                    val token = currentUser.token
                    // The response is taken as the new profile, but uid, token and userSig come
                    // from the stored user. Without this, saving could replace the session values
                    // with whatever the response holds in those fields.
                    val mergedUser = updatedUser.copy(
                        uid = currentUser.uid,
                        token = token,
                        userSig = currentUser.userSig
                    )
                    Log.d(TAG, "资料更新成功，合并用户信息: uid=${mergedUser.uid}")
                    UserServiceProvider.saveUserInfo(mergedUser)
                } else {
                    // With no stored user, the response is saved as it is, including any session
                    // fields it carries.
                    Log.w(TAG, "警告：获取原用户信息失败，直接保存新用户信息")
                    UserServiceProvider.saveUserInfo(updatedUser)
                }
                
                TipsToast.showTips(getString(R.string.info_update_success))
                finish()
            }
        }
    }

    /**
     * isSelected doubles as the enabled flag that the submit click checks; isClickable is set to
     * the same value.
     */
    private fun updateSubmitState() {
        val isEnabled = mBinding.etName.text.toString().trim().isNotEmpty() &&
                mBinding.etCompany.text.toString().trim().isNotEmpty() &&
                mBinding.etDepartment.text.toString().trim().isNotEmpty() &&
                mBinding.etPosition.text.toString().trim().isNotEmpty()
        
        mBinding.tvRegister.isSelected = isEnabled
        mBinding.tvRegister.isClickable = isEnabled
    }

    @OptIn(FlowPreview::class)
    private fun setEditTextChange(editText: EditText) {
        // debounce(300) emits only after 300 ms without a change. For keys typed 100 ms apart, one
        // recompute runs 300 ms after the last key. flowOn moves only the upstream work to IO, and
        // onEach runs on the lifecycleScope dispatcher, so the views are touched there. The
        // collection ends when the activity's lifecycle is destroyed.
        editText.textChangeFlow()
            .debounce(300L)
            .flowOn(Dispatchers.IO)
            .onEach {
                updateSubmitState()
            }
            .launchIn(lifecycleScope)
    }
}
