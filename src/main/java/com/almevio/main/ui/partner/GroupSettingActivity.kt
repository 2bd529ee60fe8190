/*
 * Builds the group settings screen: it reads the group id, QR content and group name from the
 * Intent, draws the QR code, then fills the header, a member preview and the bottom button from
 * PartnerViewModel's group and member LiveData. Ownership is decided by comparing the current
 * user's uid with the member list's mamagerUid, and that flag chooses between leave and disband
 * both in the button text and in the confirm dialog. GroupEventBus remove, invite and status
 * events trigger reloads. After a leave or disband it posts refresh, input-disable and status
 * events on the same bus before finishing. Tapping a member's avatar or chat runs a friend check
 * whose relation type picks the partner screen to open.
 */
package com.almevio.main.ui.partner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.model.FriendCheckDetail
import com.almevio.common.model.GroupInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.framework.utils.getColorFromResource
import com.almevio.framework.utils.getStringFromResource
import com.almevio.main.R
import com.almevio.main.databinding.ActivityGroupSettingBinding
import com.almevio.main.ui.partner.adapter.MemberAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.ui.room.GroupEventBus
import com.almevio.main.ui.room.PartnerQlActivity
import com.almevio.main.utils.ZXingUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager

/**
 * 房间设置界面
 */
class GroupSettingActivity : BaseMvvmActivity<ActivityGroupSettingBinding, PartnerViewModel>() {

    /**
     * Last group snapshot from the getGroup observer in initView, patched by a rename result; null
     * until that first emission, and refreshGroupInfo never writes it, so the rename guard reads
     * status only from here.
     */
    private var mGroupInfo: GroupInfo? = null
    /**
     * This starts true, so until the member list loads the bottom button takes the leave path.
     */
    private var isNotOwner: Boolean = true
    private var memberAdapter: MemberAdapter? = null
    private var managerUid = ""
    /**
     * Empty when the Intent has no "gid"; it keys every view-model call and filters the
     * groupStatusChanged events.
     */
    private var gid = ""
    /**
     * Seeded from the Intent, then overwritten by group info and rename results; forwarded to the
     * member list, remove and invite screens.
     */
    private var gName = ""

