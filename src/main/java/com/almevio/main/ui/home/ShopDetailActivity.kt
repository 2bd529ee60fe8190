/*
 * Shows a single moment post in detail: the author, the review status, the text with a translate
 * toggle, likes, delete for the viewer's own posts, and a swipeable image pager. The post arrives
 * as a serialized MomentItem in the launch Intent. initView stores it in momentItem, and bindData
 * wires every view and click listener from that same object. Like clicks change momentItem and the
 * views at once, then call the view model in a coroutine and roll back if the call fails.
 * Successful likes and deletions are broadcast through LiveEventBus. Translation state lives in
 * originalContent, translatedTitle, translatedContentPart and isShowingTranslation, and bindData
 * resets it. The pager height is first set from the tallest scaled image, then adjusted whenever
 * the adapter reports the size of the current page.
 */
package com.almevio.main.ui.home

import android.content.Context
import com.almevio.main.ui.home.downloadOriginalImages as downloadOriginals
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.almevio.common.dialog.MessageDialog
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.model.MediaItem
import com.almevio.common.model.MomentItem
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.ProgressUtils
import com.almevio.framework.utils.getColorFromResource
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityShopDetailBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.home.adapter.ShopDetailImageAdapter
import com.almevio.main.ui.partner.MomentsPartnerActivity
import com.almevio.main.ui.partner.dialog.LikeListDialog
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.AliyunOssService
import com.almevio.main.utils.MomentsMediaHelper
import com.almevio.main.utils.NiuTranslationHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen backed by ActivityShopDetailBinding and MomentsViewModel, reached through the inherited
 * mBinding and mViewModel used throughout.
 */
class ShopDetailActivity : BaseMvvmActivity<ActivityShopDetailBinding, MomentsViewModel>() {

