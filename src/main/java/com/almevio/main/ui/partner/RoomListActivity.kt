/*
 * Shows a searchable list of group chats and opens a chosen group's chat through a package check.
 * initView sets up the title bar, adapter and search box, then loadData fills allGroups either
 * from PartnerViewModel or from the "group_list" Intent extra. Every change in the search box
 * re-filters allGroups by a case-insensitive match on the name through performSearch, which passes
 * the result to the adapter and switches the empty view. Tapping a row builds a ChatActivity
 * Intent and hands it to PackageExpireHelper rather than starting it here.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.GroupInfo
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.ui.partner.adapter.RoomListAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.utils.PackageExpireHelper

/**
 * Room list activity.
 */
class RoomListActivity : BaseDataBindActivity<com.almevio.main.databinding.ActivityRoomListBinding>() {

    private var adapter: RoomListAdapter? = null
    private lateinit var viewModel: PartnerViewModel
    /**
     * Unfiltered source list. performSearch always filters from this, so deleting search
     * characters brings earlier matches back.
     */
    private var allGroups = listOf<GroupInfo>()

    override fun initView(savedInstanceState: Bundle?) {
        com.almevio.framework.utils.StatusBarSettingHelper.statusBarLightMode(this)

        // Must be assigned before loadData, because the role-6 path calls searchContactWithType on
        // it.
        viewModel = ViewModelProvider(this).get(PartnerViewModel::class.java)

        mBinding.titleBar.onClick { finish() }

        // Setup adapter
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = RoomListAdapter({ group -> 
            // 拦截点击，在进入群聊前进行套餐检测
            gotoGroupChatDetail(group)
        }, this)
        mBinding.recyclerView.adapter = adapter

        // Setup search
        mBinding.etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // A null Editable becomes an empty string, which performSearch treats as showing
                // the whole list.
                val searchText = s?.toString()?.trim() ?: ""
                performSearch(searchText)
            }
        })

        loadData()
    }

    private fun loadData() {
        // 判断用户身份
        val userInfo = com.almevio.common.provider.UserServiceProvider.getUserInfo()
        val userRole = userInfo?.role
        
        // Only role 6 fetches groups through the view model; any other role, including a null
        // userInfo, reads the list passed in the Intent.
        if (userRole == 6) {
            // 通过接口获取群聊列表
            viewModel.searchContactWithType(2)
                .observe(this, Observer { result ->
                    if (result != null && !result.grouplist?.list.isNullOrEmpty()) {
                        allGroups = result.grouplist?.list ?: emptyList()
                        // An empty search text shows every loaded group, whatever text is in the
                        // search box at that moment.
                        performSearch("")
                        // 更新群数量
                        updateGroupCount(allGroups.size)
                    } else {
                        allGroups = emptyList()
                        adapter?.updateData(emptyList(), "")
                        updateEmptyState(true)
                        // 更新群数量为0
                        updateGroupCount(0)
                    }
                })
        } else {
            // 从 Intent 传递过来的群列表
            val groupList = intent.getSerializableExtra("group_list") as? ArrayList<GroupInfo>
            // The as? cast yields null when the extra is missing or not an ArrayList, so that case
            // lands in the empty branch.
            if (!groupList.isNullOrEmpty()) {
                allGroups = groupList
                performSearch("")
                // 更新群数量
                updateGroupCount(groupList.size)
            } else {
                allGroups = emptyList()
                adapter?.updateData(emptyList(), "")
                updateEmptyState(true)
                // 更新群数量为0
                updateGroupCount(0)
            }
        }
    }
    
    private fun performSearch(searchText: String) {
        val filteredGroups = if (searchText.isEmpty()) {
            allGroups
        } else {
            val searchLower = searchText.lowercase()
            // Example: the search "Team" becomes "team" and matches a group named "My TEAM". A
            // null name compares as "", so it never matches non-empty text.
            allGroups.filter { group ->
                (group.name?.lowercase() ?: "").contains(searchLower)
            }
        }

        adapter?.updateData(filteredGroups, searchText)
        updateEmptyState(filteredGroups.isEmpty())
    }

    /**
     * Called with the size of the full loaded list, so the count does not change while searching.
     */
    private fun updateGroupCount(count: Int) {
        // 更新群数量显示
        mBinding.groupNum.text = getString(R.string.group_count_format, count)
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            mBinding.recyclerView.visibility = View.GONE
            mBinding.roomListEmpty.visibility = View.VISIBLE
            // Visibility is switched before this block, so if setting the image or text throws,
            // the empty view still shows and the exception is discarded.
            try {
                mBinding.imgRoomEmpty.setImageResource(R.drawable.no_ql_list)
                mBinding.txtRoomEmpty.text = getString(R.string.no_groups_text)
            } catch (_: Exception) {}
        } else {
            mBinding.recyclerView.visibility = View.VISIBLE
            mBinding.roomListEmpty.visibility = View.GONE
        }
    }

    /**
     * 查看群详情（在进入群聊前检测套餐状态）
     */
    private fun gotoGroupChatDetail(group: GroupInfo) {
        // The Intent is only built here. PackageExpireHelper receives it and decides whether
        // navigation happens. conversation_id carries the group's gid, and is_group is set to
        // true.
        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("is_group", true)
            putExtra("mz", group.name)
            putExtra("head_img", group.headUrl)
            putExtra("conversation_id", group.gid)
        }
        // 检测套餐状态，如果到期则拦截跳转
        PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
    }
}