    companion object {
        /**
         * Request code for the rename screen, matched again in onActivityResult.
         */
        private const val GET_NAME = 10001
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        // Stretches the status-bar placeholder to the system status bar height so content starts
        // below it; if the view is absent the ?. skips the block.
        findViewById<View>(R.id.nav_status_bar)?.apply {
            val params = layoutParams
            params.height = getStatusBarHeight()
            layoutParams = params
        }

        memberAdapter = MemberAdapter()
        // 设置为群聊设置界面模式
        memberAdapter?.setIsGroupSetting(true)
        mBinding.rlv.layoutManager = LinearLayoutManager(this)
        mBinding.rlv.adapter = memberAdapter

        // 设置成员点击事件：检查好友关系并跳转相应页面
        memberAdapter?.setOnAvatarClick { memberInfo ->
            val userId = memberInfo.uid
            // A null uid becomes "", which checkFriendRelationAndHandle rejects at once, so
            // tapping such a member does nothing.
            checkFriendRelationAndHandle(userId ?: "")
        }

        memberAdapter?.setOnChatClick { memberInfo ->
            val userId = memberInfo.uid
            checkFriendRelationAndHandle(userId ?: "")
        }

        gid = intent.getStringExtra("gid") ?: ""
        val qrCode = intent.getStringExtra("qr_code") ?: ""
        // 兼容两种 key：group_name、groupName
        val gNameParam = intent.getStringExtra("group_name") ?: intent.getStringExtra("groupName")

        // Shows the passed name immediately so the title is not blank before group info arrives;
        // the observer below overwrites it later.
        if (!gNameParam.isNullOrEmpty()) {
            gName = gNameParam
            mBinding.tvGroupName.text = gNameParam
            mBinding.titleBar.setMiddleText(getString(R.string.group_setting_title_format, gNameParam))
        }

        generateQRCode(qrCode)

        // 观察群信息，保持群名和群成员数量显示正确
        mViewModel.getGroup(gid).observe(this) { group ->
            mGroupInfo = group
            // A null group leaves the Intent-provided name and earlier UI as they were.
            group?.let {
                // 更新群名显示
                mBinding.tvGroupName.text = it.name
                mBinding.titleBar.setMiddleText(getString(R.string.group_setting_title_format, it.name))
                // toString on a null name yields the text "null", which is then forwarded as
                // gName.
                gName = it.name.toString()
                // 更新群成员数量显示
                mBinding.tvMemberMore.text = getString(R.string.group_setting_view_members, it.memberCount)
                managerUid = it.managerUid.toString()
                
                // 检查群聊状态，如果status不是0，禁用修改群名功能
                val groupStatus = it.status ?: 0
                // A null status counts as 0; any non-zero status greys out and disables the rename
                // row. The same rule is repeated in refreshGroupInfo and in the rename click
                // guard.
                if (groupStatus != 0) {
                    mBinding.groupName.isEnabled = false
                    mBinding.groupName.alpha = 0.5f
                    Log.d("GroupSettingActivity", "群聊状态异常(status=$groupStatus)，禁用修改群名")
                } else {
                    mBinding.groupName.isEnabled = true
                    mBinding.groupName.alpha = 1f
                }
            }
        }

        // First member load; until it emits, isNotOwner stays true and the remove row keeps its
        // layout visibility.
        getHbList()

        // 监听群成员移除成功事件，刷新群成员列表和群信息
        GroupEventBus.removeSuccessLiveData.observe(this) { isSuccess ->
            if (isSuccess == true) {
                // 刷新群成员列表
                getHbList()
                // 刷新群信息（更新群成员数量）
                refreshGroupInfo()
            }
        }

        // 监听邀请成员成功事件，刷新群成员列表和群信息
        GroupEventBus.inviteSuccessLiveData.observe(this) { isSuccess ->
            if (isSuccess == true) {
                // 刷新群成员列表
                getHbList()
                // 刷新群信息（更新群成员数量）
                refreshGroupInfo()
            }
        }

        // 监听群聊状态变化
        GroupEventBus.groupStatusChangedLiveData.observe(this) { changedGid ->
            if (changedGid == gid) {
                // Only events for this gid pass the check above, so changes to other groups are
                // ignored.
                Log.d("GroupSettingActivity", "收到群聊状态变化通知，刷新群信息: gid=$gid")
                // 刷新群信息
                refreshGroupInfo()
            }
        }

        mBinding.groupName.onClick {
            // 检查群聊状态，如果status不是0，禁止修改群名
            val groupStatus = mGroupInfo?.status ?: 0
            if (groupStatus != 0) {
                Toast.makeText(this, getString(R.string.group_disbanded_cannot_modify), Toast.LENGTH_SHORT).show()
                return@onClick
            }
            
            val intent = Intent(this, UpdateGroupNameActivity::class.java)
            intent.putExtra("gid", gid)
            intent.putExtra("groupName", mGroupInfo?.name)
            intent.putExtra("groupHead", mGroupInfo?.headUrl)
            // The new name comes back as "updateName" and is applied in onActivityResult.
            startActivityForResult(intent, GET_NAME)
        }

        mBinding.tvMemberMore.onClick {
            val intent = Intent(this, GroupMemberListActivity::class.java)
            intent.putExtra("gid", gid)
            intent.putExtra("gName", gName)
            startActivity(intent)
        }

        mBinding.removeRel.onClick {
            val intent = Intent(this, CreateGroupActivity::class.java)
            intent.putExtra("gid", gid)
            intent.putExtra("gName", gName)
            // "remove" selects the removal mode of CreateGroupActivity; this screen reloads when
            // removeSuccessLiveData posts true.
            intent.putExtra("type", "remove")
            startActivity(intent)
        }

        mBinding.tvInviteMember.onClick {
            // 邀请成员功能：跳转到 PartnerQlActivity，进入邀请模式
            val intent = Intent(this, PartnerQlActivity::class.java)
            intent.putExtra("mode", "invite")
            intent.putExtra("gid", gid)
            intent.putExtra("gName", gName)
            startActivity(intent)
        }

        mBinding.btnDismissGroup.onClick {
            // The flag is read at click time, so before the member list arrives the exit wording
            // is shown.
            val tips = if (isNotOwner) {
                getString(R.string.group_exit_desc)
            } else {
                getString(R.string.group_disband_desc)
            }
            setDialog(tips)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun getHbList() {
        // Every call observes the LiveData returned by getGroupMembers, so the reloads triggered
        // by bus events also pass through this block.
        mViewModel.getGroupMembers(gid).observe(this) {
            // A null response or uid reaches the adapter as the text "null".
            memberAdapter?.setManagerUid(it?.mamagerUid.toString())
            // 只显示前3个
            memberAdapter?.setData(it?.memberList?.take(3))

            // If both the user info and the response are null, null == null is true and the owner
            // branch runs.
            if (UserServiceProvider.getUserInfo()?.uid == it?.mamagerUid) {
                isNotOwner = false
                mBinding.btnDismissGroup.text = getString(R.string.group_disband)
                mBinding.removeRel.visibility = View.VISIBLE
            } else {
                isNotOwner = true
                mBinding.btnDismissGroup.text = getString(R.string.group_exit)
                mBinding.removeRel.visibility = View.GONE
            }
        }
    }

    /**
     * Only a RESULT_OK reply to GET_NAME is handled; a cancel leaves everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GET_NAME && resultCode == Activity.RESULT_OK) {
            val name = data?.getStringExtra("updateName")
            // A missing or empty name is ignored, so the header keeps the old name.
            if (name != null && name.isNotEmpty()) {
                // 更新群名显示
                mBinding.tvGroupName.text = name
                mBinding.titleBar.setMiddleText(getString(R.string.group_setting_title_format, name))
                gName = name
                
                // 更新群信息缓存
                mGroupInfo?.name = name
                Log.d("GroupSettingActivity", "群名修改成功，已更新缓存: newName=$name")
            }
        }
    }

    private fun setDialog(tips: String) {//解散群聊or 退出群聊
        MessageDialog.Builder(this)
            .setTitle(getStringFromResource(com.almevio.common.R.string.dialog_tips_title))
            .setMessage(tips)
            .setConfirm(getStringFromResource(com.almevio.common.R.string.default_confirm))
            .setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_ff3))
            .setCancel(getString(com.almevio.common.R.string.default_cancel))
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .setonConfirmListener { dialog ->
                dialog?.dismiss()
                // isNotOwner is read when the user confirms, not when the dialog was built.
                if (isNotOwner) {
                    leaveGroup()
                } else {
                    dismissGroup()
                }
            }
            .create().show()
    }

    private fun leaveGroup() {
        showLoading(getString(R.string.group_leaving))
        val params = HashMap<String, Any>()
        params["gid"] = gid
        // With no user info the member uid is sent as an empty string.
        params["memberUid"] = UserServiceProvider.getUserInfo()?.uid.orEmpty()

        // Any emitted value, including null, is treated as success: loading is hidden and
        // onGroupLeft posts the bus events and finishes.
        mViewModel.getGroupLeave(params).observe(this) { response ->
            dismissLoading()
            Log.d("GroupSettingActivity", "退出群聊成功，response: $response")
            onGroupLeft()
        }
    }

    private fun dismissGroup() {
        showLoading(getString(R.string.group_dismissing))
        // As with leaving, whatever the response holds, onGroupDismissed runs and the screen
        // closes.
        mViewModel.getGroupDel(gid).observe(this) { response ->
            dismissLoading()
            Log.d("GroupSettingActivity", "解散群聊成功，response: $response")
            onGroupDismissed()
        }
    }

    /**
     * 删除当前会话对应的IM会话
     * @deprecated 退出/解散群聊时不再删除会话
     */
    @Deprecated("退出/解散群聊时不再删除会话")
    @Suppress("UNUSED")
    private fun deleteIMConversation() {
        try {
            // 构建conversationID: group_${gid}
            val conversationID = "group_$gid"
            Log.d("GroupSettingActivity", "开始删除IM会话: $conversationID")
            
            V2TIMManager.getConversationManager().deleteConversation(conversationID, object : V2TIMCallback {
                override fun onSuccess() {
                    Log.d("GroupSettingActivity", "删除群聊会话成功: $conversationID")
                    onConversationDeleted()
                }
                
                override fun onError(code: Int, desc: String?) {
                    Log.e("GroupSettingActivity", "删除群聊会话失败: code=$code, desc=$desc")
                    // 即使删除会话失败，也继续执行后续操作
                    onConversationDeleted()
                }
            })
        } catch (e: Exception) {
            Log.e("GroupSettingActivity", "删除群聊会话异常: ${e.message}", e)
            // 即使删除会话失败，也继续执行后续操作
            onConversationDeleted()
        }
    }
    
    /**
     * 会话删除完成后的处理（刷新房间列表、关闭聊天界面、关闭当前Activity）
     * @deprecated 退出/解散群聊时不再删除会话
     */
    @Deprecated("退出/解散群聊时不再删除会话")
    @Suppress("UNUSED")
    private fun onConversationDeleted() {
        // 发送通知刷新房间列表
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        // 发送通知关闭对应的聊天界面
        GroupEventBus.groupCloseLiveData.postValue(gid)
        
        // 关闭当前Activity
        finish()
    }
    
    /**
     * 退出群聊后的处理（刷新房间列表、禁用输入、关闭当前Activity）
     */
    private fun onGroupLeft() {
        // 发送通知刷新房间列表
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        
        // 发送通知禁用聊天界面输入（如果聊天界面已打开）
        GroupEventBus.groupInputDisabledLiveData.postValue(gid)
        
        // 发送群聊状态变化通知，确保聊天界面状态同步
        GroupEventBus.groupStatusChangedLiveData.postValue(gid)
        
        // 关闭当前Activity
        finish()
    }
    
    /**
     * 解散群聊后的处理（刷新房间列表、禁用输入、关闭当前Activity）
     */
    private fun onGroupDismissed() {
        // 发送通知刷新房间列表
        GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        
        // 发送通知禁用聊天界面输入（如果聊天界面已打开）
        GroupEventBus.groupInputDisabledLiveData.postValue(gid)
        
        // 发送群聊状态变化通知，确保聊天界面状态同步
        GroupEventBus.groupStatusChangedLiveData.postValue(gid)
        
        // 关闭当前Activity
        finish()
    }

    /**
     * 检查好友关系并处理跳转
     */
    private fun checkFriendRelationAndHandle(userId: String) {
        // An empty uid means nothing is requested and no navigation happens.
        if (userId.isEmpty()) return
        
        val params = hashMapOf("friendUid" to userId)
        val data = mViewModel.checkFriendByAccount(params)
        // Main-looper handler that later runs the timeout cleanup.
        val hdl = Handler(mainLooper)
        // Removes every observer this activity has on the friend-check LiveData; any exception
        // from that is swallowed.
        val timeoutRunnable = Runnable {
            try { data.removeObservers(this) } catch (_: Exception) {}
        }
        
        // An anonymous Observer is used so that this inside it is the observer itself, which
        // removeObserver needs.
        data.observe(this, object : Observer<FriendCheckDetail?> {
            override fun onChanged(response: FriendCheckDetail?) {
                // Null emissions keep the observer attached in case a real result follows before
                // the timeout.
                if (response == null) { 
                    Log.w("GroupSettingActivity", "checkFriendByAccount 返回 null — 等待后续结果")
                    return 
                }
                
                val respUid = response.user?.uid
                // Replies for another user are skipped. For example, after a tap on uid "a", a
                // reply with uid "b" is ignored, while a reply with an empty uid is accepted.
                if (!respUid.isNullOrEmpty() && respUid != userId) { 
                    Log.w("GroupSettingActivity", "收到非匹配的好友检查回调 respUid=$respUid, expected=$userId — 忽略")
                    return 
                }
                
                // Cancelling the timeout and detaching here ensures one matching reply leads to
                // one navigation.
                hdl.removeCallbacks(timeoutRunnable)
                data.removeObserver(this)
                
                // A null relation type becomes 0, which matches no branch below, so nothing opens.
                val relType = response.relationType ?: 0
                // The reply's uid is used when present and non-empty; otherwise the clicked uid is used.
                val target = if (respUid.isNullOrEmpty()) userId else respUid
                
                // Types 1 and 6 open PartnerActivity, 2 opens PartnerVerifyActivity and 3 opens
                // PartnerXqActivity, both with applyType 3. Type 4 only logs, and any other value
                // does nothing.
                when (relType) {
                    1 -> {
                        Log.d("GroupSettingActivity", "已经是好友，跳转 PartnerActivity uid=$target")
                        PartnerActivity.start(this@GroupSettingActivity, target)
                    }
                    2 -> {
                        Log.d("GroupSettingActivity", "需要验证好友，跳转 PartnerVerifyActivity uid=$target")
                        val i = Intent(this@GroupSettingActivity, PartnerVerifyActivity::class.java)
                        i.putExtra("friendUid", target)
                        i.putExtra("applyType", 3)
                        startActivity(i)
                    }
                    3 -> {
                        Log.d("GroupSettingActivity", "需要添加好友，跳转 PartnerXqActivity uid=$target")
                        val i = Intent(this@GroupSettingActivity, PartnerXqActivity::class.java)
                        i.putExtra("friendUid", target)
                        i.putExtra("applyType", 3)
                        startActivity(i)
                    }
                    4 -> Log.d(TAG, "该用户在黑名单中")
                    6 -> PartnerActivity.start(this@GroupSettingActivity, target)
                }
            }
        })
        // If no matching reply arrives within 10000 ms, the runnable detaches the observers.
        hdl.postDelayed(timeoutRunnable, 10000)
    }

    private fun generateQRCode(content: String) {
        // Renders the Intent's qr_code text as a 400 by 400 pixel bitmap.
        val qrBitmap = ZXingUtils.createQRCode(content, 400, 400)
        mBinding.ivQrcode.setImageBitmap(qrBitmap)
    }

    /**
     * 刷新群信息（用于更新群成员数量、群聊状态等）
     */
    private fun refreshGroupInfo() {
        // Updates only the member count and the rename row state; unlike the initView observer it
        // does not touch the name, title, gName or mGroupInfo.
        mViewModel.getGroup(gid).observe(this) { group ->
            group?.let {
                // 更新群成员数量显示
                mBinding.tvMemberMore.text = getString(R.string.group_setting_view_members, it.memberCount)
                
                // 更新群聊状态相关的UI
                val groupStatus = it.status ?: 0
                if (groupStatus != 0) {
                    mBinding.groupName.isEnabled = false
                    mBinding.groupName.alpha = 0.5f
                    Log.d("GroupSettingActivity", "群聊状态异常(status=$groupStatus)，禁用修改群名")
                } else {
                    mBinding.groupName.isEnabled = true
                    mBinding.groupName.alpha = 1f
                }
            }
        }
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform's status bar dimension; if it is not found the height stays 0 and
        // the placeholder collapses.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

}
