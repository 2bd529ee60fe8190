/*
 * Shows a two-tab partner screen in one RecyclerView: one tab lists random people to befriend, and
 * the other lists function entries followed by the user's friends. PartnerViewModel LiveData and
 * LiveDataBus events fill shared lists such as allPartners and randomFriends. buildUnifiedList
 * then turns the current tab and those lists into UnifiedPartnerAdapter items. Requests for the
 * friend list, badge count and random friends are throttled through timestamps. Users with
 * teamRole 2 or role 6 are held on the friend tab, and a server check can set a profile prompt
 * that adds a card and blocks dragging on the find tab.
 */
package com.almevio.main.ui.partner.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.GroupInfo
import com.almevio.common.model.PartnerInfo
import com.almevio.common.model.RandomFriendInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmFragment
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.databinding.FragmentPartnerNewBinding
import com.almevio.main.ext.generateAndShareQRCode
import com.almevio.main.ext.showAddMenuPopup
import com.almevio.main.ui.dialog.ProfileCompletionDialog
import com.almevio.main.ui.partner.CompanyActivity
import com.almevio.main.ui.partner.PartnerActivity
import com.almevio.main.ui.partner.PartnerAddActivity
import com.almevio.main.ui.partner.RoomListActivity
import com.almevio.main.ui.partner.SearchPartnerActivity
import com.almevio.main.ui.partner.adapter.StickyHeaderDecoration
import com.almevio.main.ui.partner.adapter.UnifiedPartnerAdapter
import com.almevio.main.ui.partner.adapter.UnifiedPartnerAdapter.FunctionType
import com.almevio.main.ui.partner.adapter.UnifiedPartnerAdapter.ListItem
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.widget.LiveDataBus
import com.almevio.network.manager.HttpManager
import com.tencent.mmkv.MMKV

/**
 * Implements MainActivity.DataRefreshable, so the host activity can trigger refreshData; initView
 * must run first because it assigns unifiedAdapter and registers every observer the other methods
 * rely on.
 */
