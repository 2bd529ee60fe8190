/*
 * Drives the profile tab. It shows the signed-in user's header and picks one of several membership
 * card styles from the VIP package response. It also runs the in-app update check, the APK
 * download and the install. Data arrives through LiveData from MineViewModel (user and VIP info)
 * and from an AboutViewModel (update info, download progress and status), through app-wide event
 * buses and through a broadcast receiver registered on the context; each source ends in one of the
 * UI setter methods. Every user reload goes through refreshUserInfo, whose in-flight flag and
 * 10-second window are shared by all callers and cleared when resetUser emits. Team sub-accounts
 * (teamRole 2) get a separate card and never show the trial chat counter.
 */
package com.almevio.main.ui.mine

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.utils.ToastUtils
import com.almevio.common.dialog.VipDialog
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.EventBus
import com.almevio.common.model.PackageResp
import com.almevio.common.model.User
import com.almevio.common.model.VersionInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmFragment
import com.almevio.framework.ext.gone
import com.almevio.framework.ext.onClick
import com.almevio.framework.ext.visible
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.ProgressUtils
import com.almevio.glide.setUrlCircle
import com.almevio.login.login.SetupInformationActivity
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.databinding.FragmentMineBinding
import com.almevio.main.ext.loadAvatar
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.mine.viewmodel.AboutViewModel
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.MomentsActivity
import com.almevio.main.ui.translate.TranslateActivity
import com.almevio.main.widget.LiveDataBus
import com.almevio.network.manager.HttpManager

import java.io.File
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.launch

/**
 * Implements MainActivity.DataRefreshable so the host can trigger refreshData. mBinding is
 * nullable and every view access below goes through ?., so a call made while no binding exists
 * changes nothing instead of throwing.
 */
