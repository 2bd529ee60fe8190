/*
 * Shows a fixed-height bottom sheet that collects a user's profile: nickname, gender, nationality
 * and five multi-choice business fields. The form is prefilled from UserServiceProvider.userInfo.
 * Each field row opens a picker dialog through the activity's fragment manager. Every choice is
 * held as a pair of lists, display names for the tag rows and keys for submission, and each picker
 * confirm replaces both lists at once. The confirm button checks the required fields in a fixed
 * order and passes the keys to the onConfirmClick callback; it does not dismiss the sheet.
 */
package com.almevio.main.ui.dialog

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.databinding.DialogProfileCompletionMainBinding
import com.almevio.main.manager.ChatLimitManager
import com.almevio.network.manager.CookiesManager
import com.almevio.network.manager.HttpManager
import com.tencent.mmkv.MMKV

/**
 * The sheet cannot be cancelled by back or an outside tap, so it closes only through
 * dismissDialog. The close button calls it, or the caller can call it after onConfirmClick.
 * Without a callback, confirm only runs the validation toasts.
 */
class ProfileCompletionDialog(
    private val activity: FragmentActivity,
    private val onConfirmClick: ((nickname: String, gender: String, nationality: String, nationalityName: String, businessIdentity: List<String>, industryType: List<String>, businessRegion: List<String>, partnerType: List<String>, partnerIndustry: List<String>) -> Unit)? = null
) : BottomSheetDialog(activity) {

    /**
     * The binding is inflated while the object is constructed, so every view exists before init
     * sets it as content and wires it up.
     */
    private val binding = DialogProfileCompletionMainBinding.inflate(LayoutInflater.from(activity))

    private var selectedGender: String? = null  // 性别
    private var selectedNationality: String? = null  // 国籍地区名称
    private var selectedNationalityKey: String? = null  // 国籍地区key
    private var selectedGenderKey: String? = null  // 性别key
    /**
     * Each multi-choice field keeps a names list for display and a keys list for submission.
     * Prefill and every picker confirm assign the two lists together. Only the keys lists are
     * validated and reported.
     */
    private var selectedBusinessIdentity: List<String> = emptyList()  // 商业身份
    private var selectedBusinessIdentityKeys: List<String> = emptyList()  // 商业身份key
    private var selectedIndustryType: List<String> = emptyList()  // 从事行业
    private var selectedIndustryTypeKeys: List<String> = emptyList()  // 从事行业key
    private var selectedBusinessRegion: List<String> = emptyList()  // 关注商业地区
    private var selectedBusinessRegionKeys: List<String> = emptyList()  // 关注商业地区key
    private var selectedPartnerType: List<String> = emptyList()  // 合作伙伴类型
    private var selectedPartnerTypeKeys: List<String> = emptyList()  // 合作伙伴类型key
    private var selectedPartnerIndustry: List<String> = emptyList()  // 合作伙伴行业
    private var selectedPartnerIndustryKeys: List<String> = emptyList()  // 合作伙伴行业key

    init {
        setContentView(binding.root)
        setCancelable(false)  // 是否可取消（点击返回键、外部）
        setCanceledOnTouchOutside(false)  // 点击外部不关闭

        // 禁止下拉拖动隐藏，BottomSheet 固定高度
        behavior.isDraggable = false
        
        // 设置固定高度（屏幕的87%）
        setOnShowListener {
            val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val displayMetrics = activity.resources.displayMetrics
                val screenHeight = displayMetrics.heightPixels
                val targetHeight = (screenHeight * 0.87).toInt()
                
                // 设置 BottomSheet 的固定高度
                val layoutParams = it.layoutParams
                layoutParams.height = targetHeight
                it.layoutParams = layoutParams
                
                // 获取 BottomSheetBehavior 并设置状态
                val behavior = BottomSheetBehavior.from(it)
                // Setting the peek height equal to the full height and forcing STATE_EXPANDED
                // opens the sheet at its fixed height at once, with no half-collapsed step.
                behavior.peekHeight = targetHeight
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = false
                
                // 设置背景为透明
                it.setBackgroundResource(android.R.color.transparent)
            }
        }
        
        // The layout managers must be in place before setupDefaultValues assigns tag adapters.
        // Listeners are attached last, once the fields hold their prefilled state.
        setupRecyclerViews()
        setupDefaultValues()
        setupListeners()
    }

    /**
     * 设置默认值
     */
    private fun setupDefaultValues() {
        // A null userInfo skips every block below, which leaves all hints visible and all keys
        // empty. Nationality is never prefilled, so it always has to be picked before confirm
        // passes.
        val userInfo = UserServiceProvider.userInfo

        // 设置昵称默认值
        if (!userInfo?.nickname.isNullOrEmpty()) {
            binding.etName.setText(userInfo?.nickname)
        }

        // 设置性别默认值
        if (userInfo?.gender != null) {
            // The key is the numeric gender as a string, for example 2 becomes "2". It is set for
            // any non-null code. The label and black text color change only for codes 1 to 3,
            // where the when gives a string.
            selectedGenderKey = userInfo.gender.toString()
            selectedGender = when (userInfo.gender) {
                1 -> activity.getString(R.string.gender_male)
                2 -> activity.getString(R.string.gender_female)
                3 -> activity.getString(R.string.gender_secret)
                else -> null
            }
            selectedGender?.let {
                binding.tvGender.text = it
                binding.tvGender.setTextColor(activity.resources.getColor(R.color.black, null))
            }
        }

        // 设置商业身份默认值
        if (userInfo?.bussIdentityKeys?.isNotEmpty() == true) {
            // Business identity and partner type store each entry's subKey as the key. Industry
            // fields store key instead. Names come from value in every case, so the picker later
            // gets back the same kind of key it returns.
            selectedBusinessIdentityKeys = userInfo.bussIdentityKeys?.mapNotNull { it.subKey } ?: emptyList()
            // 显示时使用名称
            selectedBusinessIdentity = userInfo.bussIdentityKeys?.mapNotNull { it.value } ?: emptyList()
            updateBusinessIdentityTags()
        }

        // 设置从事行业默认值
        if (userInfo?.industryKeys?.isNotEmpty() == true) {
            selectedIndustryTypeKeys = userInfo.industryKeys?.map { it.key } ?: emptyList()
            selectedIndustryType = userInfo.industryKeys?.mapNotNull { it.value } ?: emptyList()
            updateIndustryTypeTags()
        }

        // 设置合作伙伴类型默认值
        if (userInfo?.careBussIdentityKeys?.isNotEmpty() == true) {
            selectedPartnerTypeKeys = userInfo.careBussIdentityKeys?.mapNotNull { it.subKey } ?: emptyList()
            selectedPartnerType = userInfo.careBussIdentityKeys?.mapNotNull { it.value } ?: emptyList()
            updatePartnerTypeTags()
        }

        // 设置商业伙伴行业默认值
        if (userInfo?.careIndustryKeys?.isNotEmpty() == true) {
            selectedPartnerIndustryKeys = userInfo.careIndustryKeys?.map { it.key } ?: emptyList()
            selectedPartnerIndustry = userInfo.careIndustryKeys?.mapNotNull { it.value } ?: emptyList()
            updatePartnerIndustryTags()
        }

        // 设置关注商业地区默认值（优先subKey，否则key）
        if (userInfo?.careBussAreaKeys?.isNotEmpty() == true) {
            // Each region key is subKey when that is non-null and non-empty, otherwise key. For
            // example, an entry with subKey null and key "k" yields "k". Entries where both are
            // missing are dropped.
            selectedBusinessRegionKeys = userInfo.careBussAreaKeys?.mapNotNull { 
                (it.subKey.takeIf { sub -> !sub.isNullOrEmpty() } ?: it.key.takeIf { key -> !key.isNullOrEmpty() }) 
            } ?: emptyList()
            selectedBusinessRegion = userInfo.careBussAreaKeys?.mapNotNull { it.value } ?: emptyList()
            updateBusinessRegionTags()
        }
    }

    /**
     * 设置RecyclerView（标签列表）
     */
    private fun setupRecyclerViews() {
        // Horizontal managers lay each field's chosen names out in one scrolling row.
        binding.rvBusinessIdentityTags.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.rvIndustryTypeTags.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.rvBusinessRegionTags.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPartnerTypeTags.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPartnerIndustryTags.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * 更新商业身份标签显示
     */
    private fun updateBusinessIdentityTags() {
        // Empty selections hide the row and show the hint text. Otherwise a new TagAdapter is
        // built from the current names on each call, so the row always reflects the latest list.
        if (selectedBusinessIdentity.isEmpty()) {
            binding.rvBusinessIdentityTags.visibility = View.GONE
            binding.tvBusinessIdentityHint.visibility = View.VISIBLE
        } else {
            binding.rvBusinessIdentityTags.visibility = View.VISIBLE
            binding.tvBusinessIdentityHint.visibility = View.GONE
            binding.rvBusinessIdentityTags.adapter = TagAdapter(selectedBusinessIdentity)
        }
    }

    /**
     * 更新从事行业标签显示
     */
    private fun updateIndustryTypeTags() {
        if (selectedIndustryType.isEmpty()) {
            binding.rvIndustryTypeTags.visibility = View.GONE
            binding.tvIndustryTypeHint.visibility = View.VISIBLE
        } else {
            binding.rvIndustryTypeTags.visibility = View.VISIBLE
            binding.tvIndustryTypeHint.visibility = View.GONE
            binding.rvIndustryTypeTags.adapter = TagAdapter(selectedIndustryType)
        }
    }

    /**
     * 更新关注商业地区标签显示
     */
    private fun updateBusinessRegionTags() {
        if (selectedBusinessRegion.isEmpty()) {
            binding.rvBusinessRegionTags.visibility = View.GONE
            binding.tvBusinessRegionHint.visibility = View.VISIBLE
        } else {
            binding.rvBusinessRegionTags.visibility = View.VISIBLE
            binding.tvBusinessRegionHint.visibility = View.GONE
            binding.rvBusinessRegionTags.adapter = TagAdapter(selectedBusinessRegion)
        }
    }

    /**
     * 更新合作伙伴类型标签显示
     */
    private fun updatePartnerTypeTags() {
        if (selectedPartnerType.isEmpty()) {
            binding.rvPartnerTypeTags.visibility = View.GONE
            binding.tvPartnerTypeHint.visibility = View.VISIBLE
        } else {
            binding.rvPartnerTypeTags.visibility = View.VISIBLE
            binding.tvPartnerTypeHint.visibility = View.GONE
            binding.rvPartnerTypeTags.adapter = TagAdapter(selectedPartnerType)
        }
    }

    /**
     * 更新合作伙伴行业标签显示
     */
    private fun updatePartnerIndustryTags() {
        if (selectedPartnerIndustry.isEmpty()) {
            binding.rvPartnerIndustryTags.visibility = View.GONE
            binding.tvPartnerIndustryHint.visibility = View.VISIBLE
        } else {
            binding.rvPartnerIndustryTags.visibility = View.VISIBLE
            binding.tvPartnerIndustryHint.visibility = View.GONE
            binding.rvPartnerIndustryTags.adapter = TagAdapter(selectedPartnerIndustry)
        }
    }

    private fun setupListeners() {
        // 选择性别
        binding.llGender.onClick {
            // The keyboard is hidden before every picker opens so that it cannot stay up over the
            // child dialog after the nickname field had focus.
            hideKeyboard()
            val dialog = SingleSelectDialog.newInstance(
                activity.getString(R.string.gender_select_title),
                dialogType = 1,  // 性别类型
                selectedValue = selectedGenderKey
            )
            dialog.setOnConfirmListener { key, name ->
                selectedGenderKey = key
                selectedGender = name
                binding.tvGender.text = name
                binding.tvGender.setTextColor(activity.resources.getColor(R.color.black, null))
            }
            dialog.show(activity.supportFragmentManager, "GenderDialog")
        }

        // 关闭按钮
        binding.tvClose.onClick {
            // Only this button closes the sheet, because back and outside taps are disabled.
            dismissDialog()
        }

        // 选择国家/地区
        binding.llNationality.onClick {
            hideKeyboard()
            val dialog = SingleSelectDialog.newInstance(
                activity.getString(R.string.nationality_region_title),
                dialogType = 2,  // 地区类型
                selectedValue = selectedNationalityKey
            )
            // A confirmed nationality stores both the key and the display name. Both are later
            // passed to onConfirmClick as nationality and nationalityName.
            dialog.setOnConfirmListener { key, name ->
                selectedNationalityKey = key
                selectedNationality = name
                binding.tvNationality.text = name
                binding.tvNationality.setTextColor(activity.resources.getColor(R.color.black, null))
            }
            dialog.show(activity.supportFragmentManager, "NationalityDialog")
        }

        // 选择商业身份
        binding.llBusinessIdentity.onClick {
            hideKeyboard()
            val dialog = TwoLevelMultiSelectDialog.newInstance(
                activity.getString(R.string.business_identity_select),
                selectedKeys = selectedBusinessIdentityKeys
            )
            dialog.setOnConfirmListener { keys, names ->
                selectedBusinessIdentityKeys = keys
                selectedBusinessIdentity = names
                updateBusinessIdentityTags()
            }
            dialog.show(activity.supportFragmentManager, "BusinessIdentityDialog")
        }

        // 选择从事行业
        binding.llIndustryType.onClick {
            hideKeyboard()
            val dialog = MultiSelectDialog.newInstance(
                activity.getString(R.string.industry_type_select),
                selectedKeys = selectedIndustryTypeKeys
            )
            dialog.setOnConfirmListener { keys, names ->
                selectedIndustryTypeKeys = keys
                selectedIndustryType = names
                updateIndustryTypeTags()
            }
            dialog.show(activity.supportFragmentManager, "IndustryTypeDialog")
        }

        // 选择关注商业地区
        binding.llBusinessRegion.onClick {
            hideKeyboard()
            // This picker takes no title and is created from the keys alone. Prefilled region keys
            // may be subKeys or keys, per the fallback in setupDefaultValues.
            val dialog = BusinessRegionSelectDialog.newInstance(
                selectedKeys = selectedBusinessRegionKeys
            )
            dialog.setOnConfirmListener { keys, names ->
                selectedBusinessRegionKeys = keys
                selectedBusinessRegion = names
                updateBusinessRegionTags()
            }
            dialog.show(activity.supportFragmentManager, "BusinessRegionDialog")
        }

        // 选择合作伙伴类型
        binding.llPartnerType.onClick {
            hideKeyboard()
            val dialog = TwoLevelMultiSelectDialog.newInstance(
                activity.getString(R.string.business_partners_type),
                selectedKeys = selectedPartnerTypeKeys
            )
            dialog.setOnConfirmListener { keys, names ->
                selectedPartnerTypeKeys = keys
                selectedPartnerType = names
                updatePartnerTypeTags()
            }
            dialog.show(activity.supportFragmentManager, "PartnerTypeDialog")
        }

        // 选择商务伙伴行业
        binding.llPartnerIndustry.onClick {
            hideKeyboard()
            val dialog = MultiSelectDialog.newInstance(
                activity.getString(R.string.business_partners_industry),
                selectedKeys = selectedPartnerIndustryKeys
            )
            dialog.setOnConfirmListener { keys, names ->
                android.util.Log.d("ProfileCompletionDialog", "商务伙伴行业 - 接收到keys: $keys")
                android.util.Log.d("ProfileCompletionDialog", "商务伙伴行业 - 接收到values: $names")
                selectedPartnerIndustryKeys = keys
                selectedPartnerIndustry = names
                updatePartnerIndustryTags()
            }
            dialog.show(activity.supportFragmentManager, "PartnerIndustryDialog")
        }

        // 提交
        binding.tvConfirm.onClick {
            // The nickname is trimmed before the check, so input made only of spaces counts as
            // empty.
            val nickname = binding.etName.text.toString().trim()

            // 验证必填字段
            if (nickname.isEmpty()) {
                TipsToast.showTips(activity.getString(R.string.person_set_name))
                return@onClick
            }
            if (selectedGenderKey == null) {
                TipsToast.showTips(activity.getString(R.string.gender_required))
                return@onClick
            }
            if (selectedNationalityKey == null) {
                TipsToast.showTips(activity.getString(R.string.nationality_region_required))
                return@onClick
            }
            if (selectedBusinessIdentityKeys.isEmpty()) {
                TipsToast.showTips(activity.getString(R.string.business_identity_required))
                return@onClick
            }
            if (selectedIndustryTypeKeys.isEmpty()) {
                TipsToast.showTips(activity.getString(R.string.industry_type_required))
                return@onClick
            }
            if (selectedBusinessRegionKeys.isEmpty()) {
                TipsToast.showTips(activity.getString(R.string.business_area_required))
                return@onClick
            }
            if (selectedPartnerTypeKeys.isEmpty()) {
                TipsToast.showTips(activity.getString(R.string.business_partner_required))
                return@onClick
            }
            if (selectedPartnerIndustryKeys.isEmpty()) {
                TipsToast.showTips(activity.getString(R.string.partner_industry_required))
                return@onClick
            }

            // 构建提交参数
            val submitParams = HashMap<String, Any>()
            submitParams["nickname"] = nickname
            submitParams["gender"] = selectedGenderKey?.toIntOrNull() ?: 1
            // The earlier null checks returned when these were null, so these non-null assertions
            // hold on this path.
            submitParams["areaId"] = selectedNationalityKey!!
            submitParams["areaName"] = selectedNationality!!
            android.util.Log.d("ProfileCompletionDialog", "提交 - 商务身份原始: ${selectedBusinessIdentityKeys.toString()}")
            submitParams["bussIdentityList"] = selectedBusinessIdentityKeys
            android.util.Log.d("ProfileCompletionDialog", "提交 - 从事行业: ${selectedIndustryTypeKeys.toString()}")
            submitParams["industryList"] = selectedIndustryTypeKeys
            android.util.Log.d("ProfileCompletionDialog", "提交 - 关注商业地区原始: ${selectedBusinessRegionKeys.toString()}")
            submitParams["careBussAreaList"] = selectedBusinessRegionKeys
            android.util.Log.d("ProfileCompletionDialog", "提交 - 想认识的商务伙伴类型原始: ${selectedPartnerTypeKeys.toString()}")
            submitParams["careBussIdentityList"] = selectedPartnerTypeKeys
            android.util.Log.d("ProfileCompletionDialog", "提交 - 想认识的商务伙伴行业: ${selectedPartnerIndustryKeys.toString()}")
            submitParams["careIndustryList"] = selectedPartnerIndustryKeys
            android.util.Log.d("ProfileCompletionDialog", "最终提交参数: $submitParams")

            // 回调数据
            onConfirmClick?.invoke(
                nickname,
                selectedGenderKey!!,
                selectedNationalityKey!!,
                selectedNationality!!,
                selectedBusinessIdentityKeys,
                selectedIndustryTypeKeys,
                selectedBusinessRegionKeys,
                selectedPartnerTypeKeys,
                selectedPartnerIndustryKeys
            )
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        // The safe cast means a missing input service just skips hiding. Flag 0 requests a plain
        // hide for the window the sheet's root view is attached to.
        val imm = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    /**
     * 关闭弹窗
     */
    fun dismissDialog() {
        // Public entry point for closing. The caller can use it after handling onConfirmClick,
        // since confirm itself leaves the sheet open.
        dismiss()
    }

    /**
     * 本地执行"退出登录"等价的清理工作：
     *  - 清除内存与持久化的 Token / 用户信息
     *  - 重置聊天状态
     *  - 调用宿主应用清理全部缓存
     *  - 跳转到登录页并结束当前 Activity
     */
    private fun performLocalLogout() {
        Log.d("ProfileCompletionDialog", "执行本地退出登录清理工作")
        try {
            HttpManager.setToken(null)
            HttpManager.setUid(null)
        } catch (t: Exception) {
            Log.e("ProfileCompletionDialog", "clear http auth failed: ${t.message}")
        }

        try {
            CookiesManager.clearCookies()
        } catch (t: Exception) {
            Log.e("ProfileCompletionDialog", "clear cookies failed: ${t.message}")
        }
        try {
            UserServiceProvider.clearUserInfo()
        } catch (t: Exception) {
            Log.e("ProfileCompletionDialog", "clear user info failed: ${t.message}")
        }
        try {
            val mmkv = MMKV.defaultMMKV()
            mmkv.removeValueForKey("token")
            mmkv.removeValueForKey("user_info")
        } catch (t: Exception) {
            Log.e("ProfileCompletionDialog", "clear mmkv token failed: ${t.message}")
        }
        // 重置聊天计数
        try {
            ChatLimitManager.reset()
            Log.d("ProfileCompletionDialog", "聊天计数已清空")
        } catch (t: Exception) {
            Log.e("ProfileCompletionDialog", "clear chat count failed: ${t.message}")
        }
        // 跳转登录并结束当前界面
        clearAppCacheAndRun {
            val intent = Intent()
            intent.setClassName(activity, "com.almevio.login.login.LoginActivity")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("fromLogout", true)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * 调用宿主应用清理资源
     */
    private fun clearAppCacheAndRun(onComplete: () -> Unit) {
        try {
            val app = activity.application
            val clazz = app.javaClass
            val method = clazz.getMethod(
                "clearAllAppCache",
                Boolean::class.javaPrimitiveType,
                Runnable::class.java
            )
            method.invoke(app, true, Runnable { onComplete() })
            Log.d("ProfileCompletionDialog", "clearAllAppCache 调用成功")
        } catch (e: Exception) {
            Log.e("ProfileCompletionDialog", "clearAllAppCache 调用失败: ${e.message}")
            onComplete()
        }
    }
}
