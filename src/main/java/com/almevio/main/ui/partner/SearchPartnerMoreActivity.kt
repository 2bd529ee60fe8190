/*
 * Shows a searchable list of one category (partners, team members or group chats) passed in the
 * launching intent, filters it locally as the user types, and opens a profile or chat on tap.
 * initView reads the extras, attaches the adapter and text watcher, then calls loadData, which
 * stores the list for the given type and runs an empty search to show everything. performSearch
 * filters the stored list and hands the result and query to the adapter's matching update method.
 * groupType is the shared state that selects the branch in loadData, performSearch and the partner
 * click handler.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivitySearchPartnerMoreBinding
import com.almevio.main.ui.partner.adapter.SearchPartnerMoreAdapter
import com.almevio.main.ui.room.model.ConversationInfo
import com.almevio.main.utils.PackageExpireHelper

class SearchPartnerMoreActivity : BaseDataBindActivity<ActivitySearchPartnerMoreBinding>() {
    /**
     * Any value other than these three matches no when branch, so nothing is loaded and the list
     * stays empty.
     */
    private var groupType: String? = null  // PARTNER/TEAM/GROUP
    private var groupTitle: String? = null
    private var searchKeyword: String = ""
    /**
     * Only the list matching groupType is ever filled; the other two stay empty for the activity's
     * lifetime.
     */
    private var allPartners: List<PartnerInfo> = emptyList()
    private var allTeams: List<PartnerInfo> = emptyList()
    private var allGroups: List<ConversationInfo> = emptyList()
    private var adapter: SearchPartnerMoreAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarSettingHelper.setStatusBarTranslucent(this)
        // 获取传递的参数
        groupType = intent.getStringExtra("group_type")
        groupTitle = intent.getStringExtra("group_title")
        searchKeyword = intent.getStringExtra("search_keyword") ?: ""

        // 初始化RecyclerView
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        
        // 创建适配器
        adapter = SearchPartnerMoreAdapter(
            onPartnerClick = { partner ->
                // 如果是团队类型，跳转到团队详情；否则跳转到搭档详情
                if (groupType == "TEAM") {
                    gotoTeamDetail(partner)
                } else {
                    gotoPartnerDetail(partner)
                }
            },
            onTeamClick = { team ->
                gotoTeamDetail(team)
            },
            onGroupClick = { group ->
                gotoGroupChatDetail(group)
            }
        )
        mBinding.recyclerView.adapter = adapter
        // 取消按钮
        mBinding.tvCancel.onClick {
            finish()
        }
        // 监听搜索输入变化
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so input of only spaces counts as an empty query and
                // restores the full list.
                val searchText = s?.toString()?.trim() ?: ""
                performSearch(searchText)
            }
        })

        // 初始化数据
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        when (groupType) {
            "PARTNER" -> {
                // 获取搭档列表数据
                @Suppress("UNCHECKED_CAST")
                val partnerList = intent.getSerializableExtra("partner_list") as? ArrayList<PartnerInfo>
                if (partnerList != null) {
                    allPartners = partnerList
                    // An empty query makes performSearch pass the whole list through unfiltered.
                    performSearch("")
                }
            }
            "TEAM" -> {
                // 获取团队列表数据
                val teamList = intent.getParcelableArrayListExtra<PartnerInfo>("team_list")
                if (teamList != null) {
                    allTeams = teamList
                    performSearch("")
                }
            }
            "GROUP" -> {
                // 获取群聊列表数据
                @Suppress("UNCHECKED_CAST")
                val groupList = intent.getSerializableExtra("group_list") as? ArrayList<ConversationInfo>
                if (groupList != null) {
                    allGroups = groupList
                    performSearch("")
                }
            }
        }
    }

    /**
     * 执行搜索过滤
     */
    private fun performSearch(searchText: String) {
        when (groupType) {
            "PARTNER" -> {
                val filteredList = if (searchText.isEmpty()) {
                    allPartners
                } else {
                    // Case-insensitive substring match: query "Ab" becomes "ab" and matches
                    // nickname "Tab". Null fields become "" and cannot match, because empty
                    // queries never reach this filter.
                    allPartners.filter { partner ->
                        val nickname = partner.nickname?.lowercase() ?: ""
                        val company = partner.companyName?.lowercase() ?: ""
                        val position = partner.position?.lowercase() ?: ""
                        val search = searchText.lowercase()
                        
                        nickname.contains(search) || company.contains(search) || position.contains(search)
                    }
                }
                adapter?.updateData(filteredList, searchText)
            }
            "TEAM" -> {
                val filteredList = if (searchText.isEmpty()) {
                    allTeams
                } else {
                    allTeams.filter { team ->
                        val nickname = team.nickname?.lowercase() ?: ""
                        val company = team.companyName?.lowercase() ?: ""
                        // Teams are also matched on department name, which partners are not
                        // searched by.
                        val depart = team.departName?.lowercase() ?: ""
                        val position = team.position?.lowercase() ?: ""
                        val search = searchText.lowercase()
                        
                        nickname.contains(search) || company.contains(search) || 
                        depart.contains(search) || position.contains(search)
                    }
                }
                adapter?.updateTeamData(filteredList, searchText)
            }
            "GROUP" -> {
                val filteredList = if (searchText.isEmpty()) {
                    allGroups
                } else {
                    allGroups.filter { group ->
                        val name = group.name?.lowercase() ?: ""
                        // A group chat also matches through its last message text, so it can
                        // appear even when its name does not match.
                        val lastMessage = group.lastMessage?.lowercase() ?: ""
                        val search = searchText.lowercase()
                        
                        name.contains(search) || lastMessage.contains(search)
                    }
                }
                adapter?.updateGroupData(filteredList, searchText)
            }
        }
    }
    /**
     * 跳转到搭档详情
     */
    private fun gotoPartnerDetail(partner: PartnerInfo) {
        // Opens the partner profile by friendUid, tagging the source with a string resource.
        val intent = Intent(this@SearchPartnerMoreActivity, PartnerXqActivity::class.java).apply {
            putExtra("friendUid", partner.friendUid)
            putExtra("source", getString(R.string.from_account_search))
        }
        startActivity(intent)
    }
    /**
     * 跳转到团队成员聊天
     */
    private fun gotoTeamDetail(team: PartnerInfo) {
        // A one-to-one chat (is_group false) in which friendUid serves as both the user id and the
        // conversation id.
        val intent = Intent(this@SearchPartnerMoreActivity, ChatActivity::class.java).apply {
            putExtra("is_group", false)
            putExtra("mz", team.nickname)
            putExtra("user_id", team.friendUid)
            putExtra("head_img", team.headImg)
            putExtra("conversation_id", team.friendUid)
        }
        // Unlike the partner profile, chats are launched through PackageExpireHelper rather than
        // startActivity, and it decides whether to navigate.
        PackageExpireHelper.checkPackageExpireAndNavigate(this@SearchPartnerMoreActivity,intent)
    }
    /**
     * 跳转到群聊聊天
     */
    private fun gotoGroupChatDetail(group: ConversationInfo) {
        // Group chats pass no user_id; conversationId alone identifies the chat.
        val intent = Intent(this@SearchPartnerMoreActivity, ChatActivity::class.java).apply {
            putExtra("is_group", true)
            putExtra("mz", group.name)
            putExtra("head_img", group.avatar)
            putExtra("conversation_id", group.conversationId)
        }
        PackageExpireHelper.checkPackageExpireAndNavigate(this@SearchPartnerMoreActivity,intent)
    }


}