class MineFragment : BaseMvvmFragment<FragmentMineBinding, MineViewModel>(),
    MainActivity.DataRefreshable {
    /**
     * Assigned only in updateUserInfoDisplay; reading it before the first successful display
     * throws UninitializedPropertyAccessException, as with any lateinit property.
     */
    private lateinit var user: User
    /**
     * True only between a tap on goGx and the next update result or API error. It decides whether
     * a found version opens the prompt dialog and whether "no new version" is toasted. Automatic
     * checks from initData leave it false, so they only toggle updateTip.
     */
    private var isManualUpdateCheck = false
    /**
     * Download dialog; the progress observer looks its progressBar up on each emission, and the
     * download status observer dismisses it on success or error.
     */
    private var progressDialog: Dialog? = null
    /**
     * Last prompt dialog, kept so that a second manual check while it is still showing does not
     * stack another one on top.
     */
    private var updateDialog: Dialog? = null
    /**
     * Built with a plain constructor, so it belongs to this fragment instance; every update and
     * download LiveData observed in observeUpdateInfo comes from it.
     */
    private val aboutViewModel: AboutViewModel by lazy { AboutViewModel() }
    private var currentSelectedTab: Int = 0
    private var maxProdLimit: Int = 0
    private var ccMaxLimit: Int = 0
    // Loading 相关变量
    private val progressUtils by lazy { ProgressUtils(requireContext()) }
    @Volatile
    private var isLoadingShowing = false
    private var currentProgress = 0
    private var currentUploadTask: Any? = null
    /**
     * Time of the last getUser request actually sent. refreshUserInfo compares it against
     * MIN_REFRESH_INTERVAL, and setting it to 0 lets the next call through.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Window in milliseconds. Example: a request sent at t=0 makes a retry at t=4000 be dropped
     * (4000 < 10000), while a retry at t=12000 is sent.
     */
    private val MIN_REFRESH_INTERVAL = 10000L
    /**
     * Set when getUser is issued; cleared by the resetUser observer on success or failure, and by
     * the nickname-update handler.
     */
    private var isRefreshingUserInfo = false // 防止重复刷新标志
    private var lastRefreshDataTime: Long = 0
    private val REFRESH_INTERVAL: Long = 30000

    companion object {
        private const val SELECT_TP: Int = 1006
    }


    /**
     * Reads the chat counter from ChatLimitManager's cache with no network call and passes it on;
     * showTrialMemberUI itself returns early for sub-accounts, so no teamRole check is needed
     * here.
     */
    private fun updateChatCountFromCache() {
        // 初始化 ChatLimitManager（如果还未初始化）
        try {
            // Given the application context, so nothing handed to the manager is tied to this
            // fragment's activity.
            ChatLimitManager.initialize(requireContext().applicationContext)
        } catch (e: Exception) {
            // 可能已经初始化，忽略
        }

        // 直接使用 ChatLimitManager 的数据
        val usedCount = ChatLimitManager.getDisplayCount()
        val limit = ChatLimitManager.getChatLimit()
        showTrialMemberUI(usedCount, limit)
    }

    /**
     * Sets status-bar padding and the click routes only; membership styling is chosen later, in
     * initData and its observers.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mBinding?.headerContainer?.let { headerView ->
            val originalPaddingTop = headerView.paddingTop

            // originalPaddingTop is captured once outside the listener because insets can be
            // dispatched many times. Adding to the current padding instead would stack: with an
            // original 12 px and a 24 px status bar, every dispatch gives 36 rather than 36, then
            // 60.
            ViewCompat.setOnApplyWindowInsetsListener(headerView) { v, insets ->
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                v.setPadding(
                    v.paddingLeft,
                    originalPaddingTop + statusBarHeight,
                    v.paddingRight,
                    v.paddingBottom
                )
                // Insets are returned unconsumed, so children of the header still receive them.
                insets
            }
            // Requests a fresh dispatch, since the listener is attached after the view may already
            // have received its insets.
            ViewCompat.requestApplyInsets(headerView)
        }

        // 翻译模块点击
        mBinding?.goFy?.onClick {
            // 检查会员状态再决定是否允许翻译
            checkMemberStatusForTranslate()
        }

        // 个人中心
        mBinding?.goGrzl?.onClick {
            PersonalInfoActivity.start(requireContext())
        }

        // 基本资料（姓名、公司、部门、职位）
        mBinding?.userZl?.onClick {
            SetupInformationActivity.start(requireContext())
        }

        // 个人设置
        mBinding?.setting?.onClick {
            ProfileSettingsActivity.start(requireContext())
        }

        // 团队成员
        mBinding?.gmzzh?.onClick {
            TeamMembersActivity.start(requireContext())
        }

        // 更新检查
        mBinding?.goGx?.onClick {
            // The flag is set before the request so the result observers know to show a dialog or
            // toast for this check.
            isManualUpdateCheck = true
            // Dismissed in observeUpdateInfo when either updateInfo or apiErrorCode emits.
            showLoading()
            checkForUpdates()
        }

        mBinding?.shopping?.onClick {
            MomentsActivity.start(requireContext())
        }

        // 初始密码
        setInitialPasswordText()

    }

    /**
     * The literal is formatted into the localized sentence and then searched for, so the colour
     * follows wherever a translation puts it. A translation that drops the placeholder leaves the
     * text uncoloured, because indexOf returns -1.
     */
    private fun setInitialPasswordText() {
        val fullText = getString(R.string.person_child_initial_password,"88888888")
        val spannable = SpannableString(fullText)
        val passwordNumber = "88888888"
        val start = fullText.indexOf(passwordNumber)
        if (start != -1) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#752800")),
                start,
                start + passwordNumber.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        mBinding?.startPwd?.text = spannable
    }

    override fun initData() {
        // Both limits fall back to 0 when the global config has not been loaded yet.
        ccMaxLimit = GlobalConfigManager.globalConfig?.maxShowWindowLimit ?: 0
       maxProdLimit = GlobalConfigManager.globalConfig?.maxProdLimit ?: 0
        // 监听用户变化
        UserServiceProvider.userLiveData.observe(viewLifecycleOwner) { user ->
            if (user != null) {
                refreshUserInfo()
            } else {
                if (UserServiceProvider.getUserInfo() != null) {
                    refreshUserInfo()
                }
            }
        }

        // 根据teamRole切换会员区域显示
        val localUser = UserServiceProvider.getUserInfo()
        // Sub-account path: the purchase card is replaced by the activated card, which shows the
        // parent account and a button to message it.
        if (localUser?.teamRole == 2) {
            // teamRole == 2 显示已开启会员界面
            mBinding?.huiyuanView?.gone()
            mBinding?.rlAlreadyActivated?.visible()
            // 子账号资料（姓名、公司、职位）未完善时先去完善信息
            if (listOf(localUser.nickname, localUser.companyName, localUser.position).any { it.isNullOrBlank() }) {
                PerfectInfoActivity.start(requireContext())
            }
            val hsaUid = localUser.parentUid
            mViewModel.fetchVipInfo()
            if (!hsaUid.isNullOrEmpty()) {
                // Returns LiveData carrying the parent's profile. A null response or a null user
                // only logs, and the card's avatar, name and position stay as they were.
                val requestViewModel =
                    mViewModel.checkFriendRelation(hsaUid)
                requestViewModel.observe(this) { teamResp ->
                    if (teamResp != null) {
                        val team = teamResp.user
                        if (team != null) {
                            // 更新UI显示上级信息
                            mBinding?.mineHead?.setUrlCircle(team.headImg)  // 上级头像
                            mBinding?.mineZhName?.text = team.nickname ?: ""         // 上级昵称
                            mBinding?.mineZhZw?.text = team.position ?: ""          // 上级职位
                        Log.d("MineFragment", "上级信息加载成功: 昵称=${team.nickname}, 职位=${team.position}")
                        } else {
                            Log.e("MineFragment", "获取上级用户信息失败")
                        }
                    } else {
                        Log.e("MineFragment", "获取上级用户信息失败")
                    }
                }

            } else {
                Log.e("MineFragment", "parentUid 为空，无法获取上级信息")
            }

            // 点击发起与上级的会话
            mBinding?.tvSend?.onClick {
                // parentUid is read again at click time; when it is empty the tap does nothing.
                // The chat is opened with the parent's uid as the conversation id.
                if (!localUser.parentUid.isNullOrEmpty()) {
                    val intent = Intent(requireContext(), ChatActivity::class.java)
                    val friendUid = localUser.parentUid
                    intent.putExtra("conversation_id", friendUid)
                    startActivity(intent)
                }
            }
        } else {
            // teamRole != 2 显示未开通会员界面
            mBinding?.huiyuanView?.visible()
            mBinding?.rlAlreadyActivated?.gone()
        }

        // 监听用户信息请求结果
        mViewModel.resetUser.observe(this) { user ->
            isRefreshingUserInfo = false

            if (user != null) {
                updateUserInfoDisplay(user)
            } else {
                LogUtil.e("MineFragment 获取用户信息失败")
                val cachedUser = UserServiceProvider.getUserInfo()
                if (cachedUser != null) {
                    updateUserInfoDisplay(cachedUser)
                } else {
                    LogUtil.e("MineFragment 本地缓存用户信息也为空")
                }
            }
        }

        // 初始刷新用户信息
        refreshUserInfo()

        mViewModel.fetchVipInfo()

        // 检查更新
        isManualUpdateCheck = false
        // Automatic check: the flag is false here, so a found version only shows updateTip and
        // opens no dialog.
        checkForUpdates()

        // 监听更新信息
        observeUpdateInfo()
        // Draws the cached chat count right away; the vipInfo observer below may restyle the whole
        // card once the network answer arrives.
        updateChatCountFromCache()

        // 根据purchaseStatus更新会员区域
        mViewModel.vipInfo.observe(this) {
            // The user is read again on each emission because teamRole can change after initData
            // ran.
            val localUserInfo = UserServiceProvider.getUserInfo()
            if (localUserInfo?.teamRole == 2) {
                // teamRole == 2 的用户使用专用更新方法
                updateTeamMemberUI(it)
                return@observe
            }

            // A null response falls through to else, and disableVipUi receives null, which it
            // accepts.
            when (it?.purchaseStatus) {
                1 -> {
                    // purchaseStatus = 1，已购买VIP且在有效期内
                    enableVipUi(it)
                }

                2 -> {
                    // purchaseStatus = 2，体验会员用户，获取聊天次数
                    if (!isAdded) return@observe
                    // Trial users: the live count comes from MemberStatusManager. isAdded is
                    // checked again inside the callback because the answer comes later, possibly
                    // after the fragment has detached, when requireContext would throw.
                    MemberStatusManager.checkMemberStatus(
                        context = requireContext(),
                        showToast = false
                    ) { response ->
                        if (!isAdded) return@checkMemberStatus
                        // A chatLimitNum of 0 or a failed lookup shows the locked card instead.
                        // chatLimitNum is passed as the used count: chatLimitNum 3 with
                        // chatLimitTotal 10 displays 3/10.
                        if (response != null && response.chatLimitNum > 0) {
                            val usedCount = response.chatLimitNum
                            val totalCount = response.chatLimitTotal

                            showTrialMemberUI(usedCount, totalCount)

                            // 设置会员类型为体验会员，用于聊天页面判断是否扣减次数
                            MemberTypeManager.setMemberType(MemberTypeManager.MEMBER_TYPE_TRIAL)
                        } else {
                            disableVipUi(it)
                        }
                    }
                }

                3 -> {
                    // purchaseStatus = 3，体验会员用户已过期，获取详细会员状态
                    if (!isAdded) return@observe
                    MemberStatusManager.checkMemberStatus(
                        context = requireContext(),
                        showToast = false
                    ) { response ->
                        if (!isAdded) return@checkMemberStatus
                        if (response != null) {
                            // memberStatus 1 and 4 both get the muted card. Status 2 splits on
                            // isClose into the expired style (isClose 1) or the plain locked
                            // style. Any other value, or a null response, gives the locked card.
                            when (response.memberStatus) {
                                1 -> lianLuoYuanVipUi(it)
                                2 -> {
                                    if (response.isClose == 1) {
                                        // isClose = 1，显示已到期
                                        disableVipGqUi(it)
                                    } else {
                                        disableVipUi(it)
                                    }
                                }

                                4 -> lianLuoYuanVipUi(it)
                                else -> disableVipUi(it)
                            }
                        } else {
                            disableVipUi(it)
                        }
                    }
                }

                4 -> {
                    // purchaseStatus = 4，未开放体验会员权限
                    lianLuoYuanVipUi(it)
                }

                else -> {
                    disableVipUi(it)
                }
            }

        }

        // 监听VIP购买成功事件
        EventBus.getInstance().observeMineVipRefresh().observe(this) { event ->
            // 使用getContentIfNotHandled确保只处理一次
            val version = event.getContentIfNotHandled()
            if (version != null) {
                mViewModel.fetchVipInfo() // 刷新VIP信息
                showVipSuccessDialog() // 显示VIP购买成功弹窗
                LogUtil.d("MineFragment: 显示VIP购买成功弹窗")
            } else {
                LogUtil.d("MineFragment: VIP成功事件已被处理过，跳过")
            }
        }

        EventBus.getInstance().observeChatCountUpdate().observe(this) { event ->
            val countInfo = event.getContentIfNotHandled()
            if (countInfo != null) {
                LogUtil.d("MineFragment: 收到聊天计数更新事件: ${countInfo.usedCount}/${countInfo.totalCount}")
                // Applied only when the cached VIP info is not purchaseStatus 1 and the count is
                // below the limit: 3/5 is shown, while 5/5 is skipped and the previous figure
                // stays. With no VIP info loaded yet, value is null and the event counts as not
                // purchased.
                val isPurchased = mViewModel.vipInfo.value?.purchaseStatus == 1
                if (!isPurchased && countInfo.usedCount < countInfo.totalCount) {
                    LogUtil.d("MineFragment: 体验会员，更新聊天次数显示")
                    showTrialMemberUI(countInfo.usedCount, countInfo.totalCount)
                } else {
                    LogUtil.d("MineFragment: 已开通VIP或已达到限制，不更新聊天次数显示 (isPurchased=$isPurchased, usedCount=${countInfo.usedCount}, limit=${countInfo.totalCount})")
                }
            } else {
                LogUtil.d("MineFragment: 聊天计数更新事件已被处理过，跳过")
            }
        }

        // Resetting both throttle fields guarantees this refresh is sent, even with another
        // request in flight or one sent less than 10 s ago.
        LiveDataBus.with("update_mine_nickname").observe(this) { message ->
            if (message == "update") {
                Log.d("MineFragment", "收到昵称更新通知，强制刷新用户信息")
                isRefreshingUserInfo = false
                lastRefreshTime = 0
                refreshUserInfo()
                mViewModel.fetchVipInfo()
            }
        }

        // 开通会员
        mBinding?.kthy?.onClick {
            // kthyRefresh is a suspend call, so it runs in the fragment's lifecycleScope, which is
            // cancelled when the fragment is destroyed.
            lifecycleScope.launch {
                kthyRefresh(this@MineFragment)
            }
            // The VIP success event is handled by the observer registered above.
        }
    }

    /**
     * Single entry point for reloading the user from the server. Observers, broadcasts,
     * refreshData and the nickname bus all share the in-flight flag and the 10 s window, so a
     * burst of triggers becomes one getUser call, and its answer arrives through resetUser.
     */
    private fun refreshUserInfo() {
        val currentTime = System.currentTimeMillis()

        if (isRefreshingUserInfo || currentTime - lastRefreshTime < MIN_REFRESH_INTERVAL) {
            LogUtil.d("MineFragment 跳过重复刷新请求，距上次刷新: ${currentTime - lastRefreshTime}ms")
            return
        }

        val currentUid = UserServiceProvider.getUserInfo()?.uid
        LogUtil.d("MineFragment refreshUserInfo: uid=$currentUid")

        if (!currentUid.isNullOrEmpty()) {
            // 标记为正在刷新
            isRefreshingUserInfo = true
            lastRefreshTime = currentTime

            LogUtil.d("MineFragment 开始从服务器获取用户信息")
            mViewModel.getUser(currentUid)
        } else {
            LogUtil.e("MineFragment 无法获取用户ID")
            // With no uid cached, UserServiceProvider is injected again through ARouter and the
            // fetch is retried once. The throttle fields are set only if a uid then appears, so a
            // failed attempt does not open the 10 s window.
            try {
                ARouter.getInstance().inject(UserServiceProvider)
                val uid = UserServiceProvider.getUserInfo()?.uid
                if (!uid.isNullOrEmpty()) {
                    LogUtil.d("MineFragment 重新初始化成功，重试获取用户信息")
                    isRefreshingUserInfo = true
                    lastRefreshTime = currentTime
                    mViewModel.getUser(uid)
                } else {
                    LogUtil.e("MineFragment 重新初始化后仍无法获取用户ID")
                }
            } catch (e: Exception) {
                LogUtil.e("MineFragment 重新初始化失败: ${e.message}")
            }
        }
    }

    /**
     * Styles the card as locked with a used/total counter and colours the first occurrence of the
     * used number in the formatted sentence. Example: used 2 and total 10 format to "2/10", and
     * that "2" is coloured.
     */
    internal fun showTrialMemberUI(usedCount: Int, totalCount: Int) {
        // 子账号（teamRole == 2）不显示体验会员UI
        val userInfo = UserServiceProvider.getUserInfo()
        // Sub-accounts never show the counter, so callers such as the chat-count observer and
        // updateChatCountFromCache need no teamRole check of their own.
        if (userInfo?.teamRole == 2) {
            Log.d("MineFragment", "子账号，不显示限制发送消息的条数")
            return
        }

        mBinding?.grhytips?.let { grhytips ->
            val fullText = getString(R.string.person_chat_free_count, "$usedCount/$totalCount")
            val s1 = SpannableString(fullText)
            val usedCountStr = usedCount.toString()
            val start1 = fullText.indexOf(usedCountStr)
            if (start1 != -1) {
                s1.setSpan(
                    ForegroundColorSpan(Color.parseColor("#EF4400")),
                    start1,
                    start1 + usedCountStr.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            grhytips.text = s1
        }

        mBinding?.hyStatus?.gone()
        mBinding?.gmzzh?.setBackgroundResource(R.drawable.mine_right_no_bg)
        mBinding?.rightTx?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))
        mBinding?.rightTip?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))
        mBinding?.goBuy?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_575757))
        mBinding?.goBuy?.setBackgroundResource(R.drawable.shape_f2_50)
        // The team-member entry becomes clickable again only in enableVipUi.
        mBinding?.gmzzh?.isEnabled = false
        mBinding?.huiyuan?.text = getString(R.string.purchase_remind_open)
        mBinding?.openStatus?.text = getString(R.string.vip_locked)
        mBinding?.openStatusImg?.setImageResource(R.drawable.icon_weijiesuo)
        Log.d("MineFragment", "体验会员，显示聊天次数: $usedCount/$totalCount")
    }

    /**
     * The receiver is registered from onStart to onStop, so broadcasts sent while the fragment is
     * stopped are missed; onResume and onHiddenChanged make up for that by redrawing from the
     * cache.
     */
    override fun onStart() {
        super.onStart()
        // 监听头像和昵称更新成功
        val filter = IntentFilter().apply {
            addAction(ACTION_HEAD_UPDATE_SUCCESS)
            addAction(ACTION_NAME_UPDATE_SUCCESS)
        }

        try {
            // API 33 and above take an export flag, and RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts sent from this app; older versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireContext().registerReceiver(
                    userInfoUpdateReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                requireContext().registerReceiver(userInfoUpdateReceiver, filter)
            }
            LogUtil.d("MineFragment 广播接收器注册成功")
        } catch (e: Exception) {
            LogUtil.e("MineFragment 广播接收器注册失败: ${e.message}")
        }
    }

    /**
     * Each time the page comes back, the cached user's platform, token and uid are written to
     * HttpManager, then the header is redrawn from the cache; no network request is made here. A
     * cached user lacking token or uid leaves both the headers and the display untouched.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.d("MineFragment onResume, 禁用自动刷新")

        // 从缓存立即更新UI，不调用刷新API
        val userInfo = UserServiceProvider.getUserInfo()
        if (userInfo == null || userInfo.token.isNullOrEmpty() || userInfo.uid.isNullOrEmpty()) {
            LogUtil.e("MineFragment 用户信息不完整，无法设置请求头")
            return
        }

        // 重新设置请求头，确保每次页面切回时请求都携带token
        LogUtil.d("MineFragment 重新设置请求头: platform=android, uid=${userInfo.uid}")
        HttpManager.setPlatform("android")
        HttpManager.setToken(userInfo.token)
        HttpManager.setUid(userInfo.uid)

        LogUtil.d("MineFragment onResume 从缓存立即更新UI")
        updateUserInfoDisplay(userInfo)
    }

    override fun onStop() {
        super.onStop()
        // 注销广播接收器
        try {
            // Paired with the registration in onStart; unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, for example when
            // registration failed, and the catch absorbs it.
            requireContext().unregisterReceiver(userInfoUpdateReceiver)
            LogUtil.d("MineFragment 广播接收器注销成功")
        } catch (e: Exception) {
            LogUtil.d("MineFragment 广播接收器注销失败或已注销: ${e.message}")
        }
    }


    /**
     * Both actions lead to the same throttled refreshUserInfo, so an avatar update and a name
     * update arriving together send one request.
     */
    private val userInfoUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtil.d("MineFragment收到广播: ${intent?.action}")
            when (intent?.action) {
                ACTION_HEAD_UPDATE_SUCCESS -> {
                    LogUtil.d("MineFragment开始刷新头像信息")
                    refreshUserInfo()
                }
                ACTION_NAME_UPDATE_SUCCESS -> {
                    LogUtil.d("MineFragment开始刷新用户信息")
                    refreshUserInfo()
                }
            }
        }
    }

    private fun testPageSwitchRefresh() {
        LogUtil.d("=== 测试页面切换刷新功能 ===")
        LogUtil.d("当前时间: ${System.currentTimeMillis()}")
        LogUtil.d("用户信息: ${UserServiceProvider.getUserInfo()?.nickname}")
    }

    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        LogUtil.e("isVisibleToUser:$isVisibleToUser")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.d("Fragment销毁，已清理上传任务和下载资源")
    }

    /**
     * 隐藏全屏进度对话框 - 带状态检查
     */
    private fun dismissLoadingWithState() {
        // Acts only while attached and while the flag says the dialog is up; the stored progress
        // is reset along with the flag.
        if (isAdded && isLoadingShowing) {
            progressUtils.dismissProgress()
            isLoadingShowing = false
            currentProgress = 0
            LogUtil.d("隐藏圆形进度对话框")
        }
    }

    /**
     * 取消当前活动的上传任务
     */
    private fun cancelCurrentUpload() {
        if (currentUploadTask != null) {
            LogUtil.d("已取消当前上传任务")
        }
        currentUploadTask = null
    }

    /**
     * Purchased state: card and team entry enabled, renew label, and an "opened" line with the
     * package end date, plus the unlocked icon and title.
     */
    @SuppressLint("SetTextI18n")
    private fun enableVipUi(it: PackageResp) {
            mBinding?.hyStatus?.gone()
            mBinding?.gmzzh?.setBackgroundResource(R.drawable.mine_right_bg)
            mBinding?.rightTx?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_376A10))
            mBinding?.rightTip?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_5E8F3D))
            mBinding?.goBuy?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_1C5812))
            mBinding?.goBuy?.setBackgroundResource(R.drawable.shape_ff0_50)
            mBinding?.gmzzh?.isEnabled = true
            // targetType defaults to 1, so a missing packageInfo takes the else branch; the two
            // branches differ only in the tip colour.
            val targetType = it.packageInfo?.targetType ?: 1
            val vipType = it.packageInfo?.packageStatus

                // 根据targetType设置不同的VIP有效期文案
                when (targetType) {
                    2 -> {
                        mBinding?.huiyuan?.text = getString(R.string.vip_to_renew)
                        mBinding?.grhytips?.run {
                            text = "${getString(com.almevio.common.R.string.opened)} ${formatExpireDate(it.packageInfo?.endedAt)}"
                            setTextColor(Color.parseColor("#FFA872"))
                        }
                    }
                    else -> {
                        mBinding?.huiyuan?.text = getString(R.string.vip_to_renew)
                        mBinding?.grhytips?.run {
                            text = "${getString(com.almevio.common.R.string.opened)} ${formatExpireDate(it.packageInfo?.endedAt)}"
                            setTextColor(Color.parseColor("#FFFFFF"))
                        }
                    }
                }

                // packageStatus 2 shows the "expiring soon" badge; otherwise the badge stays
                // hidden by the gone() call at the top of this method.
                if (vipType != null && vipType == 2) {
                    mBinding?.hyStatus?.apply {
                        text = getString(R.string.vip_expiring_soon)
                        visible()
                    }
                }

                mBinding?.openStatus?.text = getString(R.string.vip_unlocked)
                mBinding?.openStatusImg?.setImageResource(R.drawable.vip_yijiesuo)
                // Colours the first "VIP" in the localized title; a translation without that token
                // stays uncoloured.
                val fullText = getString(R.string.person_child_vip_effective)
                val symbolSpan = SpannableString(fullText)
                val symbol = "VIP"
                val symbolIndex = fullText.indexOf(symbol)
                if (symbolIndex != -1) {
                    symbolSpan.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FB6A35")),
                        symbolIndex,
                        symbolIndex + symbol.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                mBinding?.vipTitle?.text = symbolSpan
    }

    /**
     * Locked card. If expireDate both formats and lies after the current moment, the expiring
     * style with that date is shown; otherwise the not-VIP description is shown and the badge is
     * hidden.
     */
    @SuppressLint("SetTextI18n")
    internal fun disableVipUi(it: PackageResp?) {
        mBinding?.gmzzh?.setBackgroundResource(R.drawable.mine_right_no_bg)
        mBinding?.rightTx?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))
        mBinding?.rightTip?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))
        mBinding?.goBuy?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_575757))
        mBinding?.goBuy?.setBackgroundResource(R.drawable.shape_f2_50)
        mBinding?.gmzzh?.isEnabled = false
        mBinding?.huiyuan?.text = getString(R.string.purchase_remind_open)
            mBinding?.openStatus?.text = getString(R.string.vip_locked)
            mBinding?.openStatusImg?.setImageResource(R.drawable.icon_weijiesuo)
    // 检查是否可能是续费状态
    val expireDateStr = it?.expireDate
    val formattedExpireDate = formatExpireDate(expireDateStr)
    // "After today" means after the current instant, not after midnight: epoch milliseconds and
    // ISO strings are both compared with new Date().
    val isAfterToday = isExpireDateAfterToday(expireDateStr)

    if (formattedExpireDate != null && isAfterToday) {
    // 续费状态样式
     val fullText = getString(R.string.person_child_vip_expiring)
    val symbolSpan = SpannableString(fullText)
    val symbol = "VIP"
    val symbolIndex = fullText.indexOf(symbol)
    if (symbolIndex != -1) {
        symbolSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FB6A35")),
            symbolIndex,
            symbolIndex + symbol.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    mBinding?.vipTitle?.text = symbolSpan
            mBinding?.hyStatus?.apply {
                text = getString(R.string.vip_expiring_soon)
                visible()
            }
            mBinding?.grhytips?.text = formatExpireDate(it?.expireDate)
            mBinding?.grhytips?.setTextColor(Color.parseColor("#FFA872"))
        } else {
            // 未开通状态样式
            mBinding?.hyStatus?.gone()
            mBinding?.grhytips?.text = getString(R.string.purchase_not_vip_desc)
            mBinding?.grhytips?.setTextColor(Color.parseColor("#FFECD4"))
        }

    }

    /**
     * Same locked base as disableVipUi, but the fallback is the expired style: a red "opened" line
     * with packageInfo.endedAt and the expired badge on its own background.
     */
    @SuppressLint("SetTextI18n")
    internal fun disableVipGqUi(it: PackageResp?) {
        mBinding?.gmzzh?.setBackgroundResource(R.drawable.mine_right_no_bg)
        mBinding?.rightTx?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))
        mBinding?.rightTip?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))
        mBinding?.goBuy?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_575757))
        mBinding?.goBuy?.setBackgroundResource(R.drawable.shape_f2_50)
        mBinding?.gmzzh?.isEnabled = false
        mBinding?.huiyuan?.text = getString(R.string.purchase_remind_open)
        mBinding?.openStatus?.text = getString(R.string.vip_locked)
        mBinding?.openStatusImg?.setImageResource(R.drawable.icon_weijiesuo)

        // 检查是否是续费状态（需要格式化后的日期不为空且过期时间在今天之后）
        val expireDateStr = it?.expireDate
        val formattedExpireDate = formatExpireDate(expireDateStr)
        val isAfterToday = isExpireDateAfterToday(expireDateStr)

        if (formattedExpireDate != null && isAfterToday) {
            // 续费状态样式
            val fullText = getString(R.string.person_child_vip_expiring)
            val symbolSpan = SpannableString(fullText)
            val symbol = "VIP"
            val symbolIndex = fullText.indexOf(symbol)
            if (symbolIndex != -1) {
                symbolSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FB6A35")),
                    symbolIndex,
                    symbolIndex + symbol.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            mBinding?.vipTitle?.text = symbolSpan
            mBinding?.hyStatus?.apply {
                text = getString(R.string.vip_expiring_soon)
                visible()
            }
            mBinding?.grhytips?.text = formatExpireDate(it?.expireDate)
            mBinding?.grhytips?.setTextColor(Color.parseColor("#FFA872"))
        } else {
            mBinding?.grhytips?.run {
                text = "${getString(com.almevio.common.R.string.opened)} ${formatExpireDate(it?.packageInfo?.endedAt)}"
                setTextColor(Color.parseColor("#FF1313"))
            }
            mBinding?.hyStatus?.apply {
                text = getString(R.string.person_vip_expired)
                visible()
            }
            mBinding?.hyStatus?.setBackgroundResource(R.drawable.shape_zzh_dq)
        }
    }

    /**
     * Muted card for memberStatus 1 or 4, or purchaseStatus 4. It reads as unlocked, but both the
     * purchase button kthy and the team entry are disabled and greyed, and the tip is just "VIP".
     */
    @SuppressLint("SetTextI18n")
    private fun lianLuoYuanVipUi(it: PackageResp) {
        mBinding?.gmzzh?.setBackgroundResource(R.drawable.mine_right_no_bg)
        mBinding?.kthy?.setBackgroundResource(R.drawable.vip_wkt_bg)
        mBinding?.rightTx?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))
        mBinding?.leftTx?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))

        mBinding?.rightTip?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))
        mBinding?.leftPrice?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_757575))

        mBinding?.goBuy?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_575757))
        mBinding?.huiyuan?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_575757))

        mBinding?.goBuy?.setBackgroundResource(R.drawable.shape_f2_50)
        mBinding?.huiyuan?.setBackgroundResource(R.drawable.shape_f2_50)
        mBinding?.gmzzh?.isEnabled = false
        mBinding?.kthy?.isEnabled = false
        mBinding?.huiyuan?.text = getString(R.string.purchase_remind_open)
        mBinding?.openStatus?.text = getString(R.string.vip_unlocked)
        mBinding?.openStatusImg?.setImageResource(R.drawable.vip_yijiesuo)
        mBinding?.hyStatus?.gone()
        mBinding?.grhytips?.run {
            text  = "VIP"
            setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * 显示VIP购买成功弹窗
     */
    private fun showVipSuccessDialog() {
        // Shown only on an activity that exists and is not finishing; a failure to show is logged
        // and swallowed.
        val currentActivity = activity
        if (currentActivity != null && !currentActivity.isFinishing) {
            try {
                VipDialog.Builder(currentActivity).show()
            } catch (e: Exception) {
                LogUtil.e("MineFragment 显示VIP弹窗失败: ${e.message}")
            }
        }
    }

    /**
     * Turns an expiry value into yyyy-MM-dd in the device zone and locale. A string of digits is
     * read as epoch milliseconds; anything else goes through parseIsoDate. Blank, zero, negative
     * or unparseable input gives null: "0" → null, "-5" → null, "abc" → null.
     */
    private fun formatExpireDate(expireDate: String?): String? {
        val raw = expireDate?.takeIf { it.isNotBlank() }?.trim() ?: return null
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        formatter.timeZone = TimeZone.getDefault()

        raw.toLongOrNull()?.let { millis ->
            if (millis <= 0) return null
            return formatter.format(Date(millis))
        }

        val parsedDate = parseIsoDate(raw) ?: return null
        if (parsedDate.time <= 0L) return null
        return formatter.format(parsedDate)
    }

    /**
     * java.time's strict ISO instant parser is tried first, then the pattern list.
     */
    private fun parseIsoDate(raw: String): Date? {
        if (raw.isBlank()) return null

        try {
            return Date.from(Instant.parse(raw))
        } catch (_: Exception) {
            // fallback to pattern-based parsing
        }

        return parseIsoWithPatterns(raw)
    }

    /**
     * Patterns are tried in order: millisecond forms before second forms, and literal-Z forms
     * before numeric offsets. With the zone forced to UTC, a literal Z is read as UTC, while XXX
     * takes the offset from the string. The first parse that does not throw wins; null if none
     * match.
     */
    private fun parseIsoWithPatterns(raw: String): Date? {
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX"
        )

        for (pattern in patterns) {
            try {
                val sdf = SimpleDateFormat(pattern, Locale.getDefault())
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                return sdf.parse(raw)
            } catch (_: Exception) {
                continue
            }
        }

        return null
    }

    /**
     * Same input rules as formatExpireDate. Blank, non-positive or unparseable values and any
     * exception return false, so callers fall back to their non-renewal styling.
     */
    private fun isExpireDateAfterToday(expireDate: String?): Boolean {
        val raw = expireDate?.takeIf { it.isNotBlank() }?.trim() ?: return false
        return try {
            val today = Date()
            raw.toLongOrNull()?.let { millis ->
                if (millis <= 0L) return false
                return Date(millis).after(today)
            }

            parseIsoDate(raw)?.let { return it.after(today) }
            false
        } catch (e: Exception) {
            LogUtil.e("判断过期日期异常: ${e.message}")
            false
        }
    }

    /**
     * 更新用户信息显示
     */
    private fun updateUserInfoDisplay(user: User?) {
        // Redraws avatar and nickname from the given user and keeps it in the lateinit field; null
        // returns early with a warning and leaves both the header and the field unchanged.
        if (user == null) {
            LogUtil.w("MineFragment updateUserInfoDisplay: 用户信息为空")
            return
        }

        LogUtil.d("MineFragment 开始更新UI显示")
        LogUtil.d("MineFragment 用户信息: nickname=${user.nickname}, areaName=${user.areaName}, companyName=${user.companyName}, position=${user.position}")

        this.user = user  // 缓存用户信息

        // 加载头像
        mBinding?.ivHead?.loadAvatar(user.headImg, user.nickname ?: "")

        mBinding?.tvName?.text = user.nickname
        // Points the name's end at the divider and packs the chain so the name and what follows
        // stay together; -1 is ConstraintLayout's UNSET. Assigning layoutParams back requests a
        // new layout pass.
        mBinding?.tvName?.let { tv ->
            (tv.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // 昵称右侧约束到分割线
                endToStart = R.id.divider
                endToEnd = -1 // 清除右侧对父布局的约束
                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                tv.layoutParams = this
            }
        }

        if (!user.intro.isNullOrEmpty()) {
        }
        if (!user.companyIntro.isNullOrEmpty()) {
        }
    }

    /**
     * When the tab is shown again: redraw from the cache first, then refresh only if uid, nickname
     * or vipInfo is missing, so plain tab switches send no requests.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            LogUtil.d("MineFragment 变为可见")
            val userInfo = UserServiceProvider.getUserInfo()
            if (userInfo != null) {
                LogUtil.d("MineFragment 从缓存立即更新UI")
                updateUserInfoDisplay(userInfo)
            }
            // 用户信息与VIP信息都已存在时不刷新
            if (userInfo != null && !userInfo.uid.isNullOrEmpty() && !userInfo.nickname.isNullOrEmpty()
                && mViewModel.vipInfo.value != null
            ) {
                LogUtil.d("MineFragment 数据完整，不刷新")
                return
            }
            LogUtil.d("MineFragment 数据为空或不完整，自动刷新")
            refreshData()
        }
    }

    /**
     * Called by the host through DataRefreshable and by onHiddenChanged. The user reload is
     * throttled, while VIP info is always requested and the chat count is redrawn from the cache.
     */
    override fun refreshData() {
        // 刷新用户信息
        refreshUserInfo()

        // 刷新VIP信息
        mViewModel.fetchVipInfo()

        updateChatCountFromCache()

        LogUtil.d("MineFragment 数据刷新完成")
    }


    /**
     * Sub-account card. purchaseStatus 3 gets the expired style. Status 1 shows the end date and
     * the unlocked icon, then applies the active colours through checkVip. Any other value, null
     * included, goes straight to checkVip.
     */
    private fun updateTeamMemberUI(packageResp: PackageResp?) {
        // 处理会员状态
        val purchaseStatus = packageResp?.purchaseStatus

        when (purchaseStatus) {
            3 -> {
                // purchaseStatus == 3：会员已过期
                mBinding?.openStatus?.text = getString(R.string.vip_locked)
                mBinding?.openStatusImg?.setImageResource(R.drawable.icon_weijiesuo)
                // 设置会员有效期
                mBinding?.grhytips?.run {
                    text = "${getString(com.almevio.common.R.string.opened)} ${formatExpireDate(packageResp?.packageInfo?.endedAt)}"
                    setTextColor(Color.parseColor("#FF1313"))
                }
                mBinding?.hyStatus?.apply {
                    text = getString(R.string.person_vip_expired)
                    visible()
                }
                // 然后设置背景
                mBinding?.hyStatus?.setBackgroundResource(R.drawable.shape_zzh_dq)
                mBinding?.rlAlreadyActivated?.setBackgroundResource(R.drawable.mine_zzhgq_bg)

                // The text is fixed here rather than read from resources. "VIP" starts at index 2,
                // so the spans are 2..5 in blue and 0..2 and 5..8 in dark grey, with 8 being the
                // string's length.
                val expiredText = "您的VIP已到期"
                val expiredSpan = SpannableString(expiredText)
                val symbolIndex = expiredText.indexOf("VIP")
                if (symbolIndex != -1) {
                    expiredSpan.setSpan(
                        ForegroundColorSpan(Color.parseColor("#486CB3")),
                        symbolIndex,
                        symbolIndex + 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                expiredSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#20232C")),
                    0,
                    symbolIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                expiredSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#20232C")),
                    symbolIndex + 3,
                    8,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                mBinding?.vipTitle?.text = expiredSpan
                mBinding?.vipTips?.setTextColor(Color.parseColor("#646973"))
                mBinding?.mineZhName?.setTextColor(Color.parseColor("#20232C"))
                mBinding?.mineZhZw?.setTextColor(Color.parseColor("#71747B"))
                mBinding?.tvSend?.setBackgroundResource(R.drawable.shape_20_40)
                Log.d("MineFragment", "子账号会员已过期，设置过期样式")
            }
            1 -> {
                mBinding?.grhytips?.run {
                    text = "${getString(com.almevio.common.R.string.opened)} ${formatExpireDate(packageResp?.packageInfo?.endedAt)}"
                    setTextColor(Color.parseColor("#FFA872"))
                }

                val vipType = packageResp?.packageInfo?.packageStatus

                // 根据即将到期状态显示标签
                if (vipType != null && vipType == 2) {
                    mBinding?.hyStatus?.apply {
                        text = getString(R.string.vip_expiring_soon)
                        visible()
                    }
                }

                // 已开通VIP且在有效期内 - 显示"已解锁"
                mBinding?.openStatus?.text = getString(R.string.vip_unlocked)
                mBinding?.openStatusImg?.setImageResource(R.drawable.vip_yijiesuo)
                checkVip()
            }
            else -> {
                checkVip()
            }
        }
    }
    /**
     * Active styling for the sub-account card. It overwrites the title, the text colours and the
     * send-button background set by the expired branch, which is why it runs after the other
     * settings in updateTeamMemberUI.
     */
    private fun checkVip(){
        mBinding?.rlAlreadyActivated?.setBackgroundResource(R.drawable.mine_gq_bg)
        val fullText = getString(R.string.person_child_vip_effective)
        val symbolSpan = SpannableString(fullText)
        val symbol = "VIP"
        val symbolIndex = fullText.indexOf(symbol)
        if (symbolIndex != -1) {
            symbolSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#FB6A35")),
                symbolIndex,
                symbolIndex + symbol.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        mBinding?.vipTitle?.text = symbolSpan
        mBinding?.vipTitle?.setTextColor(Color.parseColor("#411004"))

        mBinding?.vipTips?.setTextColor(Color.parseColor("#A66E4D"))

        mBinding?.mineZhName?.setTextColor(Color.parseColor("#6A2615"))
        mBinding?.mineZhZw?.setTextColor(Color.parseColor("#A6755F"))
        mBinding?.tvSend?.setBackgroundResource(R.drawable.shape_6a_40)

        Log.d("MineFragment", "子账号会员正常，保持原样式")
    }

    /**
     * 检查版本更新
     */
    private fun checkForUpdates() {
        // Reads the installed versionCode through the deprecated accessor and passes it to
        // checkUpdate; the answer arrives on updateInfo or apiErrorCode, which observeUpdateInfo
        // handles.
        try {
            val packageInfo = requireContext().packageManager.getPackageInfo(
                requireContext().packageName,
                0
            )
            
            @Suppress("DEPRECATION")
            val versionCode = packageInfo.versionCode

            LogUtil.d("MineFragment 检查更新，当前版本: $versionCode")
            aboutViewModel.checkUpdate(versionCode)
        } catch (e: Exception) {
            LogUtil.e("MineFragment 检查更新失败: ${e.message}")
        }
    }

    /**
     * 监听更新信息
     */
    private fun observeUpdateInfo() {
        // 监听更新检查结果
        aboutViewModel.updateInfo.observe(viewLifecycleOwner) { versionInfo ->
            dismissLoading()

            // Non-null means a newer version exists: updateTip is shown for every check, the
            // prompt dialog only for manual ones.
            if (versionInfo != null) {
                // 有新版本
                mBinding?.updateTip?.visible()
                if (isManualUpdateCheck) {
                    showUpdatePromptDialog(versionInfo)
                }
            } else {
                // 已是最新版本
                LogUtil.d("MineFragment 已是最新版本")
                mBinding?.updateTip?.gone()
            }
            // Reset after every result, so a later automatic result cannot open the dialog.
            isManualUpdateCheck = false
        }

        // 监听API错误
        aboutViewModel.apiErrorCode.observe(viewLifecycleOwner) { code ->
            dismissLoading()

            // These two codes are treated as "already up to date" and hide the tip; any other code
            // only dismisses the loading indicator and resets the manual flag.
            if (code == 10802 || code == 10402) {
                LogUtil.d("MineFragment 已是最新版本 (错误码: $code)")
                mBinding?.updateTip?.gone()
                if (isManualUpdateCheck) {
                    ToastUtils.showToast(
                        requireContext(),
                        getString(R.string.update_no_new_version)
                    )
                }
            }
            isManualUpdateCheck = false
        }

        // 监听下载进度
        aboutViewModel.downloadProgress.observe(viewLifecycleOwner) { progress ->
           updateDownloadProgress(progress)
        }

        // 监听下载状态
        aboutViewModel.downloadStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                is AboutViewModel.DownloadStatus.START -> {
                    // The download dialog is already visible from showDownloadDialog, so the start
                    // event only logs.
                    LogUtil.d("开始下载...")
                }

                is AboutViewModel.DownloadStatus.SUCCESS -> {
                    // The dialog is closed before installing; installApk checks on its own that
                    // the file exists.
                    progressDialog?.dismiss()
                    LogUtil.d("下载成功: ${status.filePath}")
                    TipsToast.showTips(getString(R.string.update_download_complete))
                    // 安装APK
                    installApk(status.filePath)
                }

                is AboutViewModel.DownloadStatus.ERROR -> {
                    progressDialog?.dismiss()
                    LogUtil.e("下载失败: ${status.message}")
                    TipsToast.showTips(
                        getString(R.string.update_download_failed, status.message)
                    )
                }
            }
        }
    }

    /**
     * 显示更新提示对话框（手动检查更新时显示）
     */
    private fun showUpdatePromptDialog(versionInfo: VersionInfo) {
        // One prompt at a time. updateDialog keeps its reference after dismissal, so isShowing is
        // what decides.
        if (updateDialog?.isShowing == true) {
            return // 避免重复显示
        }

        // Uses the same layout as the download dialog, set up as a prompt: progress bar hidden,
        // both buttons shown, dialog cancellable.
        val dialog = Dialog(requireContext(), R.style.CustomDialog)
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_force_update,
            null
        )

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvTip = view.findViewById<TextView>(R.id.tvTip)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val btnCancel = view.findViewById<View>(R.id.btnCancel)
        val btnConfirm = view.findViewById<View>(R.id.btnConfirm)

        tvTitle.text = getString(R.string.update_new_version_found)
        tvTip.text = versionInfo.releaseNote ?: getString(R.string.update_confirm_message)
        progressBar.visibility = View.GONE
        btnCancel.visibility = View.VISIBLE
        btnConfirm.visibility = View.VISIBLE

        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        updateDialog = dialog

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // The prompt is dismissed first, then the non-cancellable download dialog opens and starts
        // the download.
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            // 用户点击更新后，显示下载对话框
            showDownloadDialog(versionInfo)
        }
    }

    /**
     * 显示下载对话框
     */
    private fun showDownloadDialog(versionInfo: VersionInfo) {
        // A second request while a download dialog is up is ignored, so only one download is
        // started from here at a time.
        if (progressDialog?.isShowing == true) {
            return
        }

        val dialog = Dialog(requireContext(), R.style.CustomDialog)
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_force_update,
            null
        )

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvTip = view.findViewById<TextView>(R.id.tvTip)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val btnCancel = view.findViewById<View>(R.id.btnCancel)
        val btnConfirm = view.findViewById<View>(R.id.btnConfirm)

        tvTitle.text = getString(R.string.update_downloading)
        tvTip.text = getString(R.string.update_do_not_exit)
        progressBar.visibility = View.VISIBLE
        progressBar.progress = 0
        btnCancel.visibility = View.GONE
        btnConfirm.visibility = View.GONE

        dialog.setContentView(view)
        dialog.setCancelable(false) // 下载期间不可取消
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // Stored before the download starts so the progress and status observers can reach it.
        progressDialog = dialog

        // 开始下载
        if (!versionInfo.downloadUrl.isNullOrEmpty()) {

            LogUtil.d("开始下载应用更新: ${versionInfo.downloadUrl}")
            aboutViewModel.startDownload(versionInfo.downloadUrl)

        } else {
            // Empty URL: the dialog closes at once and no download is requested.
            dialog.dismiss()
            TipsToast.showTips(getString(R.string.update_invalid_url))
        }
    }

    /**
     * 更新下载进度条
     */
    private fun updateDownloadProgress(progress: Int) {
        // The bar is looked up on each emission; with no dialog open the value is dropped.
        val progressBar = progressDialog?.findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.progress = progress
    }

    /**
     * 安装APK
     */
    private fun installApk(filePath: String) {
        // Hands the downloaded file to the system installer through a content URI. The authority
        // packageName + ".fileprovider" must match the FileProvider declared in the manifest, and
        // the file must lie inside its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException, which the catch turns into a failure toast.
        try {
            val file = File(filePath)
            if (!file.exists()) {
                TipsToast.showTips(getString(R.string.update_file_not_exist))
                return
            }

            // NEW_TASK together with the read grant added below lets the installer open the
            // content URI.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            val uri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                file
            )

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("安装APK失败: ${e.message}")
            TipsToast.showTips(getString(R.string.update_install_failed))
        }
    }

    /**
     * 检查会员状态并决定是否跳转到翻译页面
     */
    private fun checkMemberStatusForTranslate() {
        // Gates the translate page on member status. Status 1 and 4 open it. Status 2 opens it
        // only for memberType 3 and shows the VIP dialog otherwise. Any other status shows the
        // dialog, and a failed lookup opens the page.
        MemberStatusManager.checkMemberStatus(
            context = requireContext(),
            showToast = false
        ) { response ->
            if (!isAdded) return@checkMemberStatus
            // Moves to the main thread for startActivity and the dialogs, whatever thread the
            // callback runs on. isAdded is checked again because the fragment can detach before
            // the posted block runs.
            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                if (response != null) {
                    // 根据状态码进行分类处理
                    when (response.memberStatus) {
                        1 -> {
                            // 1: 会员状态正常 - 允许进入翻译页面
                            Log.d("MineFragment", "会员状态正常，进入翻译页面")
                            startActivity(Intent(requireContext(), TranslateActivity::class.java))
                        }
                        2 -> {
                            // 2: 团队成员可进入，其他显示开通VIP弹窗
                            if (response.memberType == 3) {
                                Log.d("MineFragment", "团队成员，进入翻译页面")
                                startActivity(Intent(requireContext(), TranslateActivity::class.java))
                            } else {
                                Log.d("MineFragment", "未开通会员，显示开通VIP弹窗")
                                VipTqTyDialog.Builder(requireActivity()).show()
                            }
                        }
                        4 -> {
                            // 4: 体验会员状态 - 允许进入翻译页面
                            Log.d("MineFragment", "体验会员，进入翻译页面")
                            startActivity(Intent(requireContext(), TranslateActivity::class.java))
                        }
                        else -> {
                            // 其他状态码 - 显示开通VIP弹窗
                            Log.w("MineFragment", "未知会员状态: ${response.memberStatus}，显示开通VIP弹窗")
                            VipTqTyDialog.Builder(requireActivity()).show()
                        }
                    }
                } else {
                    // 获取失败时默认允许进入
                    Log.w("MineFragment", "获取会员状态失败，默认允许进入翻译页面")
                    startActivity(Intent(requireContext(), TranslateActivity::class.java))
                }
            }
        }
    }

}
