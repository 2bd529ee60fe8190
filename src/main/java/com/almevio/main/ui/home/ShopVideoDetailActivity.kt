/*
 * Shows one posted video full screen with its author, text, like count and review badge, and
 * drives a single ExoPlayer instance for it. initView takes the MomentItem from the launch intent
 * and passes it to bindData, which fills the views, wires the click handlers and calls
 * setupVideoPlayer. setupVideoPlayer creates the player once, may swap the address for a preview
 * address from the API, and hands the result to playVideo; from then on the player listener drives
 * the loading dialog, the progress-bar loop and the play button. Like, delete, likers list,
 * translation and a bottom sheet showing the full text all work from the same momentItem, and the
 * sheet shares the translation fields with the main text. onDestroy stops the posted runnables and
 * releases the player, OSS service and sheet.
 */
package com.almevio.main.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.common.dialog.MessageDialog
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.model.LikeUser
import com.almevio.common.model.MomentItem
import com.almevio.common.model.StoragePreviewRequest
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.ProgressUtils
import com.almevio.framework.utils.getColorFromResource
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityShopVideoDetailBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.partner.MomentsPartnerActivity
import com.almevio.main.ui.partner.UnifiedVideoPlayerActivity
import com.almevio.main.ui.partner.dialog.LikeListDialog
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.AliyunOssService
import com.almevio.main.utils.AliyunOssUtils
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.network.manager.ApiManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Uses MomentsViewModel for the OSS token, delete and likers LiveData. Every click handler works
 * from the momentItem field, which the like handler changes in place.
 */
class ShopVideoDetailActivity : BaseMvvmActivity<ActivityShopVideoDetailBinding, MomentsViewModel>() {

