/*
 * Plays a video named by an intent extra, either a local file path or an http(s) URL, full screen
 * with MediaPlayer drawing into a SurfaceView, and in several paths hands it to an external video
 * app through an ACTION_VIEW intent. For URLs it first asks FileViewModel for a storage token.
 * With no token it streams the URL straight into MediaPlayer. With a token but no object key or
 * bucket name, OkHttp downloads the file on an IO coroutine and MediaPlayer is then prepared on
 * it. Local files are first offered to an external app, after which the activity finishes. The
 * callbacks share isVideoReady, currentPosition and recreatePlayerOnSurface: prepareAsync leads to
 * onPrepared, which sizes the surface, seeks and starts, while losing the surface releases the
 * player and a new surface rebuilds it.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVideoPlayerBinding
import com.almevio.main.ui.file.FileViewModel
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 视频播放Activity
 * 使用Android原生MediaPlayer + SurfaceView实现视频播放功能
 */
class VideoPlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, 
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    /**
     * Both helpers put the same three extras under the keys that setupToolbar and setupVideoPlayer
     * read back. Neither sets security_token, so that extra reaches the activity only if a caller
     * adds it to the intent itself.
     */
    companion object {
        /**
         * 启动VideoPlayerActivity的便捷方法
         * @param context 上下文
         * @param videoPath 视频路径
         * @param title 视频标题
         * @param objectKey TOS对象键
         */
        fun start(context: Context, videoPath: String, title: String? = null, objectKey: String? = null) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra("video_path", videoPath)
            intent.putExtra("video_title", title)
            intent.putExtra("object_key", objectKey)
            context.startActivity(intent)
        }
        
        /**
         * 获取启动VideoPlayerActivity的Intent
         * @param context 上下文
         * @param videoPath 视频路径
         * @param title 视频标题
         * @param objectKey TOS对象键
         * @return Intent对象
         */
        fun getStartIntent(context: Context, videoPath: String, title: String? = null, objectKey: String? = null): Intent {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra("video_path", videoPath)
            intent.putExtra("video_title", title)
            intent.putExtra("object_key", objectKey)
            return intent
        }
    }
    
    private lateinit var binding: ActivityVideoPlayerBinding
    private lateinit var viewModel: FileViewModel
    
    private var videoPath: String? = null
    private var videoTitle: String? = null
    private var objectKey: String? = null
    private var securityToken: String? = null
    /**
     * Named like the imported OsInfo type. It holds the last non-null response from fetchOssToken,
     * whose bucketInfo supplies the bucket name that picks the download route.
     */
    private var OsInfo: OsInfo? = null
    
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Playback position in milliseconds, saved on pause and on surface loss, and applied by seekTo
     * in onPrepared when it is above zero.
     */
    private var currentPosition: Int = 0
    private var localVideoFile: File? = null
    private var isVideoReady: Boolean = false // 标记视频是否已准备好
    private var recreatePlayerOnSurface: Boolean = false // Surface重建后是否需要重新创建播放器
    /**
     * Set to true only after downloadVideoToLocal writes a non-empty file, and cleared whenever
     * tryPlayWithSystemPlayer starts an external activity.
     */
    private var deleteLocalVideoOnDestroy: Boolean = false // 仅删除本Activity下载的临时文件
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 设置全屏 - 代码中直接实现
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // The layout flags above let content draw behind the status bar, and the transparent
        // colour lets it show through; LIGHT_STATUS_BAR asks for dark status-bar icons.
        window.statusBarColor = Color.TRANSPARENT
        
        // 初始化ViewModel
        viewModel = ViewModelProvider(this).get(FileViewModel::class.java)
        
        // 设置工具栏
        setupToolbar()
        
        // 设置视频播放器
        setupVideoPlayer()
    }
    
    /**
     * 设置工具栏
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // This runs inside apply on the action bar, so videoTitle is set only when
            // setSupportActionBar produced one; a missing video_title extra falls back to the
            // video_player_title string.
            videoTitle = intent.getStringExtra("video_title") ?: getString(R.string.video_player_title)
        }
    }
    
    /**
     * 设置视频播放器
     */
    private fun setupVideoPlayer() {
        // 获取视频路径
        videoPath = intent.getStringExtra("video_path")
        objectKey = intent.getStringExtra("object_key")
        securityToken = intent.getStringExtra("security_token")
        
        // A null or empty path stops setup before the surface callback is registered and before
        // any loading starts, so no player is created for this activity instance.
        if (videoPath.isNullOrEmpty()) {
            LogUtil.e("视频路径为空")
            showError(getString(R.string.video_player_error_path))
            return
        }
        
        // 确保视频URL没有重复的安全令牌参数
        if (!videoPath!!.startsWith("http://") && !videoPath!!.startsWith("https://")) {
            // 已经是本地文件路径，不需要处理
        } else if (videoPath!!.contains("?security-token=")) {
            // 移除URL中可能存在的重复安全令牌参数
            videoPath = videoPath!!.substringBefore("?security-token=")
            LogUtil.d("清理后的视频URL: $videoPath")
        }
        
        LogUtil.d("准备播放视频: $videoPath")
        LogUtil.d("对象键: $objectKey")
        
        // 显示加载进度
        binding.progressBar.visibility = View.VISIBLE
        binding.progressText.visibility = View.VISIBLE
        // Loading views are shown before the branch below and are hidden later by onPrepared,
        // showError or dismissLoading.
        binding.progressText.text = getString(R.string.video_player_loading)
        
        // 设置Surface回调
        binding.surfaceView.holder.addCallback(this)
        
        // 检查是否为本地文件
        if (videoPath!!.startsWith("http://") || videoPath!!.startsWith("https://")) {
            // 如果是HTTP URL，获取OSS token并下载视频
            getOssTokenAndDownloadVideo()
        } else {
            // 本地文件路径，直接使用
            val file = File(videoPath!!)
            // A zero-length file counts as invalid, matching the length > 0 checks in
            // playLocalVideo and initMediaPlayer.
            if (file.exists() && file.length() > 0) {
                LogUtil.d("检测到本地文件，直接播放: ${file.absolutePath}")
                localVideoFile = file
                playLocalVideo()
            } else {
                LogUtil.e("本地文件不存在或大小为0: $videoPath")
                showError("视频文件无效或不存在")
            }
        }
    }
    
    /**
     * 获取OSS Token并下载视频
     */
    private fun getOssTokenAndDownloadVideo() {
        // 获取OSS Token
        viewModel.fetchOssToken().observe(this) { response ->
            if (response != null) {
                // 保存TOS配置信息
                OsInfo = response
                
                LogUtil.d("TOS配置信息已保存 - BucketName: ${response.bucketInfo?.bucketName}")
                
                // The observer is bound to this activity as lifecycle owner. A null response means
                // the token could not be fetched; a response missing the object key or bucket name
                // sends playback to the plain HTTP download.
                val objectKeyValue = objectKey
                val bucketName = response.bucketInfo?.bucketName
                
                if (objectKeyValue.isNullOrEmpty() || bucketName.isNullOrEmpty()) {
                    // 如果没有objectKey或bucketName，使用普通HTTP下载
                    downloadVideoToLocal()
                } else {
                    // 使用TOS方式下载
                    downloadWithTOS(bucketName, objectKeyValue)
                }
            } else {
                // Without a token, the original URL goes to MediaPlayer for streaming. The error
                // text stays visible, because onPrepared hides only the progress views.
                LogUtil.e("获取OSS Token失败")
                showError(getString(R.string.video_player_error_auth))
                // 尝试直接播放原始URL
                if (videoPath != null) {
                    initMediaPlayer()
                }
            }
        }
    }
    
    /**
     * 准备使用TOS下载视频
     */
    private fun downloadWithTOS(bucketName: String, objectKey: String) {
        try {
            LogUtil.d("开始使用TOS SDK下载视频: $bucketName / $objectKey")
            
            // 创建本地临时文件
            val cacheDir = cacheDir
            val fileName = "video_${System.currentTimeMillis()}.mp4"
            val localFile = File(cacheDir, fileName)
            
            // 显示加载进度
            showLoading()
        } catch (e: Exception) {
            // Any exception here hides the progress views and then falls back to streaming the
            // original videoPath through initMediaPlayer.
            LogUtil.e("TOS下载准备异常: " + e.message)
            e.printStackTrace()
            dismissLoading()
            showError("下载视频失败: " + e.message)
            
            // 尝试直接播放原始视频
            if (videoPath != null) {
                initMediaPlayer()
            }
        }
    }
    
    /**
     * 下载视频到本地
     */
    private fun downloadVideoToLocal() {
        // 使用协程在IO线程执行下载操作
        lifecycleScope.launch(Dispatchers.IO) {
            // The whole body runs on Dispatchers.IO inside lifecycleScope, so it is cancelled when
            // the activity is destroyed. Every view access is wrapped in
            // withContext(Dispatchers.Main), because views may only be touched from the main
            // thread.
            try {
                val videoUrl = videoPath ?: return@launch
                val tempSecurityToken = securityToken
                
                // 在主线程中更新UI
                withContext(Dispatchers.Main) {
                    binding.errorText.visibility = View.GONE
                    showLoading()
                }
                
                // 创建本地临时文件
                val fileName = "video_${System.currentTimeMillis()}.mp4"
                // 使用应用专属目录
                val tempDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: filesDir
                // The file goes to the app-specific external Movies directory, or to internal
                // filesDir when getExternalFilesDir returns null because external storage is
                // unavailable.
                val localFile = File(tempDir, fileName)
                
                LogUtil.d("开始HTTP下载视频: $videoUrl")
                LogUtil.d("保存到: ${localFile.absolutePath}")
                
                // This inner catch covers network and file errors after the target file is chosen;
                // the outer catch sees only failures before this point.
                try {
                    // 使用OkHttp下载视频
                    val client = OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build()
                    
                    val requestBuilder = Request.Builder()
                        .url(videoUrl)
                    
                    // 添加安全令牌（如果有）
                    if (!tempSecurityToken.isNullOrEmpty()) {
                        LogUtil.d("添加安全令牌到请求头: x-oss-security-token")
                        // The token comes only from the security_token extra, not from the OsInfo
                        // response.
                        requestBuilder.addHeader("x-oss-security-token", tempSecurityToken)
                    }
                    
                    val response = client.newCall(requestBuilder.build()).execute()
                    
                    // Any status outside 200–299 ends the download before the file is written, and
                    // the code appears in the error text, e.g. "HTTP 404".
                    if (!response.isSuccessful) {
                        response.close()
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            showError("下载视频失败: HTTP ${response.code}")
                        }
                        return@launch
                    }
                    
                    // 从响应中获取文件并保存
                    val body = response.body
                    if (body == null) {
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            showError("下载视频失败: 响应体为空")
                        }
                        return@launch
                    }
                    
                    val inputStream = body.byteStream()
                    // If the output file cannot be opened, the input stream is closed before the
                    // exception reaches the catch below, so the response stream is not left open.
                    val outputStream = try { FileOutputStream(localFile) } catch (e: Exception) { inputStream.close(); throw e }
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    var totalBytesRead: Long = 0
                    // contentLength is -1 when the server sends no length, and then the percentage
                    // below stays at 0.
                    val fileSize = body.contentLength()
                    
                    try {
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            totalBytesRead += bytesRead
                            
                            // 更新进度
                            val progress = if (fileSize > 0) (totalBytesRead * 100 / fileSize).toInt() else 0
                            // The percentage is computed in Long before toInt, so large files do
                            // not overflow. For example, 2,500,000 of 10,000,000 bytes gives
                            // 250,000,000 / 10,000,000 = 25. The switch to the main thread happens
                            // once for each 4096-byte chunk.
                            withContext(Dispatchers.Main) {
                                binding.progressText.text = "下载中 $progress%"
                            }
                        }
                        
                        outputStream.flush()
                    } finally {
                        // The finally block closes both streams after success and after a failed
                        // read or write, before the file checks below run.
                        outputStream.close()
                        inputStream.close()
                    }
                    
                    // Only an existing, non-empty file is kept. localVideoFile and the delete flag
                    // are set on the IO thread before the main-thread hand-off reads them.
                    if (localFile.exists() && localFile.length() > 0) {
                        LogUtil.d("视频HTTP下载成功: ${localFile.absolutePath}, 大小: ${localFile.length()} 字节")
                        localVideoFile = localFile
                        deleteLocalVideoOnDestroy = true
                        
                        // 下载完成，隐藏loading并播放视频
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            // Despite its name, openWithSystemPlayer first prepares MediaPlayer on
                            // the file and turns to an external app only if that setup throws.
                            openWithSystemPlayer(localFile.absolutePath)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            showError("下载视频失败，文件无效")
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.e("HTTP下载视频失败", e)
                    withContext(Dispatchers.Main) {
                        dismissLoading()
                        showError("下载视频失败: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("准备下载视频失败", e)
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    showError("准备下载失败: ${e.message}")
                }
            }
        }
    }
    
    /**
     * 播放本地视频
     */
    private fun playLocalVideo() {
        // If the file is missing or empty, the original videoPath is offered to an external player
        // instead.
        if (localVideoFile == null || !localVideoFile!!.exists() || localVideoFile!!.length() <= 0) {
            LogUtil.e("本地视频文件无效")
            showError("本地视频文件无效")
            
            // 尝试直接播放原始URL
            if (videoPath != null) {
                tryPlayWithSystemPlayer(videoPath!!)
            }
            return
        }
        
        // The external player is tried first. If an app resolves, tryPlayWithSystemPlayer calls
        // finish(), but this method still goes on to the block below.
        LogUtil.d("开始播放本地视频: ${localVideoFile!!.absolutePath}, 文件大小: ${localVideoFile!!.length()} 字节")
        
        // 首先尝试使用系统视频播放器
        tryPlayWithSystemPlayer(localVideoFile!!.absolutePath)
        
        // 同时初始化MediaPlayer作为备选
        try {
            // The apply block runs only when a player already exists, such as one created by
            // initMediaPlayer after the external attempt above threw. reset returns it to the Idle
            // state so a new data source can be set.
            mediaPlayer?.apply {
                reset()
                setDataSource(localVideoFile!!.absolutePath)
                setDisplay(binding.surfaceView.holder)
                prepareAsync()
            }
        } catch (e: Exception) {
            try {
                LogUtil.e("MediaPlayer播放本地视频失败", e)
                
                // 尝试使用系统播放器
                tryPlayWithSystemPlayer(localVideoFile!!.absolutePath)
            } catch (e2: Exception) {
                LogUtil.e("播放本地视频失败", e2)
                showError("播放本地视频失败: ${e2.message}")
                
                // 尝试使用系统播放器
                tryPlayWithSystemPlayer(localVideoFile!!.absolutePath)
            }
        }
    }
    
    /**
     * 尝试使用系统视频播放器播放视频
     */
    private fun tryPlayWithSystemPlayer(videoPath: String) {
        try {
            LogUtil.d("尝试使用系统播放器播放视频: $videoPath")
            
            val intent = Intent(Intent.ACTION_VIEW)
            
            // Remote URLs go to the external app unchanged; only local paths need a content URI.
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                // 网络URL
                intent.setDataAndType(Uri.parse(videoPath), "video/*")
            } else {
                // 本地文件路径
                var cleanPath = videoPath
                if (videoPath.startsWith("file://")) {
                    cleanPath = videoPath.substring(7)
                    LogUtil.d("清理文件路径，移除file://前缀: $cleanPath")
                }
                
                val file = File(cleanPath)
                if (!file.exists()) {
                    LogUtil.e("视频文件不存在: $cleanPath")
                    showError("视频文件不存在")
                    return
                }
                
                LogUtil.d("本地文件存在，大小: ${file.length()} 字节")
                
                try {
                    val uri = FileProvider.getUriForFile(
                        this@VideoPlayerActivity,
                        "com.melmetec.commercechat.fileprovider",
                        file
                    )
                    intent.setDataAndType(uri, "video/*")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    LogUtil.d("成功创建FileProvider URI: $uri")
                } catch (e: Exception) {
                    LogUtil.e("创建FileProvider URI失败: ${e.message}", e)
                    
                    try {
                        val uri = Uri.fromFile(file)
                        intent.setDataAndType(uri, "video/*")
                        LogUtil.d("使用直接文件URI: $uri")
                    } catch (e2: Exception) {
                        LogUtil.e("创建直接文件URI也失败: ${e2.message}", e2)
                        showError("无法创建视频URI: ${e2.message}")
                        return
                    }
                }
            }
            
            // resolveActivity returns null when no installed app matches the intent. On success
            // the delete flag is cleared, so onDestroy keeps the file for the app that was
            // started, and this activity finishes.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                deleteLocalVideoOnDestroy = false
                LogUtil.d("已启动系统播放器播放视频")
                finish()
            } else {
                LogUtil.e("没有找到可以播放视频的应用")
                
                // This second attempt starts the intent without resolving it first. startActivity
                // throws ActivityNotFoundException when nothing handles the intent, which lands in
                // the catch below.
                try {
                    val chooserIntent = Intent(Intent.ACTION_VIEW)
                    chooserIntent.setDataAndType(intent.data, "video/*")
                    chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    
                    startActivity(chooserIntent)
                    deleteLocalVideoOnDestroy = false
                    finish()
                } catch (e: Exception) {
                    LogUtil.e("尝试通用方式打开视频也失败: ${e.message}", e)
                    showError("无法打开视频: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Any other failure, including one thrown by the startActivity call above, falls back
            // to MediaPlayer in this activity.
            LogUtil.e("使用系统播放器播放视频失败: ${e.message}", e)
            initMediaPlayer()
        }
    }
    
    /**
     * 初始化MediaPlayer
     */
    private fun initMediaPlayer() {
        try {
            LogUtil.d("初始化MediaPlayer")
            
            // The same instance is reused across calls; reset moves an existing player back to
            // Idle, the only state in which setDataSource is allowed.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            } else {
                mediaPlayer?.reset()
            }
            
            // All three listeners point at this activity, so prepare, completion and error events
            // flow into onPrepared, onCompletion and onError below.
            mediaPlayer?.apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setOnPreparedListener(this@VideoPlayerActivity)
                setOnCompletionListener(this@VideoPlayerActivity)
                setOnErrorListener(this@VideoPlayerActivity)
                
                // A valid local or downloaded file takes priority; otherwise MediaPlayer streams
                // videoPath directly.
                if (localVideoFile != null && localVideoFile!!.exists() && localVideoFile!!.length() > 0) {
                    LogUtil.d("使用本地文件设置数据源: ${localVideoFile!!.absolutePath}")
                    setDataSource(localVideoFile!!.absolutePath)
                } else {
                    LogUtil.d("使用URL设置数据源: $videoPath")
                    setDataSource(videoPath)
                }
                
                setDisplay(binding.surfaceView.holder)
                // prepareAsync returns at once. Playback begins in onPrepared, and a later
                // playback failure arrives through onError rather than as an exception here.
                prepareAsync()
            }
        } catch (e: Exception) {
            LogUtil.e("初始化MediaPlayer失败: ${e.message}", e)
            
            // Setup failures hand over to the external player, preferring the file when it exists.
            if (localVideoFile != null && localVideoFile!!.exists()) {
                tryPlayWithSystemPlayer(localVideoFile!!.absolutePath)
            } else if (videoPath != null) {
                tryPlayWithSystemPlayer(videoPath!!)
            }
        }
    }

    /**
     * Surface创建回调
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        LogUtil.d("Surface已创建")
        // Rebuilds only when surfaceDestroyed released an existing player. The flag is cleared
        // first, so a later surface creation does not rebuild again, and the first surface of a
        // new activity does nothing here.
        if (recreatePlayerOnSurface && mediaPlayer == null) {
            recreatePlayerOnSurface = false
            initMediaPlayer()
        }
    }

    /**
     * Surface改变回调
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        LogUtil.d("Surface尺寸已改变: $width x $height")
    }

    /**
     * Surface销毁回调
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        LogUtil.d("Surface已销毁")
        // currentPosition is read only after onPrepared, because reading it from an unprepared
        // player is not a valid MediaPlayer state. surfaceCreated rebuilds a released player, and
        // onPrepared seeks to the saved position.
        if (mediaPlayer != null && isVideoReady) {
            currentPosition = mediaPlayer?.currentPosition ?: 0
        }
        // The flag is recorded before releaseMediaPlayer sets mediaPlayer to null, so
        // surfaceCreated can tell whether a player existed.
        recreatePlayerOnSurface = mediaPlayer != null
        releaseMediaPlayer()
    }
    
    /**
     * MediaPlayer准备完成回调
     */
    override fun onPrepared(mp: MediaPlayer) {
        LogUtil.d("视频准备就绪，视频宽度: ${mp.videoWidth}, 高度: ${mp.videoHeight}")
        
        // This is set before the size check, so onResume and surfaceDestroyed treat the player as
        // prepared even when the dimensions are rejected below.
        isVideoReady = true
        
        // 隐藏加载视图
        binding.progressBar.visibility = View.GONE
        binding.progressText.visibility = View.GONE
        
        // 检查是否有有效的视频尺寸
        val videoWidth = mp.videoWidth
        val videoHeight = mp.videoHeight
        
        // A zero width or height, which MediaPlayer reports when there is no video track or the
        // size is unknown, counts as a failure, and the player is not started.
        if (videoWidth > 0 && videoHeight > 0) {
            // 调整SurfaceView大小以适应视频
            adjustAspectRatio(videoWidth, videoHeight)
            
            // 恢复播放位置
            if (currentPosition > 0) {
                // Restores the position saved by onPause or surfaceDestroyed; 0 means playback
                // starts from the beginning.
                mp.seekTo(currentPosition)
            }
            
            // 开始播放
            try {
                mp.start()
                LogUtil.d("视频开始播放")
            } catch (e: Exception) {
                LogUtil.e("视频开始播放失败", e)
                showError(getString(R.string.video_player_error_play))
            }
        } else {
            LogUtil.e("无效的视频尺寸: $videoWidth x $videoHeight")
            showError(getString(R.string.video_player_error_play))
        }
    }
    
    /**
     * MediaPlayer播放完成回调
     */
    override fun onCompletion(mp: MediaPlayer) {
        LogUtil.d("视频播放完成")
    }
    
    /**
     * MediaPlayer错误回调
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // afterwards; every path here returns true.
        LogUtil.e("视频播放错误: what=$what, extra=$extra")
        
        // 如果MediaPlayer失败但我们有本地文件，尝试用系统播放器
        if (localVideoFile != null && localVideoFile!!.exists()) {
            // Fallback order: the local file first, then the URL, and only then an error message.
            LogUtil.d("MediaPlayer播放失败，尝试使用系统播放器")
            tryPlayWithSystemPlayer(localVideoFile!!.absolutePath)
            return true
        }
        
        // 如果有URL，尝试用系统播放器
        if (videoPath != null) {
            LogUtil.d("尝试使用系统播放器播放URL")
            tryPlayWithSystemPlayer(videoPath!!)
            return true
        }
        
        showError("视频播放失败，请稍后再试")
        return true
    }
    
    /**
     * 调整视频宽高比
     */
    private fun adjustAspectRatio(videoWidth: Int, videoHeight: Int) {
        // If the view has not been laid out yet, both sizes are 0 and the result is 0 x 0.
        val viewWidth = binding.surfaceView.width
        val viewHeight = binding.surfaceView.height
        
        val aspectRatio = videoWidth.toFloat() / videoHeight.toFloat()
        
        val newWidth: Int
        val newHeight: Int
        
        // Compares the width the video would need at full view height with the view width. For a
        // 1080x1920 view and a 1920x1080 video (ratio about 1.778), 1920 x 1.778 ≈ 3413 > 1080, so
        // the width is 1080 and the height is 1080 / 1.778 = 607. A 720x1280 video gives 1920 x
        // 0.5625 = 1080, which is not greater, so it fills 1080x1920.
        if (viewHeight * aspectRatio > viewWidth.toFloat()) {
            // 视频比视图更宽，以宽度为准
            newWidth = viewWidth
            newHeight = (viewWidth / aspectRatio).toInt()
        } else {
            // 视频比视图更高，以高度为准
            newHeight = viewHeight
            newWidth = (viewHeight * aspectRatio).toInt()
        }
        
        // 更新SurfaceView的布局参数
        val layoutParams = binding.surfaceView.layoutParams
        layoutParams.width = newWidth
        layoutParams.height = newHeight
        binding.surfaceView.layoutParams = layoutParams
    }
    
    /**
     * 显示错误信息
     */
    private fun showError(message: String) {
        // Touches views and shows a Toast, so callers on the IO coroutine wrap it in
        // withContext(Dispatchers.Main).
        binding.progressBar.visibility = View.GONE
        binding.progressText.visibility = View.GONE
        binding.errorText.visibility = View.VISIBLE
        binding.errorText.text = message
        
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
    
    /**
     * 释放MediaPlayer资源
     */
    private fun releaseMediaPlayer() {
        // With no player the block is skipped. mediaPlayer and isVideoReady are reset either way,
        // so later calls see no prepared player.
        mediaPlayer?.apply {
            stop()
            reset()
            release()
        }
        mediaPlayer = null
        isVideoReady = false
    }
    
    override fun onPause() {
        super.onPause()
        
        // 如果视频正在播放，暂停播放
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            // The position is saved only while the video is playing; a paused or unprepared player
            // keeps the earlier value.
            currentPosition = mediaPlayer?.currentPosition ?: 0
            mediaPlayer?.pause()
        }
        
        // 发送关闭loading广播
        try {
            // The dismiss action is sent from onPause, onStop, onDestroy and dismissLoading, so
            // any receiver registered for it is told to hide loading.
            sendBroadcast(Intent("com.almevio.action.DISMISS_LOADING"))
            LogUtil.d("VideoPlayerActivity - onPause发送关闭loading广播")
        } catch (e: Exception) {
            LogUtil.e("VideoPlayerActivity - 发送广播失败", e)
        }
    }
    
    override fun onResume() {
        super.onResume()
        
        // 如果视频已准备好，继续播放
        if (isVideoReady && mediaPlayer != null && !mediaPlayer!!.isPlaying) {
            // Only a prepared player is resumed, so an onResume that comes before onPrepared does
            // not start an unprepared one.
            mediaPlayer?.start()
        }
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in setupToolbar closes this activity instead of navigating to a
            // parent.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    
    /**
     * releaseMediaPlayer runs before the conditional delete below, so the player that may still be
     * reading the file is released first.
     */
    override fun onDestroy() {
        // localVideoFile can be the caller's own file from the video_path extra (set in
        // setupVideoPlayer), not only a downloaded copy; only a downloaded copy that was not handed
        // to an external player is deleted here.
        super.onDestroy()
        
        // 释放MediaPlayer资源
        releaseMediaPlayer()
        
        // 确保loading在退出前隐藏
        sendBroadcast(Intent("com.almevio.action.DISMISS_LOADING"))
        
        // 删除本地视频文件
        if (deleteLocalVideoOnDestroy && localVideoFile != null && localVideoFile!!.exists()) {
            try {
                // delete reports most failures by returning false instead of throwing, so the log
                // line below runs even when the file remains.
                localVideoFile!!.delete()
                LogUtil.d("临时视频文件已删除: ${localVideoFile!!.absolutePath}")
            } catch (e: Exception) {
                LogUtil.e("删除临时视频文件失败", e)
            }
        }
    }
    
    override fun onStop() {
        super.onStop()
        
        // 确保加载器关闭
        try {
            sendBroadcast(Intent("com.almevio.action.DISMISS_LOADING"))
            LogUtil.d("VideoPlayerActivity - onStop发送关闭loading广播")
        } catch (e: Exception) {
            LogUtil.e("VideoPlayerActivity - 发送广播失败", e)
        }
    }

    /**
     * 使用MediaPlayer打开本地视频，失败时改用系统播放器
     */
    private fun openWithSystemPlayer(filePath: String) {
        try {
            LogUtil.d("准备打开视频: $filePath")
            
            var cleanPath = filePath
            if (filePath.startsWith("file://")) {
                cleanPath = filePath.substring(7)
                LogUtil.d("清理文件路径，移除file://前缀: $cleanPath")
            }
            
            val file = File(cleanPath)
            if (!file.exists()) {
                LogUtil.e("文件不存在: $cleanPath")
                showError("视频文件不存在")
                return
            }
            
            LogUtil.d("文件存在，大小: ${file.length()} 字节，直接使用MediaPlayer播放")
            
            // Reuses or creates the player as initMediaPlayer does, but always uses the given path
            // as the data source.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            } else {
                mediaPlayer?.reset()
            }
            
            try {
                mediaPlayer?.apply {
                    setAudioStreamType(AudioManager.STREAM_MUSIC)
                    setOnPreparedListener(this@VideoPlayerActivity)
                    setOnCompletionListener(this@VideoPlayerActivity)
                    setOnErrorListener(this@VideoPlayerActivity)
                    
                    setDataSource(cleanPath)
                    setDisplay(binding.surfaceView.holder)
                    prepareAsync()
                }
                
                // Loading views are hidden right after prepareAsync, before onPrepared reports
                // whether the file can play.
                dismissLoading()
                LogUtil.d("MediaPlayer已设置数据源并开始准备")
                
            } catch (e: Exception) {
                LogUtil.e("MediaPlayer设置数据源失败: ${e.message}", e)
                
                showError("无法播放视频: ${e.message}")
                
                // Setup failures fall back to the external player with the cleaned path; failures
                // before this point pass on the path as received.
                tryPlayWithSystemPlayer(cleanPath)
            }
        } catch (e: Exception) {
            LogUtil.e("打开视频失败: ${e.message}", e)
            showError("打开视频失败: ${e.message}")
            
            tryPlayWithSystemPlayer(filePath)
        }
    }

    /**
     * 显示加载进度
     */
    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
        binding.progressText.visibility = View.VISIBLE
        binding.progressText.text = getString(R.string.video_player_loading)
    }

    /**
     * 隐藏加载进度
     */
    private fun dismissLoading() {
        // Only the progress views are hidden; errorText keeps whatever showError last set.
        binding.progressBar.visibility = View.GONE
        binding.progressText.visibility = View.GONE
        // 发送关闭loading广播
        try {
            sendBroadcast(Intent("com.almevio.action.DISMISS_LOADING"))
            LogUtil.d("VideoPlayerActivity - dismissLoading发送关闭loading广播")
        } catch (e: Exception) {
            LogUtil.e("VideoPlayerActivity - 发送广播失败", e)
        }
    }
}
