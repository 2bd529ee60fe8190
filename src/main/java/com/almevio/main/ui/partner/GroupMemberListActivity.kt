/*
 * Shows a group's members in a list with a local search filter, and opens a different screen for a
 * tapped member depending on a friend-relation check. initView reads gid and gName from the
 * intent, sets up the adapter and observes the member LiveData. Each emission replaces allMembers,
 * which is the list the search watcher filters. Chat and avatar taps both go through
 * checkFriendRelationAndHandle. That method observes the check result and detaches its observer
 * either on a matching result or after a 10-second timeout.
 */
package com.almevio.main.ui.partner

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.FriendCheckDetail
import com.almevio.common.model.MemberInfo
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityGroupMemberListBinding
import com.almevio.main.ui.partner.adapter.MemberAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel

class GroupMemberListActivity : BaseMvvmActivity<ActivityGroupMemberListBinding, PartnerViewModel>() {

    private lateinit var memberAdapter: MemberAdapter
    /**
     * Stays empty when the intent has no "gid" extra; an empty gid later selects applyType 3 and
     * the account-search source string instead of the group-chat ones.
     */
    private var gid: String = ""
    private var gName: String = ""
    /**
     * Refreshed from each response's mamagerUid and becomes empty when the response is null.
     */
    private var managerUid: String = ""
    /**
     * Unfiltered copy of the latest member list; search results are always derived from it, so an
     * empty query can restore every member.
     */
    private val allMembers = mutableListOf<MemberInfo>()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        // Sizes the placeholder view to the status bar height so content starts below it; skipped
        // if the layout has no nav_status_bar.
        findViewById<View>(R.id.nav_status_bar)?.let { navBar ->
            val lp = navBar.layoutParams
            lp.height = getStatusBarHeight()
            navBar.layoutParams = lp
        }

        gid = intent.getStringExtra("gid") ?: ""
        gName = intent.getStringExtra("gName") ?: ""
        
        // Without a group name the title bar keeps its default text.
        if (gName.isNotEmpty()) {
            mBinding.titleBar.setMiddleText(gName)
        }

        // 初始化适配器
        memberAdapter = MemberAdapter().apply {
            setIsGroupSetting(true)
        }
        mBinding.rvMemberList.layoutManager = LinearLayoutManager(this)
        mBinding.rvMemberList.adapter = memberAdapter

        // 观察群成员数据
        mViewModel.getGroupMembers(gid).observe(this) { groupResp ->

            // 更新 managerUid
            managerUid = groupResp?.mamagerUid ?: ""
            // Set before setData so the adapter already has the manager uid when rows are bound.
            memberAdapter.managerUid = managerUid

            // A null response or member list counts as zero members and shows an empty list.
            val memberCount = groupResp?.memberList?.size ?: 0
            setMemberTitle(memberCount)
            val list = groupResp?.memberList ?: mutableListOf<MemberInfo>()
            // Cleared and refilled because allMembers is a val; an active search query is not
            // reapplied, so a refresh while searching shows every member until the text changes
            // again.
            allMembers.clear()
            allMembers.addAll(list)
            memberAdapter.setData(allMembers)
        }
        
        // 设置聊天点击监听
        memberAdapter.setOnChatClick { member ->
            // 调用检查好友关系接口，统一处理跳转
            checkFriendRelationAndHandle(member.uid ?: "")
        }
        
        // 设置头像点击监听 - 使用与聊天点击相同的逻辑
        memberAdapter.setOnAvatarClick { member ->
            // 调用检查好友关系接口，统一处理跳转
            checkFriendRelationAndHandle(member.uid ?: "")
        }
        
        // 搜索过滤
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input counts as empty and shows the full list.
                val query = s?.toString()?.trim().orEmpty()
                if (query.isEmpty()) {
                    memberAdapter.setData(allMembers)
                } else {
                    // Case-insensitive substring match on nickname, uid or company name, with
                    // nulls treated as empty; for example, query "ab" matches nickname "Abby" or
                    // uid "x-AB1".
                    val filtered = allMembers.filter { member ->
                        val nickname = member.nickname ?: ""
                        val uid = member.uid ?: ""
                        val companyName = member.companyName ?: ""
                        nickname.contains(query, ignoreCase = true) ||
                        uid.contains(query, ignoreCase = true) ||
                        companyName.contains(query, ignoreCase = true)
                    }
                    // Converted so setData receives a MutableList, the same type it gets with
                    // allMembers.
                    memberAdapter.setData(filtered.toMutableList())
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // 创建分组点击
        mBinding.tvCreateGroup.onClick {
            val intent = android.content.Intent(this, CreateGroupActivity::class.java).apply {
                putExtra("gid", gid)
                putExtra("gName", gName)
                putExtra("type", "create")  // 明确指定创建模式
            }
            startActivity(intent)
        }
    }