    /**
     * Extra keys shared by the two start overloads and initView; TAG is used by the member-status
     * logging at the bottom of the class.
     */
    companion object {
        private const val EXTRA_POST_ID = "extra_post_id"
        private const val EXTRA_MOMENT_ITEM = "extra_moment_item"
        private const val TAG = "ShopVideoDetailActivity"

        /**
         * 启动页面 - 通过 postId
         * @param context 上下文
         * @param postId 商圈帖子ID
         */
        fun start(context: Context, postId: Long) {
            // Puts the id under EXTRA_POST_ID. initView reads it back with a default of 0L and
            // treats 0 as a parameter error.
            val intent = Intent(context, ShopVideoDetailActivity::class.java)
            intent.putExtra(EXTRA_POST_ID, postId)
            context.startActivity(intent)
        }

        /**
         * 启动页面 - 通过 MomentItem
         * @param context 上下文
         * @param momentItem 商圈视频项数据
         */
        fun start(context: Context, momentItem: MomentItem) {
            // The item travels as a Serializable extra, because initView reads it back with
            // getSerializableExtra and a safe cast to MomentItem.
            val intent = Intent(context, ShopVideoDetailActivity::class.java)
            intent.putExtra(EXTRA_MOMENT_ITEM, momentItem)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the same object that bindData received. handleLikeClick changes its isLiked and
     * likeCount in place, and the title and content are re-read from it when translating or
     * restoring the original text.
     */
    var momentItem: MomentItem? = null
    
    // ==================== OSS服务相关 ====================
    var aliyunOssService: AliyunOssService? = null
    
    // ==================== 点赞状态管理 ====================
    var isLiking = false // 是否正在请求点赞接口
    
    // ==================== 翻译相关状态管理 ====================
    var isShowingTranslation = false // 当前是否显示翻译
    /**
     * A non-null translatedTitle or translatedContentPart means a translation is cached, so a
     * later toggle can skip the translation call. An empty string marks a part the post does not
     * have.
     */
    var translatedTitle: String? = null // 翻译后的标题
    var translatedContentPart: String? = null // 翻译后的内容部分（支持分别翻译）
    private var translatedContent: String? = null // 翻译后的完整内容
    /**
     * Rebuilt by bindData. The main text, the bottom sheet and every restore-to-original path
     * build their spans over this exact string, so the span offsets depend on its "title\ncontent"
     * layout.
     */
    private var originalContent: String = "" // 原始内容（标题+\n+内容，保留原始格式）
    
    // ==================== 视频播放相关 ====================
    private var player: ExoPlayer? = null // ExoPlayer实例
    /**
     * Gates the play button and tap-to-pause handlers. It becomes true the first time the player
     * reaches STATE_READY, and until then taps on the video do nothing.
     */
    private var isVideoReady = false // 视频是否已准备就绪
    /**
     * Cleared on the first STATE_READY. The 30-second timeout in playVideo checks it, so the
     * timeout toast only appears if playback never became ready.
     */
    private var isInitialLoad = true // 标记是否为初始加载（用于控制自动播放行为）
    /**
     * Set from the thumbnail size in bindData; only when it is true is the full-screen button
     * shown.
     */
    private var isLandscapeVideo = false // 标记是否为横屏视频（宽度 > 高度）
    
    // ==================== 进度更新相关 ====================
    private var progressUpdateRunnable: Runnable? = null // 进度条更新任务（用于实时更新进度条）
    /**
     * Kept in a field so onDestroy can remove the pending timeout from the root view's queue.
     */
    private var loadTimeoutRunnable: Runnable? = null // 初始加载超时任务
    
    // ==================== 加载对话框 ====================
    internal val progressUtils: ProgressUtils by lazy {
        // Created on first use; showProgress and dismissProgress are called from several player
        // and translation callbacks, and onDestroy dismisses it.
        ProgressUtils(this)
    }
    
    // ==================== 详情弹窗相关 ====================
    private var contentDetailDialog: BottomSheetDialog? = null // 内容详情弹窗实例（用于管理弹窗生命周期）
    
    // ==================== 视频相关 ====================
    private var currentVideoUrl: String? = null // 当前视频地址（网络URL）
    

    /**
     * Sets up the edge-to-edge window, the navigation-bar padding, the OSS token request and then
     * the data binding. A launch without a MomentItem extra never reaches bindData.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 设置Edge-to-Edge和状态栏透明
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        
        // 设置状态栏为深色（白色图标）
        StatusBarSettingHelper.statusBarLightMode(this, false)
        
        // 处理底部导航栏insets，避免内容被遮挡
        val bottomInfoBasePadding = mBinding.root.findViewById<LinearLayout>(com.almevio.main.R.id.bottom_info_layout)?.paddingBottom ?: 0
        // bottomInfoBasePadding is read once, before the listener is set, so each insets dispatch
        // starts from the layout's own padding instead of adding to the last result. For example,
        // a base of 16px and a 48px bar give 64px every time, not 112px on the second pass.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { view, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            
            // 为底部信息布局添加底部padding
            val bottomInfoLayout = view.findViewById<LinearLayout>(com.almevio.main.R.id.bottom_info_layout)
            // The navigation bar height is added on top of the layout's original bottom padding,
            // keeping the info row above the bar in edge-to-edge mode.
            bottomInfoLayout?.setPadding(
                bottomInfoLayout.paddingLeft,
                bottomInfoLayout.paddingTop,
                bottomInfoLayout.paddingRight,
                bottomInfoBasePadding + navigationBars.bottom
            )
            
            insets
        }

        // 1. 初始化OSS服务
        aliyunOssService = AliyunOssService(this)

        // 2. 获取OSS Token
        mViewModel.getOssToken().observe(this) { res ->
            if (res != null) {
                // The token result is handed to AliyunOssUtils off the main thread; a null result
                // is ignored.
                lifecycleScope.launch(Dispatchers.IO) {
                    AliyunOssUtils.processOssInfo(this@ShopVideoDetailActivity, res)
                }
            }
        }

        // 3. 获取传递的数据
        val momentFromIntent = intent.getSerializableExtra(EXTRA_MOMENT_ITEM) as? MomentItem
        
        // A MomentItem extra takes priority over a post id; when it is present, momentItem and the
        // bound item are the same object.
        if (momentFromIntent != null) {
            // 直接使用 MomentItem
            momentItem = momentFromIntent
            bindData(momentFromIntent)
        } else {
            // A missing id reads as 0L, which is reported as a parameter error before the page
            // closes.
            val postId = intent.getLongExtra(EXTRA_POST_ID, 0L)
            if (postId == 0L) {
                TipsToast.showTips("参数错误")
                finish()
                return
            }
            
            finish()
        }

    }

    /**
     * Fills every view from the item and wires the click handlers. It ends by starting video
     * setup, or closes the page when no usable video entry exists.
     */
    private fun bindData(item: MomentItem) {
        // 绑定用户信息
        mBinding.tvUserName.text = item.nickname ?: ""
        
        // 使用封装的圆形头像加载方法
        mBinding.ivUserAvatar.loadUserAvatar(item.headImg, item.nickname)
        
        // 设置用户头像点击事件，跳转到用户详情
        mBinding.ivUserAvatar.onClick {
            checkMemberStatusBeforeViewProfile(item.userUid, item.nickname, item.headImg)
        }

        // 绑定审核状态提示
        val riskText: String
        val riskIcon: Int
        val riskVisibility: Int
        // Status 1 shows the review notice with icon_tishi_img, 3 shows the risk notice with
        // icon_tishi, 2 hides the row, and any other value leaves the row visible with an empty
        // text and no icon.
        when (item.reviewStatus) {
            1 -> {
                riskText = getString(com.almevio.main.R.string.moments_review_status)
                riskIcon = com.almevio.main.R.drawable.icon_tishi_img
                riskVisibility = View.VISIBLE
            }
            2 -> {
                riskText = ""
                riskIcon = 0
                riskVisibility = View.GONE
            }
            3 -> {
                riskText = getString(com.almevio.main.R.string.moments_risk_status)
                riskIcon = com.almevio.main.R.drawable.icon_tishi
                riskVisibility = View.VISIBLE
            }
            else -> {
                riskText = ""
                riskIcon = 0
                riskVisibility = View.VISIBLE
            }
        }
        // A resource id of 0 clears the background, which is what statuses 2 and unknown rely on.
        mBinding.imgRisk.setBackgroundResource(riskIcon)
        mBinding.llRisk.visibility = riskVisibility
        mBinding.tvRisk.text = riskText

        // 绑定图文内容（标题 + 内容）
        val title = item.title ?: ""
        val content = item.content ?: ""
        
        // 统一逻辑：无论是否为空，都拼接标题和内容，并存储原始内容
        originalContent = when {
            // The order of the branches matters: title plus content is checked first, so "\n" is
            // inserted only when both parts exist. A lone title or lone content is stored
            // unchanged.
            title.isNotEmpty() && content.isNotEmpty() -> {
                // 有标题和内容：标题\n内容
                "$title\n$content"
            }
            title.isNotEmpty() -> {
                // 仅有标题：显示标题
                title
            }
            content.isNotEmpty() -> {
                // 仅有内容：显示内容
                content
            }
            else -> {
                // 都为空
                ""
            }
        }

        // 使用SpannableString设置格式
        if (title.isNotEmpty() && content.isNotEmpty()) {
            // 有标题和内容：标题16sp，内容14sp
            val spannableString = SpannableString(originalContent)
            
            // 设置标题部分：16sp
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // 设置内容部分：14sp（从标题结束位置+1开始，因为有个换行符）
            spannableString.setSpan(
                AbsoluteSizeSpan(14, true),
                title.length + 1, // +1 是因为有个换行符
                originalContent.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // Example: title "Hi" and content "there" give "Hi\nthere", 8 characters. The 16sp
            // span covers 0 to 2, the 14sp span covers 3 to 8, and the newline at index 2 carries
            // no size span. The same offsets are rebuilt in showOriginalContent and in the bottom
            // sheet.
            mBinding.tvContent.text = spannableString
        } else {
            // 仅有标题或仅有内容：直接显示
            mBinding.tvContent.text = originalContent
        }
        
        // 用临时TextView按14sp测量内容的行数
        val fullContent = content
        // Posting defers the work until tvContent has been laid out, so its width is set. The
        // probe TextView is measured at exactly that width in 14sp with unlimited height, and only
        // then is its lineCount meaningful.
        mBinding.tvContent.post {
            if (fullContent.isNotEmpty()) {
                val measureView = TextView(this)
                measureView.layoutParams = mBinding.tvContent.layoutParams
                measureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                measureView.text = fullContent
                measureView.measure(
                    View.MeasureSpec.makeMeasureSpec(mBinding.tvContent.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED
                )
                measureView.layout(0, 0, measureView.measuredWidth, measureView.measuredHeight)
                measureView.lineCount
            }
        }
        
        // 设置展开图标点击事件
        mBinding.imgExpand.onClick {
            // The expand icon opens the bottom sheet, which renders the full text from
            // originalContent and the translation fields.
            showContentDetailDialog(item)
        }
        
        // 重置翻译状态
        translatedContent = null
        isShowingTranslation = false
        
        // 根据是否有原始内容显示/隐藏翻译按钮
        if (originalContent.isNotEmpty()) {
            // The translate button is shown only when there is text to translate; translateContent
            // also returns early on empty text.
            mBinding.tvTranslate.visibility = View.VISIBLE
        } else {
            mBinding.tvTranslate.visibility = View.GONE
        }
        
        // 绑定点赞数（仅数字，无文字）
        val likeCount = item.likeCount
        // Zero or negative counts hide the number entirely rather than showing "0";
        // handleLikeClick applies the same rule after its optimistic update and on rollback.
        if (likeCount > 0) {
            mBinding.tvLikeCount.visibility = View.VISIBLE
            mBinding.tvLikeCount.text = "$likeCount"
        } else {
            mBinding.tvLikeCount.visibility = View.GONE
        }

        // 绑定点赞状态（根据 isLiked 字段更新图标）
        updateLikeIcon(item.isLiked)

        // 设置点赞点击事件
        mBinding.llLike.onClick {
            // item.isLiked is read at click time, not at bind time. Because item is the same
            // object as momentItem, each click sees the state left by the previous one and toggles
            // correctly.
            handleLikeClick(item.id, item.isLiked)
        }

        // 设置点赞列表点击事件
        mBinding.llLikeList.onClick {
            // The check uses the count at click time, so after an optimistic unlike that drops the
            // count to 0, the likers list no longer opens.
            if (item.likeCount > 0) {
                handleLikeListClick(item.id)
            }
        }

        // 设置翻译按钮点击事件
        mBinding.tvTranslate.onClick {
            handleTranslateClick()
        }
        
        // 设置删除按钮（仅自己发布的内容显示）
        val currentUserUid = UserServiceProvider.getUserInfo()?.uid
        // The delete button appears only when the post's userUid equals the logged-in user's uid.
        if (item.userUid == currentUserUid) {
            mBinding.ivDelete.visibility = View.VISIBLE
            mBinding.ivDelete.onClick {
                handleDeleteClick(item.id)
            }
        } else {
            mBinding.ivDelete.visibility = View.GONE
        }

        // 获取第一个视频文件
        val videoMedia = item.mediaList?.find { it.mediaType == 2 }
        
        // Only the first media entry with mediaType 2 is used. An entry whose originalUrl is null
        // or empty is treated the same as no video.
        if (videoMedia != null && !videoMedia.originalUrl.isNullOrEmpty()) {
            // 检测是否为横屏视频（通过缩略图尺寸判断）
            val thumbnailWidth = videoMedia.thumbnailWidth
            val thumbnailHeight = videoMedia.thumbnailHeight
            val videoUrl = videoMedia.originalUrl ?: ""
            
            // 根据缩略图尺寸检测是否为横屏视频
            LogUtil.d("缩略图尺寸: ${thumbnailWidth}x${thumbnailHeight}")
            // A strict comparison: a 1920x1080 thumbnail counts as landscape, while 1080x1920 or
            // an equal width and height does not and hides the full-screen button.
            isLandscapeVideo = thumbnailWidth > thumbnailHeight
            if (isLandscapeVideo) {
                // 横屏视频：显示全屏播放按钮
                mBinding.playInFullScreen.visibility = View.VISIBLE
                mBinding.playInFullScreen.onClick {
                    playVideoInFullScreen()
                }
                LogUtil.d("检测到横屏视频（通过缩略图），显示全屏播放按钮")
            } else {
                // 竖屏视频或未知：隐藏全屏播放按钮，显示普通播放器
                mBinding.playInFullScreen.visibility = View.GONE
                LogUtil.d("检测到竖屏视频（通过缩略图），隐藏全屏播放按钮")
            }
            
            // 统一使用网络URL播放视频（竖屏和横屏都使用）
            setupVideoPlayer(videoUrl)
        } else {
            // Without a video address the page closes after the toast, so setupVideoPlayer is
            // never reached.
            TipsToast.showTips("视频地址为空")
            finish()
        }
    }
    
    /**
     * 设置视频播放器 - 始终使用网络URL播放
     */
    private fun setupVideoPlayer(videoUrl: String) {
        // 保存当前视频地址
        currentVideoUrl = videoUrl
        
        // 初始化ExoPlayer
        initializePlayer()
        
        // 检查网络可用性
        if (!isNetworkAvailable()) {
            // initializePlayer has already run, so the player and its listeners exist, but no
            // media is loaded. Nothing retries later, and the page stays without a video until it
            // is reopened.
            LogUtil.e("网络不可用")
            TipsToast.showTips("网络不可用,请检查网络连接")
            return
        }
        
        // 显示加载中提示
        progressUtils.showProgress("加载中...")
        
        // 使用协程获取预览地址并播放
        lifecycleScope.launch {
            // Addresses containing "video.example" are first exchanged for a preview address
            // through getPreviewUrl; all others play as given.
            val realPlayUrl = try {
                if (videoUrl.contains("video.example")) {
                    // 带这个前缀的，先获取预览链接
                    getPreviewUrl(videoUrl)
                } else {
                    // 其他情况，直接用原始地址播放
                    videoUrl
                }
            } catch (e: Exception) {
                // getPreviewUrl catches its own exceptions and returns null, so this catch only
                // guards against failures outside that call. A null preview address falls through
                // to the error branch below instead of the original address.
                LogUtil.e("获取播放地址失败: ${e.message}")
                // 失败时使用原始地址
                videoUrl
            }
            
            // 播放视频
            if (realPlayUrl != null && realPlayUrl.isNotEmpty()) {
                // Whatever address is chosen here becomes the player's current media item URI,
                // which playVideoInFullScreen later forwards.
                playVideo(realPlayUrl)
            } else {
                LogUtil.e("播放地址为空，无法播放")
                progressUtils.dismissProgress()
                TipsToast.showTips("视频加载失败")
            }
        }
    }
    
    /**
     * 检查网络是否可用
     */
    private fun isNetworkAvailable(): Boolean {
        // Returns false when the service is missing or there is no active network. A network that
        // is present but not connected also counts as unavailable.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connectivityManager?.activeNetworkInfo
        return networkInfo?.isConnected == true
    }

    /**
     * 获取预览地址
     */
    suspend fun getPreviewUrl(originalPath: String): String? {
        // Wraps the storage preview API. It returns data.previewUrl only when the response reports
        // success and carries data; any other response, or any exception, is logged and turned
        // into null.
        return try {
            // 1. 构建请求
            val request = StoragePreviewRequest(originalPath)
            // 2. 调用接口
            val result = ApiManager.getApi().getStoragePreview(request)
            val data = result?.data
            if (result?.success == true && data != null) {
                data.previewUrl
            } else {
                LogUtil.e("获取预览地址失败: ${result?.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("获取预览地址异常: ${e.message}")
            null
        }
    }
    
    /**
     * 初始化ExoPlayer
     */
    private fun initializePlayer() {
        // The null check makes this a one-time setup: repeated calls would otherwise attach a
        // second set of listeners and create a second player.
        if (player == null) {
            // 配置LoadControl以优化加载速度
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    15_000, // 最小缓冲时长：15秒
                    60_000, // 最大缓冲时长：60秒
                    500,    // 播放前需要缓冲的时长：500毫秒（快速开始）
                    2_000   // 重新缓冲后播放所需的时长：2秒
                )
                .setPrioritizeTimeOverSizeThresholds(true) // 优先按时间缓冲
                .build()
            
            // 配置RenderersFactory
            val renderersFactory = DefaultRenderersFactory(this)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                .setEnableDecoderFallback(true) // 启用软件解码器回退
            
            // 创建ExoPlayer实例
            val exoPlayer = ExoPlayer.Builder(this, renderersFactory)
                .setLoadControl(loadControl)
                .build()
            
            // 绑定到PlayerView
            mBinding.playerView.player = exoPlayer
            // The built-in controls are off, so playback is driven only by the playVideo button,
            // taps on the view and the SeekBar wired below.
            mBinding.playerView.useController = false
            
            // 设置点击事件
            mBinding.playVideo.onClick {
                // Taps before the first STATE_READY are ignored. After playback has ended, seeking
                // to 0 first makes the same button work as a replay.
                if (isVideoReady) {
                    // 如果视频已播放完成，从头开始播放
                    if (exoPlayer.playbackState == Player.STATE_ENDED) {
                        exoPlayer.seekTo(0)
                    }
                    exoPlayer.playWhenReady = true
                    exoPlayer.play()
                    mBinding.playVideo.visibility = View.GONE
                }
            }
            
            // Tapping the video toggles between pause and play, with the same ended-then-replay
            // rule as the play button.
            mBinding.playerView.setOnClickListener {
                if (isVideoReady) {
                    if (exoPlayer.isPlaying) {
                        exoPlayer.pause()
                    } else {
                        // 如果视频已播放完成，从头开始播放
                        if (exoPlayer.playbackState == Player.STATE_ENDED) {
                            exoPlayer.seekTo(0)
                        }
                        exoPlayer.playWhenReady = true
                        exoPlayer.play()
                        mBinding.playVideo.visibility = View.GONE
                    }
                }
            }
            
            // 设置进度条拖拽监听
            mBinding.videoProgressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Seeking happens only when the drag ends, so dragging does not issue a seek for
                // every progress step.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }
                
                // The 100 ms update loop is stopped during a drag so it cannot overwrite the thumb
                // position under the user's finger.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // 开始拖拽时，暂停进度更新任务
                    stopProgressUpdate()
                }
                
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // 停止拖拽时，跳转到对应位置
                    seekBar?.let {
                        val duration = exoPlayer.duration
                        if (duration > 0) {
                            // The bar runs from 0 to 100. For a 180,000 ms video, releasing at 25
                            // seeks to 180000 * 25 / 100 = 45,000 ms; the multiplication is done
                            // in Long because duration is a Long.
                            val seekPosition = (duration * it.progress / 100)
                            exoPlayer.seekTo(seekPosition)
                        }
                    }
                    // 如果视频正在播放，重新启动进度更新任务
                    if (exoPlayer.isPlaying) {
                        // The loop restarts only if the player is still playing; a paused player
                        // keeps the bar where the user left it.
                        startProgressUpdate()
                    }
                }
            })
            
            // 添加播放器监听器
            exoPlayer.addListener(object : Player.Listener {
                // Drives the loading dialog, the progress bar visibility and the play button from
                // the player state. Most branches only log.
                override fun onPlaybackStateChanged(playbackState: Int) {
                    val stateName = when(playbackState) {
                        Player.STATE_IDLE -> "IDLE"
                        Player.STATE_BUFFERING -> "BUFFERING"
                        Player.STATE_READY -> "READY"
                        Player.STATE_ENDED -> "ENDED"
                        else -> "UNKNOWN"
                    }
                    LogUtil.d("播放器状态变化: $stateName (isInitialLoad=$isInitialLoad, isVideoReady=$isVideoReady)")
                    
                    when (playbackState) {
                        Player.STATE_BUFFERING -> {
                            val bufferedPosition = exoPlayer.bufferedPosition
                            val duration = exoPlayer.duration
                            // Percentage of the duration that is buffered, for logging only. For
                            // example, 30,000 ms buffered of 120,000 gives 25. An unknown
                            // duration, which is not positive, gives 0.
                            val progress = if (duration > 0) (bufferedPosition * 100 / duration) else 0
                            LogUtil.d("视频缓冲中... (缓冲: ${bufferedPosition}ms / ${duration}ms = $progress%)")
                        }
                        Player.STATE_READY -> {
                            val bufferedPosition = exoPlayer.bufferedPosition
                            val duration = exoPlayer.duration
                            val progress = if (duration > 0) (bufferedPosition * 100 / duration) else 0
                            LogUtil.d("视频准备就绪 (缓冲: ${bufferedPosition}ms / ${duration}ms = $progress%) isInitialLoad=$isInitialLoad, isPlaying=${exoPlayer.isPlaying}")
                            // Taken only on the first STATE_READY. It ends the loading state,
                            // disarms the timeout check by clearing isInitialLoad, and shows the
                            // progress bar.
                            if (isInitialLoad) {
                                // 首次加载：关闭加载对话框并开始播放
                                LogUtil.d("首次加载完成，关闭加载对话框并强制开始播放")
                                progressUtils.dismissProgress()
                                isVideoReady = true
                                isInitialLoad = false
                                // 显示控制条
                                mBinding.videoProgressBar.visibility = View.VISIBLE
                                // 延迟一下确保UI已更新
                                mBinding.root.postDelayed({
                                    // The delayed call runs play() only if the player is still
                                    // ready but not playing after 100 ms, as a backup to
                                    // playWhenReady set in playVideo.
                                    if (!exoPlayer.isPlaying && exoPlayer.playbackState == Player.STATE_READY) {
                                        LogUtil.d("延迟后强制调用 play() 开始播放")
                                        exoPlayer.play()
                                    }
                                }, 100)
                            } else {
                                // 其他情况：关闭加载对话框并确保播放
                                progressUtils.dismissProgress()
                                // A later STATE_READY, for example after a rebuffer or a seek,
                                // also calls play() when not playing. As a result, a paused player
                                // that passes through STATE_READY again starts playing.
                                isVideoReady = true
                                // 显示控制条
                                mBinding.videoProgressBar.visibility = View.VISIBLE
                                // 如果未播放，尝试开始播放
                                if (!exoPlayer.isPlaying) {
                                    LogUtil.d("READY 状态但未播放，尝试调用 play()")
                                    exoPlayer.play()
                                }
                            }
                        }
                        // The bar is forced to 100 because the update loop may have stopped just
                        // short of the end; showing the play button enables the replay path in its
                        // click handler.
                        Player.STATE_ENDED -> {
                            LogUtil.d("视频播放完成")
                            progressUtils.dismissProgress()
                            // 更新进度条为100%
                            mBinding.videoProgressBar.progress = 100
                            // 显示播放按钮，允许重新播放
                            mBinding.playVideo.visibility = View.VISIBLE
                            // 停止进度更新
                            stopProgressUpdate()
                        }
                        Player.STATE_IDLE -> {
                            LogUtil.d("播放器空闲状态")
                        }
                    }
                }
                
                // Decoder-initialization failures whose cause text matches one of the listed
                // markers get their own toast and return early. Everything else falls through to
                // the generic mapping below.
                override fun onPlayerError(error: PlaybackException) {
                    LogUtil.e("视频播放错误: ${error.message}")
                    LogUtil.e("错误代码: ${error.errorCode}")
                    LogUtil.e("错误详情: ${error.cause?.message}")
                    
                    // 检测是否是设备不支持的情况
                    if (error.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED) {
                        // A null cause becomes an empty string, so none of the contains checks
                        // match and the error goes to the generic message.
                        val cause = error.cause?.message ?: ""
                        LogUtil.e("解码器错误详情: $cause")
                        
                        // 检查是否是兼容性问题
                        if (cause.contains("NO_EXCEEDS_CAPABILITIES") || 
                            cause.contains("hevc") || 
                            cause.contains("HEVC") ||
                            cause.contains("3840") ||
                            cause.contains("2160")) {
                            
                            LogUtil.e("检测到设备不支持当前视频格式,ExoPlayer将自动尝试软件解码器")
                            
                            // 关闭加载对话框
                            progressUtils.dismissProgress()
                            
                            // 软件解码器（c2.android）也失败时提示无法播放
                            val isSoftwareDecoder = cause.contains("c2.android")
                            
                            // A cause that mentions the "c2.android" decoder gets the cannot-play
                            // message; any other matching decoder cause gets the
                            // compatibility-mode message.
                            if (isSoftwareDecoder) {
                                TipsToast.showTips("当前设备无法播放此视频格式")
                            } else {
                                TipsToast.showTips("正在尝试使用兼容模式播放...")
                            }
                            return
                        }
                    }
                    
                    // Maps the common network, HTTP, decoder and parsing codes to readable text;
                    // any other code is shown with its number.
                    val errorMessage = when (error.errorCode) {
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> "网络连接失败"
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> "网络连接超时"
                        PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> "无效的HTTP内容类型"
                        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> "HTTP状态错误"
                        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> "文件未找到"
                        PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> "解码器初始化失败"
                        PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED -> "视频格式错误"
                        PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED -> "清单格式错误"
                        else -> "未知错误(${error.errorCode})"
                    }
                    
                    progressUtils.dismissProgress()
                    TipsToast.showTips("视频播放失败: $errorMessage")
                }
                
                // This is the only place where the progress loop is started or stopped for normal
                // play and pause, and the play button is shown whenever the player is not playing.
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    mBinding.playVideo.visibility = if (isPlaying) View.GONE else View.VISIBLE
                    
                    // 更新进度条更新任务
                    if (isPlaying) {
                        startProgressUpdate()
                    } else {
                        stopProgressUpdate()
                    }
                }
            })
            
            player = exoPlayer
        }
    }
    
