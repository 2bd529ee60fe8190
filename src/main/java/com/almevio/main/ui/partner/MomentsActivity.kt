/*
 * Shows a paged feed of moments with pull-to-refresh and load-more, plus actions to like, delete,
 * list likers, publish and open a user's own feed. Paging uses a cursor (lastCreateTime,
 * lastPostId, hasMore) held in the activity. Each loadMoments call sends the cursor and then
 * overwrites it from the response, so refreshes and load-mores must go through that one method.
 * Successful likes, deletes and publish events all reload from the first page. After the OSS token
 * arrives, the TOS client is built on a background thread. Media taps go to a shared helper; the
 * class also holds its own image-download and video-URL paths.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.EventBus
import com.almevio.common.model.MediaItem
import com.almevio.common.model.OsInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.ProgressUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityMomentsBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.partner.adapter.MomentsAdapter
import com.almevio.main.ui.partner.dialog.LikeListDialog
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.MomentsMediaHelper
import com.almevio.main.utils.TosService
import com.volcengine.tos.model.`object`.GetObjectV2Input
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MomentsActivity : BaseMvvmActivity<ActivityMomentsBinding, MomentsViewModel>() {
    /**
     * Sent unchanged as the page size on every getMoments call, for the first page and for each
     * later page.
     */
    private val pageSize = 10
    /**
     * Together with lastPostId, this is the paging cursor: null asks for the first page, and each
     * non-null response replaces it.
     */
    private var lastCreateTime: String? = null
    private var lastPostId: Long? = null
    /**
     * Checked by the load-more listener; loadMoments resets it to true on refresh and then sets it
     * from each response.
     */
    private var hasMore = true
    /**
     * Assigned in setupRecyclerView, which initView calls before the first loadMoments, whose
     * observer writes into it.
     */
    private lateinit var adapter: MomentsAdapter
    
    // TOS 服务
    var tosService: TosService? = null
    
    // ProgressUtils for loading dialog
    private val progressUtils by lazy {
        // Created on first use and shared by the media helper and the local download and video
        // paths, so one dialog is shown and hidden across them.
        ProgressUtils(this)
    }
    
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        StatusBarSettingHelper.setRootViewFitsSystemWindows(this, false)
        StatusBarSettingHelper.statusBarLightMode(this)
        
        // Must run before loadMoments(true) so the adapter exists when the first response arrives.
        setupRecyclerView()
        setupRefreshLayout()
        // The first load is a refresh, so the cursor starts cleared.
        loadMoments(true)
        
        // 右上角发布按钮
        mBinding.sendMoment.onClick {
            PublishMomentActivity.start(this)
        }
        
        // 右上角头像点击，跳转到个人动态列表
        val userInfo = UserServiceProvider.getUserInfo()
      // The lambda captures userInfo as it was read when the view was set up.
      mBinding.mineHead .onClick {
            MomentsPartnerActivity.start(
                this,
                userInfo?.uid,
                userInfo?.nickname,
                userInfo?.headImg
            )
        }
        
        // 加载头像
        mBinding.mineHead.loadUserAvatar(
            userInfo?.headImg,
            userInfo?.nickname
        )
        
        // 监听朋友圈发布事件
        observeMomentPublishEvent()
        
        // 初始化 TOS 服务（客户端初始化在后台线程）
        tosService = TosService(this)
        // Each non-null token emission starts a new client init on Dispatchers.IO; tosService is
        // assigned just above so the coroutine finds it. Init exceptions are only logged.
        mViewModel.getOssToken().observe(this) { osInfo ->
            if (osInfo != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        tosService?.initTOSClient(osInfo)
                    } catch (e: Exception) {
                        LogUtil.e("TOS初始化异\uFFFD? ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * 观察朋友圈发布事件
     */
    private fun observeMomentPublishEvent() {
        // Only non-null content from getContentIfNotHandled triggers a reload of the first page;
        // the event payload itself is not read.
        EventBus.getInstance().observeMomentPublish().observe(this) { event ->
            event.getContentIfNotHandled()?.let { publishEvent ->
                // 发布成功事件，刷新朋友圈列表
                loadMoments(true)
            }
        }
    }

    /**
     * The adapter only reports taps; each callback is routed to a handler below or straight to
     * MomentsPartnerActivity.
     */
    private fun setupRecyclerView() {
        adapter = MomentsAdapter(
            context = this,
            onLikeClick = { postId, isLiked ->
                handleLikeClick(postId, isLiked)
            },
            onLikeListClick = { postId ->
                handleLikeListClick(postId)
            },
            onHeadClick = { uid, nickname, headImg ->
                // 导航到 MomentsPartnerActivity，传递 partner 用户信息
                MomentsPartnerActivity.start(this, uid, nickname, headImg)
            },
            onDeleteClick = { postId ->
                handleDeleteClick(postId)
            },
            onMediaClick = { mediaItem ->
                // 处理媒体点击
                handleMediaClick(mediaItem)
            }
        )
        
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter
    }

    private fun handleLikeClick(postId: Long, isLiked: Boolean) {
        // likeStatus: 1 表示点赞，2 表示取消点赞
        val likeStatus = if (isLiked) 2 else 1
        // Each tap observes a new LiveData; on success the whole list reloads from page one, which
        // also drops any later pages already loaded.
        mViewModel.likeMoment(postId, likeStatus).observe(this) { (momentId, success) ->
            if (success) {
                loadMoments(true)
            }
        }
    }

    private fun handleDeleteClick(postId: Long) {
        // A toast and a first-page reload happen only on success; a failure shows nothing here.
        mViewModel.deleteMoment(postId).observe(this) { success ->
            if (success) {
                TipsToast.showTips("删除成功")
                loadMoments(true)
            }
        }
    }

    private fun handleLikeListClick(postId: Long) {
        // The dialog opens only for a non-empty list; null or empty results do nothing.
        mViewModel.getMomentLikers(postId).observe(this) { likesData ->
            if (likesData != null && likesData.isNotEmpty()) {
                LikeListDialog.Builder(this, likesData) { uid, nickname, headImg ->
                    MomentsPartnerActivity.start(this, uid, nickname, headImg)
                }.show()
            }
        }
    }

    private fun setupRefreshLayout() {
        mBinding.refreshLayout.setOnRefreshListener {
            loadMoments(true)
        }
        
        // When hasMore is false, no request is made; the footer spinner is stopped and marked as
        // having no more data.
        mBinding.refreshLayout.setOnLoadMoreListener {
            if (hasMore) {
                loadMoments(false)
            } else {
                mBinding.refreshLayout.finishLoadMore()
                mBinding.refreshLayout.setNoMoreData(true)
            }
        }
    }

    /**
     * Shared by refresh and load-more: isRefresh decides whether the cursor is cleared first and
     * whether results replace or extend the list.
     */
    private fun loadMoments(isRefresh: Boolean) {
        if (isRefresh) {
            lastCreateTime = null
            lastPostId = null
            hasMore = true
        }
        
        mViewModel.getMoments(
            lastCreateTime = lastCreateTime,
            lastPostId = lastPostId,
            pageSize = pageSize
        ).observe(this) { momentsResponse ->
            mBinding.refreshLayout.finishRefresh()
            // Both finish calls run whatever the mode, so the active refresh or load-more
            // indicator always stops when a result arrives.
            mBinding.refreshLayout.finishLoadMore()
            
            momentsResponse?.let { response ->
                if (isRefresh) {
                    // Refresh replaces the list and load-more appends; a null list counts as
                    // empty.
                    adapter.setData(response.list ?: emptyList())
                } else {
                    adapter.addData(response.list ?: emptyList())
                }
                
                // The cursor is taken from every successful response, so the next load-more
                // continues from the page just shown.
                lastCreateTime = response.lastCreateTime
                lastPostId = response.lastPostId
                hasMore = response.hasMore
                // For example, a response with hasMore = false sets setNoMoreData(true), and later
                // load-more pulls stop in the listener above.
                mBinding.refreshLayout.setNoMoreData(!hasMore)
            } ?: run {
                // On failure, a refresh clears the list, but a failed load-more keeps both the
                // items and the cursor, so the next pull asks for the same page again.
                if (isRefresh) {
                    adapter.setData(emptyList())
                }
                TipsToast.showTips(getString(R.string.moments_load_failed))
            }
        }
    }

    companion object {
        /**
         * 启动 MomentsActivity
         */
        fun start(context: Context) {
            val intent = Intent(context, MomentsActivity::class.java)
            context.startActivity(intent)
        }
    }
    
    /**
     * 处理媒体点击
     */
    private fun handleMediaClick(mediaItem: MediaItem) {
        // The token getter is passed as a lambda so the helper fetches a token only when the
        // tapped media needs one.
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
     * 下载并预览图片文件到外部存储
     */
    private fun downloadAndPreviewImage(mediaItem: MediaItem) {
        // originalUrl 为对象 Key 或完整 URL
        val filePath = mediaItem.originalUrl ?: ""
        
        // An empty or null originalUrl is rejected before the progress dialog appears.
        if (filePath.isEmpty()) {
            TipsToast.showTips("图片地址为空")
            return
        }
        
        // 显示加载进度
        progressUtils.showProgress("加载0%")
        
        lifecycleScope.launch {
            try {
                // Runs in lifecycleScope on the main dispatcher; the download itself moves to IO
                // in handleImageDownload.
                val givenToken = mViewModel.getOssTokenSync()
                if (givenToken != null) {
                    handleImageDownload(filePath, givenToken)
                } else {
                    progressUtils.dismissProgress()
                    TipsToast.showTips("获取访问凭证失败")
                }
            } catch (e: Exception) {
                progressUtils.dismissProgress()
                TipsToast.showTips("加载失败: ${e.message}")
            }
        }
    }


    /**
     * Runs fully on Dispatchers.IO and switches to the main thread for every dialog or toast
     * change. Its steps are: rebuild the client with this token, turn the path into a key, stream
     * the object to a file, then open the preview.
     */
    private suspend fun handleImageDownload(filePath: String, aliyInfo: OsInfo) {
        return withContext(Dispatchers.IO) {
            try {
                // The client is built again with the token just fetched before each download.
                tosService?.initTOSClient(aliyInfo)
                val client = tosService?.tosClient
                // A missing client closes the dialog and returns without a message.
                if (client == null) {
                    withContext(Dispatchers.Main) {
                        progressUtils.dismissProgress()
                    }
                    return@withContext
                }
                val bucketInfo = aliyInfo.bucketInfo
                if (bucketInfo == null) {
                    withContext(Dispatchers.Main) {
                        progressUtils.dismissProgress()
                        TipsToast.showTips("配置信息错误")
                    }
                    return@withContext
                }
                
                // 确定要下载的对象Key：完整URL时提取路径，否则直接使用
                val objectKey = if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                    // 如果是完整URL，提取路径作为对象Key
                    try {
                        // A full URL whose path is /a/b.jpg gives the key a/b.jpg; a parse failure
                        // falls back to the whole string.
                        val uri = Uri.parse(filePath)
                        // 提取路径部分：去掉开头的 "/"
                        uri.path?.removePrefix("/") ?: filePath
                    } catch (e: Exception) {
                        LogUtil.e("解析URL失败: ${e.message}")
                        filePath
                    }
                } else {
                    // 已经是对象Key，直接使用
                    filePath
                }
                
                LogUtil.d("TOS下载 - 原始路径: $filePath, 对象Key: $objectKey")
                
                // 构建 TosV2 下载请求
                val getObjectInput = GetObjectV2Input()
                    .setBucket(bucketInfo.bucketName ?: "")
                    .setKey(objectKey)
                
                // 下载到外部存储
                val fileName = System.currentTimeMillis().toString()
                // Files go under the app's external files dir in images; key a/b.jpg at time 12345
                // gives 12345_b.jpg, so repeated downloads don't overwrite each other.
                val externalDir = File(getExternalFilesDir(null), "images")
                externalDir.mkdirs()
                val fileName2 = objectKey.substringAfterLast('/')
                val file = File(externalDir, "${fileName}_${fileName2}")
                
                // Copies in 8 KB chunks and counts bytes for progress.
                client.getObject(getObjectInput).use { output ->
                    // 下载文件到外部存储
                    val inputStream = output.content
                    FileOutputStream(file).use { outputStream ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var totalBytesRead = 0L
                    val contentLength = output.contentLength
                    
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead
                        
                        // 更新进度
                        if (contentLength > 0) {
                            // With 4096 of 8192 bytes read, progress is 50. Only multiples of 10
                            // or values of 95 and above update the label. An unknown length (0 or
                            // less) skips progress.
                            val progress = ((totalBytesRead * 100) / contentLength).toInt()
                            lifecycleScope.launch(Dispatchers.Main) {
                                // 更新进度（每10%更新一次，避免过于频繁）
                                if (progress % 10 == 0 || progress >= 95) {
                                    progressUtils.updateProgress("加载${progress}%")
                                }
                            }
                        }
                    }
                    
                    }
                    inputStream.close()
                    
                    if (file.exists() && file.length() > 0) {
                        // 显示图片预览
                        lifecycleScope.launch(Dispatchers.Main) {
                            progressUtils.dismissProgress()
                            val fileUri = "file://${file.absolutePath}"
                            ImagePreviewActivity.start(this@MomentsActivity, fileUri)
                        }
                    } else {
                        lifecycleScope.launch(Dispatchers.Main) {
                            progressUtils.dismissProgress()
                            TipsToast.showTips("图片保存失败")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure during init, request or copy lands here and is shown as a toast on
                // the main thread.
                LogUtil.e("下载图片异常: ${e.message}")
                lifecycleScope.launch(Dispatchers.Main) {
                    progressUtils.dismissProgress()
                    TipsToast.showTips("下载失败: ${e.message}")
                }
            }
        }
    }
    
    /**
     * 播放视频文件
     */
    private fun playVideo(mediaItem: MediaItem) {
        // originalUrl 为对象 Key 或完整 URL
        val videoKey = mediaItem.originalUrl ?: ""
        // An empty or null originalUrl stops the flow before the progress dialog appears.
        if (videoKey.isEmpty()) {
            TipsToast.showTips("视频地址为空")
            return
        }
        
        // 显示加载进度
        progressUtils.showProgress("加载..")
        
        lifecycleScope.launch {
            try {
                val givenToken = mViewModel.getOssTokenSync()
                if (givenToken != null) {
                    // Falls back to "video" as the title when mediaName is null.
                    handleVideoPlay(videoKey, mediaItem.mediaName ?: "video", givenToken)
                } else {
                    progressUtils.dismissProgress()
                    TipsToast.showTips("获取访问凭证失败")
                }
            } catch (e: Exception) {
                progressUtils.dismissProgress()
                TipsToast.showTips("加载失败: ${e.message}")
            }
        }
    }
    
    /**
     * 统一处理视频播放逻辑：生成 OSS URL 并启动视频播放
     * @param objectKey OSS 对象 Key（原始路径）或完整 URL
     * @param fileName 文件名
     * @param osInfo OSS 配置信息
     */
    private fun handleVideoPlay(objectKey: String, fileName: String, osInfo: OsInfo) {
        // 生成完整的 OSS 视频 URL
        val videoUrl = if (objectKey.startsWith("http://") || objectKey.startsWith("https://")) {
            // 如果已经是完整URL，直接使用
            LogUtil.d("视频URL已完整: $objectKey")
            objectKey
        } else {
            // OSS Key，由 bucket 与 endpoint 生成完整的视频 URL
            val bucketInfo = osInfo.bucketInfo
            val endpoint = bucketInfo?.endpoint?.removePrefix("https://")?.removePrefix("http://") ?: ""
            val bucketName = bucketInfo?.bucketName
            
            // Without a bucket name or endpoint, the raw key is passed on as the path.
            if (bucketName != null && endpoint.isNotEmpty()) {
                "https://$bucketName.$endpoint/$objectKey"
            } else {
                // 如果无法构建 URL，使用原始 Key
                objectKey
            }
        }
        
        // The dialog closes before the player starts, whether or not it opens.
        progressUtils.dismissProgress()
        
        // 使用统一的视频播放器播放视频
        try {
            val intent = UnifiedVideoPlayerActivity.getStartIntent(
                context = this,
                videoPath = videoUrl,
                title = fileName,
                objectKey = objectKey
            )
            // FLAG_ACTIVITY_NEW_TASK is added before starting; any exception from building or
            // starting the intent shows a toast.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            TipsToast.showTips("播放失败")
        }
    }
}
