/*
 * Shows a prospective partner's profile with an editable note, and sends the user on to the right
 * next screen when the add button is tapped. On start, `initView` reads the extras and loads the
 * profile either by account through `checkFriendInfo` or by uid through `getUserInfo`. Both loads
 * fill `userData`, and `displayUserData` then renders it. On tap, `getApplyType` picks a source
 * code. Codes 5 and 6 first pass through `checkMemberStatusBeforeAdd`, and everything that is
 * allowed ends in `goToVerifyAddPage`, which asks for the relation and opens the next screen.
 * `friendUid`, `userData`, `intentSource` and `intentApplyType` are shared across these steps, so
 * the result can depend on whether the profile load has finished.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerVerifyBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel

class PartnerVerifyActivity : BaseMvvmActivity<ActivityPartnerVerifyBinding, PartnerViewModel>() {

    companion object {
        /**
         * Puts only `friendUid`, `applyInfo` and an optional `source` into the Intent. Screens
         * opened this way carry no `account` or `applyType` extra, so they load the profile by uid
         * and take the source code from the `source` text or the profile.
         */
        @JvmStatic
        fun start(
            context: Context,
            uid: String,
            applyInfo: String,
            source: String? = null
        ) {
            val intent = Intent(context, PartnerVerifyActivity::class.java).apply {
                putExtra("friendUid", uid)
                putExtra("applyInfo", applyInfo)
                source?.let { putExtra("source", it) }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Comes from the Intent, and after an account lookup it is replaced by the uid the server
     * returns; `goToVerifyAddPage` refuses to go on while it is null or empty.
     */
    private var friendUid: String? = null
    /**
     * Stays null until one of the two profile loads succeeds; until then `getApplyType` and
     * `displayUserData` cannot use the profile's `applyType`.
     */
    private var userData: User? = null
    private var relationType: Int = 0
    private var intentSource: String? = null  // 从 Intent 获取的来源字符串（如"群聊成员"、"扫码"等）
    private var intentApplyType: Int? = null  // 从 Intent 获取的 applyType

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        val account = intent.getStringExtra("account")
        friendUid = intent.getStringExtra("friendUid")
        intentSource = intent.getStringExtra("source")
        // 获取传入的 applyType
        if (intent.hasExtra("applyType")) {
            intentApplyType = intent.getIntExtra("applyType", 3)
        }
        // 获取传入的默认申请备注信息
        val applyInfo = intent.getStringExtra("applyInfo")
        // A preset note is written before the watcher is attached, so an over-long preset note is
        // not cut to 256 bytes at this point.
        if (!applyInfo.isNullOrEmpty()) {
            mBinding.tvInfo.setText(applyInfo)
        }

        // 使用 TextWatcher 实现 256 字节限制（按 UTF-8 编码计算字节数）
        mBinding.tvInfo.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                s?.let {
                    val text = it.toString()
                    val byteLength = text.toByteArray(Charsets.UTF_8).size
                    if (byteLength > 256) {
                        // 截取内容，使字节长度不超过256
                        val maxLength = truncateToByteLength(text, 256)
                        // `setText` would fire `afterTextChanged` again, so the watcher is
                        // detached while the cut text is written and reattached afterwards. For
                        // example, pasting 90 Chinese characters (270 bytes) leaves 85 characters
                        // with the cursor at the end.
                        mBinding.tvInfo.removeTextChangedListener(this)
                        mBinding.tvInfo.setText(maxLength)
                        mBinding.tvInfo.setSelection(maxLength.length)
                        mBinding.tvInfo.addTextChangedListener(this)
                    }
                }
            }
        })

        // An account takes priority over a uid; when neither is present no profile is loaded and
        // the header stays empty.
        if (!account.isNullOrEmpty()) {
            checkFriendInfo(account)
        } else if (!friendUid.isNullOrEmpty()) {
            // 直接使用 uid 获取用户信息
            getUserInfo(friendUid!!)
        }

        // `getApplyType` runs at tap time, so if the profile has not loaded yet, its `applyType`
        // cannot be used and the code falls back to 3.
        mBinding.btnBatchAdd.onClick {
            // 确定申请来源类型
            val applyType = getApplyType()

            // applyType 为 5 或 6 时，需要检查会员状态和使用次数限制
            if (applyType == 5 || applyType == 6) {
                checkMemberStatusBeforeAdd(applyType)
            } else {
                // 其他来源直接检查好友关系并跳转
                goToVerifyAddPage(applyType)
            }
        }
    }

    /**
     * 按字节长度截取字符串（按 UTF-8 编码计算字节数）
     * @param text 要截取的字符串
     * @param maxBytes 最大字节数
     * @return 截取后的字符串
     */
    private fun truncateToByteLength(text: String, maxBytes: Int): String {
        val bytes = text.toByteArray(Charsets.UTF_8)
        // When the text already fits it is returned as is, so the loop below runs only for text
        // over the limit.
        if (bytes.size <= maxBytes) return text

        // 逐字符累加，找到不超过maxBytes的最大子串
        var byteCount = 0
        var endIndex = 0
        var i = 0
        while (i < text.length) {
            // Bytes are counted per code point. For example, Chinese text is 3 bytes per char, so
            // with maxBytes 256 it keeps 85 chars (255 bytes), because an 86th would make 258.
            val cpLength = Character.charCount(text.codePointAt(i))
            // Measuring a whole code point keeps a surrogate pair, such as a 4-byte emoji,
            // together, so `substring` never ends between its two halves.
            val charBytes = text.substring(i, i + cpLength).toByteArray(Charsets.UTF_8).size
            // Stops at the first code point that does not fit, so the result is always a prefix of
            // the text, even if a later, shorter character would still fit.
            if (byteCount + charBytes > maxBytes) break
            byteCount += charBytes
            i += cpLength
            endIndex = i
        }
        return text.substring(0, endIndex)
    }

    /**
     * 获取申请来源类型
     * @return 1=群聊, 2=扫码, 3=搜索, 5=商圈, 6=找好友
     */
    private fun getApplyType(): Int {
        // 优先使用 Intent 中传入的 applyType
        intentApplyType?.let { return it }

        // 从 source 字符串解析来源类型
        intentSource?.let { source ->
            return when {
                // The `when` branches are tested in order, so a source that matches both the
                // group-chat terms and the scan terms yields 1. Each branch accepts either the
                // localized resource text or the fixed Chinese keyword.
                source.contains(getString(R.string.from_group_chat)) ||
                        source.contains("群聊") -> 1  // 群聊成员
                source.contains(getString(R.string.from_scan)) ||
                        source.contains("扫码") -> 2    // 扫码添加
                source.contains(getString(R.string.from_moments)) ||
                        source.contains(getString(R.string.source_moments_label)) ||
                        source.contains("商圈") -> 5    // 商圈
                source.contains(getString(R.string.partner_from_find)) ||
                        source.contains(getString(R.string.partner_by_find)) ||
                        source.contains("找好友") ||
                        source.contains("找伙伴") -> 6  // 找好友
                source.contains(getString(R.string.from_account_search)) ||
                        source.contains("搜索") -> 3     // 账号/手机号搜索
                else -> userData?.applyType ?: 3        // 默认：账号/手机号搜索
            }
        }

        // 从用户数据获取（默认：账号/手机号搜索）
        return userData?.applyType ?: 3
    }

    /**
     * 跳转到验证添加页面
     * @param applyType 申请来源类型
     */
    private fun goToVerifyAddPage(applyType: Int = 3) {
        // Without a uid there is nothing to look up, so a toast is shown and no request is sent.
        val targetUid = friendUid
        if (targetUid.isNullOrEmpty()) {
            TipsToast.showTips(getString(R.string.friend_info_error))
            return
        }

        // The note is trimmed here and travels on as the `description` extra of the next screen.
        val completeAddress = mBinding.tvInfo.text.toString().trim()

        // This is the reverse of `checkFriendInfo`: it sends the uid and an empty account, so the
        // same check is keyed by whichever one is known.
        val map = HashMap<String, Any?>()
        map["friendUid"] = friendUid
        map["account"] = ""

        showLoading(com.almevio.common.R.string.default_loading)
        mViewModel.checkFriendByAccount(map).observe(this) {
            dismissLoading()
            if (it != null && it.user != null) {
                val relationType = it.relationType ?: 0
                // The uid from the response is preferred over the local one, and it falls back to
                // an empty string only when both are missing.
                val targetUid = it.user?.uid ?: friendUid ?: ""
                android.util.Log.d("PartnerVerifyActivity", "checkFriendByAccount 响应: relationType=$relationType, targetUid=$targetUid")
                // Relation 1 and relations 6 to 8 open the profile screen, 2 and 3 open the add
                // screen, and 4 and 5 show only a toast and stay on this page. Any other value
                // also opens the add screen.
                when (relationType) {
                    1 -> {
                        android.util.Log.d("PartnerVerifyActivity", "已是好友，跳转到 PartnerActivity")
                        PartnerActivity.start(this, targetUid)
                        finish()
                    }
                    2 -> {
                        android.util.Log.d("PartnerVerifyActivity", "需要验证好友，跳转到 PartnerVerifyAddActivity")
                        val intent = Intent(this, PartnerVerifyAddActivity::class.java)
                        intent.putExtra("friendUid", targetUid)
                        intent.putExtra("applyType", getApplyType())
                        intent.putExtra("description", completeAddress)
                        if (intentSource != null) {
                            // In these two branches `sourceActivity` is the fixed name
                            // `PartnerAddActivity`, and this screen finishes after starting the
                            // next one.
                            intent.putExtra("sourceActivity", "PartnerAddActivity")
                        }
                        startActivity(intent)
                        finish()
                    }
                    3 -> {
                        android.util.Log.d("PartnerVerifyActivity", "需要添加好友，跳转到 PartnerVerifyAddActivity")
                        val intent = Intent(this, PartnerVerifyAddActivity::class.java)
                        intent.putExtra("friendUid", targetUid)
                        intent.putExtra("applyType", getApplyType())
                        intent.putExtra("description", completeAddress)
                        if (intentSource != null) {
                            intent.putExtra("sourceActivity", "PartnerAddActivity")
                        }
                        startActivity(intent)
                        finish()
                    }
                    4 -> {
                        // 该用户在黑名单中
                        android.util.Log.d("PartnerVerifyActivity", "该用户在黑名单中")
                        TipsToast.showTips(getString(R.string.partner_in_blacklist))
                    }
                    5 -> {
                        // 不能添加自己为好友
                        android.util.Log.d("PartnerVerifyActivity", "不能添加自己为好友")
                        TipsToast.showTips(getString(R.string.partner_add_self_error))
                    }
                    6, 7, 8 -> {
                        android.util.Log.d("PartnerVerifyActivity", "团队成员/联络处成员/游客，跳转到 PartnerActivity")
                        PartnerActivity.start(this, targetUid)
                        finish()
                    }
                    else -> {
                        // 未知状态，跳转到验证添加页面
                        android.util.Log.d("PartnerVerifyActivity", "未知关系类型: $relationType，跳转到 PartnerVerifyAddActivity")
                        // Unlike cases 2 and 3, this branch passes the raw source text as
                        // `sourceActivity` and does not call `finish`, so this screen stays on the
                        // back stack.
                        val intent = Intent(this, PartnerVerifyAddActivity::class.java)
                        intent.putExtra("friendUid", targetUid)
                        intent.putExtra("applyType", getApplyType())
                        intent.putExtra("description", completeAddress)
                        intentSource?.let { source ->
                            intent.putExtra("sourceActivity", source)
                        }
                        startActivity(intent)
                    }
                }
            } else {
                // 接口失败，默认跳转到验证添加页面
                android.util.Log.e("PartnerVerifyActivity", "checkFriendByAccount 失败，默认跳转到 PartnerVerifyAddActivity")
                // When the response or its user is null, the add screen is still opened with the
                // local `friendUid`, and this screen is not finished.
                val intent = Intent(this, PartnerVerifyAddActivity::class.java)
                intent.putExtra("friendUid", friendUid)
                intent.putExtra("applyType", getApplyType())
                intent.putExtra("description", completeAddress)
                intentSource?.let { source ->
                    intent.putExtra("sourceActivity", source)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * 添加前的会员状态检查：
     * 1. 检查会员状态
     * 2. 已购买会员：直接允许添加
     * 3. 未购买会员：检查使用条数是否达到限制，达到则显示开通会员弹窗
     * 4. 其他会员状态：直接允许添加
     */
    private fun checkMemberStatusBeforeAdd(applyType: Int) {
        android.util.Log.d("PartnerVerifyActivity", "检查会员状态(applyType=$applyType)")

        // 调用会员状态检查
        MemberStatusManager.checkMemberStatus(this, false) { memberInfo ->
            if (memberInfo == null) {
                // 接口调用失败，默认允许继续（避免阻塞用户）
                android.util.Log.e("PartnerVerifyActivity", "获取会员状态失败，默认允许添加")
                goToVerifyAddPage(applyType)
                return@checkMemberStatus
            }

            android.util.Log.d("PartnerVerifyActivity", "会员状态: memberStatus=${memberInfo.memberStatus}, memberType=${memberInfo.memberType}, extraInt=${memberInfo.extraInt}")

            when (memberInfo.memberStatus) {
                1 -> {
                    // 已购买会员，直接允许添加
                    android.util.Log.d("PartnerVerifyActivity", "已购买会员，允许添加好友")
                    goToVerifyAddPage(applyType)
                }
                2 -> {
                    // 未购买会员，检查使用条数
                    val chatLimit = ChatLimitManager.getChatLimit()
                    val serverExtraInt = memberInfo.extraInt
                    val localDisplayCount = ChatLimitManager.getDisplayCount()
                    android.util.Log.d("PartnerVerifyActivity", "未购买会员，检查使用次数: server=$serverExtraInt, local=$localDisplayCount, limit=$chatLimit")

                    // The server count is checked before the local count, and either one reaching
                    // the limit blocks the add. For example, with a limit of 10, a server count of
                    // 7 and a local count of 10, the second branch shows the dialog.
                    if (serverExtraInt >= chatLimit) {
                        // 服务器返回的已用数量已达到限制，memberType 为 3 时不弹窗
                        if (memberInfo.memberType != 3) {
                            android.util.Log.w("PartnerVerifyActivity", "服务器已用条数达到限制，显示开通VIP弹窗: $serverExtraInt >= $chatLimit")
                            VipTqTyDialog.Builder(this).show()
                        }
                    } else if (localDisplayCount >= chatLimit) {
                        // 本地计数已达到限制
                        if (memberInfo.memberType != 3) {
                            android.util.Log.w("PartnerVerifyActivity", "本地计数达到限制，显示开通VIP弹窗: $localDisplayCount >= $chatLimit")
                            VipTqTyDialog.Builder(this).show()
                        }
                    } else {
                        // 未达到使用次数限制，允许继续
                        android.util.Log.d("PartnerVerifyActivity", "临时会员，允许添加好友: server=$serverExtraInt, local=$localDisplayCount < $chatLimit")
                        goToVerifyAddPage(applyType)
                    }
                }
                else -> {
                    // 其他会员状态，直接允许添加
                    android.util.Log.d("PartnerVerifyActivity", "其他会员状态，允许添加好友")
                    goToVerifyAddPage(applyType)
                }
            }
        }
    }

    private fun getUserInfo(uid: String) {
        showLoading(com.almevio.common.R.string.default_loading)
        // A null result only closes the loading indicator; `userData` and the views keep their
        // previous state.
        mViewModel.getUser(uid).observe(this) {
            dismissLoading()
            if (it != null) {
                userData = it
                displayUserData()
            }
        }
    }

    private fun checkFriendInfo(account: String) {
        val map = HashMap<String, Any?>()
        val myUid = UserServiceProvider.getUserInfo()?.uid
        map["friendUid"] = ""
        map["account"] = account

        showLoading(com.almevio.common.R.string.default_loading)
        // On success the returned user, uid and relation are stored before `displayUserData` runs,
        // because the display reads them from the fields.
        mViewModel.checkFriendByAccount(map).observe(this) {
            dismissLoading()
            if (it != null && it.user != null) {
                userData = it.user
                friendUid = it.user?.uid ?: friendUid
                relationType = it.relationType ?: 0
                displayUserData()
            }
        }
    }

    private fun displayUserData() {
        // Does nothing while `userData` is null, so it is safe to call only after a load has
        // filled it.
        userData?.let { user ->
            mBinding.name.text = user.nickname ?: ""

            // 显示职位
            if (!user.position.isNullOrEmpty()) {
                mBinding.position.text = user.position
                mBinding.position.visibility = View.VISIBLE
            } else {
                mBinding.position.visibility = View.GONE
            }

            mBinding.companyName.text = user.companyName ?: ""

            // 使用 Intent 中传入的来源字符串（如"群聊成员"、"扫码"等）
            // 如果没有传入，则使用 applyType 或默认值
            mBinding.source.text = if (!intentSource.isNullOrEmpty()) {
                intentSource
            } else {
                val applyType: Int = intentApplyType ?: user.applyType ?: 3
                when (applyType) {
                    1 -> getString(R.string.source_group)        // 群聊
                    2 -> getString(R.string.source_scan)         // 扫码
                    3 -> getString(R.string.source_search)       // 搜索
                    5 -> getString(R.string.source_business_area) // 商圈
                    6 -> getString(R.string.partner_by_find)     // 找好友
                    else -> getString(R.string.source_search)    // 默认：搜索添加
                }
            }

            // 加载头像
            val nickname = user.nickname ?: ""
            // The nickname is passed along with the image, presumably as a fallback when no avatar
            // image is set; an empty string is used when the profile has no nickname.
            mBinding.partnerHead.loadUserAvatar(user.headImg, nickname)
        }
    }
}