    /**
     * 启动进度更新任务
     */
    private fun startProgressUpdate() {
        // Stopping first guarantees a single update loop; calling this twice while playing would
        // otherwise leave two runnables reposting themselves.
        stopProgressUpdate() // 先停止之前的任务
        
        progressUpdateRunnable = object : Runnable {
            override fun run() {
                player?.let { exoPlayer ->
                    if (exoPlayer.duration > 0) {
                        // For example, a position of 45,000 ms in a 180,000 ms video gives 25.
                        // Before the duration is known it is not positive, and the bar is left
                        // unchanged.
                        val progress = (exoPlayer.currentPosition * 100 / exoPlayer.duration).toInt()
                        mBinding.videoProgressBar.progress = progress
                    }
                }
                // The runnable reposts itself every 100 ms until stopProgressUpdate removes it;
                // removal is the only way the loop ends.
                mBinding.videoProgressBar.postDelayed(this, 100)
            }
        }
        mBinding.videoProgressBar.post(progressUpdateRunnable!!)
    }
    
    /**
     * 停止进度更新任务
     */
    private fun stopProgressUpdate() {
        // Removing the callbacks from the bar cancels the next scheduled run; clearing the field
        // lets startProgressUpdate tell that no loop is active.
        progressUpdateRunnable?.let {
            mBinding.videoProgressBar.removeCallbacks(it)
            progressUpdateRunnable = null
        }
    }
    
