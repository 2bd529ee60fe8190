/*
 * Shows one partner's profile. initView takes the uid from the intent. It then either draws
 * contact-relation data passed in, or fetches the profile, choosing contact/relation or getUser by
 * the signed-in user's role. The loaded User is kept in userInfo and drawn by setupPartnerInfo.
 * When the profile asks for it, setupPartnerInfo first translates company, department, position
 * and intro, once per activity, and then calls displayUserInfo. On the getUser path a relation
 * check afterwards sets the bottom button to chat or add-friend. On the liaison path an editable
 * tag list backed by currentTags appears, and adds and deletes are sent to the server. Shopping
 * and add-friend taps first pass a membership check.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.text.TextWatcher
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.model.ContactRelationDetail
import com.almevio.common.model.Customer
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerBinding
import com.almevio.main.ext.loadAvatar
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.mine.TsActivity
import com.almevio.main.ui.partner.adapter.PartnerTagAdapter
import com.almevio.main.ui.partner.dialog.TsDialog
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.PackageExpireHelper
import com.almevio.main.widget.LiveDataBus
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.volcengine.tos.internal.util.StringUtils
import kotlin.ReplaceWith

/**
 * Reads its target from intent extras in initView. It then keeps the loaded profile in userInfo
 * and the liaison tags in currentTags, and later callbacks and bus events redraw from these fields
 * rather than fetching again.
 */
class PartnerActivity : BaseMvvmActivity<ActivityPartnerBinding, PartnerViewModel>() {
    /**
     * Uid of the profile shown. It comes from the "uid" extra, or from "user_id" when that is
     * empty, and is used for server calls, bus event matching and the settings screen.
     */
    private var targetUid: String? = null
    /**
     * Value of the "type" extra. It is passed on to getUserInfo and PartnerSetActivity, and it
     * sets the default of hide_right_layer.
     */
    private var sourceType: String? = null
    private var isLiaisonOfficerMode: Boolean = false
    /**
     * True when initView hid the title bar's right layer; it is set once from the intent.
     */
    private var hideRightLayerRequested: Boolean = false
    private var bindCustomerList: List<Customer>? = null
    /**
     * Tags shown in liaison mode. The adapter is built with this same list object, and adds and
     * deletes change it before the adapter is refreshed with a copy.
     */
    internal val currentTags = mutableListOf<String>()
    internal var tagAdapter: PartnerTagAdapter? = null
    /**
     * Profile currently displayed. It is set by the getUser result or by converting
     * contact-relation data, and its alias is changed in place when a remark event arrives.
     */
    internal var userInfo: User? = null

