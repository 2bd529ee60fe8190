/*
 * Shows a two-column staggered feed of moments filtered by a two-level category choice, with
 * paging, liking, publishing and navigation to detail screens. loadCategories restores the saved
 * primary index and sub key from the "moment_prefs" preferences, fills the horizontal sub-category
 * strip, then calls loadMoments. Every later category change, whether a tab tap, a horizontal
 * swipe over the feed or a pick in the primary popup, writes the choice back to those preferences
 * and forces a refresh. loadMoments pages with a (lastCreateTime, lastPostId) cursor, and
 * momentsRequestId drops responses that a newer refresh has superseded. EventBus publish, like and
 * delete events update the adapter or schedule delayed forced reloads, and
 * onResume/onHiddenChanged bring the selection back in line with the preferences.
 */
package com.almevio.main.ui.home

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.BaseAdapter

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.model.CategoryItem
import com.almevio.common.model.EventBus
import com.almevio.common.model.MediaItem
import com.almevio.common.model.MomentItem
import com.almevio.common.model.MomentsResponse
import com.almevio.common.model.SubCategoryItem
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmFragment
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.ProgressUtils
import com.almevio.main.MainActivity
import com.almevio.main.databinding.FragmentHomeMyBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.home.adapter.ShopCategoryAdapter
import com.almevio.main.ui.home.adapter.ShopWaterfallAdapter
import com.almevio.main.ui.partner.MomentsPartnerActivity
import com.almevio.main.ui.partner.PublishMomentActivity
import com.almevio.main.ui.partner.dialog.LikeListDialog
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.FirstTimeTipManager
import com.almevio.main.utils.MomentsMediaHelper
import com.almevio.main.utils.TosService

/**
 * Implements MainActivity.DataRefreshable so the host activity can call refreshData, which runs a
 * non-forced refresh of the feed.
 */