    /**
     * 全屏播放视频 - 横屏视频直接跳转到 UnifiedVideoPlayerActivity
     */
    private fun playVideoInFullScreen() {
        // 获取当前播放的URL（可能是网络URL）
        val currentUri = player?.currentMediaItem?.localConfiguration?.uri
        // The URI comes from the player's current media item, so it is the address actually
        // playing, which may be the preview address, not the item's originalUrl. Before playVideo
        // has set a source it is null, and the toast below is shown.
        val videoUrl = currentUri?.toString()
        
        if (videoUrl != null) {
            // 暂停当前视频
            player?.pause()
            
            // 获取当前播放位置
            val currentPosition = player?.currentPosition ?: 0
            
            // The position is read after pausing and is only logged.
            LogUtil.d("全屏播放视频: $videoUrl, 起始位置: $currentPosition")
            
            // 直接跳转到 UnifiedVideoPlayerActivity，跳过弹窗
            val intent = Intent(this, UnifiedVideoPlayerActivity::class.java).apply {
                // The receiving screen reads these keys: video_path, video_title, force_landscape,
                // is_network_url and direct_play. The title falls back to a default text when the
                // nickname is null.
                putExtra("video_path", videoUrl)
                putExtra("video_title", momentItem?.nickname ?: "视频播放")
                putExtra("force_landscape", true) // 强制横屏
                putExtra("is_network_url", true) // 标记是网络URL
                putExtra("direct_play", true) // 标记直接播放，跳过弹窗
            }
            startActivity(intent)
        } else {
            TipsToast.showTips("无法获取视频地址")
        }
    }
    