    companion object {
        /**
         * Puts "type" only when given, so a null type leaves getStringExtra returning null in
         * initView. hide_right_layer is not set, so it defaults to whether type equals
         * "find_friend".
         */
        fun start(context: Context, uid: String, type: String? = null) {
            val intent = Intent(context, PartnerActivity::class.java)
            intent.putExtra("uid", uid)
            if (type != null) {
                intent.putExtra("type", type)
            }
            context.startActivity(intent)
        }

        /**
         * Sets hide_right_layer explicitly, which overrides the default taken from type. No type
         * extra is sent, so sourceType stays null.
         */
        fun start(context: Context, uid: String, hideRightLayer: Boolean) {
            val intent = Intent(context, PartnerActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("hide_right_layer", hideRightLayer)
            context.startActivity(intent)
        }

        @Deprecated("使用 start(context, uid, type) 方法", ReplaceWith("start(context, uid, type)"))
        fun startWithUid(context: Context, uid: String, type: String? = null) {
            // Delegates unchanged, so both entry points build the same intent.
            start(context, uid, type)
        }
    }

    override fun initView(savedInstanceState: android.os.Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        // 获取 uid 和 type 参数
        targetUid = intent.getStringExtra("uid")
        sourceType = intent.getStringExtra("type")

        // 确定右侧图层显示状态
        hideRightLayerRequested = intent.getBooleanExtra("hide_right_layer", sourceType == "find_friend")
        // Example: launched with type "find_friend" and no hide_right_layer extra, the flag is
        // true, so the right layer is hidden and the shopping button's end margin shrinks to
        // match. An explicit false shows the layer whatever the type.
        if (hideRightLayerRequested) {
            mBinding.titleBar.getllRightLayerView().visibility = GONE
            updateShoppingMargin(false)
        } else {
            mBinding.titleBar.getllRightLayerView().visibility = VISIBLE
            updateShoppingMargin(true)
        }

        // 检查是否来自联络处
        val contactDetail = intent.getParcelableExtra<ContactRelationDetail>("contact_detail")
        val isLiaisonOfficer = intent.getBooleanExtra("is_liaison_officer", false)
        val userId = intent.getStringExtra("user_id")

        // 如果没有 uid 和 user_id，返回
        if (targetUid.isNullOrEmpty()) {
            if (userId.isNullOrEmpty()) {
                finish()
                return
            }
        }

        // 如果没有 uid 参数，使用 user_id
        if (targetUid.isNullOrEmpty()) {
            // From here on targetUid is non-empty, which is what makes the non-null assertion in
            // the data-loading branch below hold.
            targetUid = userId
        }

        // Membership is checked on every tap, not once at start.
        mBinding.shopping.onClick {
            // 检查权限,查看会员状态
            checkMemberStatusBeforeViewShopping()
        }

        // 判断使用哪个接口获取数据
        if (isLiaisonOfficer && contactDetail != null) {
            // 来自联络处,使用传入的关系数据
            Log.d("PartnerActivity", "使用联络处关系数据: userId=${targetUid}")
            // Liaison data from the intent is drawn without a server fetch and without the
            // friend-relation check, so no handler from this class is put on the bottom button on
            // this path.
            displayContactRelationData(contactDetail)
        } else {
            // 其他来源,通过接口获取用户信息
            getUserInfo(targetUid!!, sourceType)
        }

        // Opens the settings screen for this uid. The click is wired even when the layer is
        // hidden, but a GONE view receives no taps.
        mBinding.titleBar.getllRightLayerView().onClick {
            targetUid?.let { uid ->
                PartnerSetActivity.start(this, uid, sourceType)
            }
        }

        // 监听更新备注的事件
        LiveDataBus.with<Map<String, Any?>>("update_friend_remark").observe(this) { data ->
            val friendUid = data["friendUid"] as? String
            val aliasName = data["aliasName"] as? String
            // Only events for this uid with a non-empty alias redraw the screen; an event that
            // clears the alias leaves the old name shown. Once hasTranslated is set, this redraw
            // goes straight to displayUserInfo.
            if (friendUid == targetUid && !StringUtils.isEmpty(aliasName)) {
                userInfo?.aliasName = aliasName
                setupPartnerInfo()
            }
        }

        // Any code that posts this uid on this bus key closes the screen open for that partner.
        // The observer is tied to this activity's lifecycle.
        LiveDataBus.with("close_partner_activity").observe(this) { uid ->
            if (uid == targetUid) {
               finish()
            }
        }

    }
private fun showTs(){
    TsDialog.Builder(this).setTsCall {
        TsActivity.start(this)
    }.show()
}
    /**
     * 获取用户信息
     */
    private fun getUserInfo(uid: String, type: String?) {
        // 检查用户角色
        val userInfo = UserServiceProvider.getUserInfo()
        // The role read here belongs to the signed-in user, not to the target, and it decides
        // which endpoint loads the profile.
        val role = userInfo?.role

        // Role 6 goes through contact/relation and reuses displayContactRelationData, which turns
        // on the tag editor. A null result closes the screen.
        if (role == 6) {  // 区域联络员
            // 区域联络员：调用 contact/relation 接口
            Log.d("PartnerActivity", "区域联络员模式，调用 contact/relation 接口: uid=$uid")
            mViewModel.getContactRelation(uid).observe(this, Observer { detail ->
                if (detail != null) {
                    Log.d("PartnerActivity", "获取联络处关系成功: ${detail.nickname}")
                    displayContactRelationData(detail)
                } else {
                    Log.e("PartnerActivity", "获取联络处关系失败")
                    finish()
                }
            })
        } else {
            // 普通模式：调用 getUser 接口
            Log.d("PartnerActivity", "普通模式，调用 getUser 接口: uid=$uid")
            // Any other role loads the profile with getUser. The relation check runs only after
            // userInfo is stored, because handleFriendRelationType returns early while userInfo is
            // null.
            mViewModel.getUser(uid).observe(this, Observer { user ->
                if (user != null) {
                    this.userInfo = user
                    setupPartnerInfo()

                    // 检查好友关系
                    checkFriendRelation(uid)
                } else {
                    // A null profile closes the screen, so no later step runs without a user.
                    finish()
                }
            })
        }
    }

    /**
     * 检查好友关系
     */
    private fun checkFriendRelation(friendUid: String) {
        Log.d("PartnerActivity", "检查好友关系: friendUid=$friendUid")

        val params = hashMapOf("friendUid" to friendUid)
        // A failed check only logs, so this class puts no click handler on the bottom button.
        mViewModel.checkFriendByAccount(params).observe(this, Observer { detail ->
            if (detail != null) {
                // A missing relationType becomes 0. That falls to the else branch in
                // handleFriendRelationType, which gives the default send-message button.
                val relationType = detail.relationType ?: 0
                Log.d("PartnerActivity", "好友关系检查成功: relationType=$relationType")

                val user = detail.user
                val applyInfo = user?.applyInfo

                handleFriendRelationType(relationType, friendUid, applyInfo)
            } else {
                Log.e("PartnerActivity", "好友关系检查失败")
            }
        })
    }

    /**
     * 根据关系类型处理按钮显示
     */
    private fun handleFriendRelationType(relationType: Int, friendUid: String, applyInfo: String?) {
        // Returns without changes if no profile is loaded. displayName prefers a non-empty alias
        // over the nickname and is captured now, so a later remark change does not alter the name
        // already bound into the click handlers.
        val user = userInfo ?: return
        val displayName = if (!StringUtils.isEmpty(user.aliasName)) user.aliasName ?: "" else user.nickname ?: ""

        when (relationType) {
            // Types 1, 2 and 6 to 8 wire the same chat intent keyed by friendUid. The jump goes
            // through PackageExpireHelper rather than starting ChatActivity directly.
            1 -> {
                // 是好友
                Log.d("PartnerActivity", "已是好友，显示发消息按钮")
                mBinding.sendMsg.text = getString(R.string.partner_send_message)
                mBinding.bottomView.onClick {
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("conversation_id", friendUid)
                    intent.putExtra("is_group", false)
                    intent.putExtra("mz", displayName)
                    intent.putExtra("head_img", user.headImg)
                    PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
                }
            }
            2 -> {
                // 需要验证的好友
                Log.d("PartnerActivity", "需要验证好友，显示发消息按钮")
                mBinding.sendMsg.text = getString(R.string.partner_send_message)
                mBinding.bottomView.onClick {
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("conversation_id", friendUid)
                    intent.putExtra("is_group", false)
                    intent.putExtra("mz", displayName)
                    intent.putExtra("head_img", user.headImg)
                    PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
                }
            }
            // Type 3 turns the button into add-friend and shows addImg. The tap runs the
            // membership check before any request screen opens.
            3 -> {
                // 需要添加好友
                Log.d("PartnerActivity", "需要添加好友，显示加好友按钮")
                mBinding.sendMsg.text = getString(R.string.partner_friend_add)
                mBinding.addImg.visibility = VISIBLE
                Log.d("PartnerActivity", "handleFriendRelationType: setting right layer GONE for add-friend mode (relationType=3)")
                mBinding.bottomView.onClick {
                    checkMemberStatusForAddFriend(friendUid, user.nickname)
                }
            }
            // Types 4 and 5 only log, so this method leaves the button text and click handler as
            // they were.
            4 -> {
                // 黑名单
                Log.d("PartnerActivity", "用户在黑名单中")
                Log.d("PartnerActivity", "handleFriendRelationType: setting right layer VISIBLE for relationType=4")
            }
            5 -> {
                // 自己的信息
                Log.d("PartnerActivity", "查看自己的信息")
                Log.d("PartnerActivity", "handleFriendRelationType: setting right layer VISIBLE for self view (relationType=5)")
            }
            6, 7, 8 -> {
                // 团队成员或联络处成员
                Log.d("PartnerActivity", "团队成员或联络处成员，显示发消息按钮")
                mBinding.sendMsg.text = getString(R.string.partner_send_message)
                Log.d("PartnerActivity", "handleFriendRelationType: setting right layer VISIBLE for team/contact members (relationType=6/7/8)")
                mBinding.bottomView.onClick {
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("conversation_id", friendUid)
                    intent.putExtra("is_group", false)
                    intent.putExtra("mz", displayName)
                    intent.putExtra("head_img", user.headImg)
                    PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
                }
            }
            else -> {
                // 其他情况，默认显示发消息按钮
                Log.d("PartnerActivity", "未知关系类型: $relationType，默认显示发消息按钮")
                Log.d("PartnerActivity", "handleFriendRelationType: setting right layer VISIBLE for default case")
                // Unknown types, including the 0 used for a missing value, fall back to the
                // send-message button, which is keyed by user.uid rather than friendUid.
                setupSendMessageButton(user, displayName)
            }
        }
    }

    /**
     * 更新 Shopping 按钮的 marginEnd（右侧图层显示时为 56dp，否则为 16dp）
     */
    private fun updateShoppingMargin(isRightLayerVisible: Boolean) {
        // The cast requires the shopping view to sit in a RelativeLayout. The params are assigned
        // back afterwards so the view lays out again with the new margin.
        val layoutParams = mBinding.shopping.layoutParams as RelativeLayout.LayoutParams
        layoutParams.marginEnd = if (isRightLayerVisible) {
            resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_56)
        } else {
            resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_16)
        }

