/*
 * Draws a pinned copy of the current section header over the top of a RecyclerView, and turns taps
 * on that drawn copy into tab switches and search and more actions. onDrawOver finds the nearest
 * type-2 item at or above the first visible child. It skips drawing while that item sits fully on
 * screen. Otherwise it reuses one inflated header view, restyles it, measures it, and draws it
 * with a fade and with a push-up from the next header. Each frame it records the band height and
 * header text, and handleTouchEvent reads them to decide whether an ACTION_DOWN hits the pinned
 * header before testing fixed x ranges. Results leave through the constructor lambdas and the
 * adapter's listeners.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.databinding.ItemPartnerStickyHeaderBinding
import kotlin.math.pow

/**
 * 吸顶Header装饰类
 */
class StickyHeaderDecoration(
    private val adapter: UnifiedPartnerAdapter,
    private val onStickyDecorationClick: ((RecyclerView, Float, Float, Int) -> Unit)? = null,
    private val onStickyTabSwitch: ((Boolean) -> Unit)? = null
) : RecyclerView.ItemDecoration() {
    
    /**
     * Inflated once by getHeaderView on the first frame that draws, then reused for every later
     * frame. handleTouchEvent returns false while it is still null, so no tap is caught before
     * anything has been drawn.
     */
    private var stickyHeaderBinding: ItemPartnerStickyHeaderBinding? = null
    /**
     * This is the height of the last drawn sticky header plus the 8dp spacing, cut back to the
     * next header's top while it is pushed, or 0 when nothing visible is drawn. handleTouchEvent
     * uses it as the tap band, so it must be reset whenever drawing stops.
     */
    private var currentStickyHeaderHeight: Int = 0
    /**
     * Holds the section text drawn in the last frame, or null when nothing visible was drawn.
     * Together with currentStickyHeaderHeight it decides whether handleTouchEvent treats a tap as
     * a header tap.
     */
    private var currentHeaderText: String? = null
    /**
     * Resource strings are cached on first use by any of the lookup, styling or touch methods.
     * Header text is always one of these two, picked only by whether the header item sits at index
     * 0.
     */
    private var partnerTitle: String? = null
    private var partnerMy: String? = null
    /**
     * When false, onDrawOver clears the tap state and draws nothing, and handleTouchEvent returns
     * false at once.
     */
    var isEnabled: Boolean = true
    /**
     * The JVM name keeps this function from clashing with the setEnabled setter that Kotlin
     * generates for the isEnabled property.
     */
    @JvmName("enabled") fun setEnabled(value: Boolean) { isEnabled = value }
    
    /**
     * The result for each frame is written to currentStickyHeaderHeight and currentHeaderText, and
     * handleTouchEvent relies on them. Every early return must therefore happen after the reset
     * below, which stops a stale band from catching taps.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        
        currentStickyHeaderHeight = 0
        currentHeaderText = null
        if (!isEnabled) {
            return
        }
        
        // The topmost laid-out child decides the section. An empty list returns here without
        // drawing, with the stored state left cleared.
        val firstVisibleView = parent.getChildAt(0) ?: return
        // NO_POSITION comes back for a child whose adapter position is not known, for example one
        // being removed. Such a frame draws nothing.
        val firstVisiblePosition = parent.getChildAdapterPosition(firstVisibleView)
        
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            return
        }
        
        // The local value shadows the field of the same name. The field is only written through
        // this, at the end or in the visible-header branch.
        val currentHeaderText = findHeaderForPosition(firstVisiblePosition, parent.context) ?: return
        
        // This scans the whole adapter for the first header whose derived text matches.
        // partnerTitle maps to index 0, and partnerMy maps to the first type-2 item after it.
        val currentHeaderPosition = findHeaderPositionForText(currentHeaderText, parent.context)
        
        // 当前header可见时不绘制吸顶
        if (currentHeaderPosition != RecyclerView.NO_POSITION) {
            val currentHeaderVisibleViewHolder = parent.findViewHolderForAdapterPosition(currentHeaderPosition)
            if (currentHeaderVisibleViewHolder != null) {
                val currentHeaderView = currentHeaderVisibleViewHolder.itemView
                // The real header is fully below the top edge (top >= 0) and is laid out, so it
                // shows itself and a pinned copy would only cover it.
                if (currentHeaderView.bottom > 0 && currentHeaderView.top >= 0) {
                    currentStickyHeaderHeight = 0
                    this.currentHeaderText = null
                    return
                }
            }
        }
        
        // The header view is restyled on every frame. Styles that handleTouchEvent set on the
        // shared binding last only until the next draw.
        val headerView = getHeaderView(parent, currentHeaderText)
        measureAndLayoutHeader(headerView, parent)
        
        // The spacing is 8dp converted to pixels and truncated. At density 2.0 it gives 16px, so a
        // 100px header has an effective band of 116px.
        val spacingPx = (8 * parent.context.resources.displayMetrics.density).toInt()
        
        // 计算alpha
        var headerAlpha = 1f
        if (currentHeaderPosition != RecyclerView.NO_POSITION) {
            val currentHeaderVisibleViewHolder = parent.findViewHolderForAdapterPosition(currentHeaderPosition)
            if (currentHeaderVisibleViewHolder != null) {
                val currentHeaderView = currentHeaderVisibleViewHolder.itemView
                val currentHeaderBottom = currentHeaderView.bottom
                val effectiveHeight = headerView.height + spacingPx
                
                // The fade applies only while the real header is partly scrolled off. With an
                // effective band of 116px and a bottom of 29px, progress is 1 - 0.25 = 0.75, so
                // alpha is sqrt(0.75), about 0.87.
                if (currentHeaderBottom > 0 && currentHeaderBottom < effectiveHeight) {
                    val scrollProgress = 1f - (currentHeaderBottom.toFloat() / effectiveHeight)
                    headerAlpha = scrollProgress.pow(0.5f)
                }
            }
        }
        
        // 查找下一个header位置
        var nextHeaderTop = 0
        var stickyBandHeight = headerView.height + spacingPx
        // The search starts after the first visible item, so a header that is itself the first
        // child is not treated as the next one.
        val nextHeaderPosition = findNextHeaderPosition(firstVisiblePosition + 1)
        if (nextHeaderPosition != RecyclerView.NO_POSITION) {
            val nextHeaderVisibleViewHolder = parent.findViewHolderForAdapterPosition(nextHeaderPosition)
            if (nextHeaderVisibleViewHolder != null) {
                val nextHeaderView = nextHeaderVisibleViewHolder.itemView
                val nextHeaderCurrentTop = nextHeaderView.top
                val effectiveHeight = headerView.height + spacingPx
                
                // The next header pushes the pinned one up. With a top of 58, a header height of
                // 100 and a band of 116, the translation is -42, the tap band shrinks to 58, and
                // alpha is capped at 58/116 = 0.5.
                if (nextHeaderCurrentTop < effectiveHeight) {
                    nextHeaderTop = nextHeaderCurrentTop - headerView.height
                    stickyBandHeight = nextHeaderCurrentTop
                    // A negative top clamps to 0. Alpha then becomes 0, and the final assignments
                    // record no band and no text.
                    val pushProgress = (nextHeaderCurrentTop.toFloat() / effectiveHeight).coerceIn(0f, 1f)
                    headerAlpha = minOf(headerAlpha, pushProgress)
                }
            }
        }
        
        // The outer save undoes the translation. The inner saveLayerAlpha layer is closed by the
        // first restore, so the two restore calls must stay paired in this order.
        c.save()
        c.translate(0f, nextHeaderTop.toFloat())
        
        val paint = Paint()
        paint.alpha = (headerAlpha * 255).toInt()
        // The layer bounds are the header's own laid-out size at the origin. They rely on
        // measureAndLayoutHeader having placed the view at (0, 0).
        c.saveLayerAlpha(0f, 0f, headerView.width.toFloat(), headerView.height.toFloat(), paint.alpha)
        headerView.draw(c)
        c.restore()
        
        c.restore()
        
        // A fully transparent header records no band and no text, so taps fall through to the list
        // items beneath it.
        currentStickyHeaderHeight = if (headerAlpha > 0f) stickyBandHeight else 0
        this.currentHeaderText = if (headerAlpha > 0f) currentHeaderText else null
    }
    
    /**
     * This walks backward from position to 0 and returns on the first type-2 item. For headers at
     * 0 and 5, position 7 gives partnerMy and position 3 gives partnerTitle. It returns null when
     * no header lies at or above position.
     */
    private fun findHeaderForPosition(position: Int, context: Context): String? {
        if (partnerTitle == null) {
            partnerTitle = context.getString(R.string.partner_title)
            partnerMy = context.getString(R.string.partner_my)
        }
        for (index in position downTo 0) {
            adapter.getItemViewType(index)
            if (adapter.getItemViewType(index) == 2) {
                return if (index == 0) partnerTitle else partnerMy
            }
        }
        return null
    }
    
    /**
     * This is a linear scan over all items on each frame. It returns NO_POSITION when no header's
     * derived text matches.
     */
    private fun findHeaderPositionForText(headerText: String, context: Context): Int {
        if (partnerTitle == null) {
            partnerTitle = context.getString(R.string.partner_title)
            partnerMy = context.getString(R.string.partner_my)
        }
        val itemCount = adapter.itemCount
        
        for (index in 0 until itemCount) {
            if (adapter.getItemViewType(index) == 2) {
                val text = if (index == 0) partnerTitle else partnerMy
                if (text == headerText) {
                    return index
                }
            }
        }
        return RecyclerView.NO_POSITION
    }
    
    /**
     * Returns the first type-2 index at or after startPosition, or NO_POSITION when none is left
     * before itemCount.
     */
    private fun findNextHeaderPosition(startPosition: Int): Int {
        val itemCount = adapter.itemCount
        for (index in startPosition until itemCount) {
            if (adapter.getItemViewType(index) == 2) {
                return index
            }
        }
        return RecyclerView.NO_POSITION
    }
    
    /**
     * Returns the single cached root view, set up for the given section. Because the same binding
     * is reused, each branch must set every property it or updateStickyTabStyle may have changed.
     */
    private fun getHeaderView(parent: RecyclerView, headerText: String): View {
        if (stickyHeaderBinding == null) {
            // With attachToParent false the view never becomes a child of the list. It is only
            // measured, laid out and drawn onto the canvas, so taps on it are resolved by
            // handleTouchEvent's coordinate checks.
            stickyHeaderBinding = ItemPartnerStickyHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            stickyHeaderBinding?.imgSs?.setOnClickListener {
                // 搜索功能
                adapter.onSearchClickListener?.invoke()
            }
            
            stickyHeaderBinding?.imgLd?.setOnClickListener { view ->
                // 更多按钮
                adapter.onMoreClickListener?.invoke(view)
            }
        }
        
        if (partnerTitle == null) {
            partnerTitle = parent.context.getString(R.string.partner_title)
            partnerMy = parent.context.getString(R.string.partner_my)
        }
        // Both branches end with the same title text. They differ in that the title branch also
        // refreshes the tip dot from the pending request count.
        val isPartnerSection = headerText == partnerTitle
        
        if (isPartnerSection) {
            stickyHeaderBinding?.tvSectionTitle?.text = partnerTitle
            stickyHeaderBinding?.llActions?.visibility = View.VISIBLE
            updateStickyTabStyle(parent.context)
        } else {
            // For the partnerMy section the find-friend tab is hidden and the title gets the
            // selected style: 20sp, bold, dark color.
            stickyHeaderBinding?.tvSectionTitle?.text = headerText
            stickyHeaderBinding?.tvTabFindFriend?.isVisible = false
            stickyHeaderBinding?.tvSectionTitle?.textSize = 20f
            stickyHeaderBinding?.tvSectionTitle?.setTextColor(parent.context.getColor(com.almevio.login.R.color.color_0A0D08))
            stickyHeaderBinding?.tvSectionTitle?.setTypeface(null, Typeface.BOLD)
            stickyHeaderBinding?.llActions?.visibility = View.VISIBLE
            stickyHeaderBinding?.imgSs?.visibility = View.VISIBLE
        }
        
        // This runs after both branches and leaves the title as headerText whichever branch ran.
        stickyHeaderBinding?.tvSectionTitle?.text = headerText
        
        return stickyHeaderBinding!!.root
    }
    
    /**
     * This does nothing unless the title, the actions row and the search icon all exist in the
     * binding. The find-friend tab and the tip dot are optional.
     */
    private fun updateStickyTabStyle(context: Context) {
        val stickyTvFindFriend = stickyHeaderBinding?.tvTabFindFriend
        val stickyTvMyPartners = stickyHeaderBinding?.tvSectionTitle
        val stickyLlActions = stickyHeaderBinding?.llActions
        val stickyImgSs = stickyHeaderBinding?.imgSs
        val stickyShowTip = stickyHeaderBinding?.showTip
        
        if (stickyTvMyPartners != null && stickyLlActions != null && stickyImgSs != null) {
            val pendingCount = adapter.getFriendRequestCount()
            
            stickyTvFindFriend?.isVisible = false
            // The tip dot shows only for a positive count. Zero or a negative count hides it.
            stickyShowTip?.isVisible = pendingCount > 0
            stickyLlActions.visibility = View.VISIBLE
            stickyImgSs.visibility = View.VISIBLE
            
            stickyTvMyPartners.textSize = 20f
            stickyTvMyPartners.setTextColor(context.getColor(com.almevio.login.R.color.color_0A0D08))
            stickyTvMyPartners.setTypeface(null, Typeface.BOLD)
        }
    }
    
    /**
     * The width is forced to the list width and the height is left unspecified, so the header
     * takes its natural height. Layout at (0, 0) lets onDrawOver position it only through canvas
     * translation.
     */
    private fun measureAndLayoutHeader(view: View, parent: RecyclerView) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
    
    /**
     * 处理触摸事件
     * @param recyclerView RecyclerView实例
     * @param event MotionEvent事件
     * @return true表示事件已被处理，false表示未处理
     */
    fun handleTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
        // Returning false hands the event back to the caller, so list items receive it.
        if (!isEnabled) {
            return false
        }
        
        // Only the down event is tested, against the band and text recorded by the last
        // onDrawOver. Move and up events always return false.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val touchX = event.x
            val touchY = event.y
            
            Log.d("StickyHeader", "Touch: y=$touchY, headerHeight=$currentStickyHeaderHeight, headerText=$currentHeaderText")
            
            // 检查是否点击在吸顶header区域
            if (touchY <= currentStickyHeaderHeight && currentHeaderText != null) {
                // From here on, every path in the band returns true. Taps that hit no target are
                // still consumed, so items under the pinned header do not react.
                val binding = stickyHeaderBinding
                if (binding == null) {
                    return false
                }
                
                val headerView = binding.root
                if (headerView == null) {
                    return false
                }
                
                Log.d("StickyHeader", "点击在header区域内: x=$touchX, y=$touchY")
                
                if (partnerTitle == null) {
                    partnerTitle = recyclerView.context.getString(R.string.partner_title)
                    partnerMy = recyclerView.context.getString(R.string.partner_my)
                }
                
                // The title and my-partner sections repeat the same tab geometry. The my-partner
                // section also requires the actions row to be visible before it tests search and
                // more.
                if (currentHeaderText == partnerTitle) {
                    // 标题section：可以点击tab切换
                    val tabFindFriend = binding.tvTabFindFriend
                    val tabMyPartners = binding.tvSectionTitle
                    val imgSs = binding.imgSs
                    val imgLd = binding.imgLd
                    
                    if (tabFindFriend != null && tabMyPartners != null) {
                        // 计算Tab的位置
                        val tabFindFriendLeft = (16 * recyclerView.context.resources.displayMetrics.density).toInt().toFloat()
                        val tabFindFriendWidth = tabFindFriend.measuredWidth.toFloat()
                        val tabFindFriendRight = tabFindFriendLeft + tabFindFriendWidth
                        
                        val tabXSpacing = (24 * recyclerView.context.resources.displayMetrics.density).toInt()
                        val tabMyPartnersLeft = tabFindFriendRight + tabXSpacing
                        // Despite its name, this value is the right edge of the title tab.
                        val tabMyPartnersWidth = tabMyPartnersLeft + tabMyPartners.measuredWidth
                        
                        Log.d("StickyHeader", "找好友Tab: $tabFindFriendLeft ~ $tabFindFriendRight, 好友Tab: $tabMyPartnersLeft ~ $tabMyPartnersWidth, touchX=$touchX")
                        
                        // 检查是否点击了"找好友"tab
                        if (!adapter.isSubAccount && touchX >= tabFindFriendLeft && touchX <= tabFindFriendRight) {
                            Log.d("StickyHeader", "触发找好友Tab点击")
                            // 切换到"找好友"tab
                            tabFindFriend.textSize = 20f
                            tabFindFriend.setTextColor(recyclerView.context.getColor(com.almevio.login.R.color.color_0A0D08))
                            tabFindFriend.setTypeface(null, Typeface.BOLD)
                            
                            tabMyPartners.textSize = 16f
                            tabMyPartners.setTextColor(recyclerView.context.getColor(R.color.color_84868B))
                            tabMyPartners.setTypeface(null, Typeface.NORMAL)
                            
                            imgSs?.visibility = View.GONE
                            
                            // 重绘
                            recyclerView.invalidate()
                            
                            // 触发Tab切换回调
                            onStickyTabSwitch?.invoke(true)
                            
                            return true
                        }
                        
                        // 检查是否点击了"我的伙伴"tab
                        if (touchX >= tabMyPartnersLeft && touchX <= tabMyPartnersWidth) {
                            Log.d("StickyHeader", "触发好友Tab点击")
                            // 切换到"我的伙伴"tab
                            if (!adapter.isSubAccount) {
                                tabFindFriend.textSize = 16f
                                tabFindFriend.setTextColor(recyclerView.context.getColor(R.color.color_84868B))
                                tabFindFriend.setTypeface(null, Typeface.NORMAL)
                            }
                            
                            tabMyPartners.textSize = 20f
                            tabMyPartners.setTextColor(recyclerView.context.getColor(com.almevio.login.R.color.color_0A0D08))
                            tabMyPartners.setTypeface(null, Typeface.BOLD)
                            
                            imgSs?.visibility = View.VISIBLE
                            
                            // 重绘
                            recyclerView.invalidate()
                            
                            // 触发Tab切换回调
                            onStickyTabSwitch?.invoke(false)
                            
                            return true
                        }
                    }
                    
                    // 点击了右侧的搜索和更多按钮
                    if (imgSs != null && imgLd != null) {
                        // The actions range is measured from the right. With a header width of
                        // 720, an actions row of 200 and density 2.0, it starts at 720 - 200 - 32
                        // = 488. A 48px search icon spans 488..536, and more spans 560..688.
                        val headerViewWidth = headerView.measuredWidth
                        val llActions = binding.llActions
                        
                        llActions?.let { actions ->
                            val rightPadding = (16 * recyclerView.context.resources.displayMetrics.density).toInt()
                            val actionStartX = headerViewWidth - actions.measuredWidth.toFloat() - rightPadding
                            
                            val searchPadding = 0f  // 搜索按钮的扩展范围
                            // Taps in the 12dp gap between search and more match neither range.
                            // They reach the final return true and are consumed without an action.
                            val moreExtraPadding = (12 * recyclerView.context.resources.displayMetrics.density).toInt()  // 搜索按钮与更多按钮区域的间隔
                            val imgSsWidth = imgSs.measuredWidth.toFloat()
                            val actionEndX = actionStartX + actions.measuredWidth.toFloat()
                            
                            // 搜索按钮区域：从actionStartX到actionStartX + imgSsWidth + searchPadding
                            val searchStartX = actionStartX 
                            val searchEndX = actionStartX + imgSsWidth + searchPadding
                            
                            // 更多按钮区域：从searchEndX + moreExtraPadding到actionEndX
                            val moreStartX = searchEndX + moreExtraPadding
                            val moreEndX = actionEndX
                            
                            Log.d("StickyHeader", "搜索按钮: $searchStartX ~ $searchEndX, 更多按钮: $moreStartX ~ $moreEndX, touchX=$touchX")
                            
                            if (touchX >= searchStartX && touchX <= searchEndX) {
                                Log.d("StickyHeader", "触发搜索按钮点击")
                                adapter.onSearchClickListener?.invoke()
                                return true
                            } else if (touchX >= moreStartX && touchX <= moreEndX) {
                                Log.d("StickyHeader", "触发更多按钮点击")
                                // The more callback gets the right edge of the actions row as an x
                                // anchor, the touch y, and the current band height, so the caller
                                // can place a popup below the pinned header.
                                onStickyDecorationClick?.invoke(recyclerView, moreEndX, touchY, currentStickyHeaderHeight)
                                return true
                            }
                        }
                    }
                } else if (currentHeaderText == partnerMy) {
                    // "我的伙伴"section吸顶：显示"找好友"和"我的伙伴"两个Tab
                    val tabFindFriend = binding.tvTabFindFriend
                    val tabMyPartners = binding.tvSectionTitle
                    
                    if (tabFindFriend != null && tabMyPartners != null) {
                        // 计算Tab的位置
                        val tabFindFriendLeft = (16 * recyclerView.context.resources.displayMetrics.density).toInt().toFloat()
                        val tabFindFriendWidth = tabFindFriend.measuredWidth.toFloat()
                        val tabFindFriendRight = tabFindFriendLeft + tabFindFriendWidth
                        
                        val tabXSpacing = (24 * recyclerView.context.resources.displayMetrics.density).toInt()
                        val tabMyPartnersLeft = tabFindFriendRight + tabXSpacing
                        val tabMyPartnersWidth = tabMyPartnersLeft + tabMyPartners.measuredWidth
                        
                        Log.d("StickyHeader", "我的伙伴吸顶 - 找好友Tab: $tabFindFriendLeft ~ $tabFindFriendRight, 我的伙伴Tab: $tabMyPartnersLeft ~ $tabMyPartnersWidth, touchX=$touchX")
                        
                        // 检查是否点击了"找好友"tab
                        if (!adapter.isSubAccount && touchX >= tabFindFriendLeft && touchX <= tabFindFriendRight) {
                            Log.d("StickyHeader", "触发找好友Tab点击（我的伙伴吸顶时）")
                            // 切换到"找好友"tab
                            tabFindFriend.textSize = 20f
                            tabFindFriend.setTextColor(recyclerView.context.getColor(com.almevio.login.R.color.color_0A0D08))
                            tabFindFriend.setTypeface(null, Typeface.BOLD)
                            
                            tabMyPartners.textSize = 16f
                            tabMyPartners.setTextColor(recyclerView.context.getColor(R.color.color_84868B))
                            tabMyPartners.setTypeface(null, Typeface.NORMAL)
                            
                            // 重绘
                            recyclerView.invalidate()
                            
                            // 触发Tab切换回调
                            onStickyTabSwitch?.invoke(true)
                            
                            return true
                        }
                        
                        // 检查是否点击了"我的伙伴"tab
                        if (touchX >= tabMyPartnersLeft && touchX <= tabMyPartnersWidth) {
                            Log.d("StickyHeader", "触发'我的伙伴'标题点击（我的伙伴吸顶时），切换到好友tab")
                            
                            if (!adapter.isSubAccount) {
                                tabFindFriend.textSize = 16f
                                tabFindFriend.setTextColor(recyclerView.context.getColor(R.color.color_84868B))
                                tabFindFriend.setTypeface(null, Typeface.NORMAL)
                            }
                            
                            tabMyPartners.textSize = 20f
                            tabMyPartners.setTextColor(recyclerView.context.getColor(com.almevio.login.R.color.color_0A0D08))
                            tabMyPartners.setTypeface(null, Typeface.BOLD)
                            
                            // 显示搜索和更多按钮
                            stickyHeaderBinding?.llActions?.visibility = View.VISIBLE
                            stickyHeaderBinding?.imgSs?.visibility = View.VISIBLE
                            
                            // 重绘
                            recyclerView.invalidate()
                            
                            // 触发Tab切换回调
                            onStickyTabSwitch?.invoke(false)
                            
                            return true
                        }
                    }
                    
                    // 点击了右侧的搜索和更多按钮
                    val imgSs = binding.imgSs
                    val imgLd = binding.imgLd
                    
                    if (imgSs != null && imgLd != null) {
                        val headerViewWidth = headerView.measuredWidth
                        val llActions = binding.llActions
                        
                        // 只有在显示搜索和更多按钮时才处理点击
                        if (llActions != null && llActions.visibility == View.VISIBLE) {
                            val rightPadding = (16 * recyclerView.context.resources.displayMetrics.density).toInt()
                            val actionStartX = headerViewWidth - llActions.measuredWidth.toFloat() - rightPadding
                            
                            val searchPadding = 0f  // 搜索按钮的扩展范围

                            val searchStartX = actionStartX 
                            val searchEndX = actionStartX + imgSs.measuredWidth.toFloat() + searchPadding
                            // 更多按钮区域：从searchEndX + moreExtraPadding到actionStartX + llActions宽度
                            val moreExtraPadding = (12 * recyclerView.context.resources.displayMetrics.density).toInt()  // 搜索按钮与更多按钮区域的间隔
                            val moreStartX = searchEndX + moreExtraPadding
                            val moreEndX = actionStartX + llActions.measuredWidth.toFloat()

                            Log.d("StickyHeader", "我的伙伴吸顶 - 搜索按钮: $searchStartX ~ $searchEndX, 更多按钮: $moreStartX ~ $moreEndX, touchX=$touchX")
                            
                            if (touchX >= searchStartX && touchX <= searchEndX) {
                                Log.d("StickyHeader", "触发搜索按钮点击（我的伙伴吸顶时）")
                                adapter.onSearchClickListener?.invoke()
                                return true
                            } else if (touchX >= moreStartX && touchX <= moreEndX) {
                                Log.d("StickyHeader", "触发更多按钮点击（我的伙伴吸顶时）")
                                onStickyDecorationClick?.invoke(recyclerView, moreEndX, touchY, currentStickyHeaderHeight)
                                return true
                            }
                        }
                    }
                    // 其他情况不处理
                    return true
                }
                
                // 其他情况：不处理点击（但表示在header区域，阻止子布局接收）
                Log.d("StickyHeader", "点击了header其他区域")
                // This is reached for a tap in the band whose text matches neither cached string,
                // or a title-section tap that hit no target. It is consumed either way.
                return true
            }
        }
        
        // Taps outside the band, with no recorded header text, or for events other than a down
        // event, are left to the list.
        return false
    }
}