    companion object {
        private const val EXTRA_POST_ID = "extra_post_id"
        private const val EXTRA_MOMENT_ITEM = "extra_moment_item"
        private const val TAG = "ShopDetailActivity"

        /**
         * Puts only a post id in the Intent. initView binds nothing for this case and finishes, so
         * the screen closes straight away.
         */
        fun start(context: Context, postId: Long) {
            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra(EXTRA_POST_ID, postId)
            context.startActivity(intent)
        }

        /**
         * The item goes in as a Serializable extra, which is the only path initView reads and
         * binds from.
         */
        fun start(context: Context, momentItem: MomentItem) {
            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra(EXTRA_MOMENT_ITEM, momentItem)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only when the post has at least one media item, so touching it for a post without
     * media throws UninitializedPropertyAccessException.
     */
    lateinit var imageAdapter: ShopDetailImageAdapter
    /**
     * Created in initView and released in onDestroy.
     */
    var aliyunOssService: AliyunOssService? = null

    // 点赞防重复点击
    var isLiking = false

    // 指示器视图列表
    private val indicatorDots = mutableListOf<View>()
    
    // 当前动态数据（用于局部刷新）
    var momentItem: MomentItem? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        StatusBarSettingHelper.statusBarLightMode(this)
        aliyunOssService = AliyunOssService(this)

        // 优先尝试从Serializable获取数据
        val item = intent.getSerializableExtra(EXTRA_MOMENT_ITEM) as? MomentItem
        if (item != null) {
            // 如果有动态数据，直接绑定
            momentItem = item
            bindData(item)
        } else {
            // 如果没有动态数据，检查是否有postId
            val postId = intent.getLongExtra(EXTRA_POST_ID, 0)
            // A missing long extra defaults to 0, so 0 means no id was passed.
            if (postId == 0L) {
                // 既没有动态数据，也没有postId，关闭页面
                finish()
                return
            }
            // 仅有postId时同样关闭页面
            finish()
            return
        }

    }

    /**
     * Fills the views from the item and installs the click listeners. The listeners close over
     * item, so they read its fields at click time, not at bind time.
     */
    private fun bindData(item: MomentItem) {
        // 用户信息
        mBinding.tvUserName.text = item.nickname ?: ""
        mBinding.ivUserAvatar.loadUserAvatar(item.headImg, item.nickname)
        // 头像点击事件 - 检查用户商圈权限
        mBinding.ivUserAvatar.onClick {
            checkMemberStatusBeforeViewProfile(item.userUid, item.nickname, item.headImg)
        }

        // 审核状态
        val reviewStatus = item.reviewStatus
        val statusText: String
        val statusIcon: Int
        var showRisk = false
        // Status 1 shows the review text and icon, 3 shows the risk text and icon, 2 sets
        // showRisk, and any other value clears text and icon. A resource id of 0 in
        // setBackgroundResource removes the background.
        when {
            reviewStatus == 1 -> {
                statusText = getString(com.almevio.main.R.string.moments_review_status)
                statusIcon = com.almevio.main.R.drawable.icon_tishi_risk
            }
            reviewStatus == 2 -> {
                statusIcon = 0
                statusText = ""
                showRisk = true
            }
            reviewStatus == 3 -> {
                statusText = getString(com.almevio.main.R.string.moments_risk_status)
                statusIcon = com.almevio.main.R.drawable.icon_risk_img
            }
            else -> {
                statusText = ""
                statusIcon = 0
            }
        }
        mBinding.imgRisk.setBackgroundResource(statusIcon)
        mBinding.llRisk.visibility = if (showRisk) View.GONE else View.VISIBLE
        mBinding.tvRisk.text = statusText

        // 动态内容
        val title = item.title ?: ""
        val content = item.content ?: ""
        // Title and content are joined with a newline only when both are present; otherwise the
        // non-empty one is used, and the result is empty when both are. Example: title "Hi" and
        // content "Sale" give "Hi\nSale".
        originalContent = if (title.isNotEmpty() && content.isNotEmpty()) {
            "$title\n$content"
        } else title.ifEmpty { content }

        // 为不同文本大小拼设置
        if (title.isNotEmpty() && content.isNotEmpty()) {
            val spannableString = android.text.SpannableString(originalContent)
            val titleLength = title.length

            // 标题16sp，内容14sp
            // 第二个参数true表示尺寸单位为dip
            val titleSpan = AbsoluteSizeSpan(16, true)
            spannableString.setSpan(titleSpan, 0, titleLength, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val contentSpan = AbsoluteSizeSpan(14, true)
            // The content span starts at titleLength + 1 to skip the newline. For "Hi\nSale" the
            // title span covers 0..2 and the content span covers 3..7.
            spannableString.setSpan(contentSpan, titleLength + 1, originalContent.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mBinding.tvContent.text = spannableString
        } else {
            // 如果只有标题或内容，直接显示原文
            mBinding.tvContent.text = originalContent
        }
        
        // 重新绑定时重置翻译状态
        translatedTitle = null
        translatedContentPart = null
        isShowingTranslation = false

        // 时间
        mBinding.tvTime.text = formatTime(item.createTime)

        // 显示或隐藏翻译按钮
        mBinding.tvTranslate.visibility = if (originalContent.isNotEmpty()) View.VISIBLE else View.GONE

        // 点赞
        val likeCount = item.likeCount
        // Counts of zero or below hide the number and leave only the icon.
        if (likeCount > 0) {
            mBinding.tvLikeCount.visibility = View.VISIBLE
            mBinding.tvLikeCount.text = likeCount.toString()
        } else {
            mBinding.tvLikeCount.visibility = View.GONE
        }
        // 设置点赞图标
        mBinding.imgLike.setImageResource(if (item.isLiked) com.almevio.main.R.drawable.icon_dz01 else com.almevio.main.R.drawable.dianzan01)
        // item and momentItem are one object, so isLiked read here at click time already reflects
        // the local toggle from the previous tap.
        mBinding.llLike.onClick {
            handleLikeClick(item.id, item.isLiked)
        }
        Log.e(TAG, "bindData: $item.likeCount", )
        //点赞列表
        mBinding.llLikeList.onClick{
            // likeCount is the value captured at bind time, so local like changes made afterwards
            // do not change whether this opens the list.
            if (likeCount > 0) handleLikeListClick(item.id)
        }


        // 翻译按钮点击事件
        mBinding.tvTranslate.onClick {
            handleTranslateClick()
        }

        // 删除按钮 - 只有自己的动态才能删除
        UserServiceProvider.getUserInfo()?.uid.let { currentUserId ->
            if (item.userUid == currentUserId) {
                mBinding.ivDelete.visibility = View.VISIBLE
                mBinding.ivDelete.onClick {
                    handleDeleteClick(item.id)
                }
            } else {
                mBinding.ivDelete.visibility = View.GONE
            }
        }

        // 图片列表
        val mediaList = item.mediaList
        // A null or empty list hides both the pager and the dot row.
        if (mediaList != null && mediaList.isNotEmpty()) {
            mBinding.viewPager.visibility = View.VISIBLE
            // 设置初始高度：根据缩略图尺寸计算，优先使用原始尺寸
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            
            // 计算初始高度：取所有图片中最大的缩放后高度，避免第一次显示太矮
            // 优先使用原始尺寸（如果有），否则使用缩略图尺寸
            var maxScaledHeight = 0
            android.util.Log.d("ShopDetailActivity", "屏幕宽度: $screenWidth, 图片数量: ${mediaList.size}")
            mediaList.forEachIndexed { index, media ->
                // 优先使用原始尺寸，如果没有则使用缩略图尺寸
                val width = if (media.originalWidth > 0) media.originalWidth else media.thumbnailWidth
                val height = if (media.originalHeight > 0) media.originalHeight else media.thumbnailHeight
                android.util.Log.d("ShopDetailActivity", "图片 $index - originalWidth: ${media.originalWidth}, originalHeight: ${media.originalHeight}, thumbnailWidth: ${media.thumbnailWidth}, thumbnailHeight: ${media.thumbnailHeight}, 使用: ${width}x${height}")
                if (width > 0 && height > 0) {
                    // 按照屏幕宽度等比例缩放高度
                    val scaledHeight = (screenWidth.toDouble() / width * height).toInt()
                    android.util.Log.d("ShopDetailActivity", "图片 $index 缩放后高度: $scaledHeight")
                    if (scaledHeight > maxScaledHeight) {
                        maxScaledHeight = scaledHeight
                        android.util.Log.d("ShopDetailActivity", "更新最大高度为: $maxScaledHeight (来自图片 $index)")
                    }
                }
            }
            
            // 如果计算出的高度大于0，设置初始高度为最大高度，避免第一次显示太矮
            if (maxScaledHeight > 0) {
                android.util.Log.d("ShopDetailActivity", "=== 设置初始高度为最大高度: $maxScaledHeight ===")
                val layoutParams = mBinding.viewPager.layoutParams
                layoutParams.height = maxScaledHeight
                mBinding.viewPager.layoutParams = layoutParams
            } else {
                // 如果无法获取最大高度，显示一个默认的较大高度，避免第一次显示太矮
                // 使用屏幕宽度作为默认高度（假设图片是正方形或接近正方形）
                android.util.Log.d("ShopDetailActivity", "缩略图数据不可用,设置默认高度: $screenWidth")
                // Without any usable dimensions, the pager falls back to a square the width of the
                // screen.
                val layoutParams = mBinding.viewPager.layoutParams
                layoutParams.height = screenWidth
                mBinding.viewPager.layoutParams = layoutParams
            }
            
            // The first callback opens the tapped media. The second resizes the pager only for the
            // page currently shown, so sizes reported by off-screen pages do not change the
            // height.
            imageAdapter = ShopDetailImageAdapter(
                this,
                mediaList,
                { position -> handleMediaClick(mediaList[position]) },
                { position, width, height ->
                    // 根据原始尺寸动态设置ViewPager高度
                    if (width > 0 && height > 0 && position == mBinding.viewPager.currentItem) {
                        android.util.Log.d("ShopDetailActivity", "=== onImageSizeChanged 回调 - position: $position, 尺寸: ${width}x${height} ===")
                        updateViewPagerHeight(width, height)
                    }
                }
            )
            mBinding.viewPager.adapter = imageAdapter

            // 设置指示器（ViewPager页面数）
            if (mediaList.size > 1) {
                mBinding.llIndicator.visibility = View.VISIBLE
                setupIndicator(mediaList.size)
                // 图片数量显示（如 1/9），放在ViewPager右上角
                mBinding.tvIndicator.visibility = View.VISIBLE
                mBinding.tvIndicator.text = "1/${mediaList.size}"
                // 监听ViewPager页面变化，更新指示器和高度
                mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        updateIndicatorDots(position)
                        mBinding.tvIndicator.text = "${position + 1}/${mediaList.size}"
                        // 更新 tvIndicator 位置，跟随当前图片顶部
                        updateIndicatorPosition(position, mediaList)
                    }
                })
            } else {
                mBinding.llIndicator.visibility = View.GONE
                mBinding.tvIndicator.visibility = View.GONE
            }

            // 预拉取OSS Token和下载原始图片文件
            downloadOriginalImages(mediaList)
        } else {
            mBinding.viewPager.visibility = View.GONE
            mBinding.llIndicator.visibility = View.GONE
        }
    }

