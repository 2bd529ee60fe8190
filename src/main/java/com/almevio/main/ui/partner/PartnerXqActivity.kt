/*
 * Shows a partner's profile (name, position, company, source label, avatar) and, from the add
 * button, opens PartnerYzActivity with the friend's uid, nicknames, an apply type and any source.
 * The profile comes from a Parcelable extra or is loaded by uid, friendUid or account through
 * PartnerViewModel's LiveData, and every path ends in displayUserData. The apply type is resolved
 * in a fixed priority: the intent's applyType, then keywords in the source text, then the user's
 * own applyType, then 3. Types 5 and 6 first pass a membership and usage-limit check that may show
 * VipTqTyDialog instead of navigating.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerXqBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel

class PartnerXqActivity : BaseMvvmActivity<ActivityPartnerXqBinding, PartnerViewModel>() {

    /**
     * Null until filled from the intent or a lookup; while null, displayUserData and
     * goToAddFriendPage do nothing.
     */
    private var userData: User? = null
    private var relationType: Int = 0
    /**
     * Left null when the extra is absent, so getApplyType can tell "not given" apart from any real
     * number and fall through to the source text.
     */
    private var intentApplyType: Int? = null  // 从 Intent 获取的 applyType
    private var intentSource: String? = null  // 从 Intent 获取的 source（可能为空）

    companion object {
        /**
         * type is parsed with toIntOrNull, so "6" adds applyType 6 while null or non-numeric text
         * adds no extra at all.
         */
        fun start(context: Context, uid: String, type: String? = null) {
            val intent = Intent(context, PartnerXqActivity::class.java).apply {
                putExtra("uid", uid)
                type?.toIntOrNull()?.let { putExtra("applyType", it) }
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        userData = intent.getParcelableExtra<User>("userData")

        // A relationType extra of 5 hides the add button entirely.
        if (intent.getIntExtra("relationType", 0) == 5) {
            mBinding.btnBatchAdd.visibility = View.GONE
        }
        
        // 从 Intent 获取 applyType
        if (intent.hasExtra("applyType")) {
            // Read only behind hasExtra, so the default 3 does not turn a missing extra into a
            // type.
            intentApplyType = intent.getIntExtra("applyType", 3)
        }
        
        // 从 Intent 获取 source（可能为空）
        intentSource = intent.getStringExtra("source")

        // Sources are tried in order (parcel, uid, friendUid, account) and only the first present
        // one is used; with none, the screen stays blank.
        if (userData != null) {
            displayUserData()
        } else {
            // 优先尝试使用 uid 参数
            val uid = intent.getStringExtra("uid")
            if (!uid.isNullOrEmpty()) {
                getUserInfo(uid)
            } else {
                // fallback 到 friendUid 或 account
                val friendUid = intent.getStringExtra("friendUid")
                if (!friendUid.isNullOrEmpty()) {
                    getUserInfo(friendUid)
                } else {
                    val account = intent.getStringExtra("account")
                    if (!account.isNullOrEmpty()) {
                        checkFriendInfo(account)
                    }
                }
            }
        }

        mBinding.btnBatchAdd.onClick {
            val applyType = getApplyType()
            
            // applyType 5 来自商圈，applyType 6 来自找好友页面，需要检查会员状态
            if (applyType == 5 || applyType == 6) {
                // Only these two types are gated by membership; every other type navigates at
                // once.
                checkMemberStatusBeforeAdd(applyType)
            } else {
                // 其他 applyType 直接跳转添加好友页面
                goToAddFriendPage()
            }
        }
    }
    
    /**
     * 获取 applyType，优先级：
     * 1. 优先使用 Intent 中的 applyType
     * 2. 其次根据 Intent 中的 source 判断
     * 3. 最后使用 userData.applyType，默认值 3
     */
    private fun getApplyType(): Int {
        // 1. 优先使用 Intent 中的 applyType
        intentApplyType?.let { return it }
        
        // 2. 根据 Intent 中的 source 判断
        val source = intentSource
        // Branches are checked top to bottom and the first match wins, so a source containing both
        // "扫码" and "搜索" yields 2; text matching no keyword falls back to the user's applyType,
        // then 3.
        if (source != null) {
            return when {
                source.contains(getString(R.string.from_group_chat)) || source.contains("群聊") -> 1
                source.contains(getString(R.string.from_scan)) || source.contains("扫码") -> 2
                source.contains(getString(R.string.from_moments)) || source.contains(getString(R.string.source_moments_label)) || source.contains("商圈") -> 5
                source.contains(getString(R.string.partner_from_find)) || source.contains(getString(R.string.partner_by_find)) || source.contains("找好友") || source.contains("找伙伴") -> 6
                source.contains(getString(R.string.from_account_search)) || source.contains("搜索") -> 3
                else -> userData?.applyType ?: 3
            }
        }
        
        // 3. 最后使用 userData.applyType，默认 3
        return userData?.applyType ?: 3
    }

    /**
     * 跳转到添加朋友页面
     * @param applyType 添加好友时的 applyType，如果传入则直接使用，否则通过 getApplyType() 获取
     */
    private fun goToAddFriendPage(applyType: Int? = null) {
        // Does nothing until userData is loaded, so a tap before a lookup finishes is ignored.
        userData?.let { user ->
            val finalApplyType = applyType ?: getApplyType()
            val intent = Intent(this@PartnerXqActivity, PartnerYzActivity::class.java).apply {
                putExtra("friendUid", user.uid)
                putExtra("applyType", finalApplyType)
                // Sends an empty nickname when no current user info is available.
                val requesterNickname = UserServiceProvider.userInfo?.nickname ?: ""
                putExtra("requesterNickname", requesterNickname)
                putExtra("friendNickname", user.nickname)
                // 如果有 Intent 中的 source，也传递过去
                intentSource?.let { putExtra("source", it) }
            }
            startActivity(intent)
        }
    }

    /**
     * 添加朋友前检查会员状态
     * @param applyType 添加好友时的 applyType（5=商圈, 6=找好友）
     */
    private fun checkMemberStatusBeforeAdd(applyType: Int) {
        Log.d("PartnerXqActivity", "检查会员状态(applyType=$applyType)")
        
        MemberStatusManager.checkMemberStatus(this, false) { response ->
            if (response != null) {
                Log.d("PartnerXqActivity", "会员状态: memberStatus=${response.memberStatus}, memberType=${response.memberType}, extraInt=${response.extraInt}")
                
                // Status 1 proceeds, status 2 is checked against the usage limit, and any other
                // status proceeds.
                when (response.memberStatus) {
                    1 -> {
                        // 1: 已购买会员，可以添加
                        Log.d("PartnerXqActivity", "已购买会员，允许添加好友")
                        goToAddFriendPage(applyType)
                    }
                    2 -> {
                        // 2: 未购买会员
                        // 服务器返回的已用条数（extraInt）
                        val serverCount = response.extraInt
                        // 本地计数（displayCount）
                        val localCount = ChatLimitManager.getDisplayCount()
                        val chatLimit = ChatLimitManager.getChatLimit()
                        
                        Log.d("PartnerXqActivity", "未购买会员，检查使用次数: server=$serverCount, local=$localCount, limit=$chatLimit")
                        
                        // 服务器数据优先：服务器数据达到限制时不再看本地计数
                        val exceedsLimit = serverCount >= chatLimit
                        
                        if (!exceedsLimit) {
                            // 未超过限制
                            // 额外检查：本地计数达到限制也显示限制弹窗
                            if (localCount >= chatLimit) {
                                // For memberType 3 neither the dialog nor navigation happens, so
                                // the tap has no visible effect.
                                if (response.memberType != 3) {
                                    Log.w("PartnerXqActivity", "本地计数达到限制，显示开通VIP弹窗: $localCount >= $chatLimit")
                                    VipTqTyDialog.Builder(this@PartnerXqActivity).show()
                                }
                            } else {
                                // 本地计数未达到限制，允许添加
                                Log.d("PartnerXqActivity", "临时会员，允许添加好友: server=$serverCount, local=$localCount < $chatLimit")
                                goToAddFriendPage(applyType)
                            }
                        } else {
                            // 超过限制，显示开通VIP弹窗（memberType=3 除外）
                            if (response.memberType != 3) {
                                Log.w("PartnerXqActivity", "服务器已用条数达到限制，显示开通VIP弹窗: $serverCount >= $chatLimit")
                                VipTqTyDialog.Builder(this@PartnerXqActivity).show()
                            }
                        }
                    }
                    else -> {
                        // 其他状态，允许添加
                        Log.d("PartnerXqActivity", "其他会员状态，允许添加好友")
                        goToAddFriendPage(applyType)
                    }
                }
            } else {
                // A null response still navigates; with no argument, goToAddFriendPage recomputes
                // the type through getApplyType.
                Log.e("PartnerXqActivity", "获取会员状态失败，默认允许添加")
                // 如果获取状态失败，默认允许添加
                goToAddFriendPage()
            }
        }
    }

    private fun getUserInfo(uid: String) {
        showLoading(com.almevio.common.R.string.default_loading)
        // Each call registers a new observer; loading is dismissed on any emission, and a null
        // user leaves the current display unchanged.
        mViewModel.getUser(uid).observe(this) { user ->
            dismissLoading()
            if (user != null) {
                userData = user
                displayUserData()
            }
        }
    }

    private fun checkFriendInfo(account: String) {
        // The lookup is keyed by account alone, with friendUid sent as an empty string.
        val params = HashMap<String, Any>()
        val currentUserUid = UserServiceProvider.userInfo?.uid ?: ""
        params["friendUid"] = ""
        params["account"] = account

        showLoading(com.almevio.common.R.string.default_loading)
        mViewModel.checkFriendByAccount(params).observe(this) { response ->
            dismissLoading()
            if (response?.user != null) {
                userData = response.user
                // A missing relationType is stored as 0.
                relationType = response.relationType ?: 0
                displayUserData()
            }
        }
    }

    private fun displayUserData() {
        userData?.let { user ->
            mBinding.name.text = user.nickname ?: ""

            // 职位仅在有数据时显示
            if (!user.position.isNullOrEmpty()) {
                mBinding.position.text = user.position
                mBinding.position.visibility = View.VISIBLE
            } else {
                mBinding.position.visibility = View.GONE
            }

            // 单位名称
            mBinding.companyName.text = user.companyName ?: ""

            // 来源显示：优先使用 Intent 中的 source（可能为空），其次使用 applyType 映射
            mBinding.source.text = if (!intentSource.isNullOrEmpty()) {
                intentSource
            } else {
                // 根据 applyType 来设置 source 显示
                val applyType = intentApplyType ?: user.applyType ?: 3
                when (applyType) {
                    1 -> getString(R.string.from_group_chat)
                    2 -> getString(R.string.from_scan)
                    5 -> getString(R.string.source_moments_label)
                    6 -> getString(R.string.partner_from_find)
                    else -> getString(R.string.from_account_search) // 默认（含 applyType=3）
                }
            }

            val nickname = user.nickname ?: ""
            // Passes the nickname alongside the image URL to loadUserAvatar; an empty string is
            // used when the nickname is null.
            mBinding.partnerHead.loadUserAvatar(user.headImg, nickname)
        }
    }
}
