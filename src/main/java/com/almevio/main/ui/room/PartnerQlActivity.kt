/*
 * Lets the user pick partners either to create a new group chat or, when started with mode
 * "invite" and a group id, to add members to an existing group. initData creates the adapter and
 * starts loading. In invite mode it first fetches the group's current members, then loads the
 * partner list and drops anyone already in the group. Role 6 users load through searchContact and
 * everyone else through getPartnerListNew_2; both fill the original friend and team lists, which
 * search filters into the filtered lists. Every data change and check toggle ends in
 * updateCjButtonState, and the confirm click collects the checked uids and sends an invite or a
 * create-group request.
 */
package com.almevio.main.ui.room

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.PartnerInfo
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerQlBinding
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.adapter.PartnerQlGroupAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.utils.PackageExpireHelper

class PartnerQlActivity : BaseMvvmActivity<ActivityPartnerQlBinding, PartnerViewModel>() {
    /**
     * Full lists as loaded, minus existing group members in invite mode; search always filters
     * from these, and restoring hands them back to the adapter.
     */
    private val originalFriendList: MutableList<PartnerInfo> = mutableListOf()
    private val originalTeamList: MutableList<PartnerInfo> = mutableListOf()
    /**
     * Rebuilt on each search; filter returns the same PartnerInfo objects as the original lists,
     * not copies, so check state set on them is shared.
     */
    private val filteredFriendList: MutableList<PartnerInfo> = mutableListOf()
    private val filteredTeamList: MutableList<PartnerInfo> = mutableListOf()
    private lateinit var mAdapter: PartnerQlGroupAdapter
    private var isSearchMode = false
    private var emptyView: View? = null
    private var tvEmptyMessage: TextView? = null
    var allId:MutableList<String> = mutableListOf()
    /**
     * Cleared and refilled on every submit; the same list object is placed into the request params
     * as memberUids.
     */
    var ids: MutableList<String> = mutableListOf()
    /**
     * Either "create" or "invite"; any other extra value is handled like "create", since every
     * branch only tests for "invite".
     */
    private var mode = "create"
    private var gid = ""
    /**
     * Uids of people already in the group; filled before the partner list loads, so the load
     * callbacks can remove them.
     */
    private val existingMemberIds = mutableSetOf<String>()
    /** 提交（创建群或邀请）进行中，避免重复点击发出多条请求 */
    private var isSubmitInProgress = false
    private var currentSearchText = ""
    
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        // Extras are read in order "mode", then "type", then the default; for example, a "type" of
        // "invite" with no "mode" extra gives invite mode.
        mode = intent.getStringExtra("mode") ?: intent.getStringExtra("type") ?: "create"
        gid = intent.getStringExtra("gid") ?: ""
        if (mode == "invite") {
            mBinding.titleBar.setMiddleText(getString(R.string.invite_new_members))
            // Starts the invite label at 0 selected; initData later rewrites the label through
            // updateCjButtonState for both modes.
            mBinding.tvCj.text = getString(R.string.confirm_selected_format, 0)
        }
        mBinding.tvCj.onClick {
            // The flag stays set until the request's LiveData emits, so repeated taps during a
            // request send nothing.
            if (isSubmitInProgress) {
                Log.d("PartnerQlActivity", "submit in progress, ignore duplicate click")
                return@onClick
            }
            val count = getCheckedCount()
            if (mode == "invite") {
                // Invite needs at least one checked person and create needs at least two; below
                // that the click does nothing, matching the disabled button.
                if (count >= 1) {
                    setSubmitInProgress(true)
                    val params = hashMapOf<String, Any>()
                    ids.clear()
                    // Checked items may be PartnerInfo or User, so the uid comes from friendUid or
                    // uid; other types and null uids are skipped.
                    mAdapter.getCheckedItems().forEach { item ->
                        val itemUid = when (item) {
                            is PartnerInfo -> item.friendUid
                            is User -> item.uid
                            else -> null
                        }
                        itemUid?.let { ids.add(it) }
                    }
                    params["gid"] = gid
                    params["memberUids"] = ids
                    // The callback does not inspect the emitted value. Any emission clears the
                    // submit flag, posts the invite-success and chat-refresh events with gid, and
                    // closes the screen.
                    mViewModel.getGroupInvite(params).observe(this) {
                        setSubmitInProgress(false)
                        TipsToast.showTips(getString(R.string.invite_success))
                        GroupEventBus.inviteSuccessLiveData.postValue(true)
                        GroupEventBus.chatRefreshLiveData.postValue(gid)
                        finish()
                    }
                }
            } else {
                if (count >= 2) {
                    setSubmitInProgress(true)
                    val params = hashMapOf<String, Any>()
                    ids.clear()
                    // Default group name is the checked nicknames joined by commas, for example
                    // Ann and Bob give "Ann,Bob". A null first name leaves the builder empty, so
                    // the next name starts without a comma; a null later name adds an empty
                    // segment, as in "Ann,".
                    val names = StringBuilder()
                    mAdapter.getCheckedItems().forEach { item ->
                        val partnerInfo = item as? PartnerInfo
                        val user = item as? User
                        val itemUid = partnerInfo?.friendUid ?: user?.uid
                        val itemName = partnerInfo?.nickname ?: user?.nickname
                        if (itemUid != null) {
                            ids.add(itemUid)
                            if (names.isEmpty()) {
                                itemName?.let { names.append(it) }
                            } else {
                                names.append(",").append(itemName ?: "")
                            }
                        }
                    }
                    allId.addAll(ids)
                    params["name"] = names.toString()
                    params["memberUids"] = ids
                    // A null result shows the failure toast and keeps the screen open; otherwise
                    // it opens the chat with the new group's gid as the conversation id, routed
                    // through the package-expiry check.
                    mViewModel.getGroup(params).observe(this) {
                        setSubmitInProgress(false)
                        if (it != null) {
                            val intent = Intent(this, ChatActivity::class.java)
                            intent.putExtra("is_group", true)
                            intent.putExtra("mz", it.name)
                            intent.putExtra("conversation_id", it.gid)
                            PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
                            finish()
                        } else {
                            TipsToast.showTips(getString(R.string.create_group_failed))
                        }
                    }
                }
            }
        }
        initSearchFunction()
        setupEmptyView()
    }
    
    private fun initSearchFunction() {
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            // An empty or blank keyword leaves search mode and restores the full lists.
            // currentSearchText is kept so a load that finishes later can reapply the same filter.
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()?.trim() ?: ""
                currentSearchText = keyword
                if (keyword.isEmpty()) {
                    isSearchMode = false
                    restoreOriginalList()
                } else {
                    isSearchMode = true
                    searchPartners(keyword)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The search key reruns the filter and consumes the action; any other editor action
        // returns false so default handling still runs.
        mBinding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = mBinding.etSearch.text?.toString()?.trim() ?: ""
                if (keyword.isNotEmpty()) {
                    searchPartners(keyword)
                }
                true
            } else false
        }
    }
    
    private fun searchPartners(keyword: String) {
        if (keyword.isEmpty()) return
        val userInfo = UserServiceProvider.getUserInfo()
        val isContactModel = userInfo?.role == 6
        // Maps uid to check state before filtering. Items without a uid all share the key "", and
        // associate keeps the last one, so two such items checked true then false both end up
        // false.
        var friendCheckedMap = originalFriendList.associate { (it.friendUid ?: "") to it.isCheck }
        var teamCheckedMap = originalTeamList.associate { (it.friendUid ?: "") to it.isCheck }
        filteredFriendList.clear()
        val matchedFriends = originalFriendList.filter {
            // Case-insensitive substring match on nickname, company or position, so "ab" matches
            // "Abc". Team entries also match on department name.
            it.nickname?.contains(keyword, ignoreCase = true) == true ||
                it.companyName?.contains(keyword, ignoreCase = true) == true ||
                it.position?.contains(keyword, ignoreCase = true) == true
        }
        
        matchedFriends.forEach {
            it.isCheck = friendCheckedMap[it.friendUid ?: ""] ?: false
            filteredFriendList.add(it)
        }
        
        filteredTeamList.clear()
        val matchedTeam = originalTeamList.filter {
            it.nickname?.contains(keyword, ignoreCase = true) == true ||
                it.companyName?.contains(keyword, ignoreCase = true) == true ||
                it.departName?.contains(keyword, ignoreCase = true) == true ||
                it.position?.contains(keyword, ignoreCase = true) == true
        }
        matchedTeam.forEach {
            it.isCheck = teamCheckedMap[it.friendUid ?: ""] ?: false
            filteredTeamList.add(it)
        }

        // The isContactModel flag passed to the adapter is true only for role 6.
        mAdapter.setData(filteredFriendList, filteredTeamList, isContactModel)
        showEmptyView(filteredFriendList.isEmpty() && filteredTeamList.isEmpty())
        updateCjButtonState()
    }
    
    /**
     * Check states persist across search because the filtered and original lists hold the same
     * objects.
     */
    private fun restoreOriginalList() {
        val userInfo = UserServiceProvider.getUserInfo()
        val isContactModel = userInfo?.role == 6
        mAdapter.setData(originalFriendList, originalTeamList, isContactModel)
        showEmptyView(originalFriendList.isEmpty() && originalTeamList.isEmpty())
        updateCjButtonState()
    }
    
    /**
     * Inflated once and appended to contentLayout, hidden until a list comes back empty.
     */
    private fun setupEmptyView() {
        emptyView = View.inflate(this, R.layout.layout_empty_view, null)
        mBinding.contentLayout.addView(emptyView)
        emptyView?.visibility = View.GONE
        tvEmptyMessage = emptyView?.findViewById(R.id.tv_empty_message)
    }
    
    /**
     * Swaps the list and the empty view. While searching, the message includes the typed keyword;
     * otherwise it shows the generic empty text.
     */
    private fun showEmptyView(show: Boolean) {
        if (show) {
            mBinding.rlvQl.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            if (isSearchMode && currentSearchText.isNotEmpty()) {
                tvEmptyMessage?.text = getString(R.string.partner_ql_search_empty, currentSearchText)
            } else {
                tvEmptyMessage?.text = getString(R.string.partner_ql_empty)
            }
        } else {
            mBinding.rlvQl.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }
    }
    
    private fun getCheckedCount(): Int {
        return mAdapter.getCheckedCount()
    }
    
    /**
     * Invite mode enables the button at 1 or more checked and create mode at 2 or more, never
     * while a submit is running; a disabled button is drawn at half opacity.
     */
    private fun updateCjButtonState() {
        val count = getCheckedCount()
        if (mode == "invite") {
            mBinding.tvCj.text = getString(R.string.confirm_selected_format, count)
            val enabled = count >= 1 && !isSubmitInProgress
            mBinding.tvCj.isEnabled = enabled
            mBinding.tvCj.alpha = if (enabled) 1.0f else 0.5f
        } else {
            mBinding.tvCj.text = getString(R.string.create_group_selected_format, count)
            val enabled = count >= 2 && !isSubmitInProgress
            mBinding.tvCj.isEnabled = enabled
            mBinding.tvCj.alpha = if (enabled) 1.0f else 0.5f
        }
    }
    
    /**
     * The adapter must exist before updateCjButtonState and the loads run, because getCheckedCount
     * reads the lateinit mAdapter.
     */
    override fun initData() {
        mAdapter = PartnerQlGroupAdapter(this)
        mBinding.rlvQl.layoutManager = LinearLayoutManager(mBinding.rlvQl.context)
        mBinding.rlvQl.adapter = mAdapter
        mAdapter.setOnItemCheckChanged { position, isChecked ->
            updateCjButtonState()
        }
        updateCjButtonState()
        if (mode == "invite") {
            loadGroupMembersForInvite()
        } else {
            loadPartnerList()
        }
    }
    
    private fun loadGroupMembersForInvite() {
        // Without a gid, no members are fetched, existingMemberIds stays empty and nothing is
        // removed from the lists.
        if (gid.isEmpty()) { loadPartnerList(); return }
        mViewModel.getGroupMembers(gid).observe(this) { groupInfo ->
            existingMemberIds.clear()
            // Members with a null or empty uid are skipped.
            groupInfo?.memberList?.forEach { member -> if (member.uid?.isNotEmpty() == true) existingMemberIds.add(member.uid!!) }
            loadPartnerList()
        }
    }
    
    private fun loadPartnerList() {
        val userInfo = UserServiceProvider.getUserInfo()
        if (userInfo?.role == 6) loadContactList() else loadNormalPartnerList()
    }
    
    private fun loadContactList() {
        // Role 6 lists come from a contact search with an empty query; friend and team results are
        // each wrapped in an inner list.
        mViewModel.searchContact("").observe(this) { searchResult ->
            originalFriendList.clear()
            originalTeamList.clear()
            searchResult?.friendList?.list?.let { list -> if (list.isNotEmpty()) originalFriendList.addAll(list) }
            searchResult?.teamList?.list?.let { list -> if (list.isNotEmpty()) originalTeamList.addAll(list) }
            if (mode == "invite") {
                // Removes partners who are already group members; entries with an empty or null
                // uid are kept.
                originalFriendList.removeAll { it.friendUid?.isNotEmpty() == true && existingMemberIds.contains(it.friendUid) }
                originalTeamList.removeAll { it.friendUid?.isNotEmpty() == true && existingMemberIds.contains(it.friendUid) }
            }
            // If the user typed before the data arrived, the current keyword is applied to the
            // fresh lists instead of showing them unfiltered.
            if (isSearchMode && currentSearchText.isNotEmpty()) {
                searchPartners(currentSearchText)
            } else {
                mAdapter.setData(originalFriendList, originalTeamList, true)
                showEmptyView(originalFriendList.isEmpty() && originalTeamList.isEmpty())
            }
            updateCjButtonState()
        }
    }
    
    private fun loadNormalPartnerList() {
        // Same flow as loadContactList, except that friendList and teamList arrive directly as
        // lists and the adapter is told this is not contact mode.
        mViewModel.getPartnerListNew_2().observe(this) { pbn ->
            originalFriendList.clear()
            originalTeamList.clear()
            pbn?.friendList?.let { list -> if (list.isNotEmpty()) originalFriendList.addAll(list) }
            pbn?.teamList?.let { list -> if (list.isNotEmpty()) originalTeamList.addAll(list) }
            if (mode == "invite") {
                originalFriendList.removeAll { it.friendUid?.isNotEmpty() == true && existingMemberIds.contains(it.friendUid) }
                originalTeamList.removeAll { it.friendUid?.isNotEmpty() == true && existingMemberIds.contains(it.friendUid) }
            }
            if (isSearchMode && currentSearchText.isNotEmpty()) {
                searchPartners(currentSearchText)
            } else {
                mAdapter.setData(originalFriendList, originalTeamList, false)
                showEmptyView(originalFriendList.isEmpty() && originalTeamList.isEmpty())
            }
            updateCjButtonState()
        }
    }

    /** 设置提交状态并刷新确定按钮置灰/可点 */
    private fun setSubmitInProgress(inProgress: Boolean) {
        // Refreshing right after the flag changes greys the button out during a request and
        // restores it when the response arrives.
        isSubmitInProgress = inProgress
        updateCjButtonState()
    }
}