    /**
     * 播放视频 - 使用ExoPlayer播放
     */
    fun playVideo(videoUrl: String) {
        // Does nothing when initializePlayer has not created a player, so the loading dialog stays
        // up until the timeout or onDestroy.
        player?.let { exoPlayer ->
            try {
                // 1. 构建数据源
                val dataSourceFactory = DefaultDataSource.Factory(this)
                
                // 2. 构建媒体项
                val mediaItem = MediaItem.Builder()
                    .setUri(videoUrl)
                    .build()

                // 3. 构建媒体源：作为普通文件处理，不走 HLS/DASH 解析流程
                val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)

                // 4. 设置播放器
                exoPlayer.setMediaSource(videoSource)
                // ProgressiveMediaSource reads the address as one media file. With playWhenReady
                // set, the player starts on its own once it reaches STATE_READY, and the
                // listener's delayed play() is only a backup.
                exoPlayer.prepare()
                exoPlayer.playWhenReady = true

                LogUtil.d("视频准备中，ExoPlayer将自动开始播放: $videoUrl")
                
                // 添加超时处理（如果30秒后仍未开始播放，关闭加载对话框）
                val timeout = Runnable {
                    // After 30 s, the timeout still dismisses the dialog and shows a toast if the
                    // first STATE_READY never came. Once isInitialLoad has been cleared, the
                    // timeout does nothing.
                    if (isInitialLoad) {
                        LogUtil.e("视频初始加载超时,当前状态: ${exoPlayer.playbackState}")
                        progressUtils.dismissProgress()
                        TipsToast.showTips("视频加载超时,请检查网络")
                    }
                }
                loadTimeoutRunnable = timeout
                // Posted on the root view so that onDestroy can remove it with the same view's
                // removeCallbacks.
                mBinding.root.postDelayed(timeout, 30000)
            } catch (e: Exception) {
                LogUtil.e("播放视频异常: ${e.message}")
                e.printStackTrace()
                progressUtils.dismissProgress()
                TipsToast.showTips("视频播放失败")
            }
        }
    }

    /**
     * Pausing also fires onIsPlayingChanged(false), which stops the progress loop and shows the
     * play button.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    /**
     * Playback is not resumed here; the user restarts it with the play button or a tap.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Tears down everything that would outlive the page: the dialog, the 100 ms loop, the pending
     * timeout, the player, the OSS service and the bottom sheet. Launched coroutines are cancelled
     * last.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 关闭加载对话框
        progressUtils.dismissProgress()
        // 停止进度更新任务
        stopProgressUpdate()
        // Without this removal, the 30 s timeout could still fire after the page is gone.
        loadTimeoutRunnable?.let { mBinding.root.removeCallbacks(it) }
        loadTimeoutRunnable = null
        // 释放ExoPlayer资源
        player?.release()
        player = null
        // 释放OSS服务资源
        aliyunOssService?.release()
        // 关闭并释放弹窗资源
        contentDetailDialog?.dismiss()
        // Clearing the field after dismissing keeps later calls from reaching a dismissed sheet.
        contentDetailDialog = null
        // 取消协程
        lifecycleScope.coroutineContext.cancelChildren()
    }

    /**
     * Returns a constant false to the base class; this page applies its navigation-bar padding
     * with the listener set in initView.
     */
    override fun shouldSetupWindowInsets(): Boolean = false

    // ==================== 点赞相关方法 ====================
    
    /**
     * 处理点赞/取消点赞点击
     * @param postId 帖子ID
     * @param isLiked 当前是否已点赞
     */
    private fun handleLikeClick(postId: Long, isLiked: Boolean?) {
        // 防止重复点击
        if (isLiking) {
            // While a like request is in flight, further taps are dropped, so at most one request
            // runs at a time.
            return
        }
        
        // Reset inside the coroutine once the request finishes, whether it succeeded, failed or
        // threw.
        isLiking = true
        
        // 操作类型：1=点赞，2=取消点赞
        val operate = if (isLiked == true) 2 else 1
        
        // 先播放动画（只在点赞时播放）
        if (isLiked != true) {
            // The like animation starts before the request, and its last frame stays as the icon;
            // updateLikeIcon is only called again on rollback.
            playLikeAnimation()
        }
        
        // 计算新的点赞状态（取反）
        val newIsLiked = !(isLiked ?: false)
        // The old state and count are captured before the in-place change, so a failed request can
        // restore them exactly.
        val oldIsLiked = isLiked ?: false
        val originalLikeCount = momentItem?.likeCount ?: 0
        
        // 直接更新 momentItem 的状态（从 momentItem 获取要操作的数据）
        val currentMoment = momentItem
        if (currentMoment != null) {
            val oldLikeCount = currentMoment.likeCount
            // The count never goes below zero: liked with 3 becomes 2, liked with 0 stays 0, and
            // not liked with 0 becomes 1.
            val newLikeCount = if (isLiked == true) {
                // 取消点赞：减少点赞数（确保不小于0）
                maxOf(0, oldLikeCount - 1)
            } else {
                // 点赞：增加点赞数
                oldLikeCount + 1
            }
            
            // 直接更新 momentItem 的点赞状态和数量
            currentMoment.isLiked = newIsLiked
            currentMoment.likeCount = newLikeCount
            
            // 更新UI显示（只显示数字）
            if (newLikeCount > 0) {
                mBinding.tvLikeCount.visibility = View.VISIBLE
                mBinding.tvLikeCount.text = "$newLikeCount"
            } else {
                mBinding.tvLikeCount.visibility = View.GONE
            }

            // The unlike animation is played after the count update; unlike liking, it runs only
            // when momentItem exists.
            if (isLiked == true) {
                playUnLikeAnimation()
            }
        }

        // 调用接口
        lifecycleScope.launch {
            // Only a response with success == true counts as a success; a null response or any
            // exception is treated as a failure.
            val success = try {
                ApiManager.getApi().likeMoment(hashMapOf<String, Any>("postId" to postId, "operateType" to operate))?.success == true
            } catch (e: Exception) {
                LogUtil.e("点赞请求异常: ${e.message}")
                false
            }
            isLiking = false
            if (!success) {
                // 请求失败，恢复原来的点赞状态和数量
                momentItem?.let {
                    // Rollback restores the state and count saved before the optimistic update.
                    // Any local change made in the meantime is overwritten, but the isLiking guard
                    // blocks such changes anyway.
                    it.isLiked = oldIsLiked
                    it.likeCount = originalLikeCount
                }
                updateLikeIcon(oldIsLiked)
                if (originalLikeCount > 0) {
                    mBinding.tvLikeCount.visibility = View.VISIBLE
                    mBinding.tvLikeCount.text = "$originalLikeCount"
                } else {
                    mBinding.tvLikeCount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 播放点赞动画
     */
    private fun playLikeAnimation() {
        // 清除之前的动画
        mBinding.imgLike.setImageDrawable(null)
        // 设置动画资源
        mBinding.imgLike.setImageResource(com.almevio.main.R.drawable.anim_likeing)
        // 启动动画
        val animationDrawable = mBinding.imgLike.drawable as? AnimationDrawable
        // The drawable is cast to AnimationDrawable. If the resource is not an animation, the cast
        // gives null and the icon simply shows the static drawable.
        animationDrawable?.start()
    }

    /**
     * 播放取消点赞动画
     */
    private fun playUnLikeAnimation() {
        // 清除之前的动画
        mBinding.imgLike.setImageDrawable(null)
        // 设置动画资源
        mBinding.imgLike.setImageResource(com.almevio.main.R.drawable.anim_like)
        // 启动动画
        val animationDrawable = mBinding.imgLike.drawable as? AnimationDrawable
        // The same sequence as playLikeAnimation, using the unlike animation resource.
        animationDrawable?.start()
    }
    
    /**
     * 更新点赞图标
     * @param isLiked 是否已点赞
     */
    private fun updateLikeIcon(isLiked: Boolean) {
        // Sets the static icon for the given state. It is called when binding the data and on like
        // rollback, while successful taps leave the last animation frame in place.
        if (isLiked) {
            // 已点赞：显示实心点赞图标
            mBinding.imgLike.setImageResource(com.almevio.main.R.drawable.icon_dz01)
        } else {
            // 未点赞：显示空心点赞图标
            mBinding.imgLike.setImageResource(com.almevio.main.R.drawable.dianzan01)
        }
    }
    
    // ==================== 删除相关方法 ====================
    
    /**
     * 处理删除点击事件
     * @param postId 帖子ID
     */
    private fun handleDeleteClick(postId: Long) {
        // 显示删除确认对话框
        showDeleteDialog(postId)
    }
    
    /**
     * 显示删除确认对话框
     * @param postId 帖子ID
     */
    private fun showDeleteDialog(postId: Long) {
        // The confirm button text is drawn in the color_ff3 color. Confirming dismisses the dialog
        // before the delete request starts; cancelling only dismisses it.
        MessageDialog.Builder(this)
            .setTitle(getString(com.almevio.main.R.string.delete))
            .setMessage(getString(com.almevio.main.R.string.moments_delete_confirm))
            .setConfirm(getString(com.almevio.main.R.string.confirm))
            .setCancel(getString(com.almevio.main.R.string.cancel))
            .setConfirmTxtColor(getColorFromResource(com.almevio.common.R.color.color_ff3))
            .setonConfirmListener { dialog ->
                dialog?.dismiss()
                // deleteMoment passes the result to DeleteMomentResultHandler, and a null response
                // counts as failure because only an explicit true is treated as success.
                deleteMoment(postId)
            }
            .setonCancelListener { dialog ->
                dialog?.dismiss()
            }
            .show()
    }
    
    /**
     * 删除商圈动态
     * @param postId 帖子ID
     */
    private fun deleteMoment(postId: Long) {
        // 观察删除结果
        // On success the handler tells the feeds (MomentDeleteEvent), as the image detail does, and closes the page.
        mViewModel.deleteMoment(postId).observe(this) { response ->
            DeleteMomentResultHandler(postId, this)(response == true)
        }
    }
    
    // ==================== 点赞列表相关方法 ====================
    
    /**
     * 处理点赞列表点击事件
     * @param postId 帖子ID
     */
    fun handleLikeListClick(postId: Long) {
        // 观察点赞列表结果
        mViewModel.getMomentLikers(postId).observe(this, Observer<List<LikeUser>?> { res ->
            if (res.isNullOrEmpty()) return@Observer
            // 点赞用户点击回调
            LikeListDialog.Builder(this, res) { userUid, nickname, headImg ->
                checkMemberStatusBeforeViewProfile(userUid, nickname, headImg)
            }.show()
        })
    }
    
    // ==================== 翻译功能 ====================
    
    /**
     * 处理翻译点击
     * 点击"翻译"：调用翻译接口，成功后显示翻译，失败提示；点击"原文"：直接切换回原文
     */
    private fun handleTranslateClick() {
        // Toggles the main text. Returning to the original rebuilds it from originalContent.
        // Switching to the translation uses the cached parts when present and otherwise calls the
        // translation service.
        if (isShowingTranslation) {
            // 当前显示翻译，点击切换回原文
            showOriginalContent()
        } else {
            // 当前显示原文，检查是否已翻译且结构一致
            val title = translatedTitle
            val contentPart = translatedContentPart
            
            // Either field being non-null counts as cached, because the single-part paths store an
            // empty string for the missing part.
            if (title != null || contentPart != null) {
                // 已翻译，直接显示翻译（保持原有结构格式）
                showTranslation()
            } else {
                // 未翻译，先调用翻译接口
                translateContent()
            }
        }
    }
    
    /**
     * 即时翻译数据
     * 如果标题和内容都存在，则需要分别翻译并保持结构，翻译后标题保持原状大小，内容变成14sp
     */
    private fun translateContent() {
        // With both a title and content, two independent requests run, and the results are
        // combined only when both succeed. Otherwise the whole originalContent is translated in
        // one request.
        if (originalContent.isEmpty()) {
            TipsToast.showTips("内容为空")
            return
        }
        
        val item = momentItem
        val title = item?.title ?: ""
        val content = item?.content ?: ""
        
        // 判断标题和内容是否都存在
        if (title.isNotEmpty() && content.isNotEmpty()) {
            // 标题和内容都存在，需要分别翻译并保持结构
            progressUtils.showProgress("翻译中...")
            // These locals are shared by the two callbacks below; whichever callback runs second
            // sees both flags set and does the combining.
            var titleTranslated = false
            var contentTranslated = false
            var translatedTitleText: String? = null
            var translatedContentText: String? = null
            
            // 翻译标题
            NiuTranslationHelper.translateForChat(title, this) { titleSuccess, titleText ->
                titleTranslated = true
                // A failed or empty result leaves the text null, which later makes the combined
                // check fail even if the other part succeeded.
                if (titleSuccess && !titleText.isNullOrEmpty()) {
                    translatedTitleText = titleText
                }
                
                // 两个都翻译完成后，组合结果并更新头像下方的textview（save拷贝品）
                if (titleTranslated && contentTranslated) {
                    // The combining block appears in both callbacks so the outcome does not depend
                    // on which request finishes first. Nothing is cached on failure, so the next
                    // tap tries again.
                    progressUtils.dismissProgress()
                    if (!translatedTitleText.isNullOrEmpty() && !translatedContentText.isNullOrEmpty()) {
                        // 保存翻译后的标题和内容（拷贝品，只用于翻译显示）
                        this.translatedTitle = translatedTitleText
                        this.translatedContentPart = translatedContentText
                        // 显示翻译（按照原有结构格式，并更新头像下方的textview）
                        showTranslation()
                    } else {
                        TipsToast.showTips(getString(com.almevio.main.R.string.translate_failed))
                    }
                }
            }
            
            // 翻译内容
            NiuTranslationHelper.translateForChat(content, this) { contentSuccess, contentText ->
                contentTranslated = true
                // This mirrors the title callback; the two blocks must stay identical for the
                // result not to depend on completion order.
                if (contentSuccess && !contentText.isNullOrEmpty()) {
                    translatedContentText = contentText
                }
                
                // 两个都翻译完成后，组合结果并更新头像下方的textview（save拷贝品）
                if (titleTranslated && contentTranslated) {
                    progressUtils.dismissProgress()
                    if (!translatedTitleText.isNullOrEmpty() && !translatedContentText.isNullOrEmpty()) {
                        // 保存翻译后的标题和内容（拷贝品，只用于翻译显示）
                        this.translatedTitle = translatedTitleText
                        this.translatedContentPart = translatedContentText
                        // 显示翻译（按照原有结构格式，并更新头像下方的textview）
                        showTranslation()
                    } else {
                        TipsToast.showTips(getString(com.almevio.main.R.string.translate_failed))
                    }
                }
            }
        } else {
            // 只有标题或只有内容，一次性翻译整个文本
            progressUtils.showProgress("翻译中...")
            // originalContent holds only one part here, so the single result is stored as the
            // title or as the content part, depending on which one the post has.
            NiuTranslationHelper.translateForChat(
                originalContent,
                this
            ) { success, translatedText ->
                progressUtils.dismissProgress()
                // The empty string stored for the absent part still counts as cached in
                // handleTranslateClick and the sheet, so later toggles skip this request.
                if (success && !translatedText.isNullOrEmpty()) {
                    // 根据标题和内容的存在情况，正确设置translatedTitle和translatedContentPart
                    if (title.isEmpty()) {
                        // 没有标题，只有内容，将翻译结果作为内容部分
                        this.translatedTitle = ""
                        this.translatedContentPart = translatedText
                    } else {
                        // 只有标题，将翻译结果作为标题部分
                        this.translatedTitle = translatedText
                        this.translatedContentPart = ""
                    }
                    // 显示翻译（按照原有结构格式，并更新头像下方的textview）
                    showTranslation()
                } else {
                    TipsToast.showTips(getString(com.almevio.main.R.string.translate_failed))
                }
            }
        }
    }
    
    /**
     * 显示翻译内容
     * 翻译后标题保持原状大小，内容变成14sp
     * 保持结构：如果标题和内容都存在，显示为 翻译后标题(原大小) + 翻译后内容(14sp)
     */
    fun showTranslation() {
        // Renders the cached translation into the main text view with the same layout as the
        // original, then switches the button label and isShowingTranslation.
        val title = translatedTitle ?: ""
        val contentPart = translatedContentPart ?: ""
        
        // With nothing cached, the method returns without changing the label or the flag.
        if (title.isEmpty() && contentPart.isEmpty()) {
            return
        }
        
        // 构建显示文本（保持原有结构，标题和内容之间用\n分隔）
        val displayText = when {
            // Example: cached parts "Hello" and "World" give "Hello\nWorld". The 16sp span covers
            // 0 to 5, the 14sp span covers 6 to 11, and the newline at index 5 has no size span.
            title.isNotEmpty() && contentPart.isNotEmpty() -> "$title\n$contentPart"
            title.isNotEmpty() -> title
            else -> contentPart
        }
        
        // 使用SpannableString设置格式（保持原有结构）
        if (title.isNotEmpty() && contentPart.isNotEmpty()) {
            // 有翻译后的标题和内容：标题保持原有大小（16sp），内容14sp
            val spannableString = SpannableString(displayText)
            
            // 设置标题部分：16sp（保持原有大小）
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            // 设置内容部分：14sp（从标题结束位置+1开始，因为有个换行符）
            spannableString.setSpan(
                AbsoluteSizeSpan(14, true),
                title.length + 1, // +1 是因为有个换行符
                displayText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            mBinding.tvContent.text = spannableString
        } else {
            // 仅有标题或仅有内容：标题保持原大小，内容14sp
            val spannableString = SpannableString(displayText)
            // A lone title keeps its 16sp size and lone content gets 14sp, matching the sizes used
            // for the original two-part layout.
            val textSize = if (title.isNotEmpty()) 16 else 14
            spannableString.setSpan(
                AbsoluteSizeSpan(textSize, true),
                0,
                displayText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mBinding.tvContent.text = spannableString
        }
        // Only the label changes; the tvTranslate click handler reads isShowingTranslation to
        // decide which way to toggle.
        mBinding.textTranslate.text = getString(com.almevio.main.R.string.chat_translate_origion)
        isShowingTranslation = true
    }
    
    /**
     * 显示原始内容 - 恢复原样式
     * 按照原有结构格式，标题16sp，内容14sp
     */
    private fun showOriginalContent() {
        // Rebuilds the original layout from the current momentItem and the stored originalContent.
        // The title length from the item must match the title inside originalContent for the span
        // offsets to line up.
        val item = momentItem
        val title = item?.title ?: ""
        val content = item?.content ?: ""
        
        // 恢复原有的格式设置（保持原有结构）
        if (title.isNotEmpty() && content.isNotEmpty()) {
            val spannableString = SpannableString(originalContent)
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(14, true),
                title.length + 1,
                originalContent.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mBinding.tvContent.text = spannableString
        } else {
            mBinding.tvContent.text = originalContent
        }
        // This flag is also read by the bottom sheet's button, so going back to the original here
        // changes how the sheet's next tap behaves.
        mBinding.textTranslate.text = getString(com.almevio.main.R.string.image_translate)
        isShowingTranslation = false
    }
    
    // ==================== 详情弹窗相关 ====================
    
    /**
     * 显示内容详情弹窗
     * 使用BottomSheetDialog实现圆角弹窗效果
     * 头像和昵称靠左，查看翻译按钮居右，时间在左下方，关闭按钮在右下角
     */
    private fun showContentDetailDialog(item: MomentItem) {
        // 创建对话框视图
        val dialogView = layoutInflater.inflate(com.almevio.main.R.layout.dialog_content_detail, null)
        
        // 创建BottomSheetDialog
        contentDetailDialog = BottomSheetDialog(this).apply {
            // A new sheet is created on each open and the field is replaced, so onDestroy and the
            // close button only reach the most recent sheet.
            setContentView(dialogView)
        }
        
        // 绑定数据
        val ivUserAvatar = dialogView.findViewById<ImageView>(com.almevio.main.R.id.ivUserAvatar)
        // Each lookup may return null, and every use below is null-safe, so a layout missing one
        // of these ids simply leaves that part empty.
        val tvUserName = dialogView.findViewById<TextView>(com.almevio.main.R.id.tvUserName)
        val tvFullContent = dialogView.findViewById<TextView>(com.almevio.main.R.id.tvFullContent)
        val tvTime = dialogView.findViewById<TextView>(com.almevio.main.R.id.tvTime)
        val tvViewTranslation = dialogView.findViewById<TextView>(com.almevio.main.R.id.tvViewTranslation)
        val ivClose = dialogView.findViewById<ImageView>(com.almevio.main.R.id.ivClose)
        val tvLike = dialogView.findViewById<TextView>(com.almevio.main.R.id.tvLike)
        
        // 绑定头像
        ivUserAvatar?.loadUserAvatar(item.headImg, item.nickname)
        
        // 绑定用户名
        tvUserName?.text = item.nickname ?: ""
        
        // 绑定完整内容（保持原有结构格式）
        val title = item.title ?: ""
        val content = item.content ?: ""
        
        // The sheet always opens showing the original text, built with the same spans as the main
        // view, even when the main view is showing the translation.
        if (title.isNotEmpty() && content.isNotEmpty()) {
            // 使用原有的SpannableString格式
            val spannableString = SpannableString(originalContent)
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(14, true),
                title.length + 1,
                originalContent.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvFullContent?.text = spannableString
        } else {
            tvFullContent?.text = originalContent
        }
        
        // 绑定点赞数
        val likeCount = item.likeCount
        // The count is formatted into the moments_likers_count string resource.
        tvLike?.text = getString(com.almevio.main.R.string.moments_likers_count, likeCount)
        
        // 绑定时间（左下角）
        val timeText = formatTime(item.createTime)
        tvTime?.text = timeText
        
        // 绑定关闭按钮点击事件（右下角）
        ivClose?.onClick {
            // Closing only dismisses the sheet; the field still points to it until the next open
            // or onDestroy.
            contentDetailDialog?.dismiss()
        }
        
        // 绑定查看翻译按钮点击事件（右上角）
        tvViewTranslation?.onClick {
            // This toggle reads and writes the same isShowingTranslation flag as the main text, so
            // its direction follows the most recent toggle in either place, not only what the
            // sheet is showing.
            if (isShowingTranslation) {
                // 当前显示翻译，点击切换回原文
                val currentTitle = item.title ?: ""
                val currentContent = item.content ?: ""
                
                if (currentTitle.isNotEmpty() && currentContent.isNotEmpty()) {
                    val spannableString = SpannableString(originalContent)
                    spannableString.setSpan(
                        AbsoluteSizeSpan(16, true),
                        0,
                        currentTitle.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        AbsoluteSizeSpan(14, true),
                        currentTitle.length + 1,
                        originalContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvFullContent?.text = spannableString
                } else {
                    tvFullContent?.text = originalContent
                }
                tvViewTranslation.text = getString(com.almevio.main.R.string.moments_translate_text)
                isShowingTranslation = false
            } else {
                // 当前显示原文，先检查是否已翻译
                val currentTitle = translatedTitle
                val currentContent = translatedContentPart
                
                // A cached translation is rendered straight into the sheet using the same size
                // rules as showTranslation; the main text view is not updated.
                if (currentTitle != null || currentContent != null) {
                    // 已翻译，直接显示翻译（保持原有结构格式）
                    val displayTitle = currentTitle ?: ""
                    val displayContent = currentContent ?: ""
                    
                    val displayText = when {
                        displayTitle.isNotEmpty() && displayContent.isNotEmpty() -> "$displayTitle\n$displayContent"
                        displayTitle.isNotEmpty() -> displayTitle
                        else -> displayContent
                    }
                    
                    val spannableString: SpannableString
                    if (displayTitle.isNotEmpty() && displayContent.isNotEmpty()) {
                        spannableString = SpannableString(displayText)
                        spannableString.setSpan(
                            AbsoluteSizeSpan(16, true),
                            0,
                            displayTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            AbsoluteSizeSpan(14, true),
                            displayTitle.length + 1,
                            displayText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvFullContent?.text = spannableString
                    } else {
                        spannableString = SpannableString(displayText)
                        val textSize = if (displayTitle.isNotEmpty()) 16 else 14
                        spannableString.setSpan(
                            AbsoluteSizeSpan(textSize, true),
                            0,
                            displayText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvFullContent?.text = spannableString
                    }
                    // Only the sheet's label and the shared flag change here; the main view keeps
                    // its current text and label.
                    tvViewTranslation.text =  getString(com.almevio.main.R.string.moments_origional_text)
                    isShowingTranslation = true
                } else {
                    // 未翻译，调用翻译接口，成功后直接显示整个翻译结果
                    translateContentInDialog(tvFullContent, tvViewTranslation)
                }
            }
        }
        
        // 设置弹窗样式 - 高度占70%，不全屏
        contentDetailDialog?.setOnShowListener { _ ->
            val bottomSheet = contentDetailDialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
            
            // 设置弹窗高度为70%，不全屏
            val layoutParams = bottomSheet?.layoutParams
            // The sheet height is set to 70% of the screen height in pixels; on a 2400px screen
            // that is 1680px. The background is cleared first so the layout's own rounded
            // background shows.
            layoutParams?.height = (resources.displayMetrics.heightPixels * 0.7).toInt()
            bottomSheet?.requestLayout()
        }
        
        // 显示弹窗
        contentDetailDialog?.show()
    }
    
    /**
     * 在弹窗中翻译内容
     * 如果标题和内容都存在，需要分别翻译并保持结构，翻译后标题保持原状大小，内容变成14sp
     */
    private fun translateContentInDialog(tvFullContent: TextView?, tvViewTranslation: TextView?) {
        // Translates for the sheet, writes into the given views, and fills the same cache as
        // translateContent, so the main view can reuse it. No loading dialog is shown here.
        if (originalContent.isEmpty()) {
            return
        }
        
        val item = momentItem
        val title = item?.title ?: ""
        val content = item?.content ?: ""
        
        // 判断标题和内容是否都存在
        if (title.isNotEmpty() && content.isNotEmpty()) {
            // 标题和内容都存在，需要分别翻译并保持结构
            // 翻译后标题保持原状大小，内容变成14sp，不修改正文的字体大小
            var titleTranslated = false
            // Both callbacks share these locals, and whichever finishes second renders the result,
            // the same pattern as translateContent.
            var contentTranslated = false
            var translatedTitleText: String? = null
            var translatedContentText: String? = null
            
            // 翻译标题
            NiuTranslationHelper.translateForChat(title, this) { success, translatedText ->
                titleTranslated = true
                if (success && !translatedText.isNullOrEmpty()) {
                    translatedTitleText = translatedText
                }
                
                // 两个都翻译完成后，组合结果并更新正文的textview（save拷贝品）
                if (titleTranslated && contentTranslated) {
                    val titleText = translatedTitleText
                    val contentText = translatedContentText
                    // Both parts must be non-empty to count as a success; otherwise the sheet
                    // falls back to the original text and nothing is cached.
                    if (!titleText.isNullOrEmpty() && !contentText.isNullOrEmpty()) {
                        // 保存翻译后的标题和内容（拷贝品，只用于翻译显示）
                        this.translatedTitle = titleText
                        this.translatedContentPart = contentText
                        
                        // 翻译后标题保持原状大小（16sp），内容变成14sp
                        val displayText = "$titleText\n$contentText"
                        val spannableString = SpannableString(displayText)
                        
                        // 标题部分：16sp（保持原有大小）
                        spannableString.setSpan(
                            AbsoluteSizeSpan(16, true),
                            0,
                            titleText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        
                        // 内容部分：14sp（翻译后内容变成14sp）
                        spannableString.setSpan(
                            AbsoluteSizeSpan(14, true),
                            titleText.length + 1,
                            displayText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        
                        // 更新正文的textview（不修改正文的字体大小）
                        tvFullContent?.text = spannableString
                        tvViewTranslation?.text = getString(com.almevio.main.R.string.moments_origional_text)
                        isShowingTranslation = true
                    } else {
                        // 如果翻译失败，显示原文
                        val spannableString = SpannableString(originalContent)
                        // The fallback rebuilds the original spans with the local title's length,
                        // the same offsets bindData used.
                        spannableString.setSpan(
                            AbsoluteSizeSpan(16, true),
                            0,
                            title.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            AbsoluteSizeSpan(14, true),
                            title.length + 1,
                            originalContent.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvFullContent?.text = spannableString
                    }
                }
            }
            
            // 翻译内容
            NiuTranslationHelper.translateForChat(content, this) { success, translatedText ->
                contentTranslated = true
                if (success && !translatedText.isNullOrEmpty()) {
                    translatedContentText = translatedText
                }
                
                // 两个都翻译完成后，组合结果并更新正文的textview（save拷贝品）
                if (titleTranslated && contentTranslated) {
                    val titleText = translatedTitleText
                    val contentText = translatedContentText
                    // This block repeats the title callback's combining logic so the result does
                    // not depend on which request completes first.
                    if (!titleText.isNullOrEmpty() && !contentText.isNullOrEmpty()) {
                        // 保存翻译后的标题和内容（拷贝品，只用于翻译显示）
                        this.translatedTitle = titleText
                        this.translatedContentPart = contentText
                        
                        // 翻译后标题保持原状大小（16sp），内容变成14sp
                        val displayText = "$titleText\n$contentText"
                        val spannableString = SpannableString(displayText)
                        
                        // 标题部分：16sp（保持原有大小）
                        spannableString.setSpan(
                            AbsoluteSizeSpan(16, true),
                            0,
                            titleText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        
                        // 内容部分：14sp（翻译后内容变成14sp）
                        spannableString.setSpan(
                            AbsoluteSizeSpan(14, true),
                            titleText.length + 1,
                            displayText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        
                        // 更新正文的textview（不修改正文的字体大小）
                        tvFullContent?.text = spannableString
                        tvViewTranslation?.text = getString(com.almevio.main.R.string.moments_origional_text)
                        isShowingTranslation = true
                    } else {
                        // 如果翻译失败，显示原文
                        val spannableString = SpannableString(originalContent)
                        spannableString.setSpan(
                            AbsoluteSizeSpan(16, true),
                            0,
                            title.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            AbsoluteSizeSpan(14, true),
                            title.length + 1,
                            originalContent.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvFullContent?.text = spannableString
                    }
                }
            }
        } else {
            // 只有标题或仅有内容，一次性翻译整个文本
            NiuTranslationHelper.translateForChat(originalContent, this) { success, translatedText ->
                if (success && !translatedText.isNullOrEmpty()) {
                    // 保存翻译后的完整内容到拷贝品（只用于翻译显示）
                    this.translatedContent = translatedText
                    // 根据标题和内容的存在情况，正确设置translatedTitle和translatedContentPart
                    if (title.isEmpty()) {
                        // 没有标题，只有内容，将翻译结果作为内容部分
                        this.translatedTitle = ""
                        // The single result is cached as the content part when there is no title,
                        // or as the title otherwise, in the same way as translateContent, so later
                        // toggles find it.
                        this.translatedContentPart = translatedText
                    } else {
                        // 只有标题，将翻译结果作为标题部分
                        this.translatedTitle = translatedText
                        this.translatedContentPart = ""
                    }
                    
                    // 只有标题时16sp，只有内容时14sp
                    val spannableString = SpannableString(translatedText)
                    // Sized like showTranslation's single-part case: 16sp for a lone title, 14sp
                    // for lone content.
                    val textSize = if (title.isNotEmpty()) 16 else 14
                    spannableString.setSpan(
                        AbsoluteSizeSpan(textSize, true),
                        0,
                        translatedText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    
                    // 更新正文的textview（不修改正文的字体大小）
                    tvFullContent?.text = spannableString
                    tvViewTranslation?.text = getString(com.almevio.main.R.string.moments_origional_text)
                    isShowingTranslation = true
                } else {
                    // 如果翻译失败，显示原文
                    tvFullContent?.text = originalContent
                }
            }
        }
    }
    
    /**
     * 格式化时间显示
     */
    private fun formatTime(timestamp: Long): String {
        // A timestamp of 0 gives an empty string. Any other value is treated as epoch milliseconds
        // and formatted by how recent it is in the device's time zone.
        if (timestamp == 0L) return ""
        
        val now = Calendar.getInstance()
        val messageTime = Calendar.getInstance()
        messageTime.timeInMillis = timestamp
        
        // Today means the same year and the same day of the year as now; comparing only the day of
        // the year would also match the same day a year earlier.
        val isToday = now.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR) &&
                     now.get(Calendar.DAY_OF_YEAR) == messageTime.get(Calendar.DAY_OF_YEAR)
        
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        // Yesterday is found by subtracting one day from now with Calendar, so a timestamp on the
        // last day of the previous year still counts as yesterday when checked on the first day of
        // a year.
        val isYesterday = yesterday.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR) &&
                         yesterday.get(Calendar.DAY_OF_YEAR) == messageTime.get(Calendar.DAY_OF_YEAR)
        
        // The branches are checked in order: today shows HH:mm, yesterday shows the yesterday
        // prefix plus HH:mm, another day this year shows MM-dd, and older timestamps show
        // yyyy-MM-dd.
        val isThisYear = now.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR)
        
        return when {
            isToday -> {
                val format = SimpleDateFormat("HH:mm", Locale.getDefault())
                format.format(Date(timestamp))
            }
            isYesterday -> {
                val format = SimpleDateFormat("HH:mm", Locale.getDefault())
                "昨天" + format.format(Date(timestamp))
            }
            isThisYear -> {
                val format = SimpleDateFormat("MM-dd", Locale.getDefault())
                format.format(Date(timestamp))
            }
            else -> {
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                format.format(Date(timestamp))
            }
        }
    }
    
    /**
     * 查看用户的商圈前检查会员状态
     */
    private fun checkMemberStatusBeforeViewProfile(userUid: String?, nickname: String?, headImg: String?) {
        // Used by both the avatar tap and the likers dialog. The profile page opens only after the
        // member status allows it.
        Log.d(TAG, "检查查看用户商圈会员状态")
        // A null response, meaning the status lookup failed, is logged and nothing opens.
        MemberStatusManager.checkMemberStatus(this, false) { memberStatusResponse ->
            if (memberStatusResponse == null) {
                Log.e(TAG, "获取会员状态失败")
                return@checkMemberStatus
            }
            
            Log.d(TAG, "会员状态: memberStatus=${memberStatusResponse.memberStatus}, extraInt=${memberStatusResponse.extraInt}")
            
            when (memberStatusResponse.memberStatus) {
                // Statuses 1 and 4 open the user's profile page without further checks.
                1, 4 -> {
                    // 会员状态正常 - 直接跳转
                    Log.d(TAG, "会员状态正常,直接跳转用户商圈")
                    MomentsPartnerActivity.start(this, userUid, nickname, headImg)
                }
                
                2 -> {
                    // 临时会员 (extraInt < chatLimit 可以查看)
                    val chatLimit = ChatLimitManager.getChatLimit()
                    val extraInt = memberStatusResponse.extraInt
                    
                    // Status 2 compares extraInt with the limit from ChatLimitManager. For
                    // example, with a limit of 5, an extraInt of 3 opens the profile, while 5 or
                    // more shows the VIP dialog.
                    if (extraInt < chatLimit) {
                        // 可以查看,跳转
                        Log.d(TAG, "临时会员,允许查看用户商圈: $extraInt < $chatLimit")
                        MomentsPartnerActivity.start(this, userUid, nickname, headImg)
                    } else {
                        // 已达上限,显示开通VIP弹窗
                        Log.d(TAG, "未开通会员且已达到限制,显示开通VIP弹窗: $extraInt >= $chatLimit")
                        // Any status other than 1, 2 or 4 opens nothing and only logs a warning.
                        VipTqTyDialog.Builder(this)
                            .show()
                    }
                }
                
                else -> {
                    // 其他状态：仅记录日志
                    Log.w(TAG, "未知会员状态: ${memberStatusResponse.memberStatus}")
                }
            }
        }
    }
}
