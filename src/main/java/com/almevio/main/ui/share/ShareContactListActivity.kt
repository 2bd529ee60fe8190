/*
 * Lets the user pick a group, team member or friend to receive content that was passed in through
 * the launch intent. The start helper packs the share type, file path and text into the intent,
 * and initView reads them back. It then builds the adapter and search watcher before observing the
 * view model's contact data. Each emission replaces three cached lists. Every search edit filters
 * those lists and pushes the result to the adapter. Tapping a row opens a confirmation dialog, and
 * Send hands the contact plus the untouched share extras to ChatActivity and closes this screen.
 */
package com.almevio.main.ui.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.GroupInfo
import com.almevio.common.model.PartnerBeanNew
import com.almevio.common.model.PartnerInfo
import com.almevio.framework.base.BaseActivity
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityShareContactListBinding
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel

class ShareContactListActivity : BaseActivity() {
    
    companion object {
        private const val TAG = "ShareContactList"
        const val EXTRA_SHARE_TYPE = "share_type"
        const val EXTRA_SHARE_FILE_PATH = "share_file_path"
        const val EXTRA_SHARE_TEXT = "share_text"
        /**
         * A null filePath or text is still stored as an extra, so getStringExtra in initView
         * returns null for it.
         */
        fun start(context: Context, shareType: String, filePath: String? = null, text: String? = null) {
            val intent = Intent(context, ShareContactListActivity::class.java).apply {
                putExtra(EXTRA_SHARE_TYPE, shareType)
                putExtra(EXTRA_SHARE_FILE_PATH, filePath)
                putExtra(EXTRA_SHARE_TEXT, text)
            }
            context.startActivity(intent)
        }
    }
    
    private lateinit var binding: ActivityShareContactListBinding
    private lateinit var adapter: ContactAdapter
    private lateinit var mViewModel: PartnerViewModel
    
    /**
     * Copied from the launch intent in initView and forwarded unchanged, nulls included, to
     * ChatActivity when a contact is chosen.
     */
    private var shareType: String? = null
    private var shareFilePath: String? = null
    private var shareText: String? = null
    
    /**
     * Unfiltered data from the last non-null emission. It is kept so that clearing the search box
     * can restore the full list, and it stays empty until the first emission arrives.
     */
    private var allGroups: List<GroupInfo> = emptyList()
    private var allTeams: List<PartnerInfo> = emptyList()
    private var allFriends: List<PartnerInfo> = emptyList()
    
    override fun setContentLayout() {
        binding = ActivityShareContactListBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
    
    override fun getLayoutResId(): Int = R.layout.activity_share_contact_list
    
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        
        shareType = intent.getStringExtra(EXTRA_SHARE_TYPE)
        shareFilePath = intent.getStringExtra(EXTRA_SHARE_FILE_PATH)
        shareText = intent.getStringExtra(EXTRA_SHARE_TEXT)
        
        mViewModel = ViewModelProvider(this).get(PartnerViewModel::class.java)
        
        // setupViews must run before loadData, because the observer calls adapter.setData and
        // adapter is lateinit, assigned only in setupViews.
        setupViews()
        loadData()
    }
    