        mBinding.shopping.layoutParams = layoutParams
    }

    /**
     * 获取可绑定的客户列表
     */
    private fun getBindCustomerList(friendUid: String) {
        mViewModel.getBindCustomerList(friendUid).observe(this, Observer { customerList ->
            if (customerList != null && customerList.isNotEmpty()) {
                bindCustomerList = customerList
                showBindCustomerDialog()
            } else {
                Log.d("PartnerActivity", "No customer list retrieved or list is empty")
            }
        })
    }

    /**
     * 显示伙伴信息
     */
    private fun setupPartnerInfo() {
        // Does nothing when no profile is loaded. The name row is set here before any translation,
        // so it shows even while translations are pending.
        userInfo?.let { user ->
            // 确定显示名称（优先使用备注名，否则使用昵称）
            val displayName = if (!StringUtils.isEmpty(user.aliasName)) user.aliasName ?: "" else user.nickname ?: ""
            mBinding.name.text = displayName

            // 检查是否需要翻译
            val needTranslate = user.needTranslate ?: false

            // Translation runs at most once per activity. hasTranslated is set before the requests
            // start, so a redraw from a remark event or any later call goes straight to
            // displayUserInfo.
            if (needTranslate && !hasTranslated) {
                // 需要翻译，设置标志防止重复调用
                hasTranslated = true
                translateUserFields(user)
            } else {
                // 不需要翻译或已翻译过，直接显示用户信息
                displayUserInfo(user, displayName)
            }
        }
    }

    /**
     * 翻译用户字段
     */
    private fun translateUserFields(user: User) {
        // Same alias-over-nickname rule as setupPartnerInfo, recomputed because this method only
        // receives the user.
        val displayName = if (!StringUtils.isEmpty(user.aliasName)) user.aliasName ?: "" else user.nickname ?: ""

        // 四个字段：companyName, departName, position, intro
        val fieldsToTranslate = mutableMapOf<String, String>()

        // Only non-empty fields are queued, keyed by name so each result can be matched to its
        // field. Example: companyName "A", an empty position and intro "B" give two entries and so
        // two requests.
        user.companyName?.let {
            if (it.isNotEmpty()) {
                fieldsToTranslate["companyName"] = it
            }
        }
        user.departName?.let {
            if (it.isNotEmpty()) {
                fieldsToTranslate["departName"] = it
            }
        }
        user.position?.let {
            if (it.isNotEmpty()) {
                fieldsToTranslate["position"] = it
            }
        }
        user.intro?.let {
            if (it.isNotEmpty()) {
                fieldsToTranslate["intro"] = it
            }
        }

        // 如果没有字段需要翻译，直接显示用户信息并结束
        if (fieldsToTranslate.isEmpty()) {
            // With nothing to translate, the screen is drawn at once.
            displayUserInfo(user, displayName)
            return
        }

        val translatedResults = mutableMapOf<String, String>()
        // displayUserInfo runs (with the translated fields) and the translations are saved only
        // when the callback count reaches the number of fields, e.g. 3 non-empty fields need 3
        // callbacks. If any callback never fires, only the name set in setupPartnerInfo is shown.
        val completedRequests = kotlin.jvm.internal.Ref.IntRef()
        val totalRequests = fieldsToTranslate.size

        // 对每个字段调用翻译接口
        for ((field, originalText) in fieldsToTranslate) {
            // One request per field. Each callback gets the shared results map and counter, the
            // total, the user, this activity and the display name, which is what the completion
            // rule above depends on.
            NiuTranslationHelper.translateForChat(originalText, this, TranslationResultCallback(
                translatedResults, completedRequests, field, originalText, totalRequests, user, this, displayName))
        }
    }

    /**
     * 保存翻译结果到后端
     */
    internal fun saveTranslationToBackend(
        userUid: String,
        companyName: String?,
        departName: String?,
        position: String?,
        intro: String?
    ) {
        // An empty uid skips the save with only a log entry, and nothing is sent.
        if (userUid.isEmpty()) {
            Log.e("PartnerActivity", "userUid is empty, cannot save translation")
            return
        }

        // 获取当前选择的语言代码
        val currentLanguage = LanguageUtils.getCurrentSelectedLanguageCode(this)
        // Any Chinese variant maps to "cn": "zh-TW" and "zh" both become "cn", as does "CN" in any
        // case. A code such as "en" passes through unchanged.
        val finalLanguage = if (currentLanguage.startsWith("zh", ignoreCase = true) ||
            currentLanguage.equals("cn", ignoreCase = true)) {
            "cn"  // 中文时使用 "cn"
        } else {
            currentLanguage
        }

        // The save result below is only logged, and nothing on screen depends on it.
        Log.d("PartnerActivity", "保存翻译到后端: userUid=$userUid, language=$finalLanguage (原始: $currentLanguage)")

        // 调用 updateUserTranslation 保存翻译结果到后端
        mViewModel.updateUserTranslation(
            userUid = userUid,
            language = finalLanguage,
            companyName = companyName,
            departName = departName,
            position = position,
            intro = intro
        ).observe(this) { success ->
            if (success) {
                Log.d("PartnerActivity", "保存翻译到后端成功")
            } else {
                Log.e("PartnerActivity", "保存翻译到后端失败")
            }
        }
    }

    /**
     * Lives for the activity's lifetime; once it is true, no later setupPartnerInfo call
     * translates again.
     */
    private var hasTranslated = false // 标志位：防止循环调用翻译接口

    /**
     * 显示用户信息（不翻译）
     */
    internal fun displayUserInfo(user: User, displayName: String) {
        // 职位信息显示逻辑：
        // 有职位时显示职位，职位和部门都有时显示灰线
        mBinding.des.text = user.position
        // Position and department decide the separator. Both present shows desTag, position alone
        // hides it, and no position hides both des and desTag even when a department exists.
        val hasPosition = !user.position.isNullOrEmpty()
        val hasDepartment = !user.departName.isNullOrEmpty()

        // 判断是否显示灰线（有职位和部门）
        val showVerticalLine = hasPosition && hasDepartment

        // 根据职位和部门信息的存在情况设置显示/隐藏
        when {
            hasPosition -> {
                // 有职位信息
                mBinding.des.visibility = VISIBLE
                // 显示灰线：有职位和部门时显示
                mBinding.desTag.visibility = if (showVerticalLine) VISIBLE else GONE
            }
            else -> {
                // 没有职位信息，隐藏职位和灰线
                mBinding.des.visibility = GONE
                mBinding.desTag.visibility = GONE
            }
        }

        // 单独设置公司信息显示（有公司信息时显示）
        mBinding.gs.text = user?.companyName
        // The company row does not depend on position, and an empty name hides it.
        mBinding.gs.visibility = if (!user.companyName.isNullOrEmpty()) VISIBLE else GONE

        // 根据角色设置右侧图层显示状态
        when (user.role) {
            // Roles 4, 5 and 6 of the shown user hide the right layer and shrink the shopping
            // margin. Other roles keep whatever initView chose, since this method never makes the
            // layer visible.
            4 -> {
                mBinding.titleBar.getllRightLayerView().visibility = GONE
                updateShoppingMargin(false)
            }
            5 -> {
                mBinding.titleBar.getllRightLayerView().visibility = GONE
                updateShoppingMargin(false)
            }
            6 -> { // 区域联络员
                mBinding.titleBar.getllRightLayerView().visibility = GONE
                updateShoppingMargin(false)
            }
        }

        // 昵称显示逻辑：
        // 1. 如果有备注名，名称行显示备注名，昵称行显示昵称
        // 2. 如果没有备注名，昵称行同样显示昵称
        if (!StringUtils.isEmpty(user.aliasName)) {
            // 有备注名
            mBinding.nickName.text = getString(R.string.partner_nickname) + (user.nickname ?: "")
            mBinding.nickName.visibility = VISIBLE
        } else {
            // 没有备注名
            mBinding.nickName.text = getString(R.string.partner_nickname) + (user.nickname ?: "")
            mBinding.nickName.visibility = VISIBLE
        }

        // 账号显示
        mBinding.account.text = user.account
        // The copy handler reads the account of the user passed in, so it is bound again on every
        // redraw. In liaison mode displayTags sets an empty handler on the same view, and
        // whichever runs last wins.
        mBinding.tvCopy.onClick {
            // 复制账号到剪贴板
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val clip = android.content.ClipData.newPlainText("account", user?.account?:"")
            clipboard.setPrimaryClip(clip)
            TipsToast.showTips(getString(R.string.account_copied))
        }

        // 性别显示
        when (user.gender) {
            1 -> {  // 男性
                mBinding.gender.visibility = VISIBLE
                mBinding.gender.setBackgroundResource(R.drawable.icon_nan)
            }
            2 -> {  // 女性
                mBinding.gender.visibility = VISIBLE
                mBinding.gender.setBackgroundResource(R.drawable.icon_nv)
            }
            else -> {  // 未设置或其他
                mBinding.gender.visibility = GONE
            }
        }

        // 部门信息显示逻辑：没有部门名字时隐藏，有部门名字时显示
        if (!user.departName.isNullOrEmpty()) {
            mBinding.departName.text = user?.departName
            mBinding.departName.visibility = VISIBLE
        } else {
            mBinding.departName.visibility = GONE
        }

        // partnerView's visibility follows areaName, and dq gets the same text further down. The
        // company overview falls back to the placeholder only when companyIntro is null, not when
        // it is empty.
        if (!user.areaName.isNullOrEmpty()) {
            mBinding.partnerView.visibility = VISIBLE
        } else {
            mBinding.partnerView.visibility = GONE
        }

        if (!user.intro.isNullOrEmpty()) {
            mBinding.llPartnerSummary.visibility = VISIBLE
            mBinding.tvPartnerSummary.text = user.intro
        } else {
            mBinding.llPartnerSummary.visibility = GONE
        }

        // 设置企业概览
        mBinding.tvCompanyOverview.text = user?.companyIntro ?: getString(R.string.partner_company_intro_placeholder)

        mBinding.dq.text = user.areaName

        // 显示头像
        val avatarName = user?.nickname ?: ""
        // The avatar gets the nickname, never the alias, along with headImg.
        mBinding.partnerHead.loadAvatar(user?.headImg, avatarName)

        // 显示业务身份标签
        displayTagList(user.bussIdentityValues, mBinding.tvBusinessIdentityLabel, mBinding.flexBusinessIdentity)

        // 显示行业类型标签
        displayTagList(user.industryValues, mBinding.tvIndustryTypeLabel, mBinding.flexIndustryType)

        // 显示关注的业务区域标签
        displayTagList(user.careBussAreaValues, mBinding.tvBusinessAreaLabel, mBinding.flexBusinessArea)

        // 显示关注的伙伴类型标签
        displayTagList(user.careBussIdentityValues, mBinding.tvPartnerTypeLabel, mBinding.flexPartnerType)

        // 显示关注的伙伴行业标签
        displayTagList(user.careIndustryValues, mBinding.tvPartnerIndustryLabel, mBinding.flexPartnerIndustry)

        // 显示/隐藏分割线（如果有任意标签数据则显示）
        val hasAnyTags = !user.bussIdentityValues.isNullOrEmpty() ||
                !user.industryValues.isNullOrEmpty() ||
                !user.careBussAreaValues.isNullOrEmpty() ||
                !user.careBussIdentityValues.isNullOrEmpty() ||
                !user.careIndustryValues.isNullOrEmpty()
        // The divider shows when at least one of the five tag lists has items, which matches the
        // sections displayTagList makes visible.
        mBinding.dividerBeforeIntro.visibility = if (hasAnyTags) VISIBLE else GONE

        // 检查是否所有字段都为空，如果是则显示空状态布局
        updateEmptyState(user)

    }

    /**
     * 更新空状态显示 - 如果所有字段都为空则显示空状态布局
     */
    private fun updateEmptyState(user: User) {
        // 检查所有字段是否都为空
        val hasAnyData = !user.bussIdentityValues.isNullOrEmpty() ||
                !user.industryValues.isNullOrEmpty() ||
                !user.careBussAreaValues.isNullOrEmpty() ||
                !user.careBussIdentityValues.isNullOrEmpty() ||
                !user.careIndustryValues.isNullOrEmpty() ||
                !user.intro.isNullOrEmpty()

        // Only the five tag lists and intro count here. A profile with only company, position or
        // department still gets the empty state; for example, all lists empty and a blank intro
        // hide the scroll view.
        if (!hasAnyData) {
            // 所有字段都为空，显示空状态布局，隐藏内容区
            mBinding.contentScrollView.visibility = GONE
            mBinding.emptyStateLayout.visibility = VISIBLE
        } else {
            // 有数据，显示内容区，隐藏空状态布局
            mBinding.contentScrollView.visibility = VISIBLE
            mBinding.emptyStateLayout.visibility = GONE
        }
    }

    /**
     * 显示标签列表
     * @param valueList 标签文本列表
     * @param labelTextView 标题 TextView（用于显示/隐藏）
     * @param flexboxLayout FlexboxLayout 容器
     */
    private fun displayTagList(
        valueList: List<String>?,
        labelTextView: android.widget.TextView,
        flexboxLayout: com.google.android.flexbox.FlexboxLayout
    ) {
        // Null and empty lists both hide the label and the container, so a section never shows
        // without chips.
        if (valueList.isNullOrEmpty()) {
            // 如果没有数据，隐藏标题和容器
            labelTextView.visibility = GONE
            flexboxLayout.visibility = GONE
            return
        }

        // 有数据，显示标题和容器
        labelTextView.visibility = VISIBLE
        // The old chips are cleared next because displayUserInfo can run several times on the same
        // containers, after remark updates or translation. Without clearing, each redraw would
        // append duplicates.
        flexboxLayout.visibility = VISIBLE

        // 清空之前的子View
        flexboxLayout.removeAllViews()

        // 动态创建每个标签并添加到 FlexboxLayout
        valueList.forEach { value ->
            // 使用 layoutInflater 加载 item_partner_tag 布局
            val tagView = layoutInflater.inflate(R.layout.item_partner_tag, flexboxLayout, false)

            // 获取 tagView 中的子 View
            val tvTag = tagView.findViewById<android.widget.TextView>(R.id.tvTag)
            // The delete icon is hidden, so these chips are read-only, unlike the liaison tags in
            // rvTags.
            val tagDel = tagView.findViewById<android.widget.ImageView>(R.id.tagDel)

            // 设置标签文本
            tvTag.text = value

            // 隐藏删除按钮
            tagDel.visibility = GONE

            // 设置 LayoutParams，为标签之间添加间距
            val params = com.google.android.flexbox.FlexboxLayout.LayoutParams(
                com.google.android.flexbox.FlexboxLayout.LayoutParams.WRAP_CONTENT,
                com.google.android.flexbox.FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Margins only at the end and bottom give 8dp gaps between chips in a row and
                // between wrapped rows, with none on the leading edge.
                setMargins(
                    0,
                    0,
                    resources.getDimensionPixelSize(com.almevio.login.R.dimen.dp_8),  // 右间距 8dp
                    resources.getDimensionPixelSize(com.almevio.login.R.dimen.dp_8)   // 底间距 8dp
                )
            }

            // The view was inflated with attachToRoot false, so these params take effect when it
            // is added next.
            tagView.layoutParams = params

            // 将 tagView 添加到 FlexboxLayout
            flexboxLayout.addView(tagView)
        }
    }

    private fun checkFriendRelationAndSetupButton(user: User, displayName: String, role: Int?) {
        val userId = user.uid ?: ""
        if (userId.isEmpty()) {
            Log.e("PartnerActivity", "userId is empty")
            return
        }

        // 调用 SDK 的 checkFriend 接口检查好友关系
        // 检查类型 2：检查双向好友关系
        V2TIMManager.getFriendshipManager().checkFriend(
            listOf(userId),
            2,
            object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                override fun onSuccess(result: List<V2TIMFriendCheckResult>?) {
                    var relationType = V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_NONE

                    if (result != null && result.isNotEmpty()) {
                        relationType = result[0].resultType
                    }

                    // 根据关系类型设置按钮
                    when (relationType) {
                        V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST,
                        V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY -> {
                            // 已经是好友或双向好友，设置发消息按钮
                            setupSendMessageButton(user, displayName)
                        }
                        else -> {
                            // 不是好友，设置添加伙伴按钮
                            mBinding.sendMsg.text = getString(R.string.partner_friend_add)
                            mBinding.addImg.visibility = VISIBLE
                            mBinding.bottomView.onClick {
                                // 检查会员状态后再添加好友
                                checkMemberStatusForAddFriend(userId, user.nickname)
                            }
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    Log.e("PartnerActivity", "checkFriend failed: code=$code, desc=$desc")
                    // 即使检查失败，也默认显示发消息按钮
                    setupSendMessageButton(user, displayName)
                }
            }
        )
    }

    /**
     * 设置发消息按钮
     */
    internal fun setupSendMessageButton(user: User, displayName: String) {
        // Binds the chat jump to user.uid; calling this again replaces the previous click handler.
        mBinding.sendMsg.text = getString(R.string.partner_send_message)
        mBinding.bottomView.onClick {
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("conversation_id", user.uid)
            intent.putExtra("is_group", false)
            intent.putExtra("mz", displayName)
            intent.putExtra("head_img", user.headImg)
            // 检查服务包是否过期后再跳转
            PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
        }
    }

    /**
     * 添加好友
     * 调用 verifyFriend 接口，成功后将按钮改为发消息
     */
    private fun addFriend(friendUid: String) {
        if (friendUid.isEmpty()) {
            Log.e("PartnerActivity", "friendUid is empty, cannot add friend")
            return
        }

        // 禁用按钮防止重复点击
        mBinding.bottomView.isEnabled = false
        Log.d("PartnerActivity", "Start adding friend: friendUid=$friendUid")

        mViewModel.verifyFriend(friendUid).observe(this, Observer { user ->
            mBinding.bottomView.isEnabled = true // 重新启用按钮
            if (user != null) {
                Log.d("PartnerActivity", "Add friend successful: ${user.nickname}")

                // 发射刷新列表的事件
                LiveDataBus.with("refresh_partner_add_list").postValue("refresh")
                LiveDataBus.with("refresh_partner_list").postValue("refresh")

                // 将按钮改为"发消息"
                mBinding.sendMsg.text = getString(R.string.partner_send_message)

                // 设置发消息功能
                val user = userInfo
                if (user != null) {
                    mBinding.bottomView.onClick {
                        val intent = Intent(this, ChatActivity::class.java)
                        intent.putExtra("conversation_id", user.uid)
                        intent.putExtra("is_group", false)
                        intent.putExtra("mz", if (!StringUtils.isEmpty(user.aliasName)) user.aliasName else user.nickname)
                        intent.putExtra("head_img", user.headImg)
                        // 检查服务包是否过期后再跳转
                        PackageExpireHelper.checkPackageExpireAndNavigate(this, intent)
                    }
                }
            } else {
                TipsToast.showTips(getString(R.string.partner_add_fail))
            }
        })
    }

    /**
     * 显示来自联络处的数据
     * 支持 tagList 回显和添加新标签
     */
    private fun displayContactRelationData(contactDetail: ContactRelationDetail) {
        Log.d("PartnerActivity", "displayContactRelationData: nickname=${contactDetail.nickname}, companyName=${contactDetail.companyName}")

        isLiaisonOfficerMode = true

        // 将 ContactRelationDetail 转换为 User 对象
        userInfo = contactDetail.toUser()

        // 显示基本信息
        setupPartnerInfo()

        // 从联络处数据的 tagList 字段获取标签列表
        val tags = contactDetail.tagList ?: emptyList()
        // setupPartnerInfo runs first, so userInfo is set before the tag section appears. Tags
        // come from the relation data itself, and a null tagList gives an empty list.
        displayTags(tags)
    }

    /**
     * 显示标签列表
     */
    private fun displayTags(tags: List<String>) {
        Log.d("PartnerActivity", "显示标签: $tags")

        // The list is refilled in place rather than replaced, because the adapter was built with
        // this same list object.
        currentTags.clear()
        currentTags.addAll(tags)

        // 只要进入来自联络处的模式就显示标签区域
        mBinding.tvTagLabel.visibility = VISIBLE
        // These sections are shown only on the liaison path, and nothing in this class hides them
        // again.
        mBinding.rvTags.visibility = VISIBLE
        mBinding.tvAccount.visibility = VISIBLE
        mBinding.llAccount.visibility = VISIBLE
        // Replaces the copy handler that displayUserInfo put on tvCopy with one that does nothing.
        mBinding.tvCopy.onClick { }
        // 检查是否已设置适配器，避免重复设置
        if (mBinding.rvTags.layoutManager == null) {
            // 只有在还没有设置过 LayoutManager 时才设置
            val flexboxLayoutManager = FlexboxLayoutManager(this)
            // A wrapping row layout. The null checks keep the first layout manager and adapter
            // when displayTags runs again.
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            mBinding.rvTags.layoutManager = flexboxLayoutManager
        }

        // The first call builds the adapter around currentTags, and later calls pass a copy
        // through updateTags. Adding goes through showAddTagDialog and deleting through deleteTag;
        // the reorder callback does nothing.
        if (tagAdapter == null) {
            tagAdapter = PartnerTagAdapter(
                tags = currentTags,
                onAddClick = {
                    // 点击添加标签按钮
                    showAddTagDialog()
                },
                onTagClick = { tag, newIndex ->
                    // 标签拖动排序回调
                },
                onTagDeleteClick = { tag, position ->
                    // 删除标签
                    deleteTag(tag, position)
                }
            )
            mBinding.rvTags.adapter = tagAdapter
        } else {
            tagAdapter?.updateTags(currentTags.toList())
        }
    }

    /**
     * 显示添加标签对话框
     */
    private fun showAddTagDialog() {
        // 检查标签数量限制（最多5个）
        if (currentTags.size >= 5) {
            // The limit of 5 is checked before the dialog opens. Since each confirm adds one tag
            // and closes the dialog, this path never takes the list past 5.
            TipsToast.showTips(getString(R.string.tag_limit_reached))
            return
        }

        // Inflated with a null parent because the bottom sheet supplies the container through
        // setContentView.
        val view = layoutInflater.inflate(R.layout.dialog_add_tag, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)

        // 获取对话框中的视图
        val etTagInput = view.findViewById<EditText>(R.id.etTagInput)
        val tvCharCount = view.findViewById<TextView>(R.id.tvCharCount)
        val btnConfirm = view.findViewById<android.widget.TextView>(R.id.btnConfirm)
        val fanhuiTag = view.findViewById<android.widget.ImageView>(R.id.fanhui_tag)

        // 监听输入框文本变化，更新字数统计
        etTagInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s?.length ?: 0
                // The counter shows the current length over 4, e.g. "3/4". The field's maxLength
                // caps the input at 4.
                tvCharCount.text = "$length/4"
            }

            override fun afterTextChanged(s: android.text.Editable?) {}
        })

        // 返回按钮点击事件
        fanhuiTag.onClick {
            // Closes without changing currentTags.
            dialog.dismiss()
        }

        // 确定按钮点击事件
        btnConfirm.setOnClickListener {
            val tagText = etTagInput.text.toString().trim()
            // The input is trimmed first, so spaces alone count as empty.
            if (tagText.isEmpty()) {
                TipsToast.showTips(getString(R.string.tag_input_empty))
                return@setOnClickListener
            }

            // 检查标签是否已存在
            if (currentTags.contains(tagText)) {
                // An exact duplicate is ignored silently, and the dialog stays open for another
                // try.
                return@setOnClickListener
            }

            // 关闭对话框
            dialog.dismiss()

            // 添加新标签
            Log.d("PartnerActivity", "添加标签前 currentTags: $currentTags")
            // The tag is added and shown locally before the server call, and updateTags only logs
            // the outcome.
            currentTags.add(tagText)
            Log.d("PartnerActivity", "添加标签后 currentTags: $currentTags")
            tagAdapter?.updateTags(currentTags.toList())

            Log.d("PartnerActivity", "刷新UI后，准备调用updateTags()，currentTags: $currentTags")

            // 调用updateTags()API将标签持久化到后端
            updateTags()
        }

        dialog.show()
    }

    /**
     * 更新标签
     * 调用 updateContactTags 接口，updateType 为 1（增加标签）
     */
    private fun updateTags() {
        // Without a uid nothing is sent, and the locally added tag stays.
        val uid = targetUid
        if (uid.isNullOrEmpty()) {
            Log.e("PartnerActivity", "targetUid is empty, cannot update tags")
            return
        }

        // Only the last tag is sent, with updateType 1, because the add flow appends. Example: [a,
        // b] plus c sends only c. An empty list sends nothing.
        val tagsToUpdate = currentTags.toList()
        Log.d("PartnerActivity", "更新标签: uid=$uid, tags=$tagsToUpdate")

        // 调用接口更新标签
        // updateType = 1 表示增加标签
        // tag 参数表示要增加的标签
        // 注意：这里只更新新增的标签，而不是所有标签
        val newTag = tagsToUpdate.lastOrNull()
        if (newTag == null) {
            return
        }

        // updateType 1 adds the tag; deleteTag uses 2 on the same call.
        mViewModel.updateContactTags(uid, 1, newTag).observe(this, Observer { success ->
            if (success) {
                Log.d("PartnerActivity", "标签更新API调用成功")
            } else {
                Log.e("PartnerActivity", "标签更新API调用失败")
            }
        })
    }

    /**
     * 删除标签
     * 调用 updateContactTags 接口，updateType 为 2（删除标签）
     */
    private fun deleteTag(tag: String, position: Int) {
        Log.d("PartnerActivity", "删除标签: tag=$tag, position=$position")
        Log.d("PartnerActivity", "删除前标签列表: $currentTags")

        // Without a uid no request is made, so the tag stays both locally and in the adapter.
        val uid = targetUid
        if (uid.isNullOrEmpty()) {
            Log.e("PartnerActivity", "targetUid is empty, cannot delete tag")
            return
        }

        // 调用后端API删除标签
        Log.d("PartnerActivity", "准备调用API删除标签: uid=$uid, tag=$tag")
        // The tag leaves the local list only after the server confirms the delete. It is removed
        // by value, so other list changes before the response do not affect which tag goes.
        mViewModel.updateContactTags(uid, 2, tag).observe(this, Observer { success ->
            if (success) {
                Log.d("PartnerActivity", "标签删除API调用成功")
                // 从本地列表中移除标签
                currentTags.remove(tag)
                Log.d("PartnerActivity", "从本地列表移除标签后: ${currentTags.toString()}")

                // 刷新UI
                Log.d("PartnerActivity", "准备刷新UI，tagAdapter是否为null: ${tagAdapter == null}")
                tagAdapter?.updateTags(currentTags.toList())
                Log.d("PartnerActivity", "UI刷新完成")
            } else {
                Log.e("PartnerActivity", "标签删除API调用失败")
            }
        })
    }

    /**
     * 在查看商圈前检查会员状态
     */
    private fun checkMemberStatusBeforeViewShopping() {
        Log.d("PartnerActivity", "检查查看商圈会员状态")
        // With showToast false, any message comes from the branches below. Statuses 1 and 4 open
        // the page, and 2 opens it while the server's used count is below the limit. Any other
        // status, or a null response, only logs.
        MemberStatusManager.checkMemberStatus(this, showToast = false) { memberResponse ->
            if (memberResponse != null) {
                Log.d("PartnerActivity", "会员状态: memberStatus=${memberResponse.memberStatus}, memberType=${memberResponse.memberType}, extraInt=${memberResponse.extraInt}")

                // 根据会员状态决定是否允许查看商圈
                when (memberResponse.memberStatus) {
                    1 -> {
                        // 会员状态正常，允许查看商圈
                        Log.d("PartnerActivity", "会员状态正常,允许查看商圈")
                        navigateToShopping()
                    }
                    2 -> {
                        // 未开通会员（临时会员或已用条数达上限）
                        val limitLimit = ChatLimitManager.getChatLimit() // 条数限制
                        val usedCount = memberResponse.extraInt // 已用条数
                        // Example: with a limit of 20, extraInt 19 opens the page and extraInt 20
                        // shows the VIP dialog.
                        if (usedCount < limitLimit) {
                            // 小于条数上限，允许查看商圈
                            Log.d("PartnerActivity", "临时会员,允许查看商圈: $usedCount < $limitLimit")
                            navigateToShopping()
                        } else {
                            // 大于等于条数上限，显示开通VIP弹窗
                            Log.d("PartnerActivity", "未开通会员且已达到限制,显示开通VIP弹窗: $usedCount >= $limitLimit")
                            // Showing the dialog ends this path; no navigation follows it.
                            VipTqTyDialog.Builder(this).show()
                        }
                    }
                    4 -> {
                        // 长期有效会员,允许查看商圈
                        Log.d("PartnerActivity", "长期有效会员,允许查看商圈")
                        navigateToShopping()
                    }
                    else -> {
                        // 其他状态,不允许查看
                        Log.w("PartnerActivity", "未知会员状态: ${memberResponse.memberStatus},不允许查看")
                    }
                }
            } else {
                // 获取会员状态失败
                Log.e("PartnerActivity", "获取会员状态失败")
            }
        }
    }

    /**
     * 跳转到商圈页
     */
    private fun navigateToShopping() {
        // A non-empty alias wins over the nickname. With no profile loaded both are null and an
        // empty name is passed.
        val clientName = if (!StringUtils.isEmpty(userInfo?.aliasName)) userInfo?.aliasName ?: "" else userInfo?.nickname ?: ""
        MomentsPartnerActivity.start(
            context = this,
            clientUid = targetUid,
            clientName = clientName,
            clientAvatar = userInfo?.headImg
        )
    }

    /**
     * 检查会员状态并决定是否允许添加好友
     * @param friendUid 要添加的好友UID
     * @param friendNickname 好友昵称（用于回显）
     */
    private fun checkMemberStatusForAddFriend(friendUid: String, friendNickname: String?) {
        // Unlike the shopping check, this path lets the tap through on failure: a null response
        // and any status other than 1 or 2 still open the request screen.
        Log.d("PartnerActivity", "检查添加好友功能会员状态")

        // 调用会员信息接口
        MemberStatusManager.checkMemberStatus(this, showToast = false) { memberResponse ->
            if (memberResponse != null) {
                Log.d("PartnerActivity", "会员状态: memberStatus=${memberResponse.memberStatus}, memberType=${memberResponse.memberType}, extraInt=${memberResponse.extraInt}")

                // 根据会员状态决定是否允许添加好友
                when (memberResponse.memberStatus) {
                    1 -> {
                        // 已购买会员,满足条件
                        Log.d("PartnerActivity", "已购买会员，允许添加好友")
                        navigateToAddFriend(friendUid, friendNickname)
                    }
                    2 -> {
                        // 未开通会员,检查聊天限制
                        val limitLimit = ChatLimitManager.getChatLimit() // 条数限制
                        val usedCount = memberResponse.extraInt // 已用条数

                        // 同时检查本地计数是否超限
                        val localUsedCount = ChatLimitManager.getDisplayCount()

                        Log.d("PartnerActivity", "未购买会员，检查使用次数: server=$usedCount, local=$localUsedCount, limit=$limitLimit")

                        // Status 2 checks the server count first and then the local display count,
                        // and reaching the limit in either blocks. Example: limit 10, server 4 and
                        // local 10 block through the second branch. At the limit, a memberType of
                        // 3 gets neither the dialog nor the jump.
                        if (usedCount >= limitLimit) {
                            // 服务器已用条数已达上限,不满足条件
                            if (memberResponse.memberType != 3) {
                                Log.w("PartnerActivity", "服务器已用条数达到限制，显示开通VIP弹窗: $usedCount >= $limitLimit")
                                VipTqTyDialog.Builder(this).show()
                            }
                        } else if (localUsedCount >= limitLimit) {
                            // 本地计数已达上限,不满足条件
                            if (memberResponse.memberType != 3) {
                                Log.w("PartnerActivity", "本地计数达到限制，显示开通VIP弹窗: $localUsedCount >= $limitLimit")
                                VipTqTyDialog.Builder(this).show()
                            }
                        } else {
                            // 临时会员,满足条件
                            Log.d("PartnerActivity", "临时会员，允许添加好友: server=$usedCount, local=$localUsedCount < $limitLimit")
                            navigateToAddFriend(friendUid, friendNickname)
                        }
                    }
                    else -> {
                        // 其他会员状态，允许添加
                        Log.d("PartnerActivity", "其他会员状态，允许添加好友")
                        navigateToAddFriend(friendUid, friendNickname)
                    }
                }
            } else {
                // 获取会员状态失败，允许继续添加
                Log.e("PartnerActivity", "获取会员状态失败，默认允许添加好友")
                navigateToAddFriend(friendUid, friendNickname)
            }
        }
    }

    /**
     * 跳转到添加好友页面
     */
    private fun navigateToAddFriend(friendUid: String, friendNickname: String?) {
        // applyType 6 and the source string go to the request screen with both nicknames. The
        // requester name comes from the signed-in user and is empty if none is stored.
        val intent = Intent(this, PartnerYzActivity::class.java).apply {
            putExtra("friendUid", friendUid)
            putExtra("applyType", 6)
            putExtra("source", getString(R.string.partner_find_add))
            // 传递发起申请人的信息给下一个 Activity
            val currentUserInfo = UserServiceProvider.getUserInfo()
            putExtra("requesterNickname", currentUserInfo?.nickname ?: "")
            // 传递被申请人的昵称给下一个 Activity
            putExtra("friendNickname", friendNickname)
        }
        startActivity(intent)
    }

    /**
     * Adds nothing to the base behaviour, so the screen does not reload on return.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * 显示绑定客户弹窗
     */
    private fun showBindCustomerDialog() {

    }
}