class PartnerFragmentNew :
    BaseMvvmFragment<FragmentPartnerNewBinding, PartnerViewModel>(),
    MainActivity.DataRefreshable {

    internal val TAG = "PartnerFragmentNew"

    // 数据源
    private val mmkv = MMKV.defaultMMKV()
    /**
     * Each friend-list response clears and refills these three lists; only allPartners is
     * rendered, while allGroups and allTeams are handed to RoomListActivity and CompanyActivity
     * when their function entries are tapped.
     */
    private var allPartners = mutableListOf<PartnerInfo>()
    private var allGroups = mutableListOf<GroupInfo>()
    private var allTeams = mutableListOf<PartnerInfo>()
    private var randomFriends = mutableListOf<RandomFriendInfo>()

    // 数据加载状态标志，用于判断数据是否已从服务器获取完成
    private var isPartnerDataLoaded = false
    /**
     * These flags separate "not loaded yet" from "loaded but empty": buildUnifiedList adds an
     * EmptyPlaceholder only after a response has arrived. Nothing here sets them back to false.
     */
    private var isRandomFriendsLoaded = false

    // Tab切换状态
    private var isFindFriendTab = true // true: 找好友Tab, false: 好友Tab
    // Tab切换时的滚动位置保存
    private var findFriendScrollState: Parcelable? = null
    /**
     * Each tab keeps its own LinearLayoutManager state, saved in handleTabSwitch just before the
     * flag flips and restored after the new items are set.
     */
    private var friendScrollState: Parcelable? = null

    /**
     * 判断当前用户是否为子账号
     */
    private fun isSubAccount(): Boolean {
        // A null user info yields false, so a missing login counts as a normal user.
        return UserServiceProvider.getUserInfo()?.teamRole == 2
    }

    /**
     * 判断当前用户是否为区域联络员
     */
    private fun isRegionalLiaison(): Boolean {
        // Like isSubAccount, a null user info yields false; role 6 is also the value that sends
        // loadPartnerData to searchContactWithType.
        return UserServiceProvider.getUserInfo()?.role == 6
    }
    /**
     * 初始化顶部Tab视图
     */
    private fun initTopTabView() {
        // 子账号和区域联络员隐藏"找好友"，只显示"好友"，并且不可切换到"找好友"
        if (isSubAccount() || isRegionalLiaison()) {
            // Hiding the find tab and forcing the flag to false go together; handleTabSwitch
            // separately rejects any later request to switch these roles back to the find tab.
            mBinding?.tvFindPartner?.visibility = View.GONE
            isFindFriendTab = false // 禁止切换到"找好友"
        } else {
            mBinding?.tvFindPartner?.visibility = View.VISIBLE
            isFindFriendTab = true // 普通用户默认显示"找好友"Tab
        }
        
        // Runs after the flag is set so the bold, larger style lands on the tab that is actually
        // active.
        updateTopTabStyle()

        // 找好友Tab点击（普通用户可用）
        mBinding?.tvFindPartner?.setOnClickListener {
            handleTabSwitch(true)
        }

        // 好友Tab点击
        mBinding?.tvPartner?.setOnClickListener {
            handleTabSwitch(false)
        }
    }
    
    /**
     * The selected tab gets 20sp bold text in color_0A0D08 from the login module's resources, and
     * the other gets 16sp normal text in color_84868B; calling it on every switch keeps both
     * labels in sync with isFindFriendTab.
     */
    private fun updateTopTabStyle() {
        if (isFindFriendTab) {
            // 找好友Tab选中：加粗、大字体
            mBinding?.tvFindPartner?.apply {
                textSize = 20f
                setTextColor(requireContext().getColor(com.almevio.login.R.color.color_0A0D08))
                setTypeface(null, Typeface.BOLD)
            }
            // 好友Tab未选中：普通字体、小字体
            mBinding?.tvPartner?.apply {
                textSize = 16f
                setTextColor(requireContext().getColor(R.color.color_84868B))
                setTypeface(null, Typeface.NORMAL)
            }
        } else {
            // 好友Tab选中：加粗、大字体
            mBinding?.tvPartner?.apply {
                textSize = 20f
                setTextColor(requireContext().getColor(com.almevio.login.R.color.color_0A0D08))
                setTypeface(null, Typeface.BOLD)
            }
            // 找好友Tab未选中：普通字体、小字体
            mBinding?.tvFindPartner?.apply {
                textSize = 16f
                setTextColor(requireContext().getColor(R.color.color_84868B))
                setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    /**
     * Assigned in initView; any adapter call before then, including from updateBadgeDisplay,
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var unifiedAdapter: UnifiedPartnerAdapter
    private var stickyDecoration: StickyHeaderDecoration? = null
    /**
     * Reused in showProfileCompletionDialog to avoid opening a second dialog while one is showing.
     */
    var profileCompletionDialog: ProfileCompletionDialog? = null
    /**
     * Kept between calls so showAddMenuPopup can receive the previous window and
     * showPopupMenuAtPosition can read its measured width.
     */
    private var popupWindow: PopupWindow? = null

    // 临时消息数量（用于更新"新的朋友"badge）
    private var tempMessageCount = 0

    // 标识是否已经观察了临时消息数量LiveData（避免重复观察）
    private var tempCountObserved = false

    // API调用频率控制：记录上次调用时间（使用时间节流）
    private var lastGetRandomFriendsTime = 0L
    /**
     * Each timestamp starts at 0, so the first call of each throttled path always runs;
     * lastGetRandomFriendsTime is checked only in refreshData, while other getRandomFriends calls
     * skip it.
     */
    private var lastCheckTempMessageCountTime = 0L
    private var lastLoadPartnerDataTime = 0L
    private var lastRefreshDataTime = 0L
    private val API_CALL_INTERVAL = 10000L // 10秒内最多调用一次（用于控制refreshData、checkTempMessageCount、getRandomFriends和loadPartnerData）
    private val REFRESH_INTERVAL = 30000L // 30秒

    // 标记是否显示完善资料提示（用户信息需要更新）
    var shouldShowProfilePrompt = false
    
    /**
     * Setup order matters here: the adapter must exist before initTopTabView and the decoration,
     * and the observers must be registered before the first requests so their results are not
     * missed.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

        // 设置网络错误重试回调
        setOnNetworkErrorRetry {
            // The throttle timestamp is cleared first; otherwise a retry within 10 seconds of the
            // failed call would be skipped by loadPartnerData.
            lastLoadPartnerDataTime = 0L
            loadInitialData()
        }

        // The padding is captured once outside the listener, so repeated inset dispatches do not
        // stack; with 8px of original padding and a 24px status bar, every dispatch sets 32px.
        mBinding?.headerContainer?.let { headerContainer ->
            val originalPadding = headerContainer.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(headerContainer) { v, insets ->
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                v.setPadding(
                    v.paddingLeft,
                    originalPadding + statusBarHeight,
                    v.paddingRight,
                    v.paddingBottom
                )
                insets
            }
            // Asks for an inset pass so the listener runs even if the view already received its
            // insets.
            ViewCompat.requestApplyInsets(headerContainer)
        }

        // 初始化统一适配器
        unifiedAdapter = UnifiedPartnerAdapter()
        // 初始化时默认为找好友Tab状态（true）
        unifiedAdapter.updateTabState(true)

        // 初始化 RecyclerView
        mBinding?.partnerRlv?.layoutManager = LinearLayoutManager(requireContext())
        // The adapter is told the find tab is active before initTopTabView runs; its tab state is
        // updated again only through handleTabSwitch.
        mBinding?.partnerRlv?.adapter = unifiedAdapter
        // 设置用户角色（子账号或区域联络员）
        unifiedAdapter.setSubAccount(isSubAccount() || isRegionalLiaison())
        
        // RecyclerView优化：禁用默认动画，提升滑动性能
        mBinding?.partnerRlv?.itemAnimator = null
        
        // 开启视图缓存
        mBinding?.partnerRlv?.setItemViewCacheSize(20)
        
        // 设置回收池最大缓存数量（按视图类型）
        mBinding?.partnerRlv?.recycledViewPool?.setMaxRecycledViews(5, 10)
        // View types 5 and 3 each keep up to 10 recycled holders, in addition to the 20
        // attached-cache slots set above.
        mBinding?.partnerRlv?.recycledViewPool?.setMaxRecycledViews(3, 10)

        // 初始化顶部Tab视图
        initTopTabView()

        // 初始化吸顶 Decoration，传递点击回调
        stickyDecoration = StickyHeaderDecoration(
            unifiedAdapter,
            onStickyDecorationClick = { recyclerView, x, y, headerHeight ->
                // 当点击Section Header后，显示PopupMenu在对应位置
                showPopupMenuAtPosition(recyclerView, x, y, headerHeight)
            },
            onStickyTabSwitch = null
        )
        // 根据当前Tab状态设置吸顶效果：找好友Tab禁用，好友Tab启用
        stickyDecoration?.setEnabled(!isFindFriendTab)
        // The non-null assertion holds because stickyDecoration was assigned just above on the
        // main thread.
        mBinding?.partnerRlv?.addItemDecoration(stickyDecoration!!)

        // 手势冲突处理：在需要完善资料时拦截 RecyclerView 的滑动事件
        var downX = 0f
        var downY = 0f
        // downX and downY live outside the listener so the ACTION_DOWN position is still available
        // for later ACTION_MOVE events of the same gesture.
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        
        // The sticky header gets the first chance at every touch. After that, drags are blocked
        // only on the find tab while the profile prompt is shown. Intercepting sends the rest of
        // the gesture to the empty onTouchEvent, so the list never scrolls. Taps stay below the
        // slop and still reach the items.
        mBinding?.partnerRlv?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // 首先交给 StickyHeaderDecoration 处理（如果是点击吸顶header）
                if (stickyDecoration?.handleTouchEvent(rv, e) == true) {
                    return true
                }
                
                // 如果正在显示完善资料卡片，拦截超过阈值的滑动
                if (isFindFriendTab && shouldShowProfilePrompt) {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = e.x
                            downY = e.y
                            return false // ACTION_DOWN 不拦截
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val deltaX = kotlin.math.abs(e.x - downX)
                            val deltaY = kotlin.math.abs(e.y - downY)
                            // 如果移动距离超过阈值，拦截滑动事件（防止列表滑动）
                            if (deltaX > touchSlop || deltaY > touchSlop) {
                                Log.d(TAG, "拦截滑动事件: deltaX=$deltaX, deltaY=$deltaY")
                                return true
                            }
                        }
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // 不需要处理
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                // 不需要处理
            }
        })

        // 更新 RecyclerView 滚动状态（根据是否有完善资料提示）
        updateRecyclerViewScrollState()
        // 设置功能项点击回调
        unifiedAdapter.setOnFunctionClickListener { functionType ->
            when (functionType) {
                FunctionType.NEW_FRIEND -> {
                    startActivity(Intent(requireContext(), PartnerAddActivity::class.java))
                }

                FunctionType.GROUP_CHAT -> {
                    val intent =
                        Intent(requireContext(), RoomListActivity::class.java).apply {
                            // A fresh ArrayList is built at click time, so the started activity
                            // gets the groups from the latest response rather than a live
                            // reference.
                            putExtra("group_list", ArrayList(allGroups))
                        }
                    startActivity(intent)
                }

                FunctionType.ENTERPRISE -> {
                    val intent = Intent(requireContext(), CompanyActivity::class.java).apply {
                        putParcelableArrayListExtra("team_list", ArrayList(allTeams))
                    }
                    startActivity(intent)
                }

                FunctionType.LIANLUOCHU -> {
                    // Each tap creates a new LiveData from getUserContact and attaches a new
                    // observer to it for the view's lifetime; the observer is built from this
                    // LiveData and the fragment.
                    val liveData = mViewModel.getUserContact(1)
                    liveData.observe(viewLifecycleOwner, lianluochuObserver(liveData,this))
                }

                FunctionType.XIAOYI -> {
                    val liveData = mViewModel.getUserContact(2)
                    liveData.observe(viewLifecycleOwner,xiaoyiObserver(liveData,this))
                }

                else -> {}
            }
        }

        // 设置伙伴点击回调
        unifiedAdapter.setOnPartnerClickListener { partner ->
            PartnerActivity.start(requireContext(), partner.friendUid ?: "", false)
        }

        // 设置随机好友点击回调
        unifiedAdapter.setOnRandomFriendClickListener { randomFriend ->
            PartnerActivity.start(requireContext(), randomFriend.friendUid ?: "", true)
        }

        // 设置搜索按钮点击回调
        unifiedAdapter.setOnSearchClickListener {
            if (isFindFriendTab) {
                // 找好友Tab：显示弹窗
                val dummyView = View(requireContext())
                showPopupMenu(dummyView)
            } else {
                // 好友Tab：跳转到搜索页面
                startActivity(Intent(requireContext(), SearchPartnerActivity::class.java))
            }
        }

        // 设置更多按钮点击回调
        unifiedAdapter.setOnMoreClickListener { view ->
            // 显示添加菜单
            showPopupMenu(view)
        }

        // 设置Tab切换回调
        unifiedAdapter.setOnTabSwitchListener { isFindFriendTab ->
            handleTabSwitch(isFindFriendTab)
        }

        // 设置完善资料提示点击回调
        unifiedAdapter.setOnProfilePromptClickListener {
            showProfileCompletionDialog()
        }

        // 检查临时消息数量（用于更新"新的朋友"badge）
        checkTempMessageCount()

        // 订阅好友列表数据 - 使用新的 partnerListNew
        mViewModel.partnerListNew.observe(viewLifecycleOwner) { partnerBeanNew ->
            Log.d(TAG, "========== 数据观察者被触发 ==========")

            // 请求成功，隐藏可能显示的错误占位图
            hideNetworkErrorPlaceholder()

            // 总是更新数据，即使为 null
            allPartners.clear()
            allGroups.clear()
            allTeams.clear()

            // 设置数据加载完成标志
            isPartnerDataLoaded = true

            // Because isPartnerDataLoaded is already true, a null response still builds the
            // section headers and function entries plus an EmptyPlaceholder, rather than an empty
            // screen.
            if (partnerBeanNew == null) {
                Log.d(TAG, "partnerBean 为 null")
                // 即使为 null，也更新列表（确保显示功能入口项）
                val currentItems = buildUnifiedList()
                unifiedAdapter.setData(currentItems)
                // 显示列表（即使有空占位项，列表也应该可见）
                mBinding?.partnerRlv?.visibility = View.VISIBLE
                mBinding?.partnerListEmpty?.visibility = View.GONE
                return@observe
            }

            // 数据处理
            partnerBeanNew.friendList?.let { allPartners.addAll(it) }
            partnerBeanNew.grouplist?.let { allGroups.addAll(it) }
            partnerBeanNew.teamList?.let { allTeams.addAll(it) }

            Log.d(TAG, "friendList: ${allPartners.size}, grouplist: ${allGroups.size}, teamList: ${allTeams.size}")

            // 合并所有列表并更新UI
            val items = buildUnifiedList()
            unifiedAdapter.setData(items)
            Log.d(TAG, "显示伙伴列表，共 ${items.size} 项")
            // 切换到好友表时：显示列表
            mBinding?.partnerRlv?.visibility = View.VISIBLE
            mBinding?.partnerListEmpty?.visibility = View.GONE
        }

        // 先确保请求头已经设置
        ensureRequestHeadersSet()

        // 初始加载数据
        loadInitialData()

        // 检查用户角色，非普通客户时加载随机好友数据
        checkUserProfileIfNeeded()

        // 观察用户信息检查结果，根据 checkStatus 判断是否显示完善资料提示
        // 注意：即使显示完善资料提示，也需要加载随机好友数据
        mViewModel.checkUserInfo().observe(viewLifecycleOwner, Observer { userCheckInfo ->
            if (userCheckInfo != null && userCheckInfo.checkStatus == 3) {
                // checkStatus=3 表示普通用户需要完善资料，显示提示卡片和蒙层
                Log.d(TAG, "用户需要完善资料(checkStatus=3)，显示提示卡片和蒙层，同时加载随机好友")
                shouldShowProfilePrompt = true
                unifiedAdapter.setShouldShowOverlay(true)
                updateRecyclerViewScrollState()
                // 即使显示提示卡片，也加载随机好友数据
                mViewModel.getRandomFriends()
            } else {
                // checkStatus!=3 或为 null，不需要显示提示，直接加载随机好友
                Log.d(TAG, "用户信息完整或不需要更新(checkStatus=${userCheckInfo?.checkStatus})，加载随机好友")
                shouldShowProfilePrompt = false
                unifiedAdapter.setShouldShowOverlay(false)
                updateRecyclerViewScrollState()
                mViewModel.getRandomFriends()
            }
        })

        // 监听是否刷新数据
        LiveDataBus.with("updateUi").observe(viewLifecycleOwner, Observer {
            // Goes through loadPartnerData, so it is dropped if a friend-list request ran within
            // the last 10 seconds.
            if (it == "updateUi") loadPartnerData()
        })

        // 监听刷新通知
        LiveDataBus.with("refresh_partner_list").observe(viewLifecycleOwner, Observer {
            // Users with teamRole 2 or role 6 always reload the friend list; other users reload
            // the list for the active tab, and the random list is skipped while the profile prompt
            // is shown.
            if (it == "refresh") {
                // 根据是否为子账号或区域联络员，选择加载随机好友或好友列表
                if (isSubAccount() || isRegionalLiaison()) {
                    loadPartnerData()
                } else {
                    // 如果是找好友Tab，加载随机好友数据
                    if (isFindFriendTab) {
                        // 如果需要完善资料，不加载随机好友数据
                        if (!shouldShowProfilePrompt) {
                            mViewModel.getRandomFriends()
                        } else {
                            LogUtil.d("需要完善资料，不加载随机好友")
                        }
                    } else {
                        // 如果是好友Tab，加载好友列表
                        loadPartnerData()
                    }
                }
                // 刷新时也检查临时消息数量
                checkTempMessageCount()
            }
        })

        // 监听添加好友成功通知，强制刷新好友列表
        LiveDataBus.with("refresh_friend_list_force").observe(viewLifecycleOwner, Observer {
            if (it == "refresh") {
                Log.d(TAG, "收到好友通知，强制刷新好友列表")
                // Calls the view model directly, skipping both the 10-second throttle and the
                // role-6 searchContactWithType branch in loadPartnerData.
                mViewModel.getPartnerListNew_2()
            }
        })


        // 监听好友申请刷新通知，刷新badge数据
        LiveDataBus.with("refresh_partner_badge").observe(viewLifecycleOwner, Observer {
            if (it == "refresh") {
                Log.d(TAG, "收到好友申请，刷新badge数据")
                mViewModel.getFriendTempCount()
            }
        })

        // 监听临时消息数量变化
        LiveDataBus.with("partner_temp_count").observe(viewLifecycleOwner, Observer {
        })

        // 监听好友备注更新事件
        LiveDataBus.with("update_friend_remark").observe(viewLifecycleOwner, Observer {
            // The payload is an unchecked cast, and a non-map value becomes null; the uid and
            // alias only decide whether to reload, and the whole friend list is fetched again
            // rather than editing one row.
            val data = it as? Map<String, Any>
            val friendUid = data?.get("friendUid") as? String
            val aliasName = data?.get("aliasName") as? String
            if (friendUid != null && aliasName != null) {
                // 刷新好友列表以显示更新后的备注
                loadPartnerData()
            }
        })

        // 监听随机好友数据
        mViewModel.randomFriendsData.observe(viewLifecycleOwner) { dataList ->
            Log.d(TAG, "========== 随机好友数据观察者被触发 ==========")
            
            // 请求成功，隐藏可能显示的错误占位图
            hideNetworkErrorPlaceholder()
            
            randomFriends.clear()
            dataList?.let {
                randomFriends.addAll(it)
            }
            // 设置随机好友数据加载完成标志
            isRandomFriendsLoaded = true
            Log.d(TAG, "随机好友: ${randomFriends.size}")

            // 找好友Tab：构建列表（无论是否有数据，都要构建以更新UI）
            if (isFindFriendTab) {
                val items = buildUnifiedList()
                unifiedAdapter.setData(items)

                // 恢复滚动位置
                mBinding?.partnerRlv?.post {
                    val layoutManager =
                        mBinding?.partnerRlv?.layoutManager as? LinearLayoutManager
                    findFriendScrollState?.let { state ->
                        layoutManager?.onRestoreInstanceState(state)
                    }
                }
            }
        }

        // 网络错误观察者
        mViewModel.networkErrorState.observe(viewLifecycleOwner, Observer { errorState ->
            errorState?.let { (code, message) ->
                handleNetworkError(code, message) {
                    lastLoadPartnerDataTime = 0L
                    loadInitialData()
                }
            }
        })
        
    }

    /**
     * 确保请求头已经设置，防止被其他地方重置
     */
    private fun ensureRequestHeadersSet() {
        val userInfo = UserServiceProvider.getUserInfo()
        if (userInfo == null || userInfo.token.isNullOrEmpty() || userInfo.uid.isNullOrEmpty()) {
            Log.e(TAG, "PartnerFragmentNew 用户信息不完整，无法设置请求头")
            return
        }

        Log.d(
            TAG,
            "PartnerFragmentNew 设置请求头: uid=${userInfo.uid}"
        )
        HttpManager.setPlatform("android")
        HttpManager.setToken(userInfo.token)
        HttpManager.setUid(userInfo.uid)
    }

    /**
     * 加载初始数据
     */
    fun loadInitialData() {
        // 统一使用 checkNetworkAndShowPlaceholder
        if (checkNetworkAndShowPlaceholder {
                lastLoadPartnerDataTime = 0L
                loadInitialData()
            }) {
            // 根据是否为子账号或区域联络员，选择加载随机好友或好友列表
            if (isSubAccount() || isRegionalLiaison()) {
                Log.d(TAG, "子账号或区域联络员，跳过加载随机好友，直接加载好友列表")
                isFindFriendTab = false // 强制切换到好友Tab
                loadPartnerData()
            } else {
                loadPartnerData()
            }
        }
    }

    private fun loadPartnerData() {
        // API频率控制：检查距离上次调用是否超过10秒
        val currentTime = System.currentTimeMillis()
        // Throttle shared by every caller. The first call always passes because the timestamp
        // starts at 0. Example: a call at 100000 ms runs, one at 105000 ms is skipped (5000 <
        // 10000), and one at 110000 ms runs. The time is stored before the request is made, so a
        // failed request also blocks other callers for 10 seconds. The network-error retry paths
        // clear the timestamp before reloading.
        if (currentTime - lastLoadPartnerDataTime < API_CALL_INTERVAL) {
            LogUtil.d("loadPartnerData 调用过于频繁，跳过此次调用")
            return
        }
        lastLoadPartnerDataTime = currentTime

        // 角色6（区域联络员）使用 searchContactWithType 接口，type=1
        val userInfo = UserServiceProvider.getUserInfo()
        val role = userInfo?.role
        // The role is read fresh on each call, so a role change in the stored user info takes
        // effect on the next load.
        if (role == 6) {
            val liveData = mViewModel.searchContactWithType(type = 1)
            // Each call adds a new observer to a newly returned LiveData. It mirrors the
            // partnerListNew handling but fills only allPartners from friendList.list, so groups
            // and teams stay empty for this role.
            liveData.observe(viewLifecycleOwner, Observer {
                Log.d(TAG, "========== 角色6数据观察者被触发 ==========")
                
                // 请求成功，隐藏可能显示的错误占位图
                hideNetworkErrorPlaceholder()

                // 总是更新数据，即使为 null
                allPartners.clear()
                allGroups.clear()
                allTeams.clear()

                // 设置数据加载完成标志
                isPartnerDataLoaded = true

                if (it == null) {
                    Log.d(TAG, "response 为 null")
                    // 即使为 null，也更新列表（确保显示功能入口项）
                    val currentItems = buildUnifiedList()
                    unifiedAdapter.setData(currentItems)
                    // 显示列表（即使有空占位项，列表也应该可见）
                    mBinding?.partnerRlv?.visibility = View.VISIBLE
                    mBinding?.partnerListEmpty?.visibility = View.GONE
                    return@Observer
                }

                // 数据处理：从 FriendSearchResponse 中提取 friendList
                val friendList = it.friendList?.list
                if (friendList != null) {
                    allPartners.addAll(friendList)
                }

                Log.d(TAG, "角色6 friendList: ${allPartners.size}")

                // 合并所有列表并更新UI
                val items = buildUnifiedList()
                unifiedAdapter.setData(items)
                Log.d(TAG, "角色6 显示伙伴列表，共 ${items.size} 项")
                // 切换到好友表时：显示列表
                mBinding?.partnerRlv?.visibility = View.VISIBLE
                mBinding?.partnerListEmpty?.visibility = View.GONE
            })
            return
        }

        // 其他角色使用 getPartnerListNew_2 接口
        mViewModel.getPartnerListNew_2()
    }

    /**
     * 检查临时消息数量
     */
    private fun checkTempMessageCount() {
        // API频率控制：检查距离上次调用是否超过10秒
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastCheckTempMessageCountTime < API_CALL_INTERVAL) {
            LogUtil.d("checkTempMessageCount 调用过于频繁，跳过此次调用")
            return
        }
        lastCheckTempMessageCountTime = currentTime

        // 先注册监听（如果还没有注册）
        if (!tempCountObserved) {
            // A null count is treated as 0, which clears the badge.
            mViewModel.friendTempCountData.observe(viewLifecycleOwner) { count ->
                updateBadgeDisplay(count ?: 0)
            }
            tempCountObserved = true
        }

        // 然后发起API请求
        mViewModel.getFriendTempCount()
    }

    /**
     * 构建统一列表
     */
    private fun buildUnifiedList(): List<ListItem> {
        if (!isAdded) {
            return emptyList()
        }
        val items = mutableListOf<ListItem>()
        val userInfo = UserServiceProvider.getUserInfo()

        if (isFindFriendTab) {
            // 找好友Tab：显示完善资料提示（如果需要）和随机好友列表
            // 1. 完善资料提示卡片（如果需要）
            if (shouldShowProfilePrompt) {
                items.add(ListItem.ProfilePromptItem)
            }

            // 2. 随机好友列表（如果没有数据，显示空占位项）
            // 判断逻辑：如果randomFriends为空且已加载完成，显示空占位项；如果有数据，显示列表
            if (randomFriends.isEmpty() && isRandomFriendsLoaded) {
                Log.d(TAG, "随机好友列表为空，添加空占位项")
                items.add(ListItem.EmptyPlaceholder)
            } else if (randomFriends.isNotEmpty()) {
                randomFriends.forEach { randomFriend ->
                    items.add(ListItem.RandomFriendItem(randomFriend))
                }
            }
        } else {
            // 好友Tab：显示功能列表和好友列表
            items.add(ListItem.SectionHeader(getString(R.string.partner_title)))
            if (userInfo?.role == 6) {
                items.add(
                    ListItem.FunctionItem(
                        R.drawable.icon_qunliao,
                        getString(R.string.partner_group_chat),
                        type = FunctionType.GROUP_CHAT
                    )
                )
            } else {
                items.add(
                    ListItem.FunctionItem(
                        R.drawable.icon_xindepengyou,
                        getString(R.string.partner_new_friend),
                        tempMessageCount,
                        type = FunctionType.NEW_FRIEND
                    )
                )
                items.add(
                    ListItem.FunctionItem(
                        R.drawable.icon_qunliao,
                        getString(R.string.partner_group_chat),
                        type = FunctionType.GROUP_CHAT
                    )
                )
                items.add(
                    ListItem.FunctionItem(
                        R.drawable.icon_wodeqiye,
                        getString(R.string.partner_my_enterprise),
                        type = FunctionType.ENTERPRISE
                    )
                )
                items.add(
                    ListItem.FunctionItem(
                        R.drawable.icon_zhongguolianluochu,
                        getString(R.string.partner_my_contacts),
                        type = FunctionType.LIANLUOCHU
                    )
                )
                items.add(
                    ListItem.FunctionItem(
                        R.drawable.icon_geguolianluochu,
                        getString(R.string.partner_xiaoy),
                        type = FunctionType.XIAOYI
                    )
                )
            }
            items.add(ListItem.SectionHeader(getString(R.string.partner_my)))
            // 添加好友列表（如果没有数据，显示空占位项）
            // 判断逻辑：如果allPartners为空且已加载完成，显示空占位项；如果有数据，显示列表
            if (allPartners.isEmpty() && isPartnerDataLoaded) {
                Log.d(TAG, "好友列表为空，添加空占位项到列表")
                items.add(ListItem.EmptyPlaceholder)
            } else if (allPartners.isNotEmpty()) {
                allPartners.forEach { partner ->
                    items.add(ListItem.PartnerItem(partner))
                }
            }
        }
        return items
    }

    /**
     * 更新badge显示
     */
    private fun updateBadgeDisplay(tempCount: Int) {
        // 更新临时消息数量（用于更新"新的朋友"badge）
        tempMessageCount = tempCount

        // 更新RecyclerView中的"新的朋友" badge
        unifiedAdapter.setFriendRequestCount(tempCount)

        // 重新构建列表，更新功能项的badge
        val items = buildUnifiedList()

        // 只更新好友列表的Adapter
        unifiedAdapter.setData(items)

        // 通知上层接口
        LiveDataBus.with("partner_temp_count").postValue(tempCount)
    }


    /**
     * The previous window is passed in and the returned one is kept, so later calls and
     * showPopupMenuAtPosition work with the same PopupWindow field.
     */
    private fun showPopupMenu(anchorView: View) {
        popupWindow = showAddMenuPopup(requireContext(), anchorView, popupWindow) {
            generateAndShareQRCode(this@PartnerFragmentNew)
        }
    }

    /**
     * 在指定位置显示PopupMenu
     */
    private fun showPopupMenuAtPosition(
        recyclerView: RecyclerView,
        touchX: Float,
        touchY: Float,
        headerHeight: Int
    ) {
        // 确保 PopupWindow 已创建
        if (popupWindow == null || popupWindow?.contentView == null) {
            // 创建一个不可见的临时 View 用于获取 PopupWindow 的布局，然后立即关闭它
            val tempView = View(requireContext()).apply {
                layoutParams =
                    ViewGroup.LayoutParams(resources.displayMetrics.widthPixels / 3, 1)
            }
            // 创建 PopupWindow 并立即关闭，仅用于获取 contentView
            popupWindow = showAddMenuPopup(requireContext(), tempView, null) {
                generateAndShareQRCode(this@PartnerFragmentNew)
            }
            popupWindow?.dismiss()
        }

        // 获取 PopupWindow 的宽度（在 show 之前必须确保 contentView 已测量）
        val popupWidth = popupWindow?.contentView?.measuredWidth ?: return

        val location = IntArray(2)
        recyclerView.getLocationOnScreen(location)
        val screenX = location[0]
        val screenY = location[1]

        // 计算显示位置：从触摸点向左偏移 popupWidth
        // 这样菜单会显示在触摸点的左侧，右侧边缘对齐
        val showX = (screenX + touchX - popupWidth).toInt()
        val showY = (screenY + headerHeight + 5).toInt()

        // 显示 PopupWindow
        popupWindow?.showAtLocation(recyclerView, Gravity.NO_GRAVITY, showX, showY)
    }


    /**
     * Both resets pair up: with the flag cleared and the timestamp at 0, the next view's first
     * checkTempMessageCount both registers its observer and sends the request.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 视图销毁后，观察者随旧视图生命周期移除，新视图需要重新注册
        tempCountObserved = false
        lastCheckTempMessageCountTime = 0L
    }

    /**
     * Called only for show and hide transactions. The find tab refetches only when no random
     * friends are held, and only for users who are neither role-limited nor shown the prompt. The
     * friend tab reloads only when partners, groups and teams are all empty, and that reload is
     * still subject to the 10-second throttle.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Fragment 可见时，检查当前tab的数据列表，如果为空则自动刷新
            LogUtil.d("PartnerFragment 变为可见")
            if (isFindFriendTab) {
                if (randomFriends.isEmpty()) {
                    LogUtil.d("PartnerFragment 找好友列表为空，自动刷新")
                    // 有完善资料提示时，不加载随机好友数据
                    if (!isSubAccount() && !isRegionalLiaison() && !shouldShowProfilePrompt) {
                        mViewModel.getRandomFriends()
                    } else if (shouldShowProfilePrompt) {
                        LogUtil.d("需要完善资料，不加载随机好友")
                    }
                } else {
                    LogUtil.d("PartnerFragment 找好友列表有数据，不刷新")
                }
            } else {
                if (allPartners.isEmpty() && allGroups.isEmpty() && allTeams.isEmpty()) {
                    LogUtil.d("PartnerFragment 好友列表为空，自动刷新")
                    loadPartnerData()
                } else {
                    LogUtil.d("PartnerFragment 好友列表有数据，不刷新")
                }
            }
        }
    }

    /**
     * 实现 DataRefreshable 接口
     */
    override fun refreshData() {
        // 数据刷新通知回调
        // 根据是否为子账号或区域联络员，选择调用不同的loadPartnerData
        if (isSubAccount() || isRegionalLiaison()) {
            loadPartnerData()
            checkTempMessageCount()
            LogUtil.d("子账号或区域联络员 PartnerFragment 数据刷新完成")
            return
        } else {
            // 普通用户：如果是找好友Tab且不需要完善资料，刷新随机好友数据
            if (isFindFriendTab) {
                // 时间节流：检查距离上次调用是否超过10秒
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastGetRandomFriendsTime < API_CALL_INTERVAL) {
                    LogUtil.d("getRandomFriends 调用过于频繁，跳过此次调用")
                } else {
                    lastGetRandomFriendsTime = currentTime
                    // 有完善资料提示时，不加载随机好友数据
                    if (!shouldShowProfilePrompt) {
                        mViewModel.getRandomFriends()
                    } else {
                        LogUtil.d("需要完善资料，不加载随机好友")
                    }
                }
            } else {
                // 好友Tab：刷新好友列表
                loadPartnerData()
            }
        }
        // 刷新臨時消息數量
        checkTempMessageCount()
        LogUtil.d("PartnerFragment 数据刷新完成")
    }

    /**
     * 处理Tab切换逻辑
     */
    private fun handleTabSwitch(isFindFriendTab: Boolean) {
        // 子账号和区域联络员不允许切换到"找好友"Tab
        if ((isSubAccount() || isRegionalLiaison()) && isFindFriendTab) {
            // isFindFriendTab=true 表示要切换到找好友Tab，但子账号和区域联络员不能切换
            Log.d(TAG, "子账号或区域联络员，忽略切换到找好友tab")
            return
        }
        // 如果Tab没有变化，不需要切换
        if (this.isFindFriendTab == isFindFriendTab) {
            Log.d(TAG, "Tab 已经是 ${if (isFindFriendTab) "找好友" else "好友"}，不需要切换")
            return
        }

        // 保存当前Tab的滚动状态
        val currentLayoutManager = mBinding?.partnerRlv?.layoutManager as? LinearLayoutManager
        if (currentLayoutManager != null) {
            if (this.isFindFriendTab) {
                findFriendScrollState = currentLayoutManager.onSaveInstanceState()
                Log.d(TAG, "保存找好友滚动状态")
            } else {
                friendScrollState = currentLayoutManager.onSaveInstanceState()
                Log.d(TAG, "保存好友滚动状态")
            }
        }

        // 更新Tab状态
        this.isFindFriendTab = isFindFriendTab
        Log.d(
            TAG,
            "Tab 切换完成: ${if (isFindFriendTab) "找好友" else "好友"}, isFindFriendTab=${this.isFindFriendTab}"
        )

        // 根据Tab状态控制吸顶效果：找好友Tab禁用，好友Tab启用
        stickyDecoration?.setEnabled(!isFindFriendTab)
        Log.d(TAG, "吸顶效果: ${if (isFindFriendTab) "禁用" else "启用"}")

        // 更新Tab样式（加粗效果）
        updateTopTabStyle()

        // 更新 RecyclerView 滚动状态（找好友Tab且需要完善资料时禁用滚动）
        updateRecyclerViewScrollState()

        // 通知Adapter Tab状态变化
        unifiedAdapter.updateTabState(isFindFriendTab)

        if (isFindFriendTab) {
            // 切换到找好友Tab：显示完善资料提示（如果需要）+ 随机好友列表（无论是否有数据，都要构建列表以更新UI）
            Log.d(
                TAG,
                "切换到找好友Tab，randomFriends.size=${randomFriends.size}, shouldShowProfilePrompt=$shouldShowProfilePrompt"
            )

            // With no random friends held, the list is built at once, so the prompt card or
            // nothing is visible while the request runs; the scroll position is restored later in
            // the randomFriendsData observer.
            if (randomFriends.isEmpty()) {
                // 如果数据为空，先显示提示卡片（如果需要），然后加载数据
                val items = buildUnifiedList()
                unifiedAdapter.setData(items, isFromTabSwitch = true)
                // 不需要完善资料时，才加载随机好友数据
                if (!shouldShowProfilePrompt) {
                    Log.d(TAG, "不需要完善资料，加载随机好友数据")
                    mViewModel.getRandomFriends()
                } else {
                    Log.d(TAG, "需要完善资料，不加载随机好友数据，只显示提示卡片")
                }
            } else {
                val items = buildUnifiedList()
                Log.d(TAG, "找好友Tab构建列表，items.size=${items.size}")
                unifiedAdapter.setData(items, isFromTabSwitch = true)
                // 恢复滚动位置
                mBinding?.partnerRlv?.post {
                    findFriendScrollState?.let { state ->
                        currentLayoutManager?.onRestoreInstanceState(state)
                        Log.d(TAG, "恢复找好友滚动状态")
                    }
                }
            }
        } else {
            // 切换到好友Tab：功能列表 + 好友列表（无论是否有数据，都要构建列表以更新UI）
            Log.d(TAG, "切换到好友Tab，allPartners.size=${allPartners.size}")
            val items = buildUnifiedList()
            Log.d(TAG, "好友Tab构建列表，items.size=${items.size}")
            unifiedAdapter.setData(items, isFromTabSwitch = true)
            // 恢复滚动位置
            mBinding?.partnerRlv?.post {
                friendScrollState?.let { state ->
                    currentLayoutManager?.onRestoreInstanceState(state)
                    Log.d(TAG, "恢复好友滚动状态")
                }
            }
        }
    }

    /**
     * 更新 RecyclerView 滚动状态（根据是否有完善资料提示）
     * 只有在找好友Tab且有完善资料提示时才禁用滚动
     */
    fun updateRecyclerViewScrollState() {
        val recyclerView = mBinding?.partnerRlv ?: return
        if (isFindFriendTab && shouldShowProfilePrompt) {
            // 找好友Tab且有完善资料提示：禁用滚动
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            Log.d(TAG, "禁用 RecyclerView 滑动")
        } else {
            // 其他情况：启用滚动
            recyclerView.isNestedScrollingEnabled = true
            recyclerView.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            Log.d(TAG, "启用 RecyclerView 滑动")
        }
    }

    /**
     * 检查用户角色，非普通客户时加载随机好友数据
     */
    private fun checkUserProfileIfNeeded() {
        val userInfo = UserServiceProvider.getUserInfo()

        if (userInfo?.role != 3) {
            Log.d(TAG, "用户角色不是普通客户(role=${userInfo?.role})，跳过检查")
            // 不是普通用户，仍然加载随机好友数据
            if (!isSubAccount() && !isRegionalLiaison()) {
                mViewModel.getRandomFriends()
            }
            return
        }
    }

    /**
     * 显示完善资料对话框
     * 根据用户 uid 获取完整用户信息，更新本地缓存后弹出对话框
     */
    private fun showProfileCompletionDialog() {
        // 检查弹窗是否已经显示，避免重复创建
        if (profileCompletionDialog?.isShowing == true) {
            Log.d(TAG, "资料完善弹窗已经显示，跳过重复创建")
            return
        }

        val userInfo = UserServiceProvider.getUserInfo()
        val uid = userInfo?.uid
        if (uid.isNullOrEmpty()) {
            Log.e(TAG, "当前用户 uid 为空，无法获取用户信息")
            TipsToast.showTips(getString(R.string.cannot_get_user_info))
            return
        }

        Log.d(TAG, "开始获取完整用户信息: uid=$uid")

        // 获取完整用户信息
        val liveData = mViewModel.getUserFullInfo(uid)
        liveData.observe(
            viewLifecycleOwner,
            Observer { user ->
                if (user == null) {
                    Log.e(TAG, "获取用户信息失败")
                    TipsToast.showTips(getString(R.string.get_user_info_failed))
                    return@Observer
                }

                Log.d(TAG, "获取用户信息成功，更新本地缓存")

                // 更新本地缓存中的用户信息，但保留原有的 token 和 IM 配置
                val token = userInfo?.token ?: user.token
                val userSig = userInfo?.userSig ?: user.userSig
                val tencentImApiUrl = userInfo?.tencentImApiUrl ?: user.tencentImApiUrl
                val tencentImSdkAppId = userInfo?.tencentImSdkAppId ?: user.tencentImSdkAppId

                val updatedUser = user.copy(
                    token = token,
                    tencentImApiUrl = tencentImApiUrl,
                    tencentImSdkAppId = tencentImSdkAppId,
                    userSig = userSig
                )
                Log.d(TAG, "保留原有 token 和 IM 配置")
                // 更新本地缓存
                UserServiceProvider.saveUserInfo(updatedUser)
                // 显示完善资料对话框
                profileCompletionDialog = ProfileCompletionDialog(
                    requireActivity(),
                    profileSubmitCallback(this@PartnerFragmentNew)
                )
                // 观察更新结果（先移除之前的观察者，防止重复）
                mViewModel.updateUserResult.removeObservers(viewLifecycleOwner)
                mViewModel.updateUserResult.observe(
                    viewLifecycleOwner,
                    userUpdateObserver(this@PartnerFragmentNew)
                )
                profileCompletionDialog?.show()
            })
    }

}