class ShopFragment : BaseMvvmFragment<FragmentHomeMyBinding, MomentsViewModel>(),
    MainActivity.DataRefreshable {

    companion object {
        private const val TAG = "ShopFragment"
    }

    /**
     * Assigned in setupRecyclerView. initView calls that before the event observers and the
     * category loading, which reach this field through loadMoments and updateLikeStatus.
     */
    private lateinit var adapter: ShopWaterfallAdapter
    /**
     * Assigned in setupCategorySelector. The swipe handlers read its selected position, and they
     * can only fire after initView has finished.
     */
    private lateinit var subCategoryAdapter: ShopCategoryAdapter
    /**
     * Page size sent with every moments request, for both refreshes and load-more.
     */
    private val pageSize = 10
    /**
     * Paging cursor, together with lastPostId. null means "start from the first page". A refresh
     * clears it, and each successful page sets it from the response.
     */
    private var lastCreateTime: String? = null
    private var lastPostId: Long? = null
    /**
     * Reset to true on refresh and then set from each response. The load-more listener checks it
     * before it sends any request.
     */
    private var hasMore = true
    // Identifies the latest refresh; responses to requests made before it are ignored.
    private var momentsRequestId = 0

    // 一级分类
    private val primaryCategories = mutableListOf<CategoryItem>()
    /**
     * Index into primaryCategories. It is stored in preferences and can point past the list before
     * categories load, so every read first checks it against primaryCategories.size.
     */
    private var selectedPrimaryCategoryIndex = 0

    // 二级分类
    private val currentSubCategories = mutableListOf<SubCategoryItem>()
    /**
     * Sent as categoryId in loadMoments. It is null when the selected primary category has no
     * subcategories, and then the request carries no category.
     */
    private var selectedSubCategoryKey: String? = null
    /**
     * Display name passed to PublishMomentActivity. It falls back to the default name whenever the
     * subcategory has no subValue.
     */
    private var selectedSubCategoryName: String = "全部"

    // OSS 服务
    private var tosService: TosService? = null

    /**
     * Lazily built on first use, in handleMediaClick. requireContext() means it must first be
     * touched while the fragment is attached.
     */
    private val progressUtils: ProgressUtils by lazy {
        ProgressUtils(requireContext())
    }

    // 防抖变量
    private var lastLoadMomentsTime = 0L
    /**
     * Throttle window for non-forced refreshes only. Forced loads and load-more are never blocked
     * by it.
     */
    private val LOAD_MOMENTS_INTERVAL = 10000L

    private var lastRefreshDataTime = 0L
    private val REFRESH_INTERVAL = 30000L

    /**
     * lastLikeTime, isLiking and LIKE_DEBOUNCE_INTERVAL work together. Taps within 800 ms of the
     * last accepted tap are dropped, and so are taps while isLiking is true. isLiking stays true
     * from the request until 800 ms after its result arrives.
     */
    private var lastLikeTime = 0L
    private var isLiking = false
    private val LIKE_DEBOUNCE_INTERVAL = 800L

    /**
     * Per-gesture swipe state. swipeStart* is recorded on ACTION_DOWN. isHorizontalSwipe marks a
     * gesture classified as sideways. swipeDirectionLocked stops reclassification within the same
     * gesture. lastSwipeTime is shared by the fling and fallback paths, so one gesture cannot
     * switch tabs twice within 300 ms.
     */
    private var gestureDetector: GestureDetector? = null
    private var swipeStartX = 0f
    private var swipeStartY = 0f
    private var swipeStartTime = 0L
    private var lastSwipeTime = 0L
    private val SWIPE_DEBOUNCE_INTERVAL = 300L
    private var isHorizontalSwipe = false
    private var swipeDirectionLocked = false

    /**
     * setupRecyclerView runs before setupCategorySelector and the observers because those paths
     * end in loadMoments or adapter calls that need the lateinit adapter.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A network-error retry re-runs loadCategories. On success that goes on to subcategories
        // and a feed refresh.
        setOnNetworkErrorRetry {
            loadCategories()
        }

        mBinding?.titleView?.let {
            // The original top padding is captured once, so repeated inset dispatches do not stack
            // up. With a base of 8 px and a 24 px status bar, every dispatch sets 32 px, never 56
            // px on the second pass.
            val basePaddingTop = it.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                v.setPadding(
                    v.paddingLeft,
                    basePaddingTop + statusBarInsets.top,
                    v.paddingRight,
                    v.paddingBottom
                )
                insets
            }
            // Asks for a fresh inset dispatch so the listener runs even if insets were already
            // dispatched before it was attached.
            ViewCompat.requestApplyInsets(it)
        }

        checkAndShowFirstTimeTip()

        setupRecyclerView()
        setupRefreshLayout()
        setupCategorySelector()
        setupUserInfo()

        // Tapping publish permanently marks the first-time tip as shown and hides it at once,
        // before any permission check.
        mBinding?.sendMoment?.onClick {
            FirstTimeTipManager.markTipAsShown(requireContext(), "shop_fragment_tip")
            mBinding?.showTip?.visibility = View.GONE

            val userInfo = UserServiceProvider.getUserInfo()
            // A teamRole of 2 skips the member-status check and opens the publisher right away.
            // This path passes the primary category's value, whereas the search button passes its
            // key.
            if (userInfo?.teamRole == 2) {
                PublishMomentActivity.start(
                    requireContext(),
                    selectedSubCategoryKey,
                    selectedSubCategoryName,
                    if (primaryCategories.isNotEmpty() && selectedPrimaryCategoryIndex < primaryCategories.size) {
                        primaryCategories[selectedPrimaryCategoryIndex].value
                    } else null
                )
                return@onClick
            }

            checkMemberStatusBeforePublish()
        }

        mBinding?.shopSearch?.onClick {
            // Falls back to null when categories have not loaded yet or the saved index is out of
            // range.
            val currentPrimaryKey = if (primaryCategories.isNotEmpty() && selectedPrimaryCategoryIndex < primaryCategories.size) {
                primaryCategories[selectedPrimaryCategoryIndex].key
            } else {
                null
            }
            SearchMomentsActivity.start(requireContext(), currentPrimaryKey)
        }

        // All three observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed and are registered again with the next view.
        observeMomentPublishEvent()
        observeMomentLikeEvent()
        observeMomentDeleteEvent()
    }

    /**
     * Reads the user info once. The click lambda keeps that snapshot, so the profile screen
     * receives the uid, nickname and avatar as they were when the view was set up.
     */
    private fun setupUserInfo() {
        val userInfo = UserServiceProvider.getUserInfo()
        mBinding?.mineHead?.onClick {
            MomentsPartnerActivity.start(
                requireContext(),
                userInfo?.uid,
                userInfo?.nickname,
                userInfo?.headImg
            )
        }

        val avatarUrl = userInfo?.headImg
        mBinding?.mineHead?.loadUserAvatar(avatarUrl, userInfo?.nickname)
    }

    private fun setupRecyclerView() {
        // Callbacks in order: a card tap goes straight to navigateToDetail, a like tap to
        // handleLikeClick, and an author tap opens that user's MomentsPartnerActivity.
        adapter = ShopWaterfallAdapter(
            requireContext(),
            { item -> navigateToDetail(item) },
            { postId, isLiked -> handleLikeClick(postId, isLiked) },
            { uid, nickname, avatarUrl ->
                MomentsPartnerActivity.start(
                    requireContext(),
                    uid,
                    nickname,
                    avatarUrl
                )
            }
        )

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding?.recyclerView?.layoutManager = layoutManager
        mBinding?.recyclerView?.adapter = adapter

        // Converts 6 dp to pixels. At density 3.0 that is 18 px: 9 px on each side of a card, so
        // neighbouring columns end up 18 px apart, with 18 px below each card.
        val spacingPixels = (6 * resources.displayMetrics.density).toInt()
        // 瀑布流条目间距
        mBinding?.recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = spacingPixels / 2
                outRect.right = spacingPixels / 2
                outRect.bottom = spacingPixels
            }
        })

        // Called after the adapter is attached. The listeners it installs read subCategoryAdapter
        // only when a gesture happens.
        setupSwipeToSwitchCategory()
    }

    /**
     * 设置左右滑动切换分类功能
     */
    private fun setupSwipeToSwitchCategory() {
        // 使用 GestureDetector 检测快速滑动（fling）
        gestureDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            // Switches tabs only when horizontal velocity is above 300 px/s, greater than vertical
            // velocity, and the finger moved more than 80 px sideways. For example, velocityX
            // -1200, velocityY 400 and diffX -150 switch to the next tab. Returns true only when a
            // tab actually changed.
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // Without the down event there is no start point, so displacement cannot be
                // measured.
                if (e1 == null) return false
                
                val diffX = e2.x - e1.x
                val diffY = e2.y - e1.y
                val absVelocityX = Math.abs(velocityX)
                val absVelocityY = Math.abs(velocityY)
                
                // 快速滑动检测：速度足够快且水平滑动为主
                if (absVelocityX > 300 && absVelocityX > absVelocityY && Math.abs(diffX) > 80) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastSwipeTime < SWIPE_DEBOUNCE_INTERVAL) {
                        return false
                    }
                    
                    // A rightward fling goes to the previous tab and a leftward one to the next.
                    // lastSwipeTime is stamped only on a real switch, so a failed switch at either
                    // end does not block the next gesture.
                    return if (diffX > 0) {
                        // 向右滑动，切换到上一个tab
                        if (switchToPreviousCategory()) {
                            lastSwipeTime = currentTime
                            Log.d(TAG, "Fling检测: 向右滑动切换 tab, velocityX=$velocityX, diffX=$diffX")
                            true
                        } else {
                            false
                        }
                    } else {
                        // 向左滑动，切换到下一个tab
                        if (switchToNextCategory()) {
                            lastSwipeTime = currentTime
                            Log.d(TAG, "Fling检测: 向左滑动切换 tab, velocityX=$velocityX, diffX=$diffX")
                            true
                        } else {
                            false
                        }
                    }
                }
                
                return false
            }
        })
        
        // Observes touches without ever intercepting them, because every branch returns false.
        // Taps, vertical scrolling and card clicks keep working normally.
        mBinding?.recyclerView?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // 同时让 GestureDetector 处理事件
                gestureDetector?.onTouchEvent(e)
                
                when (e.action) {
                    // A new gesture starts from scratch, with no carried-over direction lock or
                    // horizontal flag.
                    MotionEvent.ACTION_DOWN -> {
                        swipeStartX = e.x
                        swipeStartY = e.y
                        swipeStartTime = System.currentTimeMillis()
                        isHorizontalSwipe = false
                        swipeDirectionLocked = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // 已经锁定方向时直接返回
                        if (swipeDirectionLocked) {
                            return false
                        }
                        
                        val diffX = e.x - swipeStartX
                        val diffY = e.y - swipeStartY
                        val absDiffX = Math.abs(diffX)
                        val absDiffY = Math.abs(diffY)
                        
                        // 检测是否为横向滑动（横向距离明显大于纵向距离）
                        if (absDiffX > 15 && absDiffX > absDiffY * 1.2) {
                            if (!isHorizontalSwipe) {
                                isHorizontalSwipe = true
                                swipeDirectionLocked = true
                                // 不要拦截事件，让事件继续传递到手势检测器和子视图
                                // 只禁止父视图（如 SmartRefreshLayout）拦截
                                rv.parent?.requestDisallowInterceptTouchEvent(true)
                                Log.d(TAG, "检测到水平滑动: diffX=$diffX, diffY=$diffY")
                            }
                            // 不要拦截，让事件继续传递到手势检测器
                            return false
                        } 
                        // 如果检测到明显的纵向滑动，锁定方向，不再检测横向
                        else if (absDiffY > 15 && absDiffY > absDiffX) {
                            // Locks a vertical gesture, so later sideways drift in the same
                            // gesture cannot be treated as a tab swipe.
                            swipeDirectionLocked = true
                            isHorizontalSwipe = false
                        }
                        
                        // 否则让 RecyclerView 正常处理
                        return false
                    }
                    // Fallback for sideways swipes the fling path missed. It needs more than 100
                    // px of travel and under 500 ms since ACTION_DOWN, and it obeys the same 300
                    // ms debounce. dx 140 in 300 ms switches to the previous tab.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // 确保在 UP 或 CANCEL 事件中也检查滑动
                        if (isHorizontalSwipe) {
                            val diffX = e.x - swipeStartX
                            val swipeTime = System.currentTimeMillis() - swipeStartTime
                            val currentTime = System.currentTimeMillis()
                            
                            // 快速滑动检测：距离足够 + 时间足够短
                            if (Math.abs(diffX) > 100 && swipeTime < 500) {
                                if (currentTime - lastSwipeTime >= SWIPE_DEBOUNCE_INTERVAL) {
                                    if (diffX > 0) {
                                        // 向右滑动，切换到上一个tab
                                        if (switchToPreviousCategory()) {
                                            lastSwipeTime = currentTime
                                            Log.d(TAG, "备用检测: 向右滑动切换 tab")
                                        }
                                    } else {
                                        // 向左滑动，切换到下一个tab
                                        if (switchToNextCategory()) {
                                            lastSwipeTime = currentTime
                                            Log.d(TAG, "备用检测: 向左滑动切换 tab")
                                        }
                                    }
                                }
                            }
                        }

                        // 重置状态
                        isHorizontalSwipe = false
                        // The flags are cleared after every UP or CANCEL, whether or not a tab
                        // changed.
                        swipeDirectionLocked = false
                    }
                }
                return false
            }

            // Never receives events because onInterceptTouchEvent always returns false.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }
    
    /**
     * 切换到下一个分类tab
     */
    private fun switchToNextCategory(): Boolean {
        val currentPosition = subCategoryAdapter.getSelectedPosition()
        if (currentPosition < currentSubCategories.size - 1) {
            val newPosition = currentPosition + 1
            // currentSubCategories and the adapter's list are both built from the same subcategory
            // list in loadSubCategories, so adapter positions index it directly.
            val newCategory = currentSubCategories[newPosition]
            
            // 更新分类选择
            selectedSubCategoryKey = newCategory.subKey
            selectedSubCategoryName = newCategory.subValue ?: "全部"
            
            // 更新 Adapter 选中状态
            subCategoryAdapter.setSelectedPosition(newPosition)
            
            // 保存到 SharedPreferences
            requireContext().getSharedPreferences("moment_prefs", android.content.Context.MODE_PRIVATE)
                .edit()
                .putInt("last_selected_primary_index", selectedPrimaryCategoryIndex)
                .putString("last_selected_sub_key", selectedSubCategoryKey)
                .apply()
            
            // 滚动到选中的位置
            mBinding?.categoryRecyclerView?.post {
                mBinding?.categoryRecyclerView?.smoothScrollToPosition(newPosition)
            }
            
            // 刷新动态列表
            loadMoments(true, forceLoad = true)
            
            Log.d(TAG, "切换到下一个分类: $selectedSubCategoryName")
            return true
        }
        return false
    }
    
    /**
     * 切换到上一个分类tab
     */
    private fun switchToPreviousCategory(): Boolean {
        val currentPosition = subCategoryAdapter.getSelectedPosition()
        if (currentPosition > 0) {
            val newPosition = currentPosition - 1
            val newCategory = currentSubCategories[newPosition]
            
            // 更新分类选择
            selectedSubCategoryKey = newCategory.subKey
            selectedSubCategoryName = newCategory.subValue ?: "全部"
            
            // 更新 Adapter 选中状态
            subCategoryAdapter.setSelectedPosition(newPosition)
            
            // 保存到 SharedPreferences
            requireContext().getSharedPreferences("moment_prefs", android.content.Context.MODE_PRIVATE)
                .edit()
                .putInt("last_selected_primary_index", selectedPrimaryCategoryIndex)
                .putString("last_selected_sub_key", selectedSubCategoryKey)
                .apply()
            
            // 滚动到选中的位置
            mBinding?.categoryRecyclerView?.post {
                mBinding?.categoryRecyclerView?.smoothScrollToPosition(newPosition)
            }
            
            // 刷新动态列表
            loadMoments(true, forceLoad = true)
            
            Log.d(TAG, "切换到上一个分类: $selectedSubCategoryName")
            return true
        }
        return false
    }

    private fun setupRefreshLayout() {
        // A pull is a non-forced refresh. Within 10 s of the previous refresh it only closes the
        // spinner.
        mBinding?.refreshLayout?.setOnRefreshListener {
            loadMoments(isRefresh = true)
        }
        mBinding?.refreshLayout?.setOnLoadMoreListener {
            // With no more pages, the footer is closed and marked finished without any request.
            if (hasMore) {
                loadMoments(isRefresh = false)
            } else {
                mBinding?.refreshLayout?.finishLoadMore()
                mBinding?.refreshLayout?.setNoMoreData(true)
            }
        }
    }

    /**
     * Network check comes first. When offline, both indicators are closed and the placeholder's
     * retry re-runs this call with the same arguments.
     */
    private fun loadMoments(isRefresh: Boolean, forceLoad: Boolean = false) {
        Log.d(TAG, "loadMoments 被调用, isRefresh=$isRefresh, forceLoad=$forceLoad")
        
        if (!checkNetworkAndShowPlaceholder { loadMoments(isRefresh, forceLoad) }) {
            mBinding?.refreshLayout?.finishRefresh()
            mBinding?.refreshLayout?.finishLoadMore()
            return
        }

        // Throttle example: load at t=0, pull at t=4000 is skipped, pull at t=12000 proceeds and
        // stamps 12000. Forced loads always proceed and also stamp, so a pull 5 s after a tab
        // switch is skipped. Load-more is neither checked nor stamped.
        if (isRefresh && !forceLoad) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastLoadMomentsTime < LOAD_MOMENTS_INTERVAL) {
                Log.d(TAG, "loadMoments 调用过于频繁，跳过此次调用")
                mBinding?.refreshLayout?.finishRefresh()
                return
            }
            lastLoadMomentsTime = currentTime
        } else if (forceLoad) {
            lastLoadMomentsTime = System.currentTimeMillis()
        }

        // A refresh drops the cursor, so the request starts from the first page, and hasMore is
        // re-armed for the new list.
        if (isRefresh) {
            lastCreateTime = null
            lastPostId = null
            hasMore = true
        }

        Log.d(TAG, "开始请求动态列表, categoryKey=$selectedSubCategoryKey, lastCreateTime=$lastCreateTime, lastPostId=$lastPostId")
        // Only a refresh starts a new list; a load-more belongs to the list of the latest refresh.
        if (isRefresh) momentsRequestId++
        val requestId = momentsRequestId

        // Each call returns its own LiveData. The observer below removes itself on the first
        // value, so each request is handled exactly once.
        val responseLiveData = mViewModel.getMoments(
            lastCreateTime = lastCreateTime,
            lastPostId = lastPostId,
            pageSize = pageSize,
            categoryId = selectedSubCategoryKey
        )

        responseLiveData.observe(viewLifecycleOwner, object : Observer<MomentsResponse?> {
            override fun onChanged(response: MomentsResponse?) {
                Log.d(TAG, "收到网络响应, response=${response != null}, 数据量=${response?.list?.size ?: 0}")
                
                responseLiveData.removeObserver(this)
                // Stale example: refresh A gets id 1, then a tab switch starts refresh B with id
                // 2. When A's response comes in afterwards it is ignored and does not touch the
                // indicators or the list.
                if (requestId != momentsRequestId) return
                
                mBinding?.refreshLayout?.finishRefresh()
                mBinding?.refreshLayout?.finishLoadMore()

                if (response != null) {
                    hideNetworkErrorPlaceholder()
                    Log.d(TAG, "动态列表请求成功, 数据量=${response.list?.size ?: 0}, hasMore=${response.hasMore}")

                    val newList = response.list ?: emptyList()
                    Log.d(TAG, "准备更新adapter, 新数据量=${newList.size}, 当前adapter数据量=${adapter.itemCount}")
                    
                    // A refresh replaces the whole list and load-more appends. Both then take the
                    // cursor and hasMore from the response.
                    if (isRefresh) {
                        adapter.setData(newList)
                        Log.d(TAG, "刷新模式: 已替换列表数据, adapter当前数据量=${adapter.itemCount}")
                    } else {
                        adapter.addData(newList)
                        Log.d(TAG, "加载更多模式: 已追加列表数据, adapter当前数据量=${adapter.itemCount}")
                    }
                    
                    lastCreateTime = response.lastCreateTime
                    lastPostId = response.lastPostId
                    hasMore = response.hasMore
                    // setNoMoreData(!hasMore) turns the load-more footer into its finished state
                    // once the server reports no further pages.
                    mBinding?.refreshLayout?.setNoMoreData(!hasMore)
                    
                    mBinding?.recyclerView?.post {
                        Log.d(TAG, "强制刷新RecyclerView")
                        mBinding?.recyclerView?.invalidate()
                    }
                } else {
                    Log.e(TAG, "动态列表请求失败, response为null")
                    // On a failed refresh the list is emptied. A failed load-more keeps the items
                    // and the cursor unchanged, so the next load-more asks for the same page
                    // again.
                    if (isRefresh) adapter.setData(emptyList())
                }
            }
        })
    }

    /**
     * Optimistic like toggle. The card flips at once and flips back if the request fails. likeType
     * is 2 when the post is currently liked and 1 otherwise. Example: tap at t=0 is accepted, tap
     * at t=500 is dropped, result at t=1000 releases isLiking at t=1800.
     */
    private fun handleLikeClick(postId: Long, isLiked: Boolean) {
        val currentTime = System.currentTimeMillis()
        if (isLiking || (currentTime - lastLikeTime < LIKE_DEBOUNCE_INTERVAL)) return

        isLiking = true
        lastLikeTime = currentTime
        val likeType = if (isLiked) 2 else 1
        val newLikedState = !isLiked

        adapter.updateLikeStatus(postId, newLikedState)

        val likeResultLiveData = mViewModel.likeMoment(postId, likeType, false)

        likeResultLiveData.observe(viewLifecycleOwner) { (resultPostId, success) ->
            if (!success) adapter.updateLikeStatus(postId, isLiked)
            view?.postDelayed({ isLiking = false }, LIKE_DEBOUNCE_INTERVAL)
        }
    }

    /**
     * On success shows a toast and asks for a refresh. A failed delete leaves the list as it is.
     */
    private fun handleDeleteClick(postId: Long) {
        val deleteResultLiveData = mViewModel.deleteMoment(postId, false)
        deleteResultLiveData.observe(viewLifecycleOwner) { success ->
            if (success) {
                TipsToast.showTips("删除成功")
                loadMoments(isRefresh = true)
            }
        }
    }

    /**
     * Opens the liker dialog only for a non-empty result. Tapping a liker opens that user's
     * profile screen.
     */
    private fun handleLikeListClick(postId: Long) {
        val likeListLiveData = mViewModel.getMomentLikers(postId, false)
        likeListLiveData.observe(viewLifecycleOwner) { likeList ->
            if (!likeList.isNullOrEmpty()) {
                LikeListDialog.Builder(requireActivity(), likeList) { uid, nickname, avatarUrl ->
                    MomentsPartnerActivity.start(requireContext(), uid, nickname, avatarUrl)
                }.show()
            }
        }
    }
    
    /**
     * Gates publishing on the member status. Statuses 1 and 4 open the publisher. Status 2 opens
     * it only while extraInt is below ChatLimitManager's limit: extraInt 3 with limit 5 opens it,
     * 5 with 5 shows VipTqTyDialog. Any other status, or a null response, only logs.
     */
    private fun checkMemberStatusBeforePublish() {
        Log.d(TAG, "检查发布动态会员状态")
        
        // The category is captured before the asynchronous check, so the publisher receives the
        // selection from the moment of the tap even if it changes while waiting.
        val currentCategoryKey = selectedSubCategoryKey
        val currentCategoryName = selectedSubCategoryName
        val currentPrimaryKey = if (primaryCategories.isNotEmpty() && selectedPrimaryCategoryIndex < primaryCategories.size) {
            primaryCategories[selectedPrimaryCategoryIndex].value
        } else {
            null
        }
        
        MemberStatusManager.checkMemberStatus(requireContext(), false) { response ->
            if (!isAdded) return@checkMemberStatus
            if (response != null) {
                Log.d(TAG, "会员状态: memberStatus=${response.memberStatus}, memberType=${response.memberType}, extraInt=${response.extraInt}")
                
                when (response.memberStatus) {
                    1 -> {
                        Log.d(TAG, "会员状态正常,允许发布动态")
                        PublishMomentActivity.start(
                            requireContext(),
                            currentCategoryKey,
                            currentCategoryName,
                            currentPrimaryKey
                        )
                    }
                    2 -> {
                        val chatLimit = ChatLimitManager.getChatLimit()
                        val remaining = response.extraInt
                        
                        if (remaining < chatLimit) {
                            Log.d(TAG, "临时会员,允许发布动态: $remaining < $chatLimit")
                            PublishMomentActivity.start(
                                requireContext(),
                                currentCategoryKey,
                                currentCategoryName,
                                currentPrimaryKey
                            )
                        } else {
                            Log.d(TAG, "未开通会员且已达到限制,显示开通VIP弹窗: $remaining >= $chatLimit")
                            activity?.let {
                                VipTqTyDialog.Builder(it).show()
                            }
                        }
                    }
                    4 -> {
                        Log.d(TAG, "长期有效会员,允许发布动态")
                        PublishMomentActivity.start(
                            requireContext(),
                            currentCategoryKey,
                            currentCategoryName,
                            currentPrimaryKey
                        )
                    }
                    else -> {
                        Log.w(TAG, "未知会员状态: ${response.memberStatus},不允许发布")
                    }
                }
            } else {
                Log.e(TAG, "获取会员状态失败")
            }
        }
    }
    
    
    /**
     * Same branching as the publish gate, with one difference. A status-2 user at or over the
     * limit is sent on to the friend check instead of straight to the VIP dialog.
     */
    private fun checkMemberStatusBeforeViewDetail(momentItem: MomentItem) {
        Log.d(TAG, "检查查看动态详情会员状态")
        
        MemberStatusManager.checkMemberStatus(requireContext(), false) { response ->
            if (!isAdded) return@checkMemberStatus
            if (response != null) {
                Log.d(TAG, "会员状态: memberStatus=${response.memberStatus}, extraInt=${response.extraInt}")
                
                when (response.memberStatus) {
                    1 -> {
                        Log.d(TAG, "会员状态正常,直接跳转详情页")
                        navigateToDetail(momentItem)
                    }
                    2 -> {
                        val chatLimit = ChatLimitManager.getChatLimit()
                        val remaining = response.extraInt
                        
                        if (remaining < chatLimit) {
                            Log.d(TAG, "临时会员,允许查看详情: $remaining < $chatLimit")
                            navigateToDetail(momentItem)
                        } else {
                            Log.d(TAG, "未开通会员且已达到限制,检查好友关系: $remaining >= $chatLimit")
                            checkFriendRelationBeforeView(momentItem)
                        }
                    }
                    4 -> {
                        Log.d(TAG, "会员状态正常,直接跳转详情页")
                        navigateToDetail(momentItem)
                    }
                    else -> {
                        Log.w(TAG, "未知会员状态: ${response.memberStatus}")
                    }
                }
            } else {
                Log.e(TAG, "获取会员状态失败")
            }
        }
    }
    
    /**
     * A null or empty author uid stops here. Otherwise a relationType of 1 opens the detail
     * screen, any other value (including null) shows VipTqTyDialog, and a null result only logs.
     */
    private fun checkFriendRelationBeforeView(momentItem: MomentItem) {
        val targetUid = momentItem.userUid ?: ""
        if (targetUid.isEmpty()) {
            Log.e(TAG, "目标用户UID为空")
            return
        }
        
        Log.d(TAG, "检查与用户 $targetUid 的好友关系")
        
        val params = java.util.HashMap<String, Any>()
        params["friendUid"] = targetUid
        
        val checkResultLiveData = mViewModel.checkFriendByAccount(params, false)
        checkResultLiveData.observe(viewLifecycleOwner) { friendDetail ->
            if (friendDetail != null) {
                val relationType = friendDetail.relationType
                Log.d(TAG, "好友关系: relationType=$relationType")
                
                if (relationType != null && relationType == 1) {
                    Log.d(TAG, "是好友关系,允许查看详情")
                    navigateToDetail(momentItem)
                } else {
                    Log.d(TAG, "不是好友关系,显示VIP弹窗")
                    activity?.let {
                        VipTqTyDialog.Builder(it).show()
                    }
                }
            } else {
                Log.e(TAG, "获取好友关系失败")
            }
        }
    }

    /**
     * Chooses the screen from media types. If any item has mediaType 2 the video detail opens, so
     * media types [1, 2] go there. Null, empty or type-2-free lists open the regular detail.
     */
    private fun navigateToDetail(momentItem: MomentItem) {
        val mediaList = momentItem.mediaList
        if (mediaList != null && mediaList.isNotEmpty() && mediaList.any { it.mediaType == 2 }) {
            ShopVideoDetailActivity.start(requireContext(), momentItem)
            return
        }
        ShopDetailActivity.start(requireContext(), momentItem)
    }

    private fun observeMomentPublishEvent() {
        Log.d(TAG, "开始监听 MomentPublishEvent 事件")
        // Every publish event schedules a forced reload after 800 ms, which restarts paging from
        // the first page under the current category.
        EventBus.getInstance().observeMomentPublish().observe(viewLifecycleOwner) { event ->
            val eventData = event.peekContent()
            Log.d(TAG, "收到 MomentPublishEvent 事件,开始刷新动态列表")
            val fragment = this
            // Waits 800 ms, then reloads only if the fragment still has its view.
            mBinding?.recyclerView?.postDelayed({
                if (fragment.isAdded && fragment.view != null) {
                    Log.d(TAG, "延迟后开始刷新动态列表")
                    fragment.loadMoments(true, forceLoad = true)
                } else {
                    Log.d(TAG, "Fragment 已销毁，取消刷新")
                }
            }, 800)
        }
    }

    private fun observeMomentLikeEvent() {
        // Applies like changes made on other screens to the matching card by postId, with no
        // network request.
        EventBus.getInstance().observeMomentLike().observe(viewLifecycleOwner) { event ->
            val eventData = event.peekContent()
            adapter.updateLikeStatus(eventData.postId, eventData.isLiked)
        }
    }

    /**
     * 监听 MomentDeleteEvent 事件
     * 收到删除事件后刷新动态列表
     */
    private fun observeMomentDeleteEvent() {
        Log.d(TAG, "开始监听 MomentDeleteEvent 事件")
        EventBus.getInstance().observeMomentDelete().observe(viewLifecycleOwner) { event ->
            val eventData = event.peekContent()
            Log.d(TAG, "收到 MomentDeleteEvent 事件, postId=${eventData.postId}, 开始刷新动态列表")
            val fragment = this
            // Same as the publish event but waits 1200 ms. It is forced: the 10 s throttle would
            // otherwise keep the deleted card when the list loaded shortly before.
            mBinding?.recyclerView?.postDelayed({
                if (fragment.isAdded && fragment.view != null) {
                    Log.d(TAG, "延迟后开始刷新动态列表")
                    fragment.loadMoments(true, forceLoad = true)
                } else {
                    Log.d(TAG, "Fragment 已销毁，取消刷新")
                }
            }, 1200) // 延迟1.2秒后刷新
        }
    }

    // ================= 分类与OSS =================

    private fun setupCategorySelector() {
        // Tap handler for a subcategory tab. It stores the choice, persists it, centres the tapped
        // tab in the strip and forces a feed reload.
        subCategoryAdapter = ShopCategoryAdapter { subCategory ->
            selectedSubCategoryKey = subCategory.key
            selectedSubCategoryName = subCategory.keyName ?: "全部"
            
            // 保存到 SharedPreferences
            requireContext().getSharedPreferences("moment_prefs", android.content.Context.MODE_PRIVATE)
                .edit()
                .putInt("last_selected_primary_index", selectedPrimaryCategoryIndex)
                .putString("last_selected_sub_key", selectedSubCategoryKey)
                .apply()
            LogUtil.d("保存分类选择: primaryIndex=$selectedPrimaryCategoryIndex, subKey=$selectedSubCategoryKey")
            
            // 获取选中的位置，滚动到该位置并居中
            val selectedPosition = subCategoryAdapter.getSelectedPosition()
            if (selectedPosition >= 0) {
                mBinding?.categoryRecyclerView?.post {
                    // 使用 LayoutManager 滚动到指定位置并居中
                    val layoutManager = mBinding?.categoryRecyclerView?.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        // 使用 SmoothScroller 实现平滑滚动并居中
                        val smoothScroller = object : LinearSmoothScroller(requireContext()) {
                            override fun calculateDtToFit(
                                viewStart: Int,
                                viewEnd: Int,
                                boxStart: Int,
                                boxEnd: Int,
                                snapPreference: Int
                            ): Int {
                                // Returns the distance between the strip's centre and the tab's
                                // centre, so the smooth scroll ends with the tab centred. Strip
                                // 0..1080 (centre 540) and tab 900..1100 (centre 1000) give -460.
                                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
                            }
                        }
                        smoothScroller.targetPosition = selectedPosition
                        layoutManager.startSmoothScroll(smoothScroller)
                    } else {
                        mBinding?.categoryRecyclerView?.smoothScrollToPosition(selectedPosition)
                    }
                }
            }
            
            loadMoments(true, forceLoad = true)
        }

        // 使用 LinearLayoutManager 做横向列表
        mBinding?.categoryRecyclerView?.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        mBinding?.categoryRecyclerView?.adapter = subCategoryAdapter
        // 设置 RecyclerView 缓存策略
        mBinding?.categoryRecyclerView?.setItemViewCacheSize(20) // 缓存大小
        mBinding?.categoryRecyclerView?.recycledViewPool?.setMaxRecycledViews(0, 20) // 每种类型的缓存数量

        mBinding?.primaryCategoryContainer?.onClick {
            showPrimaryCategoryPopup()
        }

        // Starts the chain of categories, then subcategories, then feed, all within initView.
        loadCategories()
    }

    /**
     * Only a non-empty result is used. An empty or null result keeps the previous categories and
     * leaves the error placeholder as it is. The saved index falls back to 0 when it is out of
     * range: saved 5 with 3 categories selects 0.
     */
    private fun loadCategories() {
        if (!checkNetworkAndShowPlaceholder { loadCategories() }) return
        mViewModel.getCategories(false).observe(viewLifecycleOwner) { categories ->
            if (categories != null && categories.isNotEmpty()) {
                hideNetworkErrorPlaceholder()
                primaryCategories.clear()
                primaryCategories.addAll(categories)

                val prefs = requireContext().getSharedPreferences("moment_prefs", android.content.Context.MODE_PRIVATE)
                val lastPrimaryIndex = prefs.getInt("last_selected_primary_index", 0)
                val lastSubKey = prefs.getString("last_selected_sub_key", null)

                selectedPrimaryCategoryIndex = if (lastPrimaryIndex < primaryCategories.size) lastPrimaryIndex else 0
                updatePrimaryCategoryDisplay()
                loadSubCategories(selectedPrimaryCategoryIndex, lastSubKey)
                // A non-forced refresh, so it is skipped when another load started within the last
                // 10 s.
                loadMoments(true)
            }
        }
    }

    private fun updatePrimaryCategoryDisplay() {
        if (primaryCategories.isNotEmpty() && selectedPrimaryCategoryIndex < primaryCategories.size) {
            // The label is only touched when the index is valid, and it shows the fallback text
            // when the category has no value.
            mBinding?.tvPrimaryCategory?.text = primaryCategories[selectedPrimaryCategoryIndex].value ?: "全部分类"
        }
    }

    /**
     * Rebuilds the strip for one primary category and picks the selection. It does not request
     * moments, so callers must do that. An out-of-range index returns with nothing changed.
     */
    private fun loadSubCategories(primaryIndex: Int, lastSubKey: String?) {
        if (primaryIndex >= primaryCategories.size) return
        val primaryCategory = primaryCategories[primaryIndex]
        val subCategories = primaryCategory.subCategories ?: emptyList()

        currentSubCategories.clear()
        currentSubCategories.addAll(subCategories)

        val adapterList = subCategories.map { CategoryItem(it.subKey, null, null, 0, it.subValue) }
        subCategoryAdapter.setData(adapterList)

        // The saved key is found by subKey. Keys [a, b, c] with saved key b select index 1. A key
        // that is missing or null falls back to the first tab, and an empty list clears the
        // selection.
        val targetIndex = if (lastSubKey != null) subCategories.indexOfFirst { it.subKey == lastSubKey } else -1
        
        if (targetIndex >= 0) {
            selectedSubCategoryKey = subCategories[targetIndex].subKey
            selectedSubCategoryName = subCategories[targetIndex].subValue ?: "全部"
            subCategoryAdapter.setSelectedPosition(targetIndex)
            // 滚动到选中的位置
            mBinding?.categoryRecyclerView?.post {
                mBinding?.categoryRecyclerView?.smoothScrollToPosition(targetIndex)
            }
        } else if (subCategories.isNotEmpty()) {
            selectedSubCategoryKey = subCategories[0].subKey
            selectedSubCategoryName = subCategories[0].subValue ?: "全部"
            subCategoryAdapter.setSelectedPosition(0)
        } else {
            selectedSubCategoryKey = null
            selectedSubCategoryName = "全部"
        }
    }

    /**
     * Shows the primary category grid in a full-width popup placed at the category container. The
     * feed below is dimmed by a mask view added to the root, and the sub-category strip is hidden
     * until the popup is dismissed.
     */
    private fun showPrimaryCategoryPopup() {
        val popupView = layoutInflater.inflate(com.almevio.main.R.layout.popup_category_grid, null)
        // 使用 match_parent 的宽度，但高度使用 wrap_content 让内容自适应
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = true
        }

        // 添加一个遮罩视图，用于点击弹窗外区域关闭弹窗（不遮挡弹窗区域）
        val rootView = mBinding?.root as? ViewGroup
        val maskView = View(requireContext()).apply {
            setBackgroundColor(Color.parseColor("#80000000"))
            isClickable = true
            setOnClickListener {
                popupWindow.dismiss()
            }
        }
        // The mask is added before the popup is positioned, and its top margin is set once the
        // popup has been laid out.
        rootView?.addView(maskView)
        
        // 隐藏底部遮罩视图
        popupView.findViewById<View>(com.almevio.main.R.id.bottomMaskView)?.visibility = View.GONE
        
        // 隐藏分类列表
        mBinding?.categoryRecyclerView?.visibility = View.GONE
        
        // 在弹窗消失时移除遮罩视图和显示分类列表
        popupWindow.setOnDismissListener {
            mBinding?.categoryRecyclerView?.visibility = View.VISIBLE
            rootView?.removeView(maskView)
        }

        val gridView = popupView.findViewById<GridView>(com.almevio.main.R.id.gridView)
        val ivClose = popupView.findViewById<ImageView>(com.almevio.main.R.id.ivClose)

        gridView.adapter = object : BaseAdapter() {
            // 记录弹窗打开时选中的索引
            private val currentSelectedIndex = selectedPrimaryCategoryIndex
            override fun getCount(): Int = primaryCategories.size
            override fun getItem(position: Int): Any = primaryCategories[position]
            override fun getItemId(position: Int): Long = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val view = convertView ?: layoutInflater.inflate(com.almevio.main.R.layout.item_category_popup, parent, false)
                val tvName = view.findViewById<TextView>(com.almevio.main.R.id.tvCategoryName)
                tvName.text = primaryCategories[position].value ?: ""
                // 判断选中状态
                if (position == currentSelectedIndex) {
                    tvName.setTextColor(Color.parseColor("#5179FF"))
                    tvName.setBackgroundResource(com.almevio.main.R.drawable.bg_5179_radius_4)
                } else {
                    tvName.setTextColor(Color.parseColor("#84868B"))
                    tvName.setBackgroundResource(com.almevio.main.R.drawable.shop_outline_filled)
                }
                return view
            }
        }

        // Choosing a primary category removes the saved sub key, so loadSubCategories selects the
        // first subcategory. Then a forced reload runs and the popup closes.
        gridView.setOnItemClickListener { _, _, position, _ ->
            val category = primaryCategories[position]
            selectedPrimaryCategoryIndex = position
            
            // 保存到 SharedPreferences
            requireContext().getSharedPreferences("moment_prefs", android.content.Context.MODE_PRIVATE)
                .edit()
                .putInt("last_selected_primary_index", selectedPrimaryCategoryIndex)
                .remove("last_selected_sub_key")
                .apply()
            LogUtil.d("保存一级分类选择: $selectedPrimaryCategoryIndex")
            
            updatePrimaryCategoryDisplay()
            loadSubCategories(selectedPrimaryCategoryIndex, null)
            loadMoments(true, forceLoad = true)
            popupWindow.dismiss()
        }

        ivClose.onClick { popupWindow.dismiss() }

        mBinding?.primaryCategoryContainer?.let {
            // 计算 primaryCategoryContainer 在窗口中的位置
            val location = IntArray(2)
            it.getLocationInWindow(location)
            val containerLeft = location[0]
            val containerTop = location[1]
            
            // 在该位置显示弹窗
            popupWindow.showAtLocation(it, Gravity.NO_GRAVITY, containerLeft, containerTop)
            
            // 在弹窗显示后，更新遮罩视图的位置和大小（不遮挡弹窗）
            popupView.post {
                val popupLocation = IntArray(2)
                popupView.getLocationInWindow(popupLocation)
                val popupTop = popupLocation[1]
                val popupHeight = popupView.height
                
                // 更新遮罩视图的布局参数，只覆盖弹窗下方的区域
                val maskParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                // The mask starts just below the popup. A popup at y 200 with height 600 leaves
                // the mask covering from 800 down.
                maskParams.topMargin = popupTop + popupHeight
                maskView.layoutParams = maskParams
            }
        }
    }

    /**
     * Hands media taps to MomentsMediaHelper with the fragment's scope and progress helper. The
     * OSS token is fetched through the view model only when the helper calls the lambda.
     */
    private fun handleMediaClick(mediaItem: MediaItem) {
        MomentsMediaHelper.handleMediaClick(
            requireContext(),
            mediaItem,
            lifecycleScope,
            tosService,
            progressUtils
        ) { mViewModel.getOssTokenSync() }
    }

    override fun initData() {
        // 已经在 initView 中调用了 loadCategories
    }

    /**
     * Brings the selection back in line with preferences each time the fragment resumes, for
     * example after another screen saved a different category.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "ShopFragment onResume 被调用")
        
        // 每次 onResume 时检查并更新分类选择
        checkAndUpdateCategorySelection()
    }
    
    /**
     * On becoming visible: the selection is synced. If categories are missing they are loaded, and
     * if the list is empty a non-forced refresh runs. A populated list is left untouched.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(TAG, "ShopFragment onHiddenChanged 被调用, hidden=$hidden")
        
        if (!hidden) {
            // Fragment 变为可见时，检查并更新分类选择
            checkAndUpdateCategorySelection()
            
            if (primaryCategories.isEmpty()) {
                Log.d(TAG, "ShopFragment 分类数据为空，自动加载分类")
                loadCategories()
            } else {
                val adapterCount = adapter.itemCount
                
                if (adapterCount == 0) {
                    Log.d(TAG, "ShopFragment 列表数据为空，自动刷新")
                    loadMoments(true)
                } else {
                    Log.d(TAG, "ShopFragment 数据完整，不刷新")
                }
            }
        }
    }

    /**
     * A non-forced refresh, so a call within 10 s of the last load only closes the refresh
     * indicator.
     */
    override fun refreshData() {
        Log.d(TAG, "ShopFragment 数据刷新完成")
        // 刷新动态列表
        loadMoments(true)
    }
    
    /**
     * 检查并更新分类选择，与 SharedPreferences 中保存的选择保持一致
     */
    private fun checkAndUpdateCategorySelection() {
        if (primaryCategories.isEmpty()) {
            return
        }
        
        val prefs = requireContext().getSharedPreferences("moment_prefs", android.content.Context.MODE_PRIVATE)
        val savedPrimaryIndex = prefs.getInt("last_selected_primary_index", 0)
        val savedSubKey = prefs.getString("last_selected_sub_key", null)
        
        // 检查是否需要更新
        val needUpdate = savedPrimaryIndex != selectedPrimaryCategoryIndex || 
                        savedSubKey != selectedSubCategoryKey
        
        if (needUpdate) {
            Log.d(TAG, "检测到分类选择变化: primaryIndex=$selectedPrimaryCategoryIndex->$savedPrimaryIndex, subKey=$selectedSubCategoryKey->$savedSubKey")
            
            // 更新一级分类
            selectedPrimaryCategoryIndex = if (savedPrimaryIndex < primaryCategories.size) savedPrimaryIndex else 0
            updatePrimaryCategoryDisplay()
            
            // 更新二级分类
            loadSubCategories(selectedPrimaryCategoryIndex, savedSubKey)
            
            Log.d(TAG, "分类选择已更新")
        } else {
            Log.d(TAG, "分类选择没有变化，无需更新")
        }
    }
    
    
    /**
     * 检查并显示首次使用提示
     */
    private fun checkAndShowFirstTimeTip() {
        // The tip is shown until the publish button is tapped, which marks the same
        // "shop_fragment_tip" key as shown.
        val shouldShow = FirstTimeTipManager.shouldShowTip(requireContext(), "shop_fragment_tip")
        mBinding?.showTip?.visibility = if (shouldShow) View.VISIBLE else View.GONE
        Log.d(TAG, "ShopFragment 首次提示状态: shouldShow=$shouldShow")
    }
}