    /**
     * 检查好友关系并处理跳转
     */
    private fun checkFriendRelationAndHandle(userId: String) {
        // A member without a uid sends no request.
        if (userId.isEmpty()) return
        val param = hashMapOf("friendUid" to userId)
        val live = mViewModel.checkFriendByAccount(param)

        // 创建局部 handler 与 Runnable 以便在成功时移除
        val handler = android.os.Handler(mainLooper)
        // Runs only if no matching result arrived in time; removeObservers detaches every observer
        // this activity has on live, not just obs.
        val timeoutRunnable = Runnable {
            // 超时处理：安全移除该观察者
            try {
                live.removeObservers(this@GroupMemberListActivity)
            } catch (_: Exception) { }
        }

        // An object expression instead of a lambda, so onChanged can pass itself to
        // removeObserver.
        val obs = object : Observer<FriendCheckDetail?> {
            override fun onChanged(it: FriendCheckDetail?) {
                // A null result keeps the observer attached; only a matching result or the timeout
                // detaches it.
                if (it == null) {
                    Log.w("GroupMemberListActivity", "checkFriendByAccount 返回 null — 等待后续结果")
                    return
                }

                // 防止接口未按请求返回导致的过期回调：若响应中含 uid 且与请求不匹配则忽略
                val respUid = it.user?.uid
                // A response whose uid is non-empty and differs from userId is skipped and the
                // observer stays; a response with no uid is accepted as a match.
                if (!respUid.isNullOrEmpty() && respUid != userId) {
                    Log.w("GroupMemberListActivity", "收到非匹配的好友检查回调 respUid=$respUid, expected=$userId — 忽略")
                    return
                }

                // 如果到达此处，说明回调匹配，移除超时 runnable 并注销观察者
                handler.removeCallbacks(timeoutRunnable)
                live.removeObserver(this)

                // A null relationType becomes 0 and falls through to the else branch, which does
                // not navigate.
                val relationType = it.relationType ?: 0
                val uid = respUid ?: userId
                // Codes 1, 6, 7 and 8 open PartnerActivity; 2 opens the verification screen, 3 the
                // add screen, and 4 the blacklist detail, as the log lines describe.
                when (relationType) {
                    1 -> {
                        Log.d("GroupMemberListActivity", "已经是好友，跳转 PartnerActivity uid=$uid")
                        com.almevio.main.ui.partner.PartnerActivity.start(this@GroupMemberListActivity, uid)
                    }

                    2 -> {
                        Log.d("GroupMemberListActivity", "需要验证好友，跳转 PartnerVerifyActivity uid=$uid")
                        val intent = android.content.Intent(this@GroupMemberListActivity, com.almevio.main.ui.partner.PartnerVerifyActivity::class.java).apply {
                            putExtra("friendUid", uid)
                            // applyType is 1 when a group id is present and 3 otherwise; the
                            // source string follows the same test.
                            putExtra("applyType", if (gid.isNotEmpty()) 1 else 3)
                            putExtra("source", if (gid.isNotEmpty()) getString(R.string.from_group_chat) else getString(R.string.from_account_search))
                        }
                        startActivity(intent)
                    }

                    3 -> {
                        Log.d("GroupMemberListActivity", "需要添加好友，跳转 PartnerXqActivity uid=$uid")
                        val intent = android.content.Intent(this@GroupMemberListActivity, com.almevio.main.ui.partner.PartnerXqActivity::class.java).apply {
                            putExtra("friendUid", uid)
                            // 群聊时传递 applyType=1（群聊），否则传递 applyType=3（表示来自账号搜索）
                            putExtra("applyType", if (gid.isNotEmpty()) 1 else 3)
                            putExtra("source", if (gid.isNotEmpty()) getString(R.string.from_group_chat) else getString(R.string.from_account_search))
                        }
                        startActivity(intent)
                    }

                    4 -> {
                        com.almevio.main.ui.partner.PartnerBlackDetailActivity.start(this@GroupMemberListActivity, uid, "")
                        Log.d(TAG, "该用户在黑名单中")
                    }

                    6, 7, 8 -> {
                        // 跳转 PartnerActivity
                        com.almevio.main.ui.partner.PartnerActivity.start(this@GroupMemberListActivity, uid)
                    }

                    else -> {
                    }
                }
            }
        }

        // The activity is the lifecycle owner, so the observer is also removed when the activity
        // is destroyed.
        live.observe(this, obs)

        // 设置 10 秒超时，移除观察者
        handler.postDelayed(timeoutRunnable, 10000)
    }
    
    private fun setMemberTitle(count: Int) {
        // 设置标题：会议成员（数字）
        try {
            // Full-width parentheses are appended, so with count 12 the count part "（12）" runs
            // from titleText.length to title.length and is 4 characters long.
            val title = getString(R.string.group_members_title) + "（$count）"
            val spannableString = android.text.SpannableString(title)
            
            // 会议成员部分：14号，#0A0D08
            val titleText = getString(R.string.group_members_title)
            // Range 0 until titleText.length covers only the label and gets the dark color and
            // 14sp; the two spans after it style the count part grey at 12sp.
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#0A0D08")),
                0,
                titleText.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(14, true), // 14sp
                0,
                titleText.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // （数字）部分：12号，#84868B
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#84868B")),
                titleText.length,
                title.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(12, true), // 12sp
                titleText.length,
                title.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // An exception from any step above falls back to plain unstyled text with a hard-coded
            // label.
            mBinding.tvMemberTitle.text = spannableString
        } catch (e: Exception) {
            // 如果格式化字符串失败，直接使用简单格式
            mBinding.tvMemberTitle.text = "会议成员（$count）"
        }
    }
    
    private fun getStatusBarHeight(): Int {
        // Looks up the platform's "status_bar_height" dimension by name; if it is not found, the
        // height is 0 and the placeholder collapses.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}
