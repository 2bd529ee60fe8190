/*
 * Plays one video, given by intent extras as a content URI, an http(s) URL or a local file path,
 * in an ExoPlayer that reads through a disk LRU cache shared by every instance. onCreate builds
 * the player first. setupVideoPlayer then picks a route: content URIs and direct-play URLs go
 * straight to playVideo. Other URLs first fetch a storage token through FileViewModel and hand off
 * to a download extension. Any other path is played as a local file. onStop releases the player
 * and keeps its position, item index and play state; onStart rebuilds it and replays videoPath.
 * The toolbar's save dialog shares or saves a file that prepareVideoFileForShareOrSave produces
 * off the main thread.
 */
package com.almevio.main.ui.partner

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.almevio.main.R
import com.almevio.main.databinding.ActivityUnifiedVideoPlayerBinding
import com.almevio.main.ui.file.FileViewModel
import com.almevio.main.ui.partner.dialog.SavePickerDialog
import com.almevio.main.ui.partner.downloadAndPlayTosVideo as downloadTosVideoFileAndPlay
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class UnifiedVideoPlayerActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "UnifiedVideoPlayer"
        /**
         * Limit for the LRU evictor: once cached media exceeds 100 * 1024 * 1024 = 104857600
         * bytes, the least recently used spans are dropped.
         */
        private const val CACHE_SIZE = 100 * 1024 * 1024L // 100MB
        
        /**
         * Shared by all instances of the activity, so a new player can reuse spans cached by an
         * earlier one. It is volatile so the unlocked first read in getOrCreateCache sees a value
         * another thread published.
         */
        @Volatile
        private var globalCache: Cache? = null
        private val cacheLock = Any()
        
        /**
         * Double-checked locking: the fast path returns the existing cache without locking, and
         * the second null check inside the lock stops two threads from each building a SimpleCache
         * over the same "media" directory under the app cache dir.
         */
        private fun getOrCreateCache(context: Context): Cache {
            return globalCache ?: synchronized(cacheLock) {
                globalCache ?: run {
                    val cacheDir = File(context.cacheDir, "media")
                    val evictor = LeastRecentlyUsedCacheEvictor(CACHE_SIZE)
                    SimpleCache(cacheDir, evictor).also {
                        globalCache = it
                    }
                }
            }
        }
        
        /**
         * Releases and nulls the shared cache under the same lock used for creation, so the next
         * getOrCreateCache call builds a new SimpleCache.
         */
        fun releaseGlobalCache() {
            synchronized(cacheLock) {
                globalCache?.release()
                globalCache = null
            }
        }
        
        /**
         * Sets only path, title and key; direct_play, force_landscape, from_publish_moment and
         * security_token are left unset and read as false or null. A null title makes setupToolbar
         * fall back to the default title string.
         */
        fun start(
            context: android.content.Context,
            videoPath: String,
            title: String? = null,
            objectKey: String? = null
        ) {
            val intent = android.content.Intent(context, UnifiedVideoPlayerActivity::class.java).apply {
                putExtra("video_path", videoPath)
                putExtra("video_title", title)
                putExtra("object_key", objectKey)
            }
            context.startActivity(intent)
        }
        
        /**
         * Same three extras as start, but returns the intent so the caller can add the optional
         * flags before launching it.
         */
        fun getStartIntent(
            context: android.content.Context,
            videoPath: String,
            title: String? = null,
            objectKey: String? = null
        ): android.content.Intent {
            return android.content.Intent(context, UnifiedVideoPlayerActivity::class.java).apply {
                putExtra("video_path", videoPath)
                putExtra("video_title", title)
                putExtra("object_key", objectKey)
            }
        }
    }

    internal lateinit var binding: ActivityUnifiedVideoPlayerBinding
    private var player: ExoPlayer? = null
    /**
     * These three hold the player state that releasePlayer saves in onStop and initializePlayer
     * applies again, so a rebuilt player resumes at the same item and position with the same
     * play/pause choice.
     */
    private var playWhenReady = true
    private var currentWindow = 0
    private var playbackPosition = 0L
    /**
     * Built on the first initializePlayer call and kept across player rebuilds; playVideo uses an
     * uncached DefaultDataSource.Factory only while this is null.
     */
    private var cacheDataSourceFactory: CacheDataSource.Factory? = null

    private var videoTitle: String? = null
    /**
     * Internal and mutable; onStart and prepareVideoFileForShareOrSave use whatever value it holds
     * at the moment they run.
     */
    internal var videoPath: String? = null
    private var objectKey: String? = null
    private var securityToken: String? = null
    /**
     * Set on the first STATE_READY of the activity, so the listener forces playWhenReady on at
     * most once. It is not reset by releasePlayer.
     */
    private var isPlayerReady = false
    /**
     * Stops setupVideoPlayer from running twice and tells onStart that a path was accepted and
     * should be replayed on a rebuilt player.
     */
    private var isVideoSetup = false

    private lateinit var viewModel: FileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The orientation is requested before inflating, and only when the caller passed
        // force_landscape.
        if (intent.getBooleanExtra("force_landscape", false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        binding = ActivityUnifiedVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Content is laid out under a transparent status bar with dark icons, which is why the
        // toolbar and player view get manual padding next.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.statusBarColor = Color.TRANSPARENT

        setupStatusBarPadding()
        setupNavigationBarPadding()

        // Used only to fetch the storage token for http(s) paths that lack direct_play.
        viewModel = ViewModelProvider(this)[FileViewModel::class.java]

        // initializePlayer must run before setupVideoPlayer: playVideo attaches the media source
        // to player and shows "player not initialized" if player is still null.
        initializePlayer()
        setupVideoPlayer()
        setupToolbar()
    }

    /**
     * Replaces the toolbar's top padding with the status bar height (it does not add to it), so
     * the toolbar content sits below the transparent bar.
     */
    private fun setupStatusBarPadding() {
        val statusBarHeight = getStatusBarHeight()
        LogUtil.d("UnifiedVideoPlayer: 状态栏高度: ${statusBarHeight}px")
        
        val currentPaddingTop = binding.toolbar.paddingTop
        LogUtil.d("UnifiedVideoPlayer: TitleBar 当前顶部 padding: ${currentPaddingTop}px")
        
        binding.toolbar.setPadding(
            binding.toolbar.paddingLeft,
            statusBarHeight,
            binding.toolbar.paddingRight,
            binding.toolbar.paddingBottom
        )
        
        LogUtil.d("UnifiedVideoPlayer: TitleBar 设置后顶部 padding: ${binding.toolbar.paddingTop}px")
    }
    
    /**
     * Bottom padding equal to the navigation bar height keeps the player controls above the system
     * navigation bar; the padding becomes 0 when the dimen is missing.
     */
    private fun setupNavigationBarPadding() {
        val navigationBarHeight = getNavigationBarHeight()
        LogUtil.d("UnifiedVideoPlayer: 导航栏高度: ${navigationBarHeight}px")
        
        binding.playerView.setPadding(
            binding.playerView.paddingLeft,
            binding.playerView.paddingTop,
            binding.playerView.paddingRight,
            navigationBarHeight
        )
        
        LogUtil.d("UnifiedVideoPlayer: PlayerView 设置后底部 padding: ${binding.playerView.paddingBottom}px")
    }
    
    private fun getNavigationBarHeight(): Int {
        var navigationBarHeight = 0
        // Looks up the platform dimen by name; getIdentifier returns 0 when it is absent, so the
        // height stays 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }

    private fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        // When status_bar_height is missing, 25dp is used instead, e.g. 25 * density 3.0 = 75px.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        } else {
            val density = resources.displayMetrics.density
            statusBarHeight = (25 * density).toInt()
        }
        return statusBarHeight
    }

    private fun setupToolbar() {
        videoTitle = intent.getStringExtra("video_title") 
            ?: getString(R.string.video_player_title)
        binding.toolbar.setMiddleText(videoTitle)
        
        // from_publish_moment hides the whole right area of the toolbar, so there is no save or
        // share entry; otherwise tapping that area opens the save dialog.
        val isFromPublishMoment = intent.getBooleanExtra("from_publish_moment", false)
        if (isFromPublishMoment) {
            binding.toolbar.getllRightLayerView().visibility = android.view.View.GONE
            LogUtil.d("UnifiedVideoPlayer: 从发布动态进入视频预览，隐藏保存功能")
        } else {
            binding.toolbar.getllRightLayerView().setOnClickListener {
                showSaveDialog()
            }
        }
    }
    
    /**
     * Both callbacks launch in lifecycleScope, so file preparation and the share or save are
     * cancelled if the activity is destroyed partway through.
     */
    private fun showSaveDialog() {
        SavePickerDialog.Builder(this)
            .setMediaType(SavePickerDialog.MediaType.VIDEO)
            .setOnShareCall {
                lifecycleScope.launch {
                    shareFromDialog()
                }
            }
            .setOnSaveCall {
                lifecycleScope.launch {
                    saveFromDialog()
                }
            }
            .show()
    }
    
    /**
     * Shares only to SHARE_MEDIA.WEIXIN. A null file shows an error instead of starting the share;
     * the listener reports success and failure with toasts.
     */
    private suspend fun shareFromDialog() {
        try {
            val videoFile = prepareVideoFileForShareOrSave()
            if (videoFile != null) {
                ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withFile(videoFile)
                    .setCallback(createShareListener("video"))
                    .share()
            } else {
                showError("视频文件准备失败")
            }
        } catch (e: Exception) {
            LogUtil.e("UnifiedVideoPlayer: 分享视频失败", e)
            showError("分享视频失败")
        }
    }
    
    private suspend fun saveFromDialog() {
        try {
            val videoFile = prepareVideoFileForShareOrSave()
            if (videoFile != null) {
                // Falls back to a timestamped .mp4 display name when the file name is empty.
                val displayName = videoFile.name.ifEmpty {
                    "视频_${System.currentTimeMillis()}.mp4"
                }
                // The MediaStore insert and byte copy run on IO; the toast after it runs on
                // lifecycleScope's main dispatcher.
                val saved = withContext(Dispatchers.IO) { saveVideoToGallery(videoFile, displayName) }
                if (saved) {
                    Toast.makeText(
                        this,
                        "保存成功",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    showError("保存失败")
                }
            } else {
                showError("视频文件准备失败")
            }
        } catch (e: Exception) {
            LogUtil.e("UnifiedVideoPlayer: 保存视频失败", e)
            showError("保存视频失败")
        }
    }
    
    /**
     * Returns the first usable source. The first is the existing non-empty local file at
     * videoPath. The second applies to http(s) paths: the response body downloaded into cacheDir.
     * A failed response, any exception or any other path gives null, after logging.
     */
    internal suspend fun prepareVideoFileForShareOrSave(): File? = withContext(Dispatchers.IO) {
        try {
            if (!videoPath.isNullOrEmpty()) {
                val localFile = File(videoPath!!)
                if (localFile.exists() && localFile.length() > 0) {
                    LogUtil.d("UnifiedVideoPlayer: 使用本地视频文件: ${localFile.absolutePath}")
                    return@withContext localFile
                }
                // A network video (the download route already swapped in its local copy) is fetched into the cache.
                if (videoPath!!.startsWith("http://") || videoPath!!.startsWith("https://")) {
                    val cached = File(cacheDir, File(Uri.parse(videoPath).path ?: "").name.ifEmpty { "video.mp4" })
                    // The blocking execute runs on Dispatchers.IO through the enclosing
                    // withContext. use closes the response on every path, and a non-2xx response
                    // falls through to the null return.
                    OkHttpClient().newCall(Request.Builder().url(videoPath!!).build()).execute().use { response ->
                        if (response.isSuccessful) {
                            cached.outputStream().use { response.body!!.byteStream().copyTo(it) }
                            return@withContext cached
                        }
                    }
                }
            }
            
            LogUtil.e("UnifiedVideoPlayer: 无法获取视频文件")
            null
        } catch (e: Exception) {
            LogUtil.e("UnifiedVideoPlayer: 准备视频文件失败", e)
            null
        }
    }
    
    /**
     * Inserts a MediaStore video row under Movies/<app name> and streams the file into it. If the
     * stream could not be opened or the copy threw, the row is deleted so no empty gallery entry
     * is left. A null insert URI or any other exception returns false.
     */
    internal fun saveVideoToGallery(videoFile: File, displayName: String): Boolean {
        return try {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/${getString(R.string.app_name)}")
            }

            // insert returns null when the provider does not create the row; nothing exists, so
            // nothing needs deleting.
            val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            val copied = try {
                // A null output stream maps to false through the elvis, the same outcome as a copy
                // exception.
                contentResolver.openOutputStream(uri)?.use { os ->
                    FileInputStream(videoFile).use { input ->
                        input.copyTo(os)
                    }
                    true
                } ?: false
            } catch (e: Exception) {
                LogUtil.e("UnifiedVideoPlayer: 保存视频到相册失败", e)
                false
            }
            if (!copied) {
                contentResolver.delete(uri, null, null)
                return false
            }
            sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile))
            )
            true
        } catch (e: Exception) {
            LogUtil.e("UnifiedVideoPlayer: 保存视频到相册失败", e)
            false
        }
    }
    
    /**
     * contentType is only a label for log lines. onResult and onError also show toasts; onStart
     * and onCancel only log.
     */
    private fun createShareListener(contentType: String): com.umeng.socialize.UMShareListener {
        return object : com.umeng.socialize.UMShareListener {
            override fun onStart(platform: com.umeng.socialize.bean.SHARE_MEDIA?) {
                LogUtil.d("UnifiedVideoPlayer: $contentType 分享开始: $platform")
            }
            
            override fun onResult(platform: com.umeng.socialize.bean.SHARE_MEDIA?) {
                Toast.makeText(this@UnifiedVideoPlayerActivity, "分享成功", Toast.LENGTH_SHORT).show()
                LogUtil.d("UnifiedVideoPlayer: $contentType 分享成功: $platform")
            }
            
            override fun onError(platform: com.umeng.socialize.bean.SHARE_MEDIA?, t: Throwable?) {
                LogUtil.e("UnifiedVideoPlayer: $contentType 分享失败: $platform", t)
                Toast.makeText(this@UnifiedVideoPlayerActivity, "分享失败: ${t?.message}", Toast.LENGTH_LONG).show()
            }
            
            override fun onCancel(platform: com.umeng.socialize.bean.SHARE_MEDIA?) {
                LogUtil.d("UnifiedVideoPlayer: $contentType 分享取消: $platform")
            }
        }
    }
    
    private fun initializePlayer() {
        // The cache-backed factory is made once per activity and reused by players rebuilt in
        // onStart. FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after a cache error.
        if (cacheDataSourceFactory == null) {
            val cache = getOrCreateCache(this)
            
            val downstreamFactory = DefaultDataSource.Factory(this)
            cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(downstreamFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        }
        
        // Builds a new ExoPlayer on each call. onStart calls this only when player is null, which
        // is after releasePlayer has released and cleared the old one.
        player = ExoPlayer.Builder(this)
            .build()
            .also { exoPlayer ->
                binding.playerView.player = exoPlayer
                binding.playerView.useController = true
                // The controller hides after 3000 ms without interaction.
                binding.playerView.controllerShowTimeoutMs = 3000
                binding.playerView.visibility = View.VISIBLE
                binding.playerView.requestFocus()
                
                LogUtil.d("UnifiedVideoPlayer: PlayerView配置完成 - 可见性: ${binding.playerView.visibility}")

                // The listener drives the overlays. IDLE and BUFFERING show loading, READY hides
                // loading and error, and ENDED only hides loading. onPlayerError swaps loading for
                // the error text.
                exoPlayer.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_IDLE -> {
                                LogUtil.d("UnifiedVideoPlayer: 播放器状态 - 空闲")
                                showLoading()
                            }

                            Player.STATE_BUFFERING -> {
                                LogUtil.d("UnifiedVideoPlayer: 播放器状态 - 缓冲中")
                                showLoading()
                            }

                            Player.STATE_READY -> {
                                LogUtil.d("UnifiedVideoPlayer: 播放器状态 - 准备就绪")
                                LogUtil.d("UnifiedVideoPlayer: 播放器信息 - 时长: ${exoPlayer.duration}ms, 是否播放: ${exoPlayer.playWhenReady}")
                                // Captured before the flag is set, so the forced start below
                                // happens only on the first READY.
                                val firstReady = !isPlayerReady
                                isPlayerReady = true
                                hideLoading()
                                hideError()
                                
                                // 确保开始播放
                                if (firstReady && !exoPlayer.playWhenReady) {
                                    LogUtil.d("UnifiedVideoPlayer: 强制开始播放")
                                    exoPlayer.playWhenReady = true
                                }
                                
                                // 检查播放状态
                                LogUtil.d("UnifiedVideoPlayer: 当前播放状态 - isPlaying: ${exoPlayer.isPlaying}, playWhenReady: ${exoPlayer.playWhenReady}")
                                
                                // 手动触发播放方法
                                if (!exoPlayer.isPlaying && exoPlayer.playWhenReady) {
                                    LogUtil.d("UnifiedVideoPlayer: 尝试调用play()方法")
                                    exoPlayer.play()
                                }
                            }

                            Player.STATE_ENDED -> {
                                LogUtil.d("UnifiedVideoPlayer: 播放器状态 - 播放结束")
                                hideLoading()
                            }
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        LogUtil.e("UnifiedVideoPlayer: 播放器错误", error)
                        hideLoading()
                        showError("视频播放失败: ${error.message}")
                    }
                    
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        LogUtil.d("UnifiedVideoPlayer: 播放状态变化 - 正在播放: $isPlaying")
                    }
                })

                // Applies the saved state; on first creation that is playWhenReady true, item 0
                // and position 0. The seek happens before any media source is set, and playVideo's
                // setMediaSource(..., false) keeps that position instead of resetting it.
                exoPlayer.playWhenReady = playWhenReady
                exoPlayer.seekTo(currentWindow, playbackPosition)
            }
    }


    private fun setupVideoPlayer() {
        if (isVideoSetup) {
            LogUtil.d("UnifiedVideoPlayer: 视频已设置，跳过重复设置")
            return
        }

        videoPath = intent.getStringExtra("video_path")
        objectKey = intent.getStringExtra("object_key")
        securityToken = intent.getStringExtra("security_token")
        val directPlay = intent.getBooleanExtra("direct_play", false)

        // A missing or empty path shows the error without setting isVideoSetup, so onStart does
        // not try to replay it.
        if (videoPath.isNullOrEmpty()) {
            LogUtil.e("UnifiedVideoPlayer: 视频路径为空")
            showError(getString(R.string.video_player_error_path))
            return
        }

        LogUtil.d("UnifiedVideoPlayer: 准备播放视频: $videoPath")
        LogUtil.d("UnifiedVideoPlayer: 对象键: $objectKey")
        LogUtil.d("UnifiedVideoPlayer: 直接播放: $directPlay")
        // Set before routing, so later calls skip re-reading the extras and onStart knows to
        // replay.
        isVideoSetup = true
        showLoading()

        when {
            videoPath!!.startsWith("content://") -> {
                LogUtil.d("UnifiedVideoPlayer: 直接播放 content URI: $videoPath")
                playVideo(videoPath!!)
            }
            videoPath!!.startsWith("http://") || videoPath!!.startsWith("https://") -> {
                if (directPlay) {
                    LogUtil.d("UnifiedVideoPlayer: 直接播放网络视频（预览URL）: $videoPath")
                    playVideo(videoPath!!)
                } else {
                    getOssTokenAndPlayVideo()
                }
            }
            else -> {
                playLocalVideo()
            }
        }
    }

    private fun getOssTokenAndPlayVideo() {
        // Observed with this activity as owner, so the callback runs on the main thread while
        // started and runs again if the LiveData emits again. A null token shows the access error.
        viewModel.fetchOssToken().observe(this) { ossToken ->
            if (ossToken != null) {
                LogUtil.d("UnifiedVideoPlayer: OSS配置信息已获取 - BucketName: ${ossToken.bucketInfo?.bucketName}")

                val url = videoPath
                if (!url.isNullOrEmpty() && (url.contains("aliyuncs.com") || url.contains("volces.com"))) {
                    var actualObjectKey = url
                    
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        try {
                            val uri = android.net.Uri.parse(url)
                            val path = uri.path?.removePrefix("/") ?: ""
                            actualObjectKey = path
                            LogUtil.d("UnifiedVideoPlayer: 从URL提取路径 - 原URL: $url, 提取的Key: $actualObjectKey")
                        } catch (e: Exception) {
                            LogUtil.e("UnifiedVideoPlayer: 解析URL失败: ${e.message}")
                            // If parsing fails, the whole URL is used as the key.
                            actualObjectKey = url
                        }
                    }

                    LogUtil.d("UnifiedVideoPlayer: 下载OSS视频 - Bucket: ${ossToken.bucketInfo?.bucketName}, Key: $actualObjectKey")
                    
                    downloadAndPlayTosVideo(ossToken, actualObjectKey)
                } else {
                    if (!videoPath.isNullOrEmpty()) {
                        LogUtil.d("UnifiedVideoPlayer: 直接播放视频: $videoPath")
                        playVideo(videoPath!!)
                    } else {
                        showError("视频路径为空")
                    }
                }

            } else {
                LogUtil.e("UnifiedVideoPlayer: 获取OSS Token失败")
                showError("获取视频访问权限失败")
            }
        }
    }

    /**
     * Checks bucketInfo and bucketName before the download starts. The IO launch carries only this
     * check; the log, the error display and the download start all switch back to Main.
     */
    private fun downloadAndPlayTosVideo(ossToken: OsInfo, objectKey: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val bucketInfo = ossToken.bucketInfo
                if (bucketInfo == null || bucketInfo.bucketName.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        LogUtil.e("UnifiedVideoPlayer: bucketInfo 或 bucketName 缺失")
                        showError("OSS 配置错误：bucketInfo 或 bucketName 缺失")
                    }
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    LogUtil.d("UnifiedVideoPlayer: 开始下载视频，BucketName: ${bucketInfo.bucketName}, ObjectKey: $objectKey")
                    downloadTosVideoAndPlay(ossToken, objectKey)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    LogUtil.e("UnifiedVideoPlayer: 从OSS下载视频失败", e)
                    showError("视频下载失败: ${e.message}")
                }
            }
        }
    }
    
    /**
     * Runs on Main. It shows loading with a download message that replaces the default loading
     * text, then launches the aliased download extension on IO in lifecycleScope so it is
     * cancelled with the activity. The try covers only starting that coroutine, not failures
     * inside it.
     */
    private fun downloadTosVideoAndPlay(ossToken: OsInfo, objectKey: String) {
        try {
            LogUtil.d("UnifiedVideoPlayer: 开始下载TOS视频: ${ossToken.bucketInfo?.bucketName} / $objectKey")
            showLoading()
            binding.progressText.text = "正在下载视频..."
            lifecycleScope.launch(Dispatchers.IO) { downloadTosVideoFileAndPlay(ossToken, objectKey) }
        } catch (e: Exception) {
            LogUtil.e("UnifiedVideoPlayer: 启动下载失败", e)
            showError("准备下载失败: ${e.message}")
        }
    }
    
    private fun convertEndpointForTOS(endpoint: String): String {
        try {
            LogUtil.d("UnifiedVideoPlayer: 处理endpoint: $endpoint")
            var fullEndpoint = endpoint
            
            if (fullEndpoint.startsWith("https://") || fullEndpoint.startsWith("http://")) {
                LogUtil.d("UnifiedVideoPlayer: endpoint已包含协议前缀，直接使用: $fullEndpoint")
                return fullEndpoint
            }
            
            if (!fullEndpoint.startsWith("https://")) {
                fullEndpoint = "https://$fullEndpoint"
            }
            
            LogUtil.d("UnifiedVideoPlayer: 添加协议前缀后: $fullEndpoint")
            return fullEndpoint
        } catch (e: Exception) {
            LogUtil.e("UnifiedVideoPlayer: endpoint处理失败: ${e.message}")
            return endpoint
        }
    }

    /**
     * Plays only an existing non-empty file, passing its absolute path on to playVideo.
     */
    private fun playLocalVideo() {
        val localFile = File(videoPath!!)
        if (localFile.exists() && localFile.length() > 0) {
            LogUtil.d("UnifiedVideoPlayer: 播放本地视频: ${localFile.absolutePath}")
            playVideo(localFile.absolutePath)
        } else {
            LogUtil.e("UnifiedVideoPlayer: 本地文件不存在或大小为0: $videoPath")
            showError("视频文件无效或不存在")
        }
    }
    
    internal fun playVideo(videoUrl: String) {
        try {
            LogUtil.d("UnifiedVideoPlayer: 开始播放视频: $videoUrl")
            
            if (!videoUrl.startsWith("http") && !videoUrl.startsWith("content://")) {
                val file = File(videoUrl)
                LogUtil.d("UnifiedVideoPlayer: 本地文件检查 - 存在: ${file.exists()}, 大小: ${file.length()} bytes")
                if (!file.exists() || file.length() == 0L) {
                    showError("视频文件不存在或为空")
                    return
                }
            }
            
            val mediaItem = MediaItem.fromUri(videoUrl)
            LogUtil.d("UnifiedVideoPlayer: 创建MediaItem: ${mediaItem.localConfiguration?.uri}")

            // Null only if initializePlayer never ran; playback then proceeds without the disk
            // cache.
            val dataSourceFactory = cacheDataSourceFactory ?: run {
                LogUtil.w("UnifiedVideoPlayer: 缓存数据源未初始化，使用默认数据源")
                DefaultDataSource.Factory(this)
            }

            val mediaSource = when {
                videoUrl.endsWith(".mp4", ignoreCase = true) || 
                videoUrl.endsWith(".m4v", ignoreCase = true) ||
                videoUrl.endsWith(".mov", ignoreCase = true) -> {
                    LogUtil.d("UnifiedVideoPlayer: 使用ProgressiveMediaSource播放MP4视频")
                    ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem)
                }
                else -> {
                    LogUtil.d("UnifiedVideoPlayer: 使用默认ProgressiveMediaSource")
                    ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem)
                }
            }
            
            LogUtil.d("UnifiedVideoPlayer: 创建MediaSource完成")

            player?.apply {
                LogUtil.d("UnifiedVideoPlayer: 设置媒体源并准备播放")
                // resetPosition=false keeps the item index and position seeded by
                // initializePlayer, so playback after onStop/onStart resumes where the player was
                // released.
                setMediaSource(mediaSource, false)
                
                // 确保播放设置
                playWhenReady = this@UnifiedVideoPlayerActivity.playWhenReady
                prepare()
                
                LogUtil.d("UnifiedVideoPlayer: 播放器准备完成，playWhenReady = $playWhenReady")
                
                // 延迟检查播放状态
                binding.playerView.postDelayed({
                    LogUtil.d("UnifiedVideoPlayer: 延迟检查播放状态 - isPlaying: $isPlaying, playWhenReady: ${playWhenReady}")
                    if (!isPlaying && playWhenReady) {
                        LogUtil.w("UnifiedVideoPlayer: 播放器未开始播放，尝试强制播放")
                        play()
                    }
                }, 1000)
            } ?: run {
                LogUtil.e("UnifiedVideoPlayer: 播放器为空，无法播放")
                showError("播放器未初始化")
            }

        } catch (e: Exception) {
            LogUtil.e("UnifiedVideoPlayer: 播放视频失败", e)
            showError("播放视频失败: ${e.message}")
        }
    }

    /**
     * Resets progressText to the default loading string, so the next IDLE or BUFFERING callback
     * replaces the download message set in downloadTosVideoAndPlay.
     */
    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
        binding.progressText.visibility = View.VISIBLE
        binding.progressText.text = getString(R.string.video_player_loading)
    }

    internal fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        binding.progressText.visibility = View.GONE
    }

    /**
     * The error replaces the loading overlay and is also toasted. The text stays visible until a
     * later STATE_READY calls hideError.
     */
    internal fun showError(message: String) {
        hideLoading()
        binding.errorText.visibility = View.VISIBLE
        binding.errorText.text = message
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun hideError() {
        binding.errorText.visibility = View.GONE
    }

    /**
     * Saves position, item index and playWhenReady before releasing, so the next initializePlayer
     * restores them. Clearing player tells onStart to rebuild. A second call, e.g. from onDestroy
     * after onStop, finds player null and only reassigns null.
     */
    private fun releasePlayer() {
        player?.let { player ->
            playbackPosition = player.currentPosition
            currentWindow = player.currentMediaItemIndex
            playWhenReady = player.playWhenReady
            player.release()
        }
        player = null
    }

    /**
     * Rebuilds the player after onStop released it. On the first start, onCreate has already built
     * one, so this branch is skipped.
     */
    override fun onStart() {
        super.onStart()
        if (player == null) {
            LogUtil.d("UnifiedVideoPlayer: onStart - 重新初始化播放器")
            initializePlayer()
            if (isVideoSetup && !videoPath.isNullOrEmpty()) {
                playVideo(videoPath!!)
            }
        }
    }
    
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Releasing here frees the player whenever the activity is hidden; onStart restores it from
     * the saved state.
     */
    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home/up item closes the activity; other items go to the default handling.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }
}