    private fun setupViews() {
        adapter = ContactAdapter { contact ->
            onContactSelected(contact)
        }
        binding.rvContacts.layoutManager = LinearLayoutManager(this)
        binding.rvContacts.adapter = adapter
        
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // A null Editable is treated as an empty keyword, which restores the full unfiltered
            // lists.
            override fun afterTextChanged(s: Editable?) {
                filterContacts(s?.toString() ?: "")
            }
        })
    }
    
    private fun loadData() {
        Log.d(TAG, "开始加载联系人数据")
        // A null emission shows the empty view and leaves the cached lists as they were. Null
        // lists inside a non-null bean become empty lists.
        mViewModel.getPartnerListNew_2().observe(this) { partnerBeanNew ->
            if (partnerBeanNew == null) {
                Log.e(TAG, "获取数据失败")
                showEmptyView()
                return@observe
            }
            
            allGroups = partnerBeanNew.grouplist ?: emptyList()
            allTeams = partnerBeanNew.teamList ?: emptyList()
            allFriends = partnerBeanNew.friendList ?: emptyList()
            
            Log.d(TAG, "数据加载成功: 群聊=${allGroups.size}, 企业=${allTeams.size}, 好友=${allFriends.size}")
            
            // The empty view appears only when all three lists are empty. filterContacts never
            // changes visibility; it only replaces the adapter data.
            if (allGroups.isEmpty() && allTeams.isEmpty() && allFriends.isEmpty()) {
                showEmptyView()
            } else {
                showDataView()
                adapter.setData(allGroups, allTeams, allFriends)
            }
        }
    }
    
    /**
     * Matching is a case-insensitive substring test. Groups match on name only. Team members and
     * friends match on nickname, alias, company or position, and a null field counts as no match.
     * For example, "eng" matches a friend whose position is "Engineer" even if the nickname is
     * null. A blank keyword such as " " is not empty, so it is filtered like any other text.
     */
    private fun filterContacts(keyword: String) {
        if (keyword.isEmpty()) {
            adapter.setData(allGroups, allTeams, allFriends)
            return
        }
        
        val filteredGroups = allGroups.filter { it.name.contains(keyword, true) }
        val filteredTeams = allTeams.filter { 
            it.nickname?.contains(keyword, true) == true || 
            it.aliasName?.contains(keyword, true) == true ||
            it.companyName?.contains(keyword, true) == true ||
            it.position?.contains(keyword, true) == true
        }
        val filteredFriends = allFriends.filter { 
            it.nickname?.contains(keyword, true) == true || 
            it.aliasName?.contains(keyword, true) == true ||
            it.companyName?.contains(keyword, true) == true ||
            it.position?.contains(keyword, true) == true
        }
        
        adapter.setData(filteredGroups, filteredTeams, filteredFriends)
    }
    
    private fun onContactSelected(contact: ContactItem) {
        Log.d(TAG, "选中联系人: ${contact.name}, userId=${contact.userId}, isGroup=${contact.isGroup}")
        showShareConfirmDialog(contact)
    }
    
    private fun showShareConfirmDialog(contact: ContactItem) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share_confirm, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        val ivAvatar = dialogView.findViewById<ImageView>(R.id.ivContactAvatar)
        val tvName = dialogView.findViewById<TextView>(R.id.tvContactName)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        val btnSend = dialogView.findViewById<TextView>(R.id.btnSend)
        
        tvName.text = contact.name
        
        if (contact.isGroup) {
            // An empty avatar string is turned into null before it is passed to the loader.
            ivAvatar.loadGroupAvatar(contact.avatar.takeIf { it.isNotEmpty() }, contact.name)
        } else {
            ivAvatar.loadUserAvatar(contact.avatar.takeIf { it.isNotEmpty() }, contact.name)
        }
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        // The dialog is dismissed first because sendShareToContact finishes this activity, and a
        // dialog still showing on a finished activity would leak its window.
        btnSend.setOnClickListener {
            dialog.dismiss()
            sendShareToContact(contact)
        }
        
        dialog.show()
    }
    
    private fun sendShareToContact(contact: ContactItem) {
        Log.d(TAG, "发送分享到: ${contact.name}, userId=${contact.userId}")
        
        // userId is passed as the conversation id for both groups and people, and is_group tells
        // them apart. The share extras reuse this class's own keys.
        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("conversation_id", contact.userId)
            putExtra("is_group", contact.isGroup)
            putExtra("head_img", contact.avatar)
            putExtra("mz", contact.name)
            putExtra(EXTRA_SHARE_TYPE, shareType)
            putExtra(EXTRA_SHARE_FILE_PATH, shareFilePath)
            putExtra(EXTRA_SHARE_TEXT, shareText)
        }
        
        Log.d(TAG, "启动ChatActivity: conversationId=${contact.userId}, shareType=$shareType")
        startActivity(intent)
        // Finishing this screen means Back from the chat does not return to the picker.
        finish()
    }
    
    /**
     * showEmptyView and showDataView are exact opposites, so exactly one of the list and the empty
     * placeholder is visible.
     */
    private fun showEmptyView() {
        binding.rvContacts.visibility = android.view.View.GONE
        binding.llEmpty.visibility = android.view.View.VISIBLE
    }
    
    private fun showDataView() {
        binding.rvContacts.visibility = android.view.View.VISIBLE
        binding.llEmpty.visibility = android.view.View.GONE
    }
}