    /**
     * 处理删除按钮点击
     */
    private fun handleDeleteClick(dynId: Long) {
        showDeleteDialog(dynId)
    }


    /**
     * 显示删除确认弹窗
     */
    private fun showDeleteDialog(dynId: Long) {
        // Confirm dismisses the dialog and then calls deleteMoment; cancel leaves everything
        // unchanged.
        MessageDialog.Builder(this)
            .setTitle(getString(com.almevio.main.R.string.delete))
            .setMessage(getString(com.almevio.main.R.string.moments_delete_confirm))
            .setConfirm(getString(com.almevio.main.R.string.confirm))
            .setCancel(getString(com.almevio.main.R.string.cancel))
            .setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_ff3))
            .setonConfirmListener { dialog ->
                dialog?.dismiss()
                // 确定删除
                deleteMoment(dynId)
            }
            .setonCancelListener {
                // 取消删除，不做任何操作
            }
            .show()
    }

    /**
     * 删除动态
     */
    private fun deleteMoment(dynId: Long) {
        // check throws when the result is false, so runCatching sends that case to onFailure. On
        // success, the deleted id is posted under KEY_MOMENT_DELETED before the screen finishes.
        mViewModel.deleteMoment(dynId).observe(this) { result ->
            runCatching { check(result) }.fold(
                onSuccess = {
                    // 删除成功，通知其他页面刷新
                    com.almevio.common.event.LiveEventBus.post(com.almevio.common.event.LiveEventBus.KEY_MOMENT_DELETED, dynId)
                    // 关闭当前页面
                    finish()
                },
                onFailure = {
                    // 删除失败，不做处理
                }
            )
        }
    }

    /**
     * 显示点赞用户列表
     */
    internal fun handleLikeListClick(postId: Long) {
        // The dialog opens only for a non-empty list. Tapping a liker goes through the same
        // membership check as tapping the author's avatar.
        mViewModel.getMomentLikers(postId).observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                LikeListDialog.Builder(this, list) { userUid, nickname, headImg ->
                    checkMemberStatusBeforeViewProfile(userUid, nickname, headImg)
                }.show()
            }
        }
    }

    /**
     * 设置指示器（多个小圆点）
     */
    private fun setupIndicator(count: Int) {
        // Clears both the layout and the list first, so calling this again does not stack extra
        // dots.
        mBinding.llIndicator.removeAllViews()
        indicatorDots.clear()
        
        // dp values are turned into pixels by density. At density 3.0 a dot is 15 px with 9 px
        // spacing.
        val dotSize = (5 * resources.displayMetrics.density).toInt() // 圆点直径（dp转px）
        val dotMargin = (3 * resources.displayMetrics.density).toInt() // 圆点间距（dp转px）
        val selectedColor = android.graphics.Color.parseColor("#5179FF") // 选中颜色
        val unselectedColor = android.graphics.Color.parseColor("#CECFD1") // 未选中颜色
        
        for (i in 0 until count) {
            val dot = View(this)
            val params = LinearLayout.LayoutParams(dotSize, dotSize)
            // Margin is added only before the second and later dots, so the row has no leading
            // gap.
            if (i > 0) {
                params.marginStart = dotMargin
            }
            dot.layoutParams = params
            
            // 设置圆点背景（使用GradientDrawable创建圆形背景）
            val drawable = android.graphics.drawable.GradientDrawable()
            drawable.shape = android.graphics.drawable.GradientDrawable.OVAL
            // The first dot starts selected, which matches the pager opening on page 0 and the
            // "1/n" label.
            drawable.setColor(if (i == 0) selectedColor else unselectedColor) // 初始选中第一个
            dot.background = drawable
            
            mBinding.llIndicator.addView(dot)
            indicatorDots.add(dot)
        }
    }
    
    /**
     * 更新指示器圆点状态
     */
    private fun updateIndicatorDots(currentPosition: Int) {
        val selectedColor = android.graphics.Color.parseColor("#5179FF")
        val unselectedColor = android.graphics.Color.parseColor("#CECFD1")
        
        // Each dot gets a new oval drawable, and only the one at currentPosition takes the
        // selected color.
        indicatorDots.forEachIndexed { index, dot ->
            val drawable = android.graphics.drawable.GradientDrawable()
            drawable.shape = android.graphics.drawable.GradientDrawable.OVAL
            drawable.setColor(if (index == currentPosition) selectedColor else unselectedColor)
            dot.background = drawable
        }
    }
    
    /**
     * 更新 tvIndicator 位置，跟随当前图片顶部
     */
    internal fun updateIndicatorPosition(position: Int, mediaList: List<MediaItem>) {
        // Guards against an index past the list.
        if (position >= mediaList.size) return
        
        val media = mediaList[position]
        // 使用原始尺寸计算图片实际高度
        val originalWidth = if (media.originalWidth > 0) media.originalWidth else media.thumbnailWidth
        val originalHeight = if (media.originalHeight > 0) media.originalHeight else media.thumbnailHeight
        
        if (originalWidth <= 0 || originalHeight <= 0) return
        
        // 使用 post 确保在布局完成后获取尺寸
        mBinding.viewPager.post {
            // 计算缩放后的图片高度
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels.toFloat()
            val scaledHeight = (screenWidth / originalWidth.toFloat() * originalHeight.toFloat()).toInt()
            val viewPagerHeight = mBinding.viewPager.height
            
            // 计算图片顶部位置（图片在 ViewPager 中居中）
            val imageTopOffset = if (scaledHeight < viewPagerHeight) {
                (viewPagerHeight - scaledHeight) / 2
            } else {
                0
            }
            
            // 设置 tvIndicator 的 topMargin，使其位于图片顶部下方（留出一些间距）
            val marginTop = imageTopOffset + (12 * displayMetrics.density).toInt()  // 距离图片顶部12dp的间距
            val layoutParams = mBinding.tvIndicator.layoutParams
            // The margin is applied only when tvIndicator sits in a RelativeLayout; other
            // parameter types are left unchanged.
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.topMargin = marginTop
                mBinding.tvIndicator.layoutParams = layoutParams
            }
            
            Log.d("ShopDetailActivity", "更新 tvIndicator 位置 - position: $position, currentImageHeight: $scaledHeight, viewPagerHeight: $viewPagerHeight, verticalOffset: $imageTopOffset, marginTop: $marginTop")
        }
    }

    /**
     * 根据原始尺寸更新ViewPager高度
     * 当图片加载完成后，根据原始尺寸计算并设置合适的高度
     */
    private fun updateViewPagerHeight(width: Int, height: Int) {
        // 计算图片宽高比
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels.toFloat()
        
        // 根据宽高比按屏幕宽度等比例缩放高度
        val scaledHeight = (screenWidth / width.toFloat() * height.toFloat()).toInt()
        
        // 打印日志以便调试
        android.util.Log.d("ShopDetailActivity", "updateViewPagerHeight - width: $width, height: $height, scaledHeight: $scaledHeight, 当前ViewPager高度: ${mBinding.viewPager.layoutParams.height}")
        
        // 更新ViewPager的LayoutParams
        val layoutParams = mBinding.viewPager.layoutParams
        // 如果当前高度与计算出的高度差异较大，直接更新（包括第一次显示时）
        val currentHeight = layoutParams.height
        // Changes of 10 px or less are ignored to avoid relayout for rounding noise. Example:
        // current 810 and new 805 are skipped; 810 and 1080 are applied.
        if (Math.abs(currentHeight - scaledHeight) > 10) {
            android.util.Log.d("ShopDetailActivity", "更新ViewPager高度: $scaledHeight")
            layoutParams.height = scaledHeight
            mBinding.viewPager.layoutParams = layoutParams
        }
    }

    /**
     * 处理点赞点击
     */
    private fun handleLikeClick(postId: Long, isLiked: Boolean?) {
        // Drops taps while a request is in flight; the flag is cleared when the coroutine returns.
        if (isLiking) return
        isLiking = true

        // action: 1表示点赞，2表示取消点赞
        val action = if (isLiked == true) 2 else 1
        // 1. 执行点赞动画 (仅在未点赞时有动画效果)
        if (isLiked != true) {
            playLikeAnimation()
        }

        // 2. 本地立即更新点赞状态和计数,实现快速响应
        val newIsLiked = isLiked != true
        val oldLikeCount = momentItem?.likeCount ?: 0
        if (momentItem != null) {
            val currentLikeCount = momentItem!!.likeCount
            val newLikeCount = if (isLiked == true) {
                // 取消点赞
                (currentLikeCount - 1).coerceAtLeast(0)
            } else {
                // 点赞
                currentLikeCount + 1
            }
            momentItem!!.isLiked = newIsLiked
            momentItem!!.likeCount = newLikeCount
            
            // 更新界面UI
            if (newLikeCount > 0) {
                mBinding.tvLikeCount.visibility = View.VISIBLE
                mBinding.tvLikeCount.text = newLikeCount.toString()
            } else {
                mBinding.tvLikeCount.visibility = View.GONE
            }
            // 更新点赞图标
            if (isLiked == true) {
                // 取消点赞 - 播放unlike动画
                playUnLikeAnimation()
            }
        }

        // 3. 后台调用点赞接口
        lifecycleScope.launch {
            try {
                // 发送状态枚举值: 1:喜欢；2:不喜欢
                val result = runCatching { check(mViewModel.likeMomentSync(postId, action)) }
                isLiking = false

                result.fold(
                    onSuccess = {
                        momentItem?.let { item ->
                            com.almevio.common.event.LiveEventBus.post(key = com.almevio.common.event.LiveEventBus.KEY_MOMENT_UPDATE, data = listOf(item))
                        }
                    },
                    onFailure = {
                        // 点赞失败，回滚本地状态
                        if (momentItem != null) {
                            momentItem!!.isLiked = !newIsLiked
                            momentItem!!.likeCount = oldLikeCount
                            // Failure restores the flag and the count and sets the static icon
                            // that matches the restored state.
                            mBinding.imgLike.setImageResource(if (!newIsLiked) com.almevio.main.R.drawable.icon_dz01 else com.almevio.main.R.drawable.dianzan01)
                            // 更新UI
                            if (oldLikeCount > 0) {
                                mBinding.tvLikeCount.visibility = View.VISIBLE
                                mBinding.tvLikeCount.text = oldLikeCount.toString()
                            } else {
                                mBinding.tvLikeCount.visibility = View.GONE
                            }
                        }
                    }
                )
            } catch (e: Exception) {
                // 发生异常，回滚本地状态
                isLiking = false
                if (momentItem != null) {
                    momentItem!!.isLiked = !newIsLiked
                    momentItem!!.likeCount = oldLikeCount
                    // 更新UI
                    if (oldLikeCount > 0) {
                        mBinding.tvLikeCount.visibility = View.VISIBLE
                        mBinding.tvLikeCount.text = oldLikeCount.toString()
                    } else {
                        mBinding.tvLikeCount.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 播放点赞动画
     */
    private fun playLikeAnimation() {
        // The icon is cleared, the frame animation resource is set, and it starts only if the
        // drawable is an AnimationDrawable; otherwise nothing plays.
        mBinding.imgLike.setImageDrawable(null)
        mBinding.imgLike.setImageResource(com.almevio.main.R.drawable.anim_likeing)
        
        val animationDrawable = mBinding.imgLike.drawable as? AnimationDrawable
        animationDrawable?.start()
    }
    
    /**
     * 播放取消点赞动画
     */
    private fun playUnLikeAnimation() {
        mBinding.imgLike.setImageDrawable(null)
        mBinding.imgLike.setImageResource(com.almevio.main.R.drawable.anim_like)
        
        val animationDrawable = mBinding.imgLike.drawable as? AnimationDrawable
        animationDrawable?.start()
    }

    /**
     * 预下载原始图片文件（后台操作，不阻塞UI）
     */
    private fun downloadOriginalImages(mediaList: List<MediaItem>) {
        // Runs on the IO dispatcher. A null token becomes a failure through requireNotNull, and
        // then nothing is downloaded. Inside this class a plain downloadOriginalImages call would
        // resolve to this member, so the top-level function is called through the
        // downloadOriginals import alias.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 检查并获取OSS Token
                val result = runCatching { requireNotNull(mViewModel.getOssTokenSync()) }
                result.fold(
                    onSuccess = {
                        // Token获取成功，开始下载所有原始图片文件到本地
                        downloadOriginals(mediaList)
                        android.util.Log.d("ShopDetailActivity", "Downloaded original images")
                    },
                    onFailure = {
                        android.util.Log.w("ShopDetailActivity", "Failed to get OSS token: ${it.message}")
                    }
                )
            } catch (e: Exception) {
                android.util.Log.e("ShopDetailActivity", "Failed to download original images", e)
            }
        }
    }

    /**
     * Built in bindData; showOriginalContent redisplays it.
     */
    private var originalContent: String = ""
    /**
     * Cached translation results. A non-null value in either field counts as an existing
     * translation, so later toggles skip the translation call.
     */
    internal var translatedTitle: String? = null
    internal var translatedContentPart: String? = null
    /**
     * Tracks which text tvContent shows and drives the toggle in handleTranslateClick.
     */
    private var isShowingTranslation: Boolean = false

    /**
     * 处理翻译按钮点击
     */
    private fun handleTranslateClick() {
        // Toggles the text: back to the original when a translation is shown; otherwise the cached
        // translation, or a new request when none is cached.
        if (isShowingTranslation) {
            // 当前显示翻译内容，切换回原文
            showOriginalContent()
        } else {
            // 当前显示原文，需要翻译
            val hasTranslation = translatedTitle != null || translatedContentPart != null
            if (hasTranslation) {
                // 已有翻译，直接显示翻译内容
                showTranslation()
            } else {
                // 没有翻译，调用翻译接口
                translateContent()
            }
        }
    }

    /**
     * 翻译内容（调用翻译接口）
     */
    private fun translateContent() {
        // Nothing to translate when both title and content are empty.
        if (originalContent.isEmpty()) return

        // 获取标题和内容
        val title = momentItem?.title ?: ""
        val content = momentItem?.content ?: ""

        // With only one part present, originalContent equals that part. Its translation is stored
        // under the matching field so showTranslation sizes it as title or content.
        if (title.isEmpty() || content.isEmpty()) {
            // 如果只有标题或内容，使用整个originalContent翻译
            NiuTranslationHelper.translateForChat(originalContent, this) { _, translatedText ->
                // 翻译结果归入原文所在的部分
                if (title.isNotEmpty()) {
                    translatedTitle = translatedText
                } else {
                    translatedContentPart = translatedText
                }
                showTranslation()
            }
        } else {
            // 标题和内容都有，分别翻译
            var titleTranslated = false
            var contentTranslated = false
            var translatedTitleText: String? = null
            var translatedContentText: String? = null

            // 翻译标题
            NiuTranslationHelper.translateForChat(title, this) { _, translatedText ->
                translatedTitleText = translatedText
                titleTranslated = true
                if (contentTranslated) {
                    // 两个都翻译完成，显示翻译内容
                    translatedTitle = translatedTitleText
                    translatedContentPart = translatedContentText
                    showTranslation()
                }
            }

            // 翻译内容
            NiuTranslationHelper.translateForChat(content, this) { _, translatedText ->
                translatedContentText = translatedText
                contentTranslated = true
                if (titleTranslated) {
                    // 两个都翻译完成，显示翻译内容
                    translatedTitle = translatedTitleText
                    translatedContentPart = translatedContentText
                    showTranslation()
                }
            }
        }
    }

    /**
     * 显示翻译内容
     */
    internal fun showTranslation() {
        // 显示翻译内容
        val title = translatedTitle ?: ""
        val contentPart = translatedContentPart ?: ""
        // When both results are empty, the view, the button text and isShowingTranslation stay
        // unchanged.
        val hasTranslation = title.isNotEmpty() || contentPart.isNotEmpty()

        if (!hasTranslation) {
            // 没有翻译内容，不做处理
            return
        }

        val displayText = if (title.isNotEmpty() && contentPart.isNotEmpty()) {
            "$title\n$contentPart"
        } else if (title.isNotEmpty()) {
            title
        } else {
            contentPart
        }

        // Same layout as the original text: 16 dp title, newline, 14 dp content, with the content
        // span starting after the newline.
        if (title.isNotEmpty() && contentPart.isNotEmpty()) {
            val spannableString = android.text.SpannableString(displayText)
            val titleLength = title.length

            val titleSpan = AbsoluteSizeSpan(16, true)
            spannableString.setSpan(titleSpan, 0, titleLength, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val contentSpan = AbsoluteSizeSpan(14, true)
            spannableString.setSpan(contentSpan, titleLength + 1, displayText.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mBinding.tvContent.text = spannableString
        } else {
            val spannableString = android.text.SpannableString(displayText)
            // A single part takes the title size when it is the title and the content size
            // otherwise.
            val textSize = if (title.isNotEmpty()) 16 else 14
            val textSpan = AbsoluteSizeSpan(textSize, true)
            spannableString.setSpan(textSpan, 0, displayText.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mBinding.tvContent.text = spannableString
        }

        // 更新翻译按钮文字
        mBinding.tvTranslate.text = getString(com.almevio.main.R.string.moments_origional_text)
        isShowingTranslation = true
    }

    /**
     * 显示原文内容
     */
    private fun showOriginalContent() {
        // 显示原文
        val title = momentItem?.title ?: ""
        val content = momentItem?.content ?: ""

        // Rebuilds the original text with the same sizing rules as bindData and showTranslation.
        if (title.isNotEmpty() && content.isNotEmpty()) {
            val spannableString = android.text.SpannableString(originalContent)
            val titleLength = title.length

            val titleSpan = AbsoluteSizeSpan(16, true)
            spannableString.setSpan(titleSpan, 0, titleLength, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val contentSpan = AbsoluteSizeSpan(14, true)
            spannableString.setSpan(contentSpan, titleLength + 1, originalContent.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mBinding.tvContent.text = spannableString
        } else {
            val spannableString = android.text.SpannableString(originalContent)
            val textSize = if (title.isNotEmpty()) 16 else 14
            val textSpan = AbsoluteSizeSpan(textSize, true)
            spannableString.setSpan(textSpan, 0, originalContent.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mBinding.tvContent.text = spannableString
        }

        // 更新翻译按钮文字
        mBinding.tvTranslate.text = getString(com.almevio.main.R.string.moments_translate_text)
        isShowingTranslation = false
    }

    /**
     * Created on the first media tap and reused after that.
     */
    private val progressUtils: ProgressUtils by lazy {
        ProgressUtils(this)
    }

    /**
     * 处理媒体点击
     */
    private fun handleMediaClick(mediaItem: MediaItem) {
        // tosService is null. The token is fetched through the view model only when the helper
        // calls getOssTokenSync.
        MomentsMediaHelper.handleMediaClick(
            context = this,
            mediaItem = mediaItem,
            lifecycleScope = lifecycleScope,
            tosService = null,
            progressUtils = progressUtils,
            getOssTokenSync = { mViewModel.getOssTokenSync() }
        )
    }

    private fun formatTime(timestamp: Long): String {
        // A timestamp of 0 gives an empty label.
        if (timestamp == 0L) return ""

        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val messageCalendar = Calendar.getInstance()
        messageCalendar.timeInMillis = timestamp

        val isToday = calendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == messageCalendar.get(Calendar.DAY_OF_YEAR)

        // Subtracting a day through Calendar handles year boundaries: on Jan 1, yesterday is Dec
        // 31 of the previous year, and that year is what gets compared.
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        val isYesterday = yesterday.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR) &&
                yesterday.get(Calendar.DAY_OF_YEAR) == messageCalendar.get(Calendar.DAY_OF_YEAR)

        val isThisYear = calendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR)

        // Checked in order: today gives "HH:mm", yesterday gives "昨天" plus "HH:mm", the same year
        // gives "MM-dd", and anything else gives "yyyy-MM-dd".
        return when {
            isToday -> dateFormat.format(Date(timestamp))
            isYesterday -> "昨天" + dateFormat.format(Date(timestamp))
            isThisYear -> {
                val monthDaySdf = SimpleDateFormat("MM-dd", Locale.getDefault())
                monthDaySdf.format(Date(timestamp))
            }
            else -> {
                val fullDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                fullDateFormat.format(Date(timestamp))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the service created in initView.
        aliyunOssService?.release()
    }
    
    /**
     * 在查看用户资料前检查商圈权限
     */
    private fun checkMemberStatusBeforeViewProfile(userUid: String?, nickname: String?, headImg: String?) {
        Log.d(TAG, "检查查看用户商圈会员状态")
        
        // 获取用户会员状态和聊天限制
        MemberStatusManager.checkMemberStatus(this, showToast = false) { response ->
            if (response != null) {
                Log.d(TAG, "会员状态: memberStatus=${response.memberStatus}, extraInt=${response.extraInt}")
                
                // Statuses 1 and 4 open the partner screen directly. For 2, extraInt is compared
                // with the chat limit; any other status is only logged.
                when (response.memberStatus) {
                    1, 4 -> {
                        Log.d(TAG, "会员状态正常,直接跳转用户商圈")
                        MomentsPartnerActivity.start(this, userUid, nickname, headImg)
                    }
                    2 -> { // 临时会员
                        val chatLimit = ChatLimitManager.getChatLimit()
                        val currentCount = response.extraInt
                        // Below the limit the screen opens; at or above it the VIP dialog shows.
                        // Example: with a limit of 5, extraInt 4 opens the screen and 5 shows the
                        // dialog.
                        if (currentCount < chatLimit) {
                            // 未达到限制
                            Log.d(TAG, "临时会员,允许查看用户商圈: $currentCount < $chatLimit")
                            MomentsPartnerActivity.start(this, userUid, nickname, headImg)
                        } else {
                            // 已达到限制，显示开通VIP弹窗
                            Log.d(TAG, "未开通会员且已达到限制,显示开通VIP弹窗: $currentCount >= $chatLimit")
                            VipTqTyDialog.Builder(this).show()
                        }
                    }
                    else -> {
                        Log.w(TAG, "未知会员状态: ${response.memberStatus}")
                    }
                }
            } else {
                // A null response is only logged and nothing opens.
                Log.e(TAG, "获取会员状态失败")
            }
        }
    }
}
