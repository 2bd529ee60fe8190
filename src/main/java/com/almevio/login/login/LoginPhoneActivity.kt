/*
 * Collects four text fields and an optional service-provider choice, then passes the trimmed
 * values to LoginPhoneNextActivity as intent extras. initView wires everything up. Each field gets
 * a debounced text flow, plus focus and click listeners that restyle its tip row and call
 * updateLoginState. updateLoginState selects the register button and makes it clickable only while
 * name and company are non-blank. showProviderSelectDialog fetches the provider list once through
 * the view model and caches it, then showProviderDialog opens the picker, whose callback stores
 * the chosen uid and display name in this activity's fields. providerLl is shown while the
 * provider dialog is open and hidden on dismiss, on failure, or on a tap on the scroll content.
 */
package com.almevio.login.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.almevio.common.model.Provider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.ext.textChangeFlow
import com.almevio.login.R
import com.almevio.login.databinding.ActivityLoginPhoneNewBinding
import com.almevio.login.login.dialog.ProviderSelectDialog
import com.almevio.login.login.viewmodel.LoginViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 注册页面 - 绑定 activity_login_phone_new
 *
 * 填写姓名、公司、部门、岗位并选择服务提供方（数据来自 [LoginViewModel.getProviderList]），
 * 提交后进入 [LoginPhoneNextActivity]。
 *
 * Interface：[start] 静态入口；其余依 BaseMvvmActivity 约定。
 */
class LoginPhoneActivity : BaseMvvmActivity<ActivityLoginPhoneNewBinding, LoginViewModel>() {

    // 选中的服务提供方信息
    private var selectedProviderUid: String? = null
    /**
     * Both stay null until the provider dialog callback fires. The uid is sent as the providerUid
     * extra even when null, and the name falls back from companyName to nickname.
     */
    private var selectedProviderName: String? = null
    
    // 服务提供方列表
    private var providerList: List<Provider> = emptyList()

