/*
 * Shows one user's moments as a two-column waterfall list inside a bottom sheet that lies over
 * that user's profile header, with keyword search, cursor paging, likes, and a title-bar action
 * that either publishes (own profile) or routes by friend relation (someone else's). initView
 * reads the uid, name and avatar extras, configures the sheet, list and refresh layout, then calls
 * loadMoments. Each refresh response flows into updateUserInfo, then displayMomentsUserInfo, then
 * adjustBottomSheetPeekHeight. The paging cursor (lastCreateTime, lastPostId, hasMore) and
 * loadGeneration are shared by loadMoments, the search listeners and the publish/delete event
 * observers, and every refresh resets them first. The sheet's peek height is first computed after
 * layout and is recomputed when the company line appears or disappears; correctPeekHeight keeps
 * the latest value so a refresh can restore it.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.model.EventBus
import com.almevio.common.model.MediaItem
import com.almevio.common.model.MomentsResponse
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.ProgressUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityMomentsPartnerBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.home.ShopDetailActivity
import com.almevio.main.ui.home.ShopVideoDetailActivity
import com.almevio.main.ui.home.adapter.ShopWaterfallAdapter
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.MomentsMediaHelper
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.TosService
import com.volcengine.tos.internal.util.StringUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MomentsPartnerActivity : BaseMvvmActivity<ActivityMomentsPartnerBinding, MomentsViewModel>() {

    /**
     * Assigned in initView before the token observer is attached; its client is initialised on the
     * IO dispatcher each time a non-null OSS token is emitted, and handleMediaClick hands it to
     * MomentsMediaHelper.
     */
    lateinit var tosService: TosService
    private var userId: String? = null
    private var name: String? = null
    private var headImg: String? = null
    private lateinit var adapter: ShopWaterfallAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Cursor pair sent with the next page request: both are null for a first page and are replaced
     * by the values of each accepted response.
     */
    private var lastCreateTime: String? = null
    private var lastPostId: Long? = null
    private var searchKeyword: String? = null
    private val pageSize = 10
    /**
     * Mirrors the last response's hasMore; the load-more listener reads it to decide between
     * fetching and showing the no-more-data footer.
     */
    private var hasMore = true
    /**
     * Translation of profile fields runs at most once per activity instance; after that,
     * updateUserInfo passes every response straight to displayMomentsUserInfo.
     */
    private var hasTranslated = false
    /**
     * Incremented by every refresh, so a response whose captured generation is older than this
     * value is dropped in loadMoments.
     */
    private var loadGeneration = 0
    /**
     * Created only on first access; only handleMediaClick uses it here.
     */
    private val progressUtils: ProgressUtils by lazy {
        ProgressUtils(this)
    }

    companion object {
        /**
         * The extra keys "uid", "name" and "headImg" must match the keys that initView reads; any
         * of the three may be null.
         */
        fun start(context: Context, clientUid: String?, clientName: String?, clientAvatar: String?) {
            val intent = Intent(context, MomentsPartnerActivity::class.java)
            intent.putExtra("uid", clientUid)
            intent.putExtra("name", clientName)
            intent.putExtra("headImg", clientAvatar)
            context.startActivity(intent)
        }
    }


    /**
     * setupBottomSheet and setupRecyclerView must run before loadMoments, because its response
     * handler uses both adapter and bottomSheetBehavior; the publish and delete observers are
     * attached only after that first load has been requested.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        StatusBarSettingHelper.setRootViewFitsSystemWindows(this, false)
        StatusBarSettingHelper.statusBarLightMode(this)

        // 1. 获取参数
        userId = intent.getStringExtra("uid")
        name = intent.getStringExtra("name")
        headImg = intent.getStringExtra("headImg")

        // 2. 设置BottomSheet
        setupBottomSheet()

        // 3. 初始化RecyclerView
        setupRecyclerView()

        // 4. 初始化下拉刷新组件
        setupRefreshLayout()

        // 5. 加载数据
        loadMoments(isRefresh = true)

        // Header starts with the avatar and name passed in the intent; updateUserInfo later
        // replaces them with the values from the first refresh response.
        mBinding.imgHead.loadUserAvatar(headImg, name)
        mBinding.tvName.text = name
        // Decides whether this is the signed-in user's own page. If getUserInfo() returns null,
        // the left side is null and the check is true only when userId is also null.
        if (UserServiceProvider.getUserInfo()?.uid == userId){
            mBinding.etSearch.hint = getString(R.string.moments_search_my_case)
        }else{
            mBinding.etSearch.hint = getString(R.string.moments_search_target_case)
        }
        
        // All children are removed before adding the icon, so the right layer holds exactly one
        // icon and one click handler.
        val rightLayer = mBinding.titleBar.getllRightLayerView()
        rightLayer.visibility = View.VISIBLE
        rightLayer.removeAllViews()
        
        val rightIcon = ImageView(this)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        // Padding of about 1dp on every side, truncated to whole pixels: density 2.75 gives 2px,
        // density 3 gives 3px.
        rightIcon.setPadding(
            (resources.displayMetrics.density).toInt(),
            (resources.displayMetrics.density).toInt(),
            (resources.displayMetrics.density).toInt(),
            (resources.displayMetrics.density).toInt()
        )
        rightIcon.layoutParams = layoutParams
        
        // 根据当前用户和对方用户判断显示什么icon
        val isCurrentUser = UserServiceProvider.getUserInfo()?.uid == userId
        if (isCurrentUser) {
            // 是当前用户，显示发布icon
            rightIcon.setImageResource(R.drawable.icon_fabu_u)
            rightLayer.addView(rightIcon)
            rightLayer.onClick {
                // 发布动态前先检查会员状态
                checkMemberStatusBeforePublish()
            }
        } else {
            // 不是当前用户，显示私信icon
            rightIcon.setImageResource(R.drawable.icon_sixin_u)
            rightLayer.addView(rightIcon)
            rightLayer.onClick {
                // 点击私信icon，先检查好友关系
                userId?.let {
                    checkFriendRelationAndHandle(it)
                }
            }
        }
        
        // 订阅动态发布事件
        observeMomentPublishEvent()
        // 订阅动态删除事件
        observeMomentDeleteEvent()
        
        // 设置搜索框监听器
        setupSearchListener()

        // TosService is built here. handleMediaClick reads the lateinit field, and it can only be
        // set once this line has run.
        tosService = TosService(this)
        val ossInfoLiveData = mViewModel.getOssToken()
        ossInfoLiveData.observe(this) { it ->
            if (it != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    tosService.initClient(it)
                }
            }
        }
    }
    
    /**
     * Like debounce state: isLiking blocks new clicks while a request is in flight, and
     * lastLikeTime enforces at least LIKE_DEBOUNCE_INTERVAL milliseconds between accepted clicks.
     */
    private var isLiking = false
    private var lastLikeTime = 0L
    private val LIKE_DEBOUNCE_INTERVAL = 800L
    
    // 抽屉状态管理
    private var hasAdjustedPeekHeight = false  // 标记peekHeight是否已调整过
    /**
     * Height of the company text view plus its 16dp top margin; 0 means not yet known, which makes
     * adjustBottomSheetPeekHeight fall back to an estimate.
     */
    private var savedGsHeight = 0  // 保存gs区域的高度（只用于计算偏移量）
    private var savedGsVisible = false  // 保存gs的可见性状态
    private var hasUserSlided = false  // 标记用户是否滑动过
    /**
     * Last peek height computed by adjustBottomSheetPeekHeight; 0 means none has been computed
     * yet, and loadMoments then skips its restore step.
     */
    private var correctPeekHeight = 0  // 保存正确的peekHeight值（用于强制恢复）
    private var lastPeekHeightCheckTime = 0L  // 上次检查peekHeight的时间
    
    /**
     * 设置BottomSheet
     */
    private fun setupBottomSheet() {
        // BottomSheetBehavior.from throws if momentContent is not a CoordinatorLayout child with a
        // BottomSheetBehavior in its layout params.
        bottomSheetBehavior = BottomSheetBehavior.from(mBinding.momentContent)
        
        // 重置状态，确保每次进入页面都使用默认值
        hasAdjustedPeekHeight = false
        savedGsVisible = false
        savedGsHeight = 0
        setupBottomSheetCompleted = false
        hasUserSlided = false
        
        // 等待布局完成后计算底部状态的高度，然后配置BottomSheetBehavior
        mBinding.drawnRl.post {
            mBinding.drawnRl.isClickable = false  // 初始不可点击
            mBinding.drawnRl.isFocusable = false
            
            val drawnRlHeight = mBinding.drawnRl.measuredHeight
            // Both bar heights come from the platform's own dimen resources, looked up by name;
            // getDimensionPixelSize throws Resources.NotFoundException if an identifier resolves
            // to 0.
            val statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
            val navigationBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))
            val cornerRadius = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_8)
            val overlapHeight = cornerRadius * 2
            val drawnRlExtraPadding = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_6)
            // When fully expanded, the sheet's top stops below the status bar plus drawnRl, so the
            // drawnRl header row stays visible above the list.
            val expandedOffset = statusBarHeight + drawnRlHeight
            
            // 设置 refreshLayout 的 paddingBottom：80dp + 导航栏高度，避免被底部抽屉遮挡
            val bottomSheetPeekHeight = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_80)
            // Only the bottom padding changes: a fixed 80dp plus the navigation bar height,
            // leaving the other three sides as they were in the layout.
            mBinding.refreshLayout.setPadding(
                mBinding.refreshLayout.paddingLeft,
                mBinding.refreshLayout.paddingTop,
                mBinding.refreshLayout.paddingRight,
                bottomSheetPeekHeight + navigationBarHeight
            )
            
            // 计算默认显示高度：屏幕高度 - 顶部固定区域(234dp) - 圆角重叠高度，至少为屏幕60%
            var screenHeight = (mBinding.momentContent.parent as? View)?.height ?: 0
            if (screenHeight <= 0) {
                screenHeight = resources.displayMetrics.heightPixels
            }
            val topFixedAreaPx = (234 * resources.displayMetrics.density).toInt()
            val calculatedPeekHeight = screenHeight - topFixedAreaPx - overlapHeight
            // Worked example: screenHeight 2000px at density 3 gives topFixedAreaPx 702; if dp_8
            // resolves to 24px, overlapHeight is 48 and the result is 2000-702-48 = 1250, which
            // beats the 60% floor of 1200.
            val peekHeightPx = calculatedPeekHeight.coerceAtLeast((screenHeight * 0.6).toInt()) // 至少为屏幕60%
            
            // isFitToContents is set to false so that halfExpandedRatio and expandedOffset take
            // effect; setPeekHeight with animate=false applies the height without animating the
            // sheet.
            bottomSheetBehavior.apply {
                // 注意：当 isFitToContents = true 时，STATE_HALF_EXPANDED 会不可用
                isFitToContents = false
                isHideable = false  // 永远不隐藏，只能展开到顶部或收起
                halfExpandedRatio = 0.5f
                this.expandedOffset = expandedOffset  // 限制最大高度，避免超出drawn_rl底部
                isFitToContents = false
                // 设置peekHeight（底部状态默认显示高度）
                setPeekHeight(peekHeightPx, false)  // 不使用动画
            }
            LogUtil.d("BottomSheet配置: statusBarHeight=$statusBarHeight, navigationBarHeight=$navigationBarHeight, drawnRlHeight=$drawnRlHeight, cornerRadius=$cornerRadius, overlapHeight=$overlapHeight, expandedOffset=$expandedOffset, screenHeight=$screenHeight, defaultPeekHeight=$peekHeightPx")
            
            setupBottomSheetCompleted = true
            LogUtil.d("setupBottomSheet完成：等待数据加载后设置peekHeight")
        }
        
        // State and slide callbacks keep the sheet limited to COLLAPSED or EXPANDED and fade the
        // header according to how far the sheet has been pulled up.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 打印最终状态值用于调试
                val stateName = when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> "COLLAPSED"
                    BottomSheetBehavior.STATE_EXPANDED -> "EXPANDED"
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> "HALF_EXPANDED"
                    BottomSheetBehavior.STATE_DRAGGING -> "DRAGGING"
                    BottomSheetBehavior.STATE_SETTLING -> "SETTLING"
                    BottomSheetBehavior.STATE_HIDDEN -> "HIDDEN"
                    else -> "UNKNOWN($newState)"
                }
                LogUtil.d("BottomSheet状态变化: $stateName, hasUserSlided=$hasUserSlided, savedGsVisible=$savedGsVisible, currentPeekHeight=${bottomSheetBehavior.peekHeight}")
                
                // A drag can settle on HALF_EXPANDED because isFitToContents is false; bouncing it
                // to COLLAPSED leaves only two resting positions.
                if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    // 不允许停留在 HALF_EXPANDED，强制切换到 COLLAPSED
                    LogUtil.d("🔥 检测到 HALF_EXPANDED 状态，强制切换回 COLLAPSED")
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // 处理负偏移，强制回到COLLAPSED
                if (slideOffset < 0f) {
                    LogUtil.d("检测到负偏移: $slideOffset, 强制回到 COLLAPSED")
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    return
                }
                
                // 检测用户滑动（偏移 > 0.1）
                if (slideOffset > 0.1f && !hasUserSlided) {
                    hasUserSlided = true
                    LogUtil.d("检测到用户滑动，标记 hasUserSlided = true")
                }
                // 当偏移从0.3到1时，背景透明度从0到1
                if (slideOffset >= 0.3f) {
                    // 按比例计算背景透明度：(slideOffset - 0.3) / (1 - 0.3) = (slideOffset - 0.3) / 0.7
                    val alpha = (slideOffset - 0.3f) / 0.7f
                    mBinding.drawnRl.alpha = alpha
                    // drawnRl only takes clicks and focus while it is visible enough, so the
                    // invisible header below offset 0.3 does not catch taps meant for the views
                    // beneath it.
                    mBinding.drawnRl.isClickable = true
                    mBinding.drawnRl.isFocusable = true
                    // 同时更新 headerLayout 的背景
                    mBinding.headerLayout.setBackgroundColor(android.graphics.Color.WHITE)
                    // 背景图片随着背景向上滑动而透明度从1到0
                    mBinding.loginBg.alpha = 1f - alpha
                } else {
                    // 偏移小于0.3时，背景透明度为0，背景图片透明度为1
                    mBinding.drawnRl.alpha = 0f
                    mBinding.drawnRl.isClickable = false
                    mBinding.drawnRl.isFocusable = false
                    // 同时更新 headerLayout 的背景
                    mBinding.headerLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    // 背景图片完全不透明
                    mBinding.loginBg.alpha = 1f
                }
            }
        })
        
        // 设置返回按钮点击事件
        mBinding.drawnBack.onClick {
            // 如果当前是展开状态，点击返回按钮收起抽屉（返回到底部状态），而不是关闭Activity
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                LogUtil.d("点击返回按钮，还原BottomSheet")
            } else {
                // 如果当前不是展开状态，则关闭Activity
                finish()
                LogUtil.d("点击返回按钮，关闭Activity")
            }
        }
        
        // 设置用户信息（底部状态使用相同的数据）
        mBinding.drawnHead.loadUserAvatar(headImg, name)
        mBinding.drawnName.text = name
        
        // 设置底部按钮，根据当前用户和对方用户判断显示什么icon
        mBinding.sendMoment.visibility = View.VISIBLE
        val isCurrentUser = UserServiceProvider.getUserInfo()?.uid == userId
        if (isCurrentUser) {
            // 是当前用户，显示发布icon
            mBinding.sendMoment.setImageResource(R.drawable.icon_moments)
            mBinding.sendMoment.onClick {
                // 发布动态前先检查会员状态
                checkMemberStatusBeforePublish()
            }
        } else {
            // 不是当前用户，显示私信icon
            mBinding.sendMoment.setImageResource(R.drawable.icon_sixin)
            mBinding.sendMoment.onClick {
                // 点击私信icon，先检查好友关系
                userId?.let {
                    checkFriendRelationAndHandle(it)
                }
            }
        }
    }
    
    /**
     * 发布动态前检查会员状态（静默检查）
     */
    private fun checkMemberStatusBeforePublish() {
        // Silent check, because showToast is false: a null response or an unlisted memberStatus is
        // only logged, and the user sees nothing.
        android.util.Log.d("MomentsPartnerActivity", "检查发布动态会员状态")
        MemberStatusManager.checkMemberStatus(
            context = this,
            showToast = false
        ) { response ->
            if (response != null) {
                android.util.Log.d("MomentsPartnerActivity", "会员状态: memberStatus=${response.memberStatus}, memberType=${response.memberType}, extraInt=${response.extraInt}")
                
                when (response.memberStatus) {
                    1 -> {
                        // 会员状态正常，允许发布动态
                        android.util.Log.d("MomentsPartnerActivity", "会员状态正常,允许发布动态")
                        PublishMomentActivity.start(this@MomentsPartnerActivity)
                    }
                    2 -> {
                        // 临时会员 - 检查发帖次数是否小于限制
                        val chatLimit = ChatLimitManager.getChatLimit()
                        val usedTimes = response.extraInt
                        if (usedTimes < chatLimit) {
                            android.util.Log.d("MomentsPartnerActivity", "临时会员,允许发布动态: $usedTimes < $chatLimit")
                            PublishMomentActivity.start(this@MomentsPartnerActivity)
                        } else {
                            // 发帖次数达到限制，显示开通VIP弹窗
                            android.util.Log.d("MomentsPartnerActivity", "未开通会员且已达到限制,显示开通VIP弹窗: $usedTimes >= $chatLimit")
                            VipTqTyDialog.Builder(this@MomentsPartnerActivity).show()
                        }
                    }
                    4 -> {
                        // 长期有效会员 - 允许发布动态
                        android.util.Log.d("MomentsPartnerActivity", "长期有效会员,允许发布动态")
                        PublishMomentActivity.start(this@MomentsPartnerActivity)
                    }
                    else -> {
                        // 其他状态，不允许发布动态
                        android.util.Log.w("MomentsPartnerActivity", "未知会员状态: ${response.memberStatus},不允许发布")
                    }
                }
            } else {
                // 获取会员状态失败
                android.util.Log.e("MomentsPartnerActivity", "获取会员状态失败")
            }
        }
    }
    
    /**
     * 设置搜索框监听
     */
    private fun setupSearchListener() {
        // 监听搜索框焦点变化
        mBinding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 获得焦点时，展开抽屉并显示取消按钮
                LogUtil.d("搜索框获得焦点，展开 BottomSheet")
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                mBinding.tvCancel.visibility = View.VISIBLE
            } else {
                // 失去焦点时，隐藏取消按钮
                mBinding.tvCancel.visibility = View.GONE
            }
        }
        
        // 点击搜索框时，展开抽屉
        mBinding.etSearch.setOnClickListener {
            LogUtil.d("搜索框被点击，展开 BottomSheet")
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        
        // 监听搜索框文本变化（清空时重置搜索）
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit; whenever the field becomes empty, including through the cancel
            // button's setText(""), the keyword is cleared and the first page is reloaded without
            // a filter.
            override fun afterTextChanged(s: Editable?) {
                // 如果搜索框为空，清空搜索关键词并刷新
                if (s.isNullOrEmpty()) {
                    searchKeyword = null
                    lastCreateTime = null
                    lastPostId = null
                    hasMore = true
                    loadMoments(isRefresh = true)
                }
            }
        })
        
        // 点击取消按钮
        mBinding.tvCancel.setOnClickListener {
            // Cancel clears text, focus and keyboard before collapsing the sheet; clearing focus
            // first also means loadMoments' focus check no longer keeps the sheet expanded.
            LogUtil.d("点击取消按钮，清空搜索并还原抽屉布局")
            // 清空搜索框
            mBinding.etSearch.setText("")
            // 清除焦点
            mBinding.etSearch.clearFocus()
            // 隐藏取消按钮
            mBinding.tvCancel.visibility = View.GONE
            // 隐藏键盘
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mBinding.etSearch.windowToken, 0)
            // 还原抽屉布局（设置为默认的collapsed状态）
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        
        // 设置输入法搜索按钮监听
        mBinding.etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // 点击搜索按钮，执行搜索
                val keyword = mBinding.etSearch.text.toString().trim()
                searchKeyword = if (keyword.isEmpty()) null else keyword
                LogUtil.d("搜索关键词: $searchKeyword")
                // 重置分页参数并刷新列表
                lastCreateTime = null
                lastPostId = null
                hasMore = true
                loadMoments(isRefresh = true)
                // 隐藏键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                true
            } else {
                false
            }
        }
    }
    
    /**
     * 订阅动态发布事件
     */
    private fun observeMomentPublishEvent() {
        LogUtil.d("开始监听 MomentPublishEvent 事件")
        // The list is reloaded 800ms after a publish event; the postDelayed runnable is not tied
        // to the lifecycle, so it checks isFinishing and isDestroyed before loading.
        EventBus.getInstance().observeMomentPublish().observe(this) { event ->
            LogUtil.d("收到 MomentPublishEvent 事件，延迟800ms后刷新列表")
            // 延迟800ms后刷新列表
            mBinding.root.postDelayed({
                if (!isFinishing && !isDestroyed) {
                    LogUtil.d("延迟后开始刷新动态列表")
                    loadMoments(isRefresh = true)
                } else {
                    LogUtil.d("Activity 已销毁，取消刷新")
                }
            }, 800L)
        }
    }
    
    /**
     * 订阅动态删除事件
     */
    private fun observeMomentDeleteEvent() {
        LogUtil.d("开始监听 MomentDeleteEvent 事件")
        // Same pattern as the publish observer, with a 1200ms delay; the event's postId is only
        // logged, and a full refresh replaces the list.
        EventBus.getInstance().observeMomentDelete().observe(this) { event ->
            LogUtil.d("收到 MomentDeleteEvent 事件, postId=${event.peekContent().postId}, 延迟1200ms后刷新列表")
            // 延迟1200ms后刷新列表
            mBinding.root.postDelayed({
                if (!isFinishing && !isDestroyed) {
                    LogUtil.d("延迟后开始刷新动态列表")
                    loadMoments(isRefresh = true)
                } else {
                    LogUtil.d("Activity 已销毁，取消刷新")
                }
            }, 1200L)
        }
    }

    /**
     * 设置RecyclerView（瀑布流）
     */
    private fun setupRecyclerView() {
        // Adapter callbacks: item taps open a detail page, like taps go through the debounced
        // handleLikeClick, and author taps open a new instance of this activity for that user.
        adapter = ShopWaterfallAdapter(
            context = this,
            onItemClick = { momentItem ->
                // 根据是否有视频跳转不同页面
                val mediaList = momentItem.mediaList
                if (mediaList != null && mediaList.isNotEmpty()) {
                    // Any media entry with mediaType 2 sends the item to ShopVideoDetailActivity;
                    // a null or empty media list, or one without that type, opens
                    // ShopDetailActivity.
                    val hasVideo = mediaList.any { it.mediaType == 2 }
                    if (hasVideo) {
                        // 跳转到视频详情页
                        ShopVideoDetailActivity.start(this, momentItem)
                        return@ShopWaterfallAdapter
                    }
                }
                // 跳转到图片详情页
                ShopDetailActivity.start(this, momentItem)
            },
            onLikeClick = { postId, isLiked ->
                handleLikeClick(postId, isLiked)
            },
            onUserClick = { uid, name, headImg ->
                MomentsPartnerActivity.start(this, uid, name, headImg)
            }
        )

        // 瀑布流布局：2列，垂直方向
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.recyclerView.layoutManager = layoutManager
        mBinding.recyclerView.adapter = adapter

        // 设置间距（6dp -> px）
        val spaceDp = 6
        // Worked example: 6dp at density 3 is 18px, so each item gets 9px on every side, giving
        // 18px between neighbours and 9px at the outer edges.
        val spacePx = (spaceDp * resources.displayMetrics.density).toInt()
        mBinding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(spacePx / 2, spacePx / 2, spacePx / 2, spacePx / 2)
            }
        })
    }

    /**
     * 处理点赞点击（防抖）
     */
    private fun handleLikeClick(postId: Long, isLiked: Boolean) {
        // Worked example: an accepted click at t=1000ms blocks a click at t=1500ms (500 < 800); a
        // click at t=1900ms still waits until isLiking has been cleared.
        val now = System.currentTimeMillis()
        
        // 防抖：如果正在请求中或距离上次点赞时间太短，忽略本次点击
        if (isLiking || (now - lastLikeTime) < LIKE_DEBOUNCE_INTERVAL) {
            return
        }
        
        isLiking = true
        lastLikeTime = now
        
        // The request type depends on the state before the click: 2 when the post is currently
        // liked, 1 when it is not.
        val likeTypeUI = if (isLiked) 2 else 1
        
        // 先更新UI（乐观更新）
        adapter.updateLikeStatus(postId, !isLiked)
        
        // Each click observes a new LiveData returned by likeMoment; only the success flag of the
        // pair is used.
        mViewModel.likeMoment(postId, likeTypeUI).observe(this) { resultPair ->
            val (_, success) = resultPair
            
            if (!success) {
                // 失败回滚
                adapter.updateLikeStatus(postId, isLiked)
            }
            
            // 延迟重置 isLiking 状态
            mBinding.recyclerView.postDelayed({
                isLiking = false
            }, LIKE_DEBOUNCE_INTERVAL)
        }
    }

    /**
     * 处理删除点击
     */
    private fun handleDeleteClick(postId: Long) {
        // The list refreshes only on success; a failed delete produces no message.
        mViewModel.deleteMoment(postId).observe(this) { success ->
            if (success) {
                TipsToast.showTips("删除成功")
                loadMoments(isRefresh = true)
            }
        }
    }

    /**
     * 设置下拉刷新和上拉加载
     */
    private fun setupRefreshLayout() {
        // 下拉刷新
        mBinding.refreshLayout.setOnRefreshListener {
            LogUtil.d("🔥 下拉刷新触发")
            // loadMoments 会在数据加载完成后恢复 peekHeight
            loadMoments(isRefresh = true)
        }

        // 上拉加载
        mBinding.refreshLayout.setOnLoadMoreListener {
            // With no more pages, the spinner is stopped at once and the footer is switched to its
            // no-more-data state instead of sending a request.
            if (hasMore) {
                loadMoments(isRefresh = false)
            } else {
                mBinding.refreshLayout.finishLoadMore()
                // 没有更多数据时设置结束状态
                mBinding.refreshLayout.setNoMoreData(true)
            }
        }
    }

    /**
     * 加载动态列表
     */
    private fun loadMoments(isRefresh: Boolean) {
        // A refresh clears the cursor and starts a new generation; load-more keeps the cursor and
        // the current generation.
        if (isRefresh) {
            lastCreateTime = null
            lastPostId = null
            hasMore = true
            loadGeneration++
        }
        // Captured so the callback can tell whether a newer refresh started while this request was
        // in flight.
        val generation = loadGeneration

        mViewModel.getMomentsSingle(
            lastCreateTime = lastCreateTime,
            lastPostId = lastPostId,
            pageSize = pageSize,
            userId = userId,
            keyword = searchKeyword
        ).observe(this) { response ->
            mBinding.refreshLayout.finishRefresh()
            mBinding.refreshLayout.finishLoadMore()
            // Worked example: a refresh captures generation 1, then a search bumps it to 2; if the
            // first response arrives late, it is discarded and cannot overwrite the search results
            // or the cursor. A load-more started before a refresh is discarded the same way.
            if (generation != loadGeneration) return@observe

            if (response != null) {
                // 更新用户信息
                if (isRefresh) {
                    // Profile fields are refreshed only with page one; load-more responses leave
                    // the header untouched.
                    updateUserInfo(response)
                }

                if (isRefresh) {
                    // A null list is treated as empty: a refresh then clears the adapter, and a
                    // load-more adds nothing.
                    adapter.setData(response.list ?: emptyList())
                } else {
                    adapter.addData(response.list ?: emptyList())
                }

                // The next page continues from the cursor returned by this response.
                lastCreateTime = response.lastCreateTime
                lastPostId = response.lastPostId
                hasMore = response.hasMore

                // The footer shows its end state whenever the server reports no further pages, and
                // clears it when more pages exist.
                mBinding.refreshLayout.setNoMoreData(!hasMore)

                // 更新空状态（无数据显示自定义空布局）
                updateEmptyState()

                // 下拉刷新完成后，恢复 peekHeight 并强制回到 COLLAPSED 状态（搜索框有焦点时除外）
                if (isRefresh) {
                    val currentState = when (bottomSheetBehavior.state) {
                        BottomSheetBehavior.STATE_EXPANDED -> "EXPANDED"
                        BottomSheetBehavior.STATE_COLLAPSED -> "COLLAPSED"
                        BottomSheetBehavior.STATE_HALF_EXPANDED -> "HALF_EXPANDED"
                        else -> "OTHER(${bottomSheetBehavior.state})"
                    }
                    val currentPeekHeight = bottomSheetBehavior.peekHeight
                    
                    LogUtil.d("🔥 下拉刷新完成: state=$currentState, peekHeight=$currentPeekHeight, correctPeekHeight=$correctPeekHeight")
                    
                    // 检查peekHeight是否被改变
                    if (currentPeekHeight != correctPeekHeight && correctPeekHeight > 0) {
                        LogUtil.d("🔥 检测到 peekHeight 被改变，强制恢复: $currentPeekHeight -> $correctPeekHeight")
                        bottomSheetBehavior.setPeekHeight(correctPeekHeight, false)
                    }
                    
                    // 如果状态不是 COLLAPSED，强制切换回 COLLAPSED
                    if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED && !mBinding.etSearch.hasFocus()) {
                        LogUtil.d("🔥 下拉刷新完成，强制回到 COLLAPSED 状态")
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                    
                    // 延迟一段时间后，再次检查状态
                    mBinding.root.postDelayed({
                        // 检查状态是否仍然是 COLLAPSED
                        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED && !mBinding.etSearch.hasFocus()) {
                            LogUtil.d("🔥 延迟检查：状态不是 COLLAPSED，强制恢复")
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                        mBinding.momentContent.requestLayout()
                        LogUtil.d("🔥 延迟检查完成，强制刷新布局")
                    }, 100)
                }
            } else {
                // On failure, a refresh clears the list while a failed load-more keeps the items
                // already shown; in both cases a toast appears and the empty state is
                // re-evaluated.
                if (isRefresh) {
                    adapter.setData(emptyList())
                }
                TipsToast.showTips(getString(R.string.moments_load_failed))
                // 加载失败时只结束加载状态
                mBinding.refreshLayout.finishLoadMore()
                // 更新空状态（加载失败也显示空布局）
                updateEmptyState()
            }
        }
    }
    
    /**
     * 更新空状态（无数据显示空页面）
     */
    private fun updateEmptyState() {
        // The RecyclerView stays visible in both branches; only the empty-state overlay and its
        // text change with the adapter count.
        val itemCount = adapter.itemCount
        if (itemCount == 0) {
            // 显示空布局
            mBinding.emptyStateLayout.visibility = View.VISIBLE
            mBinding.recyclerView.visibility = View.VISIBLE
            // The empty tip uses the same own-profile test as the search hint, so your own page
            // and another user's page get different wording.
            val isMine = UserServiceProvider.getUserInfo()?.uid == userId
            if (isMine) {
                mBinding.tvEmptyTip.text = getString(R.string.moments_my_default_tip)
            } else {
                mBinding.tvEmptyTip.text = getString(R.string.moments_default_tip)
            }
        } else {
            // 隐藏空布局，显示RecyclerView
            mBinding.emptyStateLayout.visibility = View.GONE
            mBinding.recyclerView.visibility = View.VISIBLE
        }
    }
    
    private var setupBottomSheetCompleted = false

    /**
     * 更新用户信息
     */
    private fun updateUserInfo(response: MomentsResponse) {
        // 更新昵称（优先显示备注名）
        val displayName = if (!StringUtils.isEmpty(response.aliasName)) {
            response.aliasName!!
        } else {
            response.nickname ?: ""
        }

        mBinding.tvName.text = displayName
        mBinding.drawnName.text = displayName
        // 更新浅色背景的头像（imgHead）
        response.headImg?.let { headImg ->
            mBinding.imgHead.loadUserAvatar(headImg, response.nickname)
            // 更新底部抽屉的头像（drawnHead）
            mBinding.drawnHead.loadUserAvatar(headImg, response.nickname)
            // 更新 Activity 的 headImg 变量
            this.headImg = headImg
        }
        // The first response that asks for translation starts the asynchronous translation, which
        // ends by calling displayMomentsUserInfo itself; every other response is displayed
        // immediately with its original fields.
        if (response.needTranslate == true && !hasTranslated) {
            hasTranslated = true
            translateMomentsUserFields(response)
        } else {
            displayMomentsUserInfo(response)
        }
        // gender 1 and 2 each choose a drawable; any other value, including null, hides the icon.
        if (response.gender == 1) {
            mBinding.gender.visibility = View.VISIBLE
            mBinding.gender.setBackgroundResource(R.drawable.icon_nan)
        } else if (response.gender == 2) {
            mBinding.gender.visibility = View.VISIBLE
            mBinding.gender.setBackgroundResource(R.drawable.icon_nv)
        }else{
            mBinding.gender.visibility = View.GONE
        }
        // The separate nickname line appears only when an alias is shown as the main name, so the
        // real nickname stays visible.
        if (response.aliasName.isNullOrEmpty()){
            mBinding.nickName.visibility = View.GONE
        }else{
            mBinding.nickName.text = getString(R.string.partner_nickname) + response.nickname
            mBinding.nickName.visibility = View.VISIBLE
        }
        // The area row is shown only for a non-empty areaName, and dq gets the text regardless of
        // that.
        if (response.areaName.isNullOrEmpty()) {
            mBinding.partnerView.visibility = View.GONE
        } else {
            mBinding.partnerView.visibility = View.VISIBLE
        }
        mBinding.dq.text = response.areaName
    }

    private fun translateMomentsUserFields(response: MomentsResponse) {
        // Only non-empty fields are queued for translation; a LinkedHashMap keeps insertion order,
        // but the callbacks may complete in any order.
        val map = LinkedHashMap<String, String>()
        response.companyName?.takeIf { it.isNotEmpty() }?.let { map["companyName"] = it }
        response.departName?.takeIf { it.isNotEmpty() }?.let { map["departName"] = it }
        response.position?.takeIf { it.isNotEmpty() }?.let { map["position"] = it }
        response.intro?.takeIf { it.isNotEmpty() }?.let { map["intro"] = it }
        // With nothing to translate, the original fields are displayed at once and no save request
        // is made.
        if (map.isEmpty()) {
            displayMomentsUserInfo(response)
            return
        }
        val results = LinkedHashMap<String, String>()
        // The IntRef is a mutable counter shared by all callbacks. Worked example: when only
        // companyName and intro are present, total is 2, and whichever callback finishes second
        // triggers the save and the display.
        val completed = Ref.IntRef()
        val total = map.size
        map.forEach { (key, value) ->
            NiuTranslationHelper.translateForChat(value, this) { _, result ->
                // 如果翻译结果为空或null，使用原始值
                val finalValue = result?.takeIf { it.isNotEmpty() } ?: value
                results[key] = finalValue
                completed.element += 1
                if (completed.element == total) {
                    // 保存翻译结果到后端（传递所有翻译字段和uid）
                    val userUid = response.userUid ?: ""
                    // Fields that were not queued (empty originals) fall back to the response
                    // values, so the save carries all four fields.
                    val companyName = results["companyName"] ?: response.companyName
                    val departName = results["departName"] ?: response.departName
                    val position = results["position"] ?: response.position
                    val intro = results["intro"] ?: response.intro
                    
                    if (userUid.isNotEmpty()) {
                        saveMomentsTranslationToBackend(
                            userUid = userUid,
                            companyName = companyName,
                            departName = departName,
                            position = position,
                            intro = intro
                        )
                    }
                    
                    // intro is saved but not passed here, because displayMomentsUserInfo only
                    // shows company, department and position.
                    displayMomentsUserInfo(
                        response,
                        results["companyName"],
                        results["departName"],
                        results["position"]
                    )
                }
            }
        }
    }
    
    /**
     * 保存翻译字段到后端
     * @param userUid 用户UID
     * @param companyName 公司名字
     * @param departName 部门名字
     * @param position 职位名字
     * @param intro 个人简介
     */
    fun saveMomentsTranslationToBackend(
        userUid: String,
        companyName: String?,
        departName: String?,
        position: String?,
        intro: String?
    ) {
        // A request is made only for a non-empty uid; the check repeats the one done by
        // translateMomentsUserFields for external callers of this public method.
        if (userUid.isEmpty()) {
            android.util.Log.e("MomentsPartnerActivity", "userUid is empty, cannot save translation")
            return
        }
        
        // 获取当前选中的语言，并进行转换
        val currentLanguage = LanguageUtils.getCurrentSelectedLanguageCode(this)
        // Worked example: "zh-TW" and "zh" map to "cn", "CN" stays "cn", and "en" is passed
        // through unchanged.
        val saveLanguage = when {
            currentLanguage.startsWith("zh", ignoreCase = true) -> "cn"
            currentLanguage.equals("cn", ignoreCase = true) -> "cn"
            else -> currentLanguage
        }
        
        android.util.Log.d("MomentsPartnerActivity", "保存翻译到后端: userUid=$userUid, language=$saveLanguage (原始: $currentLanguage)")
        
        // 调用 API 保存翻译
        mViewModel.updateUserTranslation(
            userUid = userUid,
            language = saveLanguage,
            companyName = companyName,
            departName = departName,
            position = position,
            intro = intro
        ).observe(this) { success ->
            android.util.Log.d("MomentsPartnerActivity", "保存翻译结果: $success")
        }
    }

    /**
     * 显示社群用户信息
     */
    fun displayMomentsUserInfo(
        response: MomentsResponse,
        companyName: String? = response.companyName,
        departName: String? = response.departName,
        position: String? = response.position
    ) {
        // des shows the position; desTag, which sits between position and department, appears only
        // when both values are non-empty.
        mBinding.des.text = position
        val hasDesAndDepartName = !position.isNullOrEmpty() && !departName.isNullOrEmpty()
        if (!position.isNullOrEmpty()){
            mBinding.des.visibility = View.VISIBLE
            mBinding.desTag.visibility = if (hasDesAndDepartName) View.VISIBLE else View.GONE
        } else {
            mBinding.des.visibility = View.GONE
            mBinding.desTag.visibility = View.GONE
        }
        mBinding.gs.text = companyName
        // The company view (gs) is visible only for a non-empty companyName, and that visibility
        // decides whether the peek height gets the extra height.
        val isGsVisible = !companyName.isNullOrEmpty()
        
        // 如果gs可见，记录其高度（用于补偿计算）
        if (isGsVisible) {
            mBinding.gs.visibility = View.VISIBLE
            // The measurement is posted so it runs after layout; the stored value is the measured
            // height plus the 16dp top margin.
            mBinding.gs.post {
                val gsMarginTop = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_16) // mt_16
                savedGsHeight = mBinding.gs.measuredHeight + gsMarginTop
                LogUtil.d("记录gs高度: measuredHeight=${mBinding.gs.measuredHeight}, marginTop=$gsMarginTop, total=$savedGsHeight")
            }
        } else {
            // 如果gs不可见（没有公司信息），通过测量gs的高度来计算补偿值
            ensureGsHeightMeasuredForCompensation()
            mBinding.gs.visibility = View.GONE
        }
        
        // 如果状态变化了（从可见变为不可见，或从不可见变为可见），需要重新调整
        val previousGsVisible = savedGsVisible
        savedGsVisible = isGsVisible
        
        // 如果已经调整过但状态没有变化，则跳过
        if (hasAdjustedPeekHeight && previousGsVisible == isGsVisible) {
            LogUtil.d("🔥 跳过 adjustBottomSheetPeekHeight, 已调整过且gs状态未改变")
            // 跳过调整，不设置 hasAdjustedPeekHeight
        } else {
            LogUtil.d("🔥 需要调整 peekHeight, isGsVisible=$isGsVisible, hasAdjustedPeekHeight=$hasAdjustedPeekHeight, previousGsVisible=$previousGsVisible")
            val isFirstTime = !hasAdjustedPeekHeight
            adjustBottomSheetPeekHeight(isGsVisible)
            // Only the first computation after setupBottomSheet forces COLLAPSED; later ones
            // change just the peek height.
            if (isFirstTime) {
                hasAdjustedPeekHeight = true
                // 首次调整，确保状态为 COLLAPSED（底部状态）
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                LogUtil.d("🔥 首次调整，设置peekHeight并设置为COLLAPSED状态")
            } else {
                LogUtil.d("🔥 后续调整，设置peekHeight")
            }
        }
        
        if (!departName.isNullOrEmpty()){
            mBinding.departName.text = departName
            mBinding.departName.visibility = View.VISIBLE
        } else {
            mBinding.departName.visibility = View.GONE
        }
    }
    
    /**
     * 调整BottomSheet的peekHeight
     * gs不可见时补偿gs区域的高度
     */
    private fun adjustBottomSheetPeekHeight(isGsVisible: Boolean) {
        // Uses the same base formula as setupBottomSheet. When the company line is hidden, its
        // height is added back. Worked example: screen 2000, top area 702, overlap 48 and
        // savedGsHeight 90 give 1250 with a company and 1340 without.
        var screenHeight = (mBinding.momentContent.parent as? View)?.height ?: 0
        if (screenHeight <= 0) {
            screenHeight = resources.displayMetrics.heightPixels
        }
        // 圆角重叠高度
        val marginTopBottom = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_8) * 2
        // 顶部固定区域高度（234dp）
        val topFixedAreaPx = (234 * resources.displayMetrics.density).toInt()
        
        val peekHeightPx = if (isGsVisible) {
            (screenHeight - topFixedAreaPx - marginTopBottom).coerceAtLeast((screenHeight * 0.6).toInt())
        } else {
            // 无公司信息时：补偿gs高度
            val extraHeight = if (savedGsHeight > 0) {
                savedGsHeight
            } else {
                // 如果没有保存的gs高度，使用估算值（上下padding + margin + 文字高度）
                val defaultMarginTop = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_16)
                val defaultPadding = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_12)
                val defaultTextHeight = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.sp_12) * 2  // 估算文字高度
                defaultPadding * 2 + defaultMarginTop + defaultTextHeight
            }
            (screenHeight - topFixedAreaPx - marginTopBottom + extraHeight).coerceAtLeast((screenHeight * 0.6).toInt())
        }
        
        LogUtil.d("adjustBottomSheetPeekHeight: gsVisible=$isGsVisible, screenHeight=$screenHeight, topFixedAreaPx=$topFixedAreaPx, overlapHeight=$marginTopBottom, peekHeight=$peekHeightPx, savedGsHeight=$savedGsHeight")
        
        // 保存正确的peekHeight值
        correctPeekHeight = peekHeightPx
        
        // 更新BottomSheetBehavior
        bottomSheetBehavior.setPeekHeight(peekHeightPx, false)  // 不使用动画
        
        // 强制触发布局更新
        mBinding.momentContent.requestLayout()
        mBinding.momentContent.invalidate()
    }
    
    /**
     * 确保测量到gs的高度（用于无公司信息时补偿）
     * 无公司时也要按有数据的情况保持peekHeight，避免抽屉布局变化
     */
    private fun ensureGsHeightMeasuredForCompensation() {
        // 如果已经保存了有效高度，直接返回
        if (savedGsHeight > 0) {
            return
        }
        
        // 通过显示gs并测量来获取实际高度
        val gsMarginTop = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_16)
        val gsPadding = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_12)
        
        // 先检查当前状态
        val currentText = mBinding.gs.text
        val currentVisibility = mBinding.gs.visibility
        
        // 如果当前有文本，直接使用；如果没有，使用默认文本进行测量
        val textToMeasure = if (currentText.isNullOrEmpty()) {
            getString(R.string.partner_country)
        } else {
            currentText
        }
        
        try {
            // 暂时显示并设置文本以进行测量
            mBinding.gs.visibility = View.VISIBLE
            mBinding.gs.text = textToMeasure
            
            // 使用父容器的宽度进行测量
            val parentView = mBinding.gs.parent as? View
            // Width is capped at the parent's width, or at the display width if the parent has not
            // been laid out, with AT_MOST; an UNSPECIFIED height lets the view report its natural
            // wrapped height.
            val parentWidth = parentView?.width ?: resources.displayMetrics.widthPixels
            val availableWidth = parentWidth
            
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                availableWidth,
                View.MeasureSpec.AT_MOST
            )
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
            
            // 测量gs的实际高度
            mBinding.gs.measure(widthMeasureSpec, heightMeasureSpec)
            val gsActualHeight = mBinding.gs.measuredHeight
            val validHeight = gsActualHeight > 0
            
            // A measured height of 0 falls back to an estimate: two 12dp paddings plus two lines
            // at 1.2 times the 12sp size, plus the top margin.
            if (validHeight) {
                savedGsHeight = gsActualHeight + gsMarginTop
                LogUtil.d("无公司时测量gs基准高度: measuredHeight=$gsActualHeight, marginTop=$gsMarginTop, total=$savedGsHeight")
            } else {
                // 如果测量失败，使用估算值
                val estimatedTextSize = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.sp_12)
                // 行高约为文字大小的1.2倍
                val estimatedLineHeight = (estimatedTextSize * 1.2f).toInt()
                val estimatedHeight = gsPadding * 2 + estimatedLineHeight * 2  // 文字可能换行
                savedGsHeight = estimatedHeight + gsMarginTop
                LogUtil.d("无公司时使用估算gs高度: textSize=$estimatedTextSize, lineHeight=$estimatedLineHeight, estimatedHeight=$estimatedHeight, marginTop=$gsMarginTop, total=$savedGsHeight")
            }
            
        } catch (e: Exception) {
            // 如果测量失败，使用默认估算值
            LogUtil.e("测量gs高度失败: ${e.message}")
            val defaultTextSize = resources.getDimensionPixelSize(com.almevio.framework.R.dimen.sp_12)
            val defaultLineHeight = (defaultTextSize * 1.2f).toInt()
            val defaultHeight = gsPadding * 2 + defaultLineHeight * 2
            savedGsHeight = defaultHeight + gsMarginTop
            LogUtil.d("测量失败，使用估算gs高度: total=$savedGsHeight")
        } finally {
            // 恢复原来的文本和可见性
            mBinding.gs.text = currentText
            mBinding.gs.visibility = currentVisibility
        }
    }

    /**
     * 处理媒体点击
     */
    private fun handleMediaClick(mediaItem: MediaItem) {
        // The sync token supplier defers the token call to MomentsMediaHelper, which receives this
        // activity's scope, tosService and progress dialog helper.
        MomentsMediaHelper.handleMediaClick(
            context = this,
            mediaItem = mediaItem,
            lifecycleScope = lifecycleScope,
            tosService = tosService,
            progressUtils = progressUtils,
            getOssTokenSync = { mViewModel.getOssTokenSync() }
        )
    }

    /**
     * 检查好友关系并处理
     * 前端传递的参数：{"friendUid": 对方uid}
     */
    private fun checkFriendRelationAndHandle(userId: String) {
        // Both callers pass userId only when it is non-null, so this check covers the empty
        // string.
        if (userId.isEmpty()) {
            LogUtil.e("checkFriendRelationAndHandle: userId为空，无法处理")
            return
        }

        LogUtil.d("checkFriendRelationAndHandle: userId=$userId")

        // 构建请求参数：{"friendUid": 对方uid}
        val params = hashMapOf<String, Any>("friendUid" to userId)

        // 调用接口检查好友关系
        mViewModel.checkFriendByAccount(params).observe(this) { result ->
            LogUtil.d("checkFriendRelationAndHandle: userId=$userId, result=$result")
            // The relation picks the page, as in the like list: friend or team member → partner
            // page, asked → verify, stranger → details, blacklisted → its detail.
            val source = getString(R.string.from_moments)
            // A null result maps to 0 which, like any value not listed, matches no branch, so
            // nothing opens. The verify and detail pages both receive applyType 5 and the
            // from-moments source string.
            when (result?.relationType ?: 0) {
                1, 6, 7, 8 -> PartnerActivity.start(this, userId)
                2 -> startActivity(Intent(this, PartnerVerifyActivity::class.java)
                    .putExtra("friendUid", userId).putExtra("applyType", 5).putExtra("source", source))
                3 -> startActivity(Intent(this, PartnerXqActivity::class.java)
                    .putExtra("friendUid", userId).putExtra("applyType", 5).putExtra("source", source))
                4 -> PartnerBlackDetailActivity.start(this, userId)
            }
        }
    }

    /**
     * System back mirrors the drawnBack button: only an EXPANDED sheet is collapsed, and any other
     * state leaves the activity.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            LogUtil.d("系统返回键，还原BottomSheet")
        } else {
            super.onBackPressed()
            LogUtil.d("系统返回键，关闭Activity")
        }
    }

}
