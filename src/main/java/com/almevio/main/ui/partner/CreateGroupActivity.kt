/*
 * Lets the user pick members of an existing group and then either remove them from it or open a
 * new group chat with them, depending on the type extra. initView reads the extras and wires the
 * adapter, search box and submit button. initData loads the group's members, minus the current
 * user, into members, and showMembers filters that list by the search text into the adapter. Every
 * check change, filter and submit-state change goes through updateButtonState, which sets the
 * button label and whether it is enabled. submit sets isSubmitInProgress before the request and
 * clears it in the result observer, then posts GroupEventBus events and finishes.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.MemberInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerQlBinding
import com.almevio.main.ui.partner.adapter.MemberSelectAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.ui.room.GroupEventBus
import com.almevio.main.utils.PackageExpireHelper

/**
 * 群成员选择：type=remove 移出所选成员；type=create 用所选成员另建群聊
 * 入参 gid、gName、type（群设置页、群成员列表页）
 */
class CreateGroupActivity : BaseMvvmActivity<ActivityPartnerQlBinding, PartnerViewModel>() {

    /**
     * Selection state lives in the adapter; the checked count and checked members are always read
     * back from it.
     */
    private val memberAdapter = MemberSelectAdapter()
    /**
     * Unfiltered source list; search results are derived from it on each call, so clearing the
     * search restores every member.
     */
    private val members = mutableListOf<MemberInfo>()
    private var gid = ""
    private var gName = ""
    /**
     * Any value other than "remove" behaves as create.
     */
    private var type = "create"
    /**
     * Set for the duration of a request; it disables the button and also makes the click handler
     * ignore taps.
     */
    private var isSubmitInProgress = false

    private val isRemove get() = type == "remove"

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        gid = intent.getStringExtra("gid") ?: ""
        gName = intent.getStringExtra("gName") ?: ""
        type = intent.getStringExtra("type") ?: "create"
        mBinding.titleBar.setMiddleText(getString(if (isRemove) R.string.group_remove_members else R.string.create_group_title))
        mBinding.titleTx.text = gName
        memberAdapter.showChatButton = false
        // Each check toggle re-evaluates the label and the minimum-count rule.
        memberAdapter.onCheckedChange = { updateButtonState() }
        mBinding.rlvQl.layoutManager = LinearLayoutManager(this)
        mBinding.rlvQl.adapter = memberAdapter
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit re-filters from the full list.
            override fun afterTextChanged(s: Editable?) = showMembers()
        })
        mBinding.tvCj.onClick { if (!isSubmitInProgress) submit() }
        // Sets the initial state with nothing checked, so the button starts disabled.
        updateButtonState()
    }

    override fun initData() {
        val selfUid = UserServiceProvider.getUserInfo()?.uid
        // Each emission clears members first, so reloading never duplicates entries.
        mViewModel.getGroupMembers(gid).observe(this) { group ->
            members.clear()
            group?.memberList?.filter { it.uid != selfUid }?.let { members.addAll(it) }
            showMembers()
        }
    }

    private fun showMembers() {
        val keyword = mBinding.etSearch.text?.toString()?.trim().orEmpty()
        // The match is a case-insensitive substring of the nickname; for example "an" matches
        // "Ann" and "Dan".
        memberAdapter.setData(if (keyword.isEmpty()) members else members.filter { it.nickname.contains(keyword, true) })
        updateButtonState()
    }

    private fun updateButtonState() {
        val count = memberAdapter.getCheckedCount()
        mBinding.tvCj.text = if (isRemove) "${getString(R.string.partner_go_to_kick)} ($count)"
        else getString(R.string.create_group_selected_format, count)
        // Remove needs at least 1 checked member and create needs at least 2; with 1 checked in
        // create mode the button is disabled and drawn at half opacity.
        val enabled = count >= (if (isRemove) 1 else 2) && !isSubmitInProgress
        mBinding.tvCj.isEnabled = enabled
        mBinding.tvCj.alpha = if (enabled) 1.0f else 0.5f
        mBinding.bottomView.visibility = View.VISIBLE
    }

    private fun submit() {
        val checked = memberAdapter.getCheckedMembers()
        // The flag is set before updateButtonState so the button is disabled immediately.
        isSubmitInProgress = true
        updateButtonState()
        val params = hashMapOf<String, Any>("memberUids" to checked.map { it.uid })
        if (isRemove) {
            params["gid"] = gid
            // Any emitted value clears the flag, posts both refresh events and closes the screen;
            // the result is not inspected.
            mViewModel.getGroupKick(params).observe(this) {
                isSubmitInProgress = false
                GroupEventBus.removeSuccessLiveData.postValue(true)
                GroupEventBus.chatRefreshLiveData.postValue(gid)
                finish()
            }
        } else {
            // The new group's name is the checked nicknames joined by commas, for example
            // "Ann,Bob".
            params["name"] = checked.joinToString(",") { it.nickname }
            mViewModel.getGroup(params).observe(this) { group ->
                isSubmitInProgress = false
                // The flag is already cleared, so this call re-enables the button for a retry.
                if (group == null) {
                    updateButtonState()
                    TipsToast.showTips(getString(R.string.create_group_failed))
                    return@observe
                }
                // Tells the room list to reload so the new group shows up.
                GroupEventBus.roomListRefreshLiveData.postValue(Unit)
                val intent = Intent().apply {
                    setClassName(this@CreateGroupActivity, "com.almevio.main.ui.partner.ChatActivity")
                    putExtra("is_group", true)
                    putExtra("mz", group.name)
                    putExtra("conversation_id", group.gid)
                }
                // Navigation passes through the package-expiry check, and the screen finishes
                // right after either way.
                PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
                finish()
            }
        }
    }
}