    override fun initView(savedInstanceState: Bundle?) {
        // 沉浸式状态栏（内容延伸到状态栏下方，状态栏使用深色图标）
        window.decorView.apply {
            systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        window.statusBarColor = Color.TRANSPARENT
        // 返回按钮
        mBinding.ivBack.onClick { finish() }

        // 初始化服务提供方选择
        mBinding.tvServiceProvider.text = selectedProviderName ?: getString(R.string.register_select_services)
        
        // 监听文本变化，更新登录按钮状态
        setEditTextChange(mBinding.etName)
        setEditTextChange(mBinding.etCompany)
        setEditTextChange(mBinding.etDepartment)
        setEditTextChange(mBinding.etPosition)

        //输入框焦点变化监听，显示提示文本
        // 名字
        mBinding.etName.setOnFocusChangeListener { view, b ->
            if(b){
                mBinding.llNameTips.visibility = View.VISIBLE
                mBinding.llName.setBackgroundResource(R.drawable.vip_outline_filled)
                try {
                    mBinding.tvNameTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
                }catch (e: Exception){

                }
            }else{
                if (mBinding.etName.text.toString().trim().isNotEmpty()){
                    mBinding.llNameTips.visibility = View.VISIBLE
                    try {
                        mBinding.tvNameTip.setTextColor(Color.parseColor("#9D9E9C"))
                    }catch (e: Exception){

                    }
                }else{
                    mBinding.llNameTips.visibility = View.GONE
                }
                mBinding.llName.setBackgroundResource(R.drawable.shape_f8_radius12)
            }
            updateLoginState()
        }

        // A focus listener fires only when focus changes, so tapping a field that already has
        // focus relies on this click handler to reapply the focused styling.
        mBinding.etName.setOnClickListener {
            mBinding.llNameTips.visibility = View.VISIBLE
            mBinding.llName.setBackgroundResource(R.drawable.vip_outline_filled)
            try {
                mBinding.tvNameTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
            }catch (e: Exception){

            }
            updateLoginState()
        }

        // 公司
        mBinding.etCompany.setOnFocusChangeListener { view, b ->
            if(b){
                mBinding.llCompanyTips.visibility = View.VISIBLE
                mBinding.llCompany.setBackgroundResource(R.drawable.vip_outline_filled)
                try {
                    mBinding.tvCompanyTip.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
                }catch (e: Exception){

                }
            }else{
                if (mBinding.etCompany.text.toString().trim().isNotEmpty()){
                    mBinding.llCompanyTips.visibility = View.VISIBLE
                    try {
                        mBinding.tvCompanyTip.setTextColor(Color.parseColor("#9D9E9C"))
                    }catch (e: Exception){

                    }
                }else{
                    mBinding.llCompanyTips.visibility = View.GONE
                }
                mBinding.llCompany.setBackgroundResource(R.drawable.shape_f8_radius12)
            }
            updateLoginState()
        }
        mBinding.etCompany.setOnClickListener {
            mBinding.llCompanyTips.visibility = View.VISIBLE
            mBinding.llCompany.setBackgroundResource(R.drawable.vip_outline_filled)
            try {
                mBinding.tvCompanyTip.setTextColor(Color.parseColor("#5179FF"))

            }catch (e: Exception){

            }
            updateLoginState()
        }
        // 部门
        mBinding.etDepartment.setOnFocusChangeListener { view, b ->
            if(b){
                mBinding.llDepartmentTips.visibility = View.VISIBLE
                mBinding.llDepartment.setBackgroundResource(R.drawable.vip_outline_filled)
                try {
                    mBinding.tvDepartmentTip.setTextColor(Color.parseColor("#5179FF"))

                }catch (e: Exception){

                }
            }else{
                if (mBinding.etDepartment.text.toString().trim().isNotEmpty()){
                    mBinding.llDepartmentTips.visibility = View.VISIBLE
                    try {
                        mBinding.tvDepartmentTip.setTextColor(Color.parseColor("#9D9E9C"))
                    }catch (e: Exception){

                    }
                }else{
                    mBinding.llDepartmentTips.visibility = View.GONE
                }
                mBinding.llDepartment.setBackgroundResource(R.drawable.shape_f8_radius12)
            }
            updateLoginState()
        }
        mBinding.etDepartment.setOnClickListener {
            mBinding.llDepartmentTips.visibility = View.VISIBLE
            mBinding.llDepartment.setBackgroundResource(R.drawable.vip_outline_filled)
            try {
                mBinding.tvDepartmentTip.setTextColor(Color.parseColor("#5179FF"))

            }catch (e: Exception){

            }
            updateLoginState()
        }
        //岗位
        mBinding.etPosition.setOnFocusChangeListener { view, b ->
            if(b){
                mBinding.llPositions.visibility = View.VISIBLE
                mBinding.llPosition.setBackgroundResource(R.drawable.vip_outline_filled)
                try {
                    mBinding.tvPosition.setTextColor(Color.parseColor("#5179FF"))
                }catch (e: Exception){

                }
            }else{
                if (mBinding.etPosition.text.toString().trim().isNotEmpty()){
                    mBinding.llPositions.visibility = View.VISIBLE
                    try {
                        mBinding.tvPosition.setTextColor(Color.parseColor("#9D9E9C"))
                    }catch (e: Exception){

                    }
                }else{
                    mBinding.llPositions.visibility = View.GONE
                }
                mBinding.llPosition.setBackgroundResource(R.drawable.shape_f8_radius12)
            }
            updateLoginState()
        }
        mBinding.etPosition.setOnClickListener {
            mBinding.llPositions.visibility = View.VISIBLE
            mBinding.llPosition.setBackgroundResource(R.drawable.vip_outline_filled)
            try {
                mBinding.tvPosition.setTextColor(Color.parseColor("#5179FF"))
            }catch (e: Exception){

            }
            updateLoginState()
        }

        // 点击栏目跳出服务提供方选择
        mBinding.llServiceProvider?.setOnClickListener {
            // May first request the provider list and show a loading indicator before any dialog
            // appears.
            showProviderSelectDialog()
        }
        // 点击空白处关闭选择框
        try {
            // A tap on the scroll content hides providerLl, the same view the dialog's dismiss
            // listener hides.
            mBinding.scrollContent?.setOnClickListener(View.OnClickListener {
                try {
                    mBinding.providerLl?.visibility = View.GONE
                } catch (e: Exception) {
                }
            })
        } catch (e: Exception) {
        }

        // 注册按钮
        mBinding.tvRegister.setOnClickListener {
            // isSelected mirrors the state set by updateLoginState, so a tap while name or company
            // is blank does nothing.
            if (!mBinding.tvRegister.isSelected) return@setOnClickListener
            // 传递信息到nextActivity
            val intent = Intent(this, LoginPhoneNextActivity::class.java)
            // Values are trimmed here as in updateLoginState, so the next screen gets the text
            // that was checked; department and position may be empty strings.
            intent.putExtra("name", mBinding.etName.text.toString().trim())
            intent.putExtra("company", mBinding.etCompany.text.toString().trim())
            intent.putExtra("department", mBinding.etDepartment.text.toString().trim())
            intent.putExtra("position", mBinding.etPosition.text.toString().trim())
            // Null when no provider was picked.
            intent.putExtra("providerUid", selectedProviderUid)
            startActivity(intent)

        }
        // Runs once after all listeners are set, so the button starts deselected on an empty form.
        updateLoginState()


    }

    /**
     * 更新登录状态（启用/禁用登录按钮）
     */
    private fun updateLoginState() {
        // Reads the fields directly rather than the flow values, so any listener can call it and
        // it always sees the current text.
        val name = mBinding.etName.text.toString().trim()
        val company = mBinding.etCompany.text.toString().trim()
        val providerVisible = mBinding.providerLl?.visibility
        val hasProvider = if (providerVisible == android.view.View.VISIBLE) {
            selectedProviderUid?.isNotEmpty() == true
        } else {
            true
        }

        // Only name and company decide the result: e.g. name "A" with company " " trims to an
        // empty company, so the button is deselected and not clickable.
        val isEnable = name.isNotEmpty() && company.isNotEmpty()
        
        mBinding.tvRegister.isSelected = isEnable
        mBinding.tvRegister.isClickable = isEnable
    }

    /**
     * 设置输入框后续变化
     */
    private fun setEditTextChange(editText: EditText){
        // debounce(300) waits for 300 ms without a change before emitting, so a burst of
        // keystrokes yields one update. flowOn(Dispatchers.IO) moves only the upstream text flow;
        // onEach runs in lifecycleScope's main-thread context, where views may be touched, and
        // collection stops when the activity is destroyed.
        editText.textChangeFlow()
            .debounce(300)
            .flowOn(Dispatchers.IO)
            .onEach {
                // 实时检查输入框内容（防抖）
                updateLoginState()
            }.launchIn(this@LoginPhoneActivity.lifecycleScope)

    }
    

    
    /**
     * 显示服务提供方选择弹窗
     */
    private fun showProviderSelectDialog() {
        // 如果列表为空，先请求数据
        if (providerList.isEmpty()) {
            // The observer dismisses the loading indicator on every result, including null or
            // empty, but opens the dialog only when the list has items.
            showLoading(com.almevio.common.R.string.default_loading)
            // 观察数据返回
            mViewModel.getProviderList().observe(this) { list ->
                dismissLoading()
                if (list != null && list.isNotEmpty()) {
                    providerList = list
                    showProviderDialog()
                }
            }
        } else {
            // 列表已存在，直接显示
            showProviderDialog()
        }
    }
    
    /**
     * 显示服务提供方弹框
     */
    private fun showProviderDialog() {
        try {
            // The callback receives the picked Provider, stores its uid and display name, switches
            // the label from placeholder to the dark text color, and refreshes the button state.
            val dialog = ProviderSelectDialog(
                this,
                providerList,
                selectedProviderUid
            ) { provider ->
                selectedProviderUid = provider.uid
                // 优先显示 company_name，如果没有则显示 nickname
                selectedProviderName = provider.companyName ?: provider.nickname
                mBinding.tvServiceProvider.text = selectedProviderName
                mBinding.tvServiceProvider.setTextColor(resources.getColor(com.almevio.common.R.color.color_0A0D08))
                updateLoginState()
            }
            
            try {
                // Made visible just before show() and hidden by the dismiss listener, so its
                // visibility tracks the dialog's lifetime.
                mBinding.providerLl?.visibility = View.VISIBLE
            } catch (e: Exception) { }
            dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                try {
                    mBinding.providerLl?.visibility = View.GONE
                } catch (e: Exception) { }
            })
            dialog.show()
        } catch (e: Exception) {
            // If building or showing the dialog throws, providerLl is hidden so it is not left
            // visible without a dialog.
            try {
                mBinding.providerLl?.visibility = View.GONE
            } catch (e1: Exception) { }
        }
    }
    
    companion object {
        /**
         * 启动 LoginPhoneActivity
         */
        fun start(context: Context) {
            // Starts the screen with no extras, so every field and selection begins empty.
            val intent = Intent(context, LoginPhoneActivity::class.java)
            context.startActivity(intent)
        }
    }
}
