/*
 * Shows one image full screen with zoom. For most entry points it also lets the user translate the
 * text in the image and switch between the original and the translated result. initView reads the
 * launch extras and loads the original through Glide. It then checks a comma-separated URL list in
 * shared preferences and a JPEG in the cache directory, and either restores an earlier translation
 * or shows the translate button. A translation request reads the source (content URI, file,
 * absolute path, Volcengine TOS object or plain HTTP) into bytes, may shrink them, and passes them
 * to requestBaiduTranslate, whose callback stores the result and switches the view.
 * originalBitmap, translatedBitmap, imageTranslationResult and isShowingOriginal are shared state
 * read by the toggle, the thumbnail and the share/save path in prepareImageFileForShareOrSave.
 */
package com.almevio.main.ui.partner

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.almevio.common.model.OsInfo
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.R
import com.almevio.main.databinding.ActivityImagePreviewBinding
import com.almevio.main.ui.partner.dialog.SavePickerDialog
import com.almevio.main.ui.partner.viewmodel.PartnerFileViewModel
import com.almevio.main.utils.ImageCompressUtils
import com.almevio.main.utils.ImageTranslationResult
import com.almevio.main.utils.translateImageWithSegments
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.volcengine.tos.TOSV2
import com.volcengine.tos.TOSV2ClientBuilder
import com.volcengine.tos.model.`object`.GetObjectV2Input
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * mBinding is an ActivityImagePreviewBinding. ivPreview is used as a zoomable view with scale
 * levels and a displayRect, overlayContainer holds text overlays, and imgThum inside rlThum shows
 * the comparison thumbnail.
 */
class ImagePreviewActivity : BaseDataBindActivity<ActivityImagePreviewBinding>() {

    /**
     * Assigned first thing in initView. Both TOS download paths call fetchOssToken on it, so no
     * translation can start before initView has run.
     */
    private lateinit var fileViewModel: PartnerFileViewModel
    /**
     * The "url" extra as received. It is the key in the translated list, the seed of the cache
     * file name, the Glide model and the fallback source when sharing the original. A null value
     * makes initView finish the activity.
     */
    private var currentImageUrl: String? = null

    // 翻译相关变量
    private var originalBitmap: Bitmap? = null
    /**
     * originalBitmap is taken from Glide's BitmapDrawable in onResourceReady. translatedBitmap
     * comes either from a decoded pasteImg or from the cache file. The toggle, the thumbnail and
     * the share path read both, and onDestroy drops both.
     */
    private var translatedBitmap: Bitmap? = null
    /**
     * True while the main view shows the original. The thumbnail click uses it to pick the next
     * state. prepareImageFileForShareOrSave exports translatedBitmap only when this is false.
     */
    private var isShowingOriginal = true
    /**
     * The last successful translation result. showTranslatedImage applies its segments again as
     * overlays when there is no translated bitmap.
     */
    private var imageTranslationResult: ImageTranslationResult? = null
    private var isShowingTranslated = false
    /**
     * Pixel size of the bytes actually sent for translation, stored with the result. Overlays
     * redrawn later divide the displayed width by this width.
     */
    private var translationSourceWidth = 0
    private var translationSourceHeight = 0

    // SharedPreferences相关常量
    private val PREF_NAME = "image_translation_cache"
    /**
     * The preference key and the cache subdirectory use the same text, but one lives in a
     * SharedPreferences file and the other under cacheDir, so they cannot collide.
     */
    private val KEY_TRANSLATED_IMAGES = "translated_images"
    private val TRANSLATED_CACHE_DIR = "translated_images"

    /**
     * Runs the whole screen setup once: window flags, reading extras, choosing which controls are
     * visible, starting the image load and wiring clicks. The entry-point checks run first, so the
     * later cache check can re-enable translation UI only for ordinary entries.
     */
    override fun initView(savedInstanceState: Bundle?) {
        fileViewModel = ViewModelProvider(this)[PartnerFileViewModel::class.java]
        
        // 设置全面屏显示：图片区域作为内容延伸区域
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // Transparent bars plus LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN let
        // the content draw behind the status and navigation bars while they stay on screen.
        // LIGHT_STATUS_BAR switches the status icons to a dark tint.
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        // 设置系统UI可见性处理
        window.decorView.systemUiVisibility = 
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        
        // Each extra falls back to its default when the key is missing, and also when intent is
        // null, through the elvis operators. The companion start methods put each flag only
        // together with a non-null url.
        currentImageUrl = intent?.getStringExtra("url")
        val pageSource = intent?.getIntExtra("PAGE_SOURCE", 0) ?: 0
        val isPreloaded = intent?.getBooleanExtra("IS_PRELOADED", false) ?: false
        val shouldAutoTranslate = intent?.getBooleanExtra("AUTO_TRANSLATE", false) ?: false
        // The publish flag uses the literal key "from_publish_moment". The shop flag uses the
        // EXTRA_FROM_SHOP constant from the companion object.
        val isFromShop = intent?.getBooleanExtra(EXTRA_FROM_SHOP, false) ?: false
        val isFromPublishMoment = intent?.getBooleanExtra("from_publish_moment", false) ?: false
        
        // 如果是从发布动态进入，隐藏所有翻译和保存功能
        if (isFromPublishMoment) {
            // The publish-moment entry wins when both flags are set. It is the only branch that
            // also hides the title bar's right-side view, which opens the save/share dialog.
            mBinding.translate.visibility = View.GONE
            mBinding.rlThum.visibility = View.GONE
            mBinding.titleBar.getllRightLayerView().visibility = View.GONE
            LogUtil.d("从发布动态进入图片预览，隐藏翻译和保存功能")
        } else if (isFromShop) {
            // 如果是从商圈进入，隐藏翻译功能和缩略图功能
            mBinding.translate.visibility = View.GONE
            mBinding.rlThum.visibility = View.GONE
            LogUtil.d("从商圈进入图片预览,隐藏翻译功能")
        } else {
            // 设置翻译按钮文本
            mBinding.translate.text = getString(R.string.image_translate)
        }
        
        // 配置PhotoView显示模式
        configurePhotoView()
        
        LogUtil.d("ImagePreviewActivity - 开始加载图片: $currentImageUrl, autoTranslate=$shouldAutoTranslate")
        
        // With a url, the persisted list decides the translation UI. A listed url shows the
        // thumbnail and loads the cached JPEG, which can switch back to the button if the file is
        // gone. Without a url, the run block shows a toast and finishes.
        currentImageUrl?.let { url ->
            // 加载原图
            loadOriginalImage(url, isPreloaded)

            // 仅在非商圈、非发布动态入口显示翻译功能
            if (!isFromShop && !isFromPublishMoment) {
                // 检查图片是否已经翻译过
                if (isImageTranslated(url)) {
                    // 已翻译过，显示缩略图，隐藏翻译按钮
                    mBinding.translate.visibility = View.GONE
                    mBinding.rlThum.visibility = View.VISIBLE
                    LogUtil.d("检测到图片已翻译过，显示缩略图")
                    // 加载已保存的翻译图片
                    loadCachedTranslatedImage(url)
                } else {
                    // 未翻译过，显示翻译按钮
                    mBinding.translate.visibility = View.VISIBLE
                    mBinding.rlThum.visibility = View.GONE
                }
                // 如果需要自动翻译，延迟一秒后开始翻译
                if (shouldAutoTranslate) {
                    LogUtil.d("检测到翻译标识，将自动开始图片翻译")
                    // postDelayed on ivPreview runs the start 1000 ms later on the main thread.
                    // The translation does not wait for Glide; it reads the image again from its
                    // own source. It also runs when the url is already marked as translated.
                    mBinding.ivPreview.postDelayed({
                        translateImageWithWidthCompression(url)
                    }, 1000)
                }
            }
        } ?: run {
            LogUtil.e("图片URL为空")
            showToast(getString(R.string.image_invalid_address))
            finish()
        }

        // 设置文本翻译按钮点击事件 - 使用压缩宽度翻译
        mBinding.translate.onClick {
            // Reads currentImageUrl when clicked, so each click starts a new width-compressed
            // translation of whatever url is current.
            currentImageUrl?.let { url ->
                // 直接调用带宽度压缩的图片翻译
                translateImageWithWidthCompression(url)
            } ?: showToast(getString(R.string.image_url_empty))
        }
        
        // 设置缩略图点击事件 - 切换显示原图或翻译图
        mBinding.rlThum.onClick {
            // Each of showTranslatedImage and showOriginalImage flips isShowingOriginal and swaps
            // the thumbnail, so successive clicks alternate between the two states.
            if (isShowingOriginal) {
                // 当前显示原图，切换到翻译图
                showTranslatedImage()
            } else {
                // 当前显示翻译图，切换回原图
                showOriginalImage()
            }
        }
        
        // Only reachable while the right-side view is visible, which excludes the publish-moment
        // entry.
        mBinding.titleBar.getllRightLayerView().onClick {
            showSaveDialog()
        }
    }
    
    /**
     * Builds the image-type picker. Share and save each run in lifecycleScope, so their coroutine
     * is cancelled if the activity is destroyed before it completes.
     */
    private fun showSaveDialog() {
        SavePickerDialog.Builder(this@ImagePreviewActivity)
            .setMediaType(SavePickerDialog.MediaType.IMAGE)
            .setOnShareCall {
                // 分享回调：调用分享功能
                lifecycleScope.launch {
                    shareImageFromDialog(this@ImagePreviewActivity)
                }
            }
            .setOnSaveCall {
                // 保存回调：调用保存到相册功能
                lifecycleScope.launch {
                    saveImageFromDialog(this@ImagePreviewActivity)
                }
            }
            .show()
    }

    /**
     * Suspend wrapper that lets the share callback call activity.shareImageAfterPrepare from
     * inside the lifecycle coroutine.
     */
    private suspend fun shareImageFromDialog(activity: ImagePreviewActivity) = activity.shareImageAfterPrepare()

    private suspend fun saveImageFromDialog(activity: ImagePreviewActivity) = activity.saveImageToGallery()

    /**
     * Called on the IO dispatcher from downloadImageWithTOS. It forwards the prepared client and
     * request unchanged, together with the callback that starts translation.
     */
    private fun fetchTosObject(tosClient: TOSV2, request: GetObjectV2Input, activity: ImagePreviewActivity, onSuccess: (ByteArray) -> Unit) =
        downloadImageWithTos(tosClient, request, activity, onSuccess)

    // 创建分享监听器
    internal fun createShareListener(contentType: String): UMShareListener {
        // The listener only logs. onStart is empty, and each other callback writes contentType
        // plus the platform, using an empty string when the platform is null. Internal visibility
        // lets other code in the module create one.
        return object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA?) {}
            override fun onResult(share_media: SHARE_MEDIA?) {
                LogUtil.d("${contentType}分享成功: ${share_media ?: ""}")
            }
            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                LogUtil.e("${contentType}分享失败: ${share_media ?: ""}", throwable)
            }
            override fun onCancel(share_media: SHARE_MEDIA?) {
                LogUtil.d("${contentType}分享取消: ${share_media ?: ""}")
            }
        }
    }

    /**
     * Fits the loaded image to 85% of the view width and rebuilds the zoom steps around that fit.
     * Example: a 1080 px view and a 2000 px image give 1080 / 2000 = 0.54, times 0.85 = 0.459. The
     * levels become 0.2295, 0.459 and 1.377, and the initial scale is 0.459.
     */
    private fun adjustPhotoViewScale(imageWidth: Int) {
        // Drawables with no intrinsic width report -1. A zero or negative width would divide by
        // zero or flip the scale, so the method returns early and the configurePhotoView levels
        // stay.
        if (imageWidth <= 0) return
        
        // Posted so the view has been measured. Before layout the width is 0 and the block exits
        // without touching the scale.
        mBinding.ivPreview.post {
            // The factors 0.5, 1 and 3 keep minimum below medium below maximum for any positive
            // targetScale, the order the scale-level setter expects. Exceptions from the setters
            // are only logged, and the previous levels remain.
            try {
                val containerWidth = mBinding.ivPreview.width
                if (containerWidth <= 0) return@post
                
                // 计算适中的缩放比例（让图片宽度占容器的85%）
                val targetScale = (containerWidth.toFloat() / imageWidth) * 0.85f
                
                // 设置缩放级别
                mBinding.ivPreview.setScaleLevels(
                    targetScale * 0.5f,
                    targetScale,
                    targetScale * 3.0f
                )
                
                // 设置初始缩放
                mBinding.ivPreview.setScale(targetScale, false)
                mBinding.ivPreview.scaleType = ImageView.ScaleType.FIT_CENTER
                
                LogUtil.d("设置图片适中大小，缩放比例: $targetScale")
            } catch (e: Exception) {
                LogUtil.e("设置初始缩放失败", e)
            }
        }
    }

    /**
     * Sets the zoom range used until an image loads: 0.5x to 5x, with 2x as the medium step.
     * adjustPhotoViewScale replaces these with image-based levels. Allowing the parent to
     * intercept at the edges hands drags to the parent once the image is panned to its border.
     */
    private fun configurePhotoView() {
        try {
            // 设置FIT_CENTER模式，确保图片水平居中且不超出视图范围
            mBinding.ivPreview.scaleType = ImageView.ScaleType.FIT_CENTER
            
            // 设置缩放级别，支持限制缩放范围
            mBinding.ivPreview.minimumScale = 0.5f  // 最小缩放0.5倍
            mBinding.ivPreview.maximumScale = 5.0f  // 最大缩放5倍
            mBinding.ivPreview.mediumScale = 2.0f   // 中等缩放2倍
            
            // 设置是否可以拖动和缩放
            mBinding.ivPreview.isZoomable = true
            
            // 设置在边缘时是否允许父布局拦截手势
            mBinding.ivPreview.setAllowParentInterceptOnEdge(true)
            
            LogUtil.d("PhotoView配置为适中大小模式")
        } catch (e: Exception) {
            LogUtil.e("配置PhotoView失败", e)
        }
    }

    /**
     * Releases view resources before super.onDestroy. The try/catch makes sure a failure during
     * cleanup never skips the super call.
     */
    override fun onDestroy() {
        try {
            // 清理资源
            dismissLoading()
            
            // 清除图片视图
            mBinding.ivPreview.setImageDrawable(null)
            
            // 清除Glide请求
            com.bumptech.glide.Glide.with(this).clear(mBinding.ivPreview)
            
            // 在主线程中清理Bitmap
            mBinding.ivPreview.post {
                // The bitmap references are cleared inside a runnable posted to ivPreview's queue,
                // not immediately.
                originalBitmap = null
                translatedBitmap = null
            }
        } catch (e: Exception) {
            LogUtil.e("Activity销毁异常", e)
        }
        super.onDestroy()
    }

    /**
     * Loads the full-size original with both caches disabled, so each open fetches the source
     * again. The loading indicator is skipped when the caller reports the image as preloaded, and
     * the listener dismisses it in either case.
     */
    private fun loadOriginalImage(url: String, isPreloaded: Boolean = false) {
        // 只有在图片未预加载时才显示加载动画
        if (!isPreloaded) {
            showLoading()
        }
        LogUtil.d("开始加载图片，完整URL: $url")
        
        // The same options go with every branch below. SIZE_ORIGINAL asks for the source
        // dimensions, AT_MOST downsampling never upscales, and each request times out after 60
        // seconds.
        try {
            // 加载原始尺寸图片，不使用缓存
            val requestOptions = com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.AT_MOST)
                .timeout(60000) // 60秒超时
            
            // 根据URL类型加载图片
            when {
                url.startsWith("content://") || url.startsWith("file://") -> {
                    // 本地URI，直接加载
                    LogUtil.d("加载本地URI: $url")
                    com.bumptech.glide.Glide.with(this)
                        .load(Uri.parse(url))
                        .apply(requestOptions)
                        .listener(createImageLoadListener())
                        .into(mBinding.ivPreview)
                }
                
                url.startsWith("/") -> {
                    // 本地绝对路径
                    LogUtil.d("加载本地文件: $url")
                    com.bumptech.glide.Glide.with(this)
                        .load(File(url))
                        .apply(requestOptions)
                        .listener(createImageLoadListener())
                        .into(mBinding.ivPreview)
                }
                
                url.startsWith("http://") || url.startsWith("https://") -> {
                    // 网络URL，正常加载
                    LogUtil.d("加载网络图片: $url")
                    com.bumptech.glide.Glide.with(this)
                        .load(url)
                        .apply(requestOptions)
                        .listener(createImageLoadListener())
                        .into(mBinding.ivPreview)
                }
                
                else -> {
                    // 未知类型，尝试作为本地文件处理
                    LogUtil.d("未知类型URL，尝试作为文件加载: $url")
                    // Absolute paths are already taken by the "/" branch, so only relative strings
                    // get here. File(url) resolves them against the process working directory.
                    val file = File(url)
                    if (file.exists()) {
                        com.bumptech.glide.Glide.with(this)
                            .load(file)
                            .apply(requestOptions)
                            .listener(createImageLoadListener())
                            .into(mBinding.ivPreview)
                    } else {
                        // 尝试作为网络URL处理
                        com.bumptech.glide.Glide.with(this)
                            .load("https://$url")
                            .apply(requestOptions)
                            .listener(createImageLoadListener())
                            .into(mBinding.ivPreview)
                    }
                }
            }
        } catch (e: Exception) {
            // Catches only exceptions thrown while building the request. Load failures arrive
            // later, asynchronously, in the listener's onLoadFailed.
            dismissLoading()
            LogUtil.e("图片加载异常", e)
            showToast("加载图片失败: ${e.message}")
        }
    }
    
    /**
     * 创建图片加载监听器
     */
    private fun createImageLoadListener(): com.bumptech.glide.request.RequestListener<Drawable> {
        // Shared by every branch of loadOriginalImage. Both callbacks return false, so Glide still
        // applies its default handling and puts the drawable or error state into ivPreview.
        return object : com.bumptech.glide.request.RequestListener<Drawable> {
            override fun onLoadFailed(
                e: com.bumptech.glide.load.engine.GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                dismissLoading()
                LogUtil.e("图片加载失败: ${e?.message}")
                
                // 提供更友好的错误提示
                val errorMessage = when {
                    // Picks the toast text by substring of the exception message. The first match
                    // wins, and anything else, including a null exception, gets the generic text.
                    e?.message?.contains("FileNotFoundException") == true -> "文件未找到"
                    e?.message?.contains("SocketTimeoutException") == true -> "网络连接超时"
                    e?.message?.contains("OutOfMemoryError") == true -> "内存不足，图片过大"
                    else -> "图片加载失败"
                }
                showToast(errorMessage)
                return false
            }

            /**
             * Keeps the decoded bitmap for later toggling and sharing, then refits the zoom to the
             * image width. Non-bitmap drawables, such as animated images, leave originalBitmap
             * unchanged but still get the zoom adjustment.
             */
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: com.bumptech.glide.request.target.Target<Drawable>?,
                dataSource: com.bumptech.glide.load.DataSource,
                isFirstResource: Boolean
            ): Boolean {
                dismissLoading()
                
                // The thumbnail is set here only when a translated bitmap already exists and the
                // thumbnail is visible, the state loadCachedTranslatedImage leaves behind. In
                // other cases requestBaiduTranslate or the toggle sets it.
                if (resource is android.graphics.drawable.BitmapDrawable) {
                    // 保存原图引用
                    originalBitmap = resource.bitmap
                    
                    // 如果已有翻译图，设置缩略图为原图
                    if (translatedBitmap != null && mBinding.rlThum.visibility == View.VISIBLE) {
                        // 设置缩略图为原图
                        mBinding.imgThum.setImageBitmap(originalBitmap)
                        
                        LogUtil.d("原图加载完成，已设置缩略图，主视图显示原图")
                    }
                }
                
                // 获取图片宽度用于设置缩放
                val imageWidth = resource.intrinsicWidth
                // intrinsicWidth is the decoded width. adjustPhotoViewScale ignores values of 0 or
                // less.
                adjustPhotoViewScale(imageWidth)
                
                LogUtil.d("图片加载成功: ${resource.intrinsicWidth}x${resource.intrinsicHeight}，源: ${dataSource}")
                return false
            }
        }
    }

    /**
     * Same source routing as translateImageWithWidthCompression, but the bytes go to
     * requestBaiduTranslate as read, where only the 4 MB check may shrink them. Started by the
     * first option of the method menu.
     */
    private fun translateImage(imageUrl: String) {
        showLoading()
        var imageBytes: ByteArray? = null

        LogUtil.d("开始处理图片翻译, URL: $imageUrl")

        // The existence test runs for every string that is not a content or file URI, http URLs
        // included, before the http branch is tried. Local reads happen on the calling thread,
        // which is the main thread when started from the menu.
        when {
            // 处理 content:// 协议
            imageUrl.startsWith("content://") -> {
                LogUtil.d("检测到content://协议，处理本地图片")
                try {
                    val input = contentResolver.openInputStream(Uri.parse(imageUrl))
                    imageBytes = input?.readBytes()
                    input?.close()

                    if (imageBytes == null) {
                        dismissLoading()
                        showToast("读取图片失败")
                        return
                    }
                    requestBaiduTranslate(imageBytes)
                } catch (e: Exception) {
                    dismissLoading()
                }
            }
            
            // 处理 file:// 协议
            imageUrl.startsWith("file://") -> {
                LogUtil.d("检测到file://协议，处理本地文件")
                try {
                    val filePath = Uri.parse(imageUrl).path ?: ""
                    val file = File(filePath)
                    if (file.exists()) {
                        imageBytes = file.readBytes()
                        requestBaiduTranslate(imageBytes)
                    } else {
                        dismissLoading()
                        showToast("文件不存在")
                    }
                } catch (e: Exception) {
                    dismissLoading()
                    showToast("读取文件失败: ${e.message}")
                }
            }
            
            // 处理本地绝对路径
            File(imageUrl).exists() -> {
                LogUtil.d("检测到本地绝对路径图片，直接读取文件: $imageUrl")
                try {
                    val file = File(imageUrl)
                    imageBytes = file.readBytes()
                    requestBaiduTranslate(imageBytes)
                } catch (e: Exception) {
                    dismissLoading()
                }
            }
            
            // 处理 HTTP/HTTPS 网络图片
            imageUrl.startsWith("http://") || imageUrl.startsWith("https://") -> {
                LogUtil.d("检测到网络图片，判断是否为火山引擎TOS图片")
                
                // 判断是否为火山引擎的图片（volces.com域名）
                if (imageUrl.contains("volces.com")) {
                    // The host check is a plain substring test on the whole URL, so the text can
                    // match anywhere, including the path or query.
                    LogUtil.d("检测到火山引擎TOS图片，使用TOS SDK下载: $imageUrl")
                    downloadTosImageForTranslate(imageUrl)
                } else {
                    LogUtil.d("检测到普通网络图片，使用HTTP下载: $imageUrl")
                    downloadNetworkImageForTranslate(imageUrl)
                }
            }
            
            // 处理其他协议或格式
            else -> {
                LogUtil.d("未识别的图片协议，尝试按网络图片处理: $imageUrl")
                downloadNetworkImageForTranslate(imageUrl)
            }
        }
    }

    /**
     * 下载普通网络图片用于翻译
     */
    private fun downloadNetworkImageForTranslate(imageUrl: String) {
        // Downloads on a new raw thread, with a fresh OkHttpClient and a blocking execute. On
        // success the bytes go to requestBaiduTranslate from this worker thread. Each failure path
        // hides the loader and shows a toast through runOnUiThread.
        Thread {
            try {
                val client = OkHttpClient()
                val request = Request.Builder().url(imageUrl).build()
                val response = client.newCall(request).execute()

                // A 2xx response with a missing or empty body is treated as a failure, the same as
                // a non-2xx status.
                if (response.isSuccessful) {
                    val imageBytes = response.body?.bytes()
                    if (imageBytes != null && imageBytes.isNotEmpty()) {
                        // 下载成功，开始翻译
                        requestBaiduTranslate(imageBytes)
                    } else {
                        runOnUiThread {
                            dismissLoading()
                            showToast("下载图片失败")
                        }
                    }
                } else {
                    response.close()
                    runOnUiThread {
                        dismissLoading()
                        showToast("下载图片失败")
                    }
                }
            } catch (e: Exception) {
                runOnUiThread {
                    dismissLoading()
                    showToast("下载图片失败: ${e.message}")
                }
            }
        }.start()
    }

    /**
     * 下载火山引擎TOS图片用于翻译
     */
    private fun downloadTosImageForTranslate(imageUrl: String) {
        // 从TOS URL中提取objectKey
        val path = try {
            Uri.parse(imageUrl).path?.removePrefix("/") ?: ""
        } catch (e: Exception) {
            LogUtil.e("解析火山引擎TOS图片URL失败: ${e.message}")
            dismissLoading()
            showToast("解析图片地址失败")
            return
        }

        if (path.isEmpty()) {
            dismissLoading()
            showToast("无效的图片地址")
            return
        }

        // 获取OSS Token
        LogUtil.d("开始获取OSS Token用于翻译，objectKey: $path")
        
        // The token arrives through LiveData observed with this activity as owner, so the block
        // runs only while the activity is at least started. It calls removeObservers on
        // fetchOssToken() before using the token, and a null token ends the flow with a toast.
        fileViewModel.fetchOssToken().observe(this) { fileOssToken ->
            fileViewModel.fetchOssToken().removeObservers(this)
            
            if (fileOssToken != null) {
                LogUtil.d("获取TOS Token成功，开始下载图片")
                // 使用TOS SDK下载图片
                downloadImageWithTOS(fileOssToken, path) { imageBytes ->
                    // 下载成功，开始翻译
                    requestBaiduTranslate(imageBytes)
                }
            } else {
                dismissLoading()
                LogUtil.e("获取OSS Token失败")
                showToast("获取OSS授权失败")
            }
        }
    }

    /**
     * 使用TOS SDK下载图片
     */
    private fun downloadImageWithTOS(fileOssToken: OsInfo, objectKey: String, onSuccess: (ByteArray) -> Unit) {
        // Builds a TOS client from the credentials in bucketInfo (region, endpoint, key id, secret
        // and security token, with empty strings for nulls) and a GetObject request for bucket
        // plus key. The fetch then runs on Dispatchers.IO in GlobalScope, which is not tied to
        // this activity's lifecycle.
        try {
            LogUtil.d("开始使用OSS SDK下载图片: $objectKey")
            
            val bucketInfo = fileOssToken.bucketInfo
            if (bucketInfo == null) {
                LogUtil.e("bucketInfo为空")
                dismissLoading()
                showToast("TOS配置信息不完整")
                return
            }
            
            // 创建TOS客户端
            val clientBuilder = TOSV2ClientBuilder()
            val tosClient = clientBuilder.build(
                bucketInfo.regionId ?: "",
                bucketInfo.endpoint ?: "",
                bucketInfo.accessKeyId ?: "",
                bucketInfo.accessKeySecret ?: "",
                bucketInfo.securityToken ?: ""
            )
            
            // 创建下载对象请求
            val getObjectInput = GetObjectV2Input()
                .setBucket(bucketInfo.bucketName ?: "")
                .setKey(objectKey)
            
            // 在IO线程中执行下载操作
            GlobalScope.launch(Dispatchers.IO) {
                // 调用复用的TOS下载方法
                fetchTosObject(tosClient, getObjectInput, this@ImagePreviewActivity, onSuccess)
            }
        } catch (e: Exception) {
            // Catches only setup errors. Failures inside the launched coroutine do not pass
            // through this try block.
            LogUtil.e("初始化TOS下载图片异常", e)
            dismissLoading()
            showToast("初始化下载失败: ${e.message}")
        }
    }

    /**
     * Every translation path ends here. It may be called from the main thread, a raw Thread or an
     * IO coroutine. It caps the payload size, picks the target language, records the payload's
     * pixel size and starts the segmented translation. The callback runs on the UI thread: it
     * stores the result, then either shows a returned finished image or falls back to text
     * overlays.
     */
    internal fun requestBaiduTranslate(imageBytes: ByteArray) {
        var bytesToTranslate = imageBytes
        // 检查图片大小，超过4MB则压缩
        val maxSizeBytes = 4 * 1024 * 1024 // 4MB
        // Example: 5,000,000 bytes is more than 4,194,304 (4 × 1024 × 1024), so compressImage gets
        // that limit. 3,000,000 bytes passes through unchanged.
        if (imageBytes.size > maxSizeBytes) {
            LogUtil.d("图片大小超过4MB，进行压缩，原始大小: ${imageBytes.size / 1024}KB")
            bytesToTranslate = ImageCompressUtils.compressImage(imageBytes, maxSizeBytes)
            LogUtil.d("压缩后大小: ${bytesToTranslate.size / 1024}KB")
        }
        val from = "auto"
        // 根据当前应用语言选择百度图片翻译目标语言，默认英文
        val selectedCode = LanguageUtils.getCurrentSelectedLanguageCode(this)
        // An app language the mapper does not know, such as "th", gives null and falls back to
        // English.
        val toCode = mapLocaleToBaiduLang(selectedCode) ?: "en"
        Log.e(TAG, "requestBaiduTranslate: $toCode")
        // 获取原图尺寸用于显示
        val sourceBitmap = BitmapFactory.decodeByteArray(bytesToTranslate, 0, bytesToTranslate.size)
        val originalWidth = sourceBitmap.width
        val originalHeight = sourceBitmap.height
        
        // 使用分段翻译功能
        translateImageWithSegments(bytesToTranslate, from, toCode) { success, detail, err ->
            runOnUiThread {
                // The loader is dismissed before branching, so both success and failure end the
                // spinner.
                dismissLoading()
                if (success && detail != null) {
                    imageTranslationResult = detail
                    translationSourceWidth = originalWidth
                    translationSourceHeight = originalHeight
                    
                    // 检查是否有pasteImg，如果有则直接使用
                    val pasteImg = detail.pasteImg
                    // A non-empty pasteImg is decoded from Base64 into translatedBitmap. It is
                    // written to the cache file, which also marks the url as translated, and is
                    // shown at once.
                    if (pasteImg != null && pasteImg.isNotEmpty()) {
                        try {
                            // 解码Base64图片数据
                            val decodedBytes = Base64.decode(pasteImg, Base64.DEFAULT)
                            val translatedImageBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                            
                            // 保存翻译后的图片
                            translatedBitmap = translatedImageBitmap
                            
                            // 显示翻译后的图片缩略图
                            mBinding.translate.visibility = View.GONE
                            // The translate button gives way to the thumbnail, which starts out
                            // showing the original for comparison.
                            mBinding.rlThum.visibility = View.VISIBLE
                            
                            // 设置缩略图为原图
                            originalBitmap?.let { mBinding.imgThum.setImageBitmap(it) }
                            
                            // 保存翻译图片到缓存
                            currentImageUrl?.let { url ->
                                translatedBitmap?.let { bitmap ->
                                    saveTranslatedImageToCache(url, bitmap)
                                }
                            }
                            
                            // 切换到翻译图
                            showTranslatedImage()
                            
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showToast("处理翻译图片失败")
                        }
                    } else {
                        // 如果没有pasteImg，回退到覆盖层方式
                        applyTranslationOverlays(detail, originalWidth, originalHeight)
                        
                        // 显示翻译后的图片缩略图
                        mBinding.translate.visibility = View.GONE
                        // Overlay results are only added to the translated list; no cache file is
                        // written. On the next visit loadCachedTranslatedImage finds no file,
                        // removes the url and brings back the translate button.
                        mBinding.rlThum.visibility = View.VISIBLE
                        
                        // 设置缩略图为原图
                        originalBitmap?.let { mBinding.imgThum.setImageBitmap(it) }
                        
                        // 保存已翻译状态到SharedPreferences
                        currentImageUrl?.let { url ->
                            markImageAsTranslated(url)
                        }
                    }
                } else {
                    // err may be null, and then the generic failure text is shown.
                    showToast(err ?: "翻译失败")
                }
            }
        }
    }

    /**
     * 应用翻译覆盖层到图片
     */
    private fun applyTranslationOverlays(detail: ImageTranslationResult, originalWidth: Int, originalHeight: Int) {
        // 清除旧的覆盖层
        mBinding.overlayContainer.removeAllViews()
        
        // Overlay creation is posted so displayRect reflects the current layout. The state flag
        // and title text below are set right away, before the overlays exist.
        mBinding.ivPreview.post {
            // 以图片实际显示区域作为显示宽度
            val displayRect = mBinding.ivPreview.displayRect
            // displayRect is the image's on-screen rectangle at the current zoom. When it is
            // unavailable, the screen width is used as the displayed width and the offsets are
            // zero.
            val viewWidth = displayRect?.width() ?: resources.displayMetrics.widthPixels.toFloat()
            
            // 计算缩放比例（基于原始图片尺寸）
            val scaleX = viewWidth / originalWidth
            // One factor serves both axes because FIT_CENTER keeps the aspect ratio. Example: a
            // displayed width of 540 for an original width of 1080 gives 0.5. A segment at left
            // 100, top 200 with width 300 then becomes 150 wide, placed at displayRect.left + 50
            // and displayRect.top + 100.
            val scaleY = scaleX
            
            // 为每个翻译段落创建覆盖层
            detail.segments.forEach { segment ->
                val item = segment.rect
                
                // 计算缩放后的位置
                val scaledLeft = item.left * scaleX + (displayRect?.left ?: 0f)
                val scaledTop = item.top * scaleY + (displayRect?.top ?: 0f)
                val scaledWidth = item.width() * scaleX
                
                // 创建文本覆盖层
                val textView = TextView(this).apply {
                    text = segment.dst
                    setTextColor(Color.WHITE)
                    setBackgroundColor(Color.parseColor("#80000000")) // 半透明黑色背景
                    textSize = 14f
                    gravity = Gravity.CENTER
                    setPadding(4, 2, 4, 2)
                }
                
                // 设置布局参数
                val layoutParams = FrameLayout.LayoutParams(
                    scaledWidth.toInt(),
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Margins place each overlay in overlayContainer using the displayRect
                    // offsets. The height wraps the translated text instead of following the
                    // segment height.
                    leftMargin = scaledLeft.toInt()
                    topMargin = scaledTop.toInt()
                }
                
                // 添加到覆盖层容器
                mBinding.overlayContainer.addView(textView, layoutParams)
            }
        }
        
        // 标记当前显示翻译结果
        isShowingOriginal = false
        // The title bar's right label is changed only in this overlay path, not when a translated
        // bitmap is shown.
        mBinding.titleBar.rightTextView.text = "原图"
    }

    /**
     * 显示翻译后的图片和覆盖层
     */
    private fun showTranslatedImage() {
        // 如果有pasteImg，直接显示翻译后的图片
        if (translatedBitmap != null) {
            // A translated bitmap takes precedence over overlays. It replaces the drawable, refits
            // the zoom to its own width and hides the overlay layer.
            mBinding.ivPreview.setImageBitmap(translatedBitmap)
            
            // 强制使用FIT_CENTER模式确保图片水平居中
            val imageWidth = translatedBitmap!!.width
            val imageHeight = translatedBitmap!!.height
            mBinding.ivPreview.scaleType = ImageView.ScaleType.FIT_CENTER
            
            // 重新设置适中的缩放级别
            adjustPhotoViewScale(imageWidth)
            
            LogUtil.d("翻译图加载完成: ${imageWidth}x${imageHeight}, 使用FIT_CENTER模式确保水平居中")
            
            // 隐藏覆盖层
            mBinding.overlayContainer.visibility = View.GONE
        } else if (imageTranslationResult != null) {
            // 如果没有pasteImg，使用覆盖层模式
            val detail = imageTranslationResult!!
            
            // 显示原图并应用覆盖层
            if (originalBitmap != null) {
                // Overlays are rebuilt from the stored result using translationSourceWidth, not
                // the width of the displayed bitmap, and only when the original bitmap is held.
                applyTranslationOverlays(detail, translationSourceWidth, translationSourceHeight)
                mBinding.overlayContainer.visibility = View.VISIBLE
            }
        }
        
        // The thumbnail switches to the original, when one is held, so it offers the way back.
        isShowingOriginal = false
        // 更新缩略图显示原图（作为对比）
        originalBitmap?.let { mBinding.imgThum.setImageBitmap(it) }
    }
    
    /**
     * 显示原图，移除覆盖层
     */
    private fun showOriginalImage() {
        // 重新显示原图
        originalBitmap?.let { 
            // Reuses the captured bitmap instead of reloading. When none was captured, because the
            // load is still running or failed, the image is requested again from currentImageUrl.
            mBinding.ivPreview.setImageBitmap(it)
            
            // 获取图片宽度用于设置缩放和对齐
            val imageWidth = it.width
            val imageHeight = it.height
            
            // 强制使用FIT_CENTER模式确保图片水平居中
            mBinding.ivPreview.scaleType = ImageView.ScaleType.FIT_CENTER
            
            // 重新设置适中的缩放级别
            adjustPhotoViewScale(imageWidth)
            
            LogUtil.d("原图重新显示: ${imageWidth}x${imageHeight}, 使用FIT_CENTER模式确保水平居中")
        } ?: currentImageUrl?.let { loadOriginalImage(it) }
        
        // 移除覆盖层
        mBinding.overlayContainer.removeAllViews()
        // The overlays are removed, not just hidden, so applyTranslationOverlays rebuilds them on
        // the next toggle.
        mBinding.overlayContainer.visibility = View.GONE
        
        isShowingOriginal = true
        // 更新缩略图显示翻译结果（作为预览）
        translatedBitmap?.let { mBinding.imgThum.setImageBitmap(it) }
    }

    /**
     * Shows the given text in a dialog with a single dismiss button.
     */
    private fun showTranslateDialog(text: String) {
        AlertDialog.Builder(this)
            .setTitle("翻译结果")
            .setMessage(text)
            .setPositiveButton("确定", null)
            .show()
    }

    /**
     * 将应用内语言代码映射为百度图片翻译语言代码。
     */
    private fun mapLocaleToBaiduLang(lang: String): String? {
        // "auto" is resolved through the device locale's language, which is then mapped instead.
        if (lang == "auto") {
            // 自动识别
            val systemLanguage = Locale.getDefault().language
            return mapLocaleToBaiduLang(systemLanguage)
        }

        // Only the part before the first "-" or "_" counts, lowercased. Examples: "zh-TW" gives
        // "zh", "pt_BR" gives "pt", "ja" gives "jp" and "fr" gives "fra". Besides ISO codes, "cn",
        // "jp" and "kr" are accepted.
        val code = lang.lowercase().split("-", "_")[0]
        return when (code) {
            "zh", "cn" -> "zh"
            "en" -> "en"
            "de" -> "de"
            "ru" -> "ru"
            "fr" -> "fra"
            "sv" -> "swe"
            "pl" -> "pl"
            "ro" -> "rom"
            "vi" -> "vie"
            "nl" -> "nl"
            "it" -> "it"
            "ms" -> "may"
            "el" -> "el"
            "ja", "jp" -> "jp"   // 百度图片翻译使用 'jp' 表示日语
            "ko", "kr" -> "kor"
            "pt" -> "pt"
            "es" -> "spa"
            "id" -> "id"
            "tr" -> "tr"
            else -> null
        }
    }

    /**
     * 图片翻译（宽度压缩版本）
     */
    private fun translateImageWithWidthCompression(imageUrl: String) {
        // Used by the translate button, auto-translate and the second menu option. Each source is
        // first reduced with compressImageToWidth before requestBaiduTranslate. That runs on the
        // calling thread for local sources and on the download thread or coroutine for remote
        // ones.
        showLoading()
        var imageBytes: ByteArray? = null

        LogUtil.d("开始处理图片翻译(宽度压缩版), URL: $imageUrl")

        when {
            // 处理 content:// 协议
            imageUrl.startsWith("content://") -> {
                LogUtil.d("检测到content://协议，处理本地图片")
                try {
                    val input = contentResolver.openInputStream(Uri.parse(imageUrl))
                    imageBytes = input?.readBytes()
                    input?.close()

                    if (imageBytes == null) {
                        dismissLoading()
                        showToast("读取图片失败")
                        return
                    }
                    
                    // 使用宽度压缩的方式处理图片
                    val compressedBytes = ImageCompressUtils.compressImageToWidth(imageBytes)
                    requestBaiduTranslate(compressedBytes)
                    
                } catch (e: Exception) {
                    dismissLoading()
                    LogUtil.e("读取本地图片异常", e)
                    showToast("读取图片失败: ${e.message}")
                }
            }

            // 处理 file:// 协议
            imageUrl.startsWith("file://") -> {
                LogUtil.d("检测到file://协议，处理本地文件")
                try {
                    val filePath = Uri.parse(imageUrl).path ?: ""
                    val file = File(filePath)
                    if (file.exists()) {
                        imageBytes = file.readBytes()
                        val compressedBytes = ImageCompressUtils.compressImageToWidth(imageBytes)
                        requestBaiduTranslate(compressedBytes)
                    } else {
                        dismissLoading()
                        showToast("文件不存在")
                    }
                } catch (e: Exception) {
                    dismissLoading()
                    LogUtil.e("读取本地文件异常", e)
                    showToast("读取文件失败: ${e.message}")
                }
            }

            // 处理本地绝对路径
            File(imageUrl).exists() -> {
                LogUtil.d("检测到本地绝对路径图片，直接读取文件: $imageUrl")
                try {
                    val file = File(imageUrl)
                    imageBytes = file.readBytes()
                    val compressedBytes = ImageCompressUtils.compressImageToWidth(imageBytes)
                    requestBaiduTranslate(compressedBytes)
                } catch (e: Exception) {
                    dismissLoading()
                    LogUtil.e("读取本地文件异常", e)
                    showToast("读取文件失败: ${e.message}")
                }
            }

            // 处理 HTTP/HTTPS 网络图片
            imageUrl.startsWith("http://") || imageUrl.startsWith("https://") -> {
                LogUtil.d("检测到网络图片，判断是否为火山引擎TOS图片")
                
                // 判断是否为火山引擎的图片（volces.com域名）
                if (imageUrl.contains("volces.com")) {
                    LogUtil.d("检测到火山引擎TOS图片，使用TOS SDK下载: $imageUrl")
                    downloadTosImageForTranslateWithWidth(imageUrl)
                } else {
                    LogUtil.d("检测到普通网络图片，使用HTTP下载: $imageUrl")
                    downloadNetworkImageForTranslateWithWidth(imageUrl)
                }
            }

            // 处理其他协议或格式
            else -> {
                LogUtil.d("未识别的图片协议，尝试按网络图片处理: $imageUrl")
                downloadNetworkImageForTranslateWithWidth(imageUrl)
            }
        }
    }

    /**
     * 下载普通网络图片用于翻译（宽度压缩版）
     */
    private fun downloadNetworkImageForTranslateWithWidth(imageUrl: String) {
        // Same download flow as downloadNetworkImageForTranslate, but the width compression is
        // applied on the worker thread before translating.
        Thread {
            try {
                val client = OkHttpClient()
                val request = Request.Builder().url(imageUrl).build()
                val response = client.newCall(request).execute()

                if (response.isSuccessful) {
                    val imageBytes = response.body?.bytes()
                    if (imageBytes != null && imageBytes.isNotEmpty()) {
                        // 使用宽度压缩的方式处理图片
                        val compressedBytes = ImageCompressUtils.compressImageToWidth(imageBytes)
                        requestBaiduTranslate(compressedBytes)
                    } else {
                        runOnUiThread {
                            dismissLoading()
                            showToast("下载图片失败")
                        }
                    }
                } else {
                    response.close()
                    runOnUiThread {
                        dismissLoading()
                        showToast("下载图片失败")
                    }
                }
            } catch (e: Exception) {
                runOnUiThread {
                    dismissLoading()
                    showToast("下载图片失败: ${e.message}")
                }
            }
        }.start()
    }

    /**
     * 下载火山引擎TOS图片用于翻译（宽度压缩版）
     */
    private fun downloadTosImageForTranslateWithWidth(imageUrl: String) {
        // 从TOS URL中提取objectKey
        val path = try {
            // The object key is derived exactly as in downloadTosImageForTranslate.
            Uri.parse(imageUrl).path?.removePrefix("/") ?: ""
        } catch (e: Exception) {
            LogUtil.e("解析火山引擎TOS图片URL失败: ${e.message}")
            dismissLoading()
            showToast("解析图片地址失败")
            return
        }

        if (path.isEmpty()) {
            dismissLoading()
            showToast("无效的图片地址")
            return
        }

        // 获取OSS Token
        LogUtil.d("开始获取OSS Token用于翻译，objectKey: $path")
        
        fileViewModel.fetchOssToken().observe(this) { fileOssToken ->
            fileViewModel.fetchOssToken().removeObservers(this)
            
            // The success callback compresses by width before translating, so that compression
            // runs on whichever thread invokes fetchTosObject's callback.
            if (fileOssToken != null) {
                LogUtil.d("获取TOS Token成功，开始下载图片")
                // 使用TOS SDK下载图片
                downloadImageWithTOS(fileOssToken, path) { imageBytes ->
                    // 使用宽度压缩的方式处理图片
                    val compressedBytes = ImageCompressUtils.compressImageToWidth(imageBytes)
                    // 下载成功，开始翻译
                    requestBaiduTranslate(compressedBytes)
                }
            } else {
                dismissLoading()
                LogUtil.e("获取OSS Token失败")
                showToast("获取OSS授权失败")
            }
        }
    }


    /**
     * 弹出翻译方式选择菜单
     */
    private fun showTranslationMethodMenu(imageUrl: String?) {
        // Lets the user choose between the size-capped and the width-compressed pipeline. Item 0
        // maps to translateImage and item 1 to translateImageWithWidthCompression.
        if (imageUrl == null) {
            showToast("图片地址为空")
            return
        }

        val options = arrayOf(
            "默认压缩翻译（大小控制）",
            "宽度压缩翻译（固定宽1920）"
        )

        AlertDialog.Builder(this)
            .setTitle("请选择翻译方式")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> translateImage(imageUrl)
                    1 -> translateImageWithWidthCompression(imageUrl)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // Looks up the platform dimension by name and returns 0 when no resource id is found.
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
    
    /**
     * 获取标题栏高度
     */
    private fun getTitleBarHeight(): Int {
        // 尝试获取实际的标题栏高度
        val titleBarHeight = mBinding.titleBar.height
        // The measured height is 0 before layout, so the 48 dp fallback applies then. Example:
        // density 3.0 gives 144 px.
        if (titleBarHeight > 0) {
            return titleBarHeight
        }
        // 如果无法获取，使用默认值（dp转px）
        return (48 * resources.displayMetrics.density).toInt()
    }
    
    /**
     * 检查图片是否已经翻译过
     */
    private fun isImageTranslated(imageUrl: String): Boolean {
        // Reads the translated-url list. It accepts both the current comma-joined String and an
        // older StringSet stored under the same key, and converts the older form on first read.
        // Any read that cannot be recovered removes the key, so the worst outcome is an empty
        // list.
        val prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        val translatedImages = try {
            // 优先尝试读取新的String格式
            val stringValue = prefs.getString(KEY_TRANSLATED_IMAGES, null)
            if (stringValue != null) {
                if (stringValue.isNotEmpty()) {
                    // Example: a stored "a,b" becomes {a, b}. The empty string is handled
                    // separately because split would return a set holding one empty entry.
                    stringValue.split(",").toSet()
                } else {
                    emptySet()
                }
            } else {
                // 如果字符串不存在，尝试读取旧的Set格式（只尝试一次）
                try {
                    // Reached only when no String is stored. A stored StringSet is rewritten as
                    // one comma-joined String in a single edit, and the old set still answers this
                    // check.
                    val oldSet = prefs.getStringSet(KEY_TRANSLATED_IMAGES, null)
                    if (oldSet != null && oldSet.isNotEmpty()) {
                        // 转换为String格式并保存
                        val stringFormat = oldSet.joinToString(",")
                        prefs.edit()
                            .remove(KEY_TRANSLATED_IMAGES)  // 先删除旧格式
                            .putString(KEY_TRANSLATED_IMAGES, stringFormat)  // 保存为新格式
                            .apply()
                        LogUtil.d("已将旧格式缓存迁移到新格式，数量: ${oldSet.size}")
                        oldSet
                    } else {
                        emptySet()
                    }
                } catch (e: Exception) {
                    // 旧格式也读取失败，清空缓存
                    LogUtil.e("读取旧格式缓存失败，清空缓存", e)
                    prefs.edit().remove(KEY_TRANSLATED_IMAGES).apply()
                    emptySet()
                }
            }
        } catch (e: ClassCastException) {
            // 类型转换错误，说明存储的是旧的Set格式数据
            LogUtil.e("检测到旧格式数据，进行迁移", e)
            // getString throws ClassCastException when the key holds a StringSet, which sends
            // control here for the same conversion.
            try {
                val oldSet = prefs.getStringSet(KEY_TRANSLATED_IMAGES, null)
                if (oldSet != null && oldSet.isNotEmpty()) {
                    val stringFormat = oldSet.joinToString(",")
                    prefs.edit()
                        .remove(KEY_TRANSLATED_IMAGES)
                        .putString(KEY_TRANSLATED_IMAGES, stringFormat)
                        .apply()
                    LogUtil.d("已将旧格式缓存迁移到新格式，数量: ${oldSet.size}")
                    oldSet
                } else {
                    emptySet()
                }
            } catch (retryException: Exception) {
                // 再次读取失败，清空缓存
                LogUtil.e("迁移旧格式缓存失败，清空缓存", retryException)
                prefs.edit().remove(KEY_TRANSLATED_IMAGES).apply()
                emptySet()
            }
        } catch (e: Exception) {
            // 其他异常，清空缓存
            LogUtil.e("读取缓存失败，清空缓存", e)
            // Any other failure clears the key, so the next read starts empty.
            prefs.edit().remove(KEY_TRANSLATED_IMAGES).apply()
            emptySet()
        }
        // Exact match: the url must equal a stored entry character for character.
        val isTranslated = translatedImages.contains(imageUrl)
        LogUtil.d("检查图片是否已翻译: url=$imageUrl, result=$isTranslated, 缓存列表大小=${translatedImages.size}")
        return isTranslated
    }
    
    /**
     * 标记图片为已翻译
     */
    private fun markImageAsTranslated(imageUrl: String) {
        // Read-modify-write of the comma-joined list. The set drops duplicates, so marking the
        // same url twice leaves one entry, and apply() writes asynchronously.
        val prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        // 读取现有的缓存（使用String格式）
        val existingStr = prefs.getString(KEY_TRANSLATED_IMAGES, "") ?: ""
        val translatedImages = if (existingStr.isNotEmpty()) {
            existingStr.split(",").toMutableSet()
        } else {
            mutableSetOf()
        }
        translatedImages.add(imageUrl)
        
        // 保存为逗号分隔的String格式
        val stringFormat = translatedImages.joinToString(",")
        prefs.edit()
            .putString(KEY_TRANSLATED_IMAGES, stringFormat)
            .apply()
        LogUtil.d("图片已标记为已翻译: $imageUrl, 缓存列表大小=${translatedImages.size}")
    }
    
    /**
     * 获取翻译图片的缓存文件
     */
    private fun getTranslatedImageCacheFile(imageUrl: String): File {
        // Creates translated_images under the app cache directory on demand. Inside the
        // initializer, cacheDir still refers to the Context property, not the local being
        // declared.
        val cacheDir = File(cacheDir, TRANSLATED_CACHE_DIR)
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // 使用URL的hashCode作为文件名
        val fileName = "translated_${imageUrl.hashCode()}.jpg"
        // The file name comes from String.hashCode of the url, for example translated_<hash>.jpg,
        // where the hash can be negative. The same url therefore always maps to the same file.
        return File(cacheDir, fileName)
    }
    
    /**
     * 保存翻译图片到缓存
     */
    private fun saveTranslatedImageToCache(imageUrl: String, bitmap: Bitmap) {
        try {
            // Writes the bitmap as JPEG at quality 90 and only then records the url. If writing
            // throws, the url is not marked.
            val cacheFile = getTranslatedImageCacheFile(imageUrl)
            cacheFile.outputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.flush()
            }
            // 标记为已翻译
            markImageAsTranslated(imageUrl)
            LogUtil.d("翻译图片已保存到缓存: ${cacheFile.absolutePath}")
        } catch (e: Exception) {
            LogUtil.e("保存翻译图片失败", e)
        }
    }
    
    /**
     * 从缓存加载翻译图片
     */
    private fun loadCachedTranslatedImage(imageUrl: String) {
        try {
            val cacheFile = getTranslatedImageCacheFile(imageUrl)
            // Decodes the saved JPEG into translatedBitmap. If the original finishes loading after
            // this, onResourceReady fills the thumbnail.
            if (cacheFile.exists()) {
                // 从文件加载翻译图片
                translatedBitmap = BitmapFactory.decodeFile(cacheFile.absolutePath)
                LogUtil.d("从缓存加载翻译图片成功: ${cacheFile.absolutePath}")
            } else {
                // A listed url whose file is missing is removed from the list, and the UI goes
                // back to offering translation, so the list matches the files on disk.
                LogUtil.w("翻译图片缓存文件不存在: ${cacheFile.absolutePath}")
                // 如果缓存文件不存在，但标记为已翻译，清除标记并显示翻译按钮
                val prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
                val existingStr = prefs.getString(KEY_TRANSLATED_IMAGES, "") ?: ""
                val translatedImages = if (existingStr.isNotEmpty()) {
                    existingStr.split(",").toMutableSet()
                } else {
                    mutableSetOf()
                }
                translatedImages.remove(imageUrl)
                
                val stringFormat = translatedImages.joinToString(",")
                prefs.edit()
                    .putString(KEY_TRANSLATED_IMAGES, stringFormat)
                    .apply()
                // 隐藏缩略图，显示翻译按钮
                mBinding.translate.visibility = View.VISIBLE
                mBinding.rlThum.visibility = View.GONE
            }
        } catch (e: Exception) {
            LogUtil.e("加载翻译图片缓存失败", e)
        }
    }

    /**
     * Launch helpers. Each adds its extras only when url is non-null. With a null url the activity
     * starts without extras, and initView shows a toast and finishes.
     */
    companion object {
        // Intent extra 常量
        private const val EXTRA_FROM_SHOP = "extra_from_shop"

        fun start(context: Context, url: String?) {
            val starter = Intent(context, ImagePreviewActivity::class.java)
            url?.let { starter.putExtra("url", it) }
            context.startActivity(starter)
        }
        
        /**
         * 从商圈进入ImagePreviewActivity
         * 不显示翻译按钮
         */
        fun startFromShop(context: Context, url: String?) {
            val starter = Intent(context, ImagePreviewActivity::class.java)
            url?.let { 
                starter.putExtra("url", it)
                // The shop flag is tied to the url: with a null url no flag is set.
                starter.putExtra(EXTRA_FROM_SHOP, true)
            }
            context.startActivity(starter)
        }
        
        /**
         * 带页面来源的启动方法
         */
        fun start(context: Context, url: String?, pageSource: Int) {
            // PAGE_SOURCE is read back in initView into a local value.
            val starter = Intent(context, ImagePreviewActivity::class.java)
            url?.let { 
                starter.putExtra("url", it)
                starter.putExtra("PAGE_SOURCE", pageSource)
            }
            context.startActivity(starter)
        }
        
        /**
         * 带预加载标识的启动方法 - 用于预加载场景
         */
        fun start(context: Context, url: String?, isPreloaded: Boolean) {
            // IS_PRELOADED only suppresses the loading indicator in loadOriginalImage.
            val starter = Intent(context, ImagePreviewActivity::class.java)
            url?.let { 
                starter.putExtra("url", it)
                starter.putExtra("IS_PRELOADED", isPreloaded)
            }
            context.startActivity(starter)
        }
        
        /**
         * 带翻译标识的启动方法 - 进入后自动开始翻译
         */
        fun startWithTranslate(context: Context, url: String?) {
            // AUTO_TRANSLATE schedules a width-compressed translation one second after setup,
            // unless a shop or publish flag is also present.
            val starter = Intent(context, ImagePreviewActivity::class.java)
            url?.let { 
                starter.putExtra("url", it)
                starter.putExtra("AUTO_TRANSLATE", true)
            }
            context.startActivity(starter)
        }
        
    }

    /**
     * 准备可分享的图片文件
     * @return 图片文件，如果失败返回null
     */
    internal suspend fun prepareImageFileForShareOrSave(): File? {
        // Produces a file for sharing or saving, on Dispatchers.IO. The order is: the translated
        // bitmap when it is on screen, then a local source (content URI copied to the cache, file
        // URI or path used as is), then an http(s) download to the cache. Returns null when no
        // source applies or any step fails, and temp names use currentTimeMillis.
        return withContext(Dispatchers.IO) {
            try {
                // 如果显示的是翻译图片，直接保存翻译图片
                if (!isShowingOriginal && translatedBitmap != null) {
                    // The bitmap is encoded again as JPEG at quality 90 into a new cache file.
                    val tempFile = File(cacheDir, "translated_${System.currentTimeMillis()}.jpg")
                    tempFile.outputStream().use { out ->
                        translatedBitmap!!.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out)
                        out.flush()
                    }
                    return@withContext tempFile
                }

                // 显示的是原图，使用原图URL
                val url = currentImageUrl ?: return@withContext null

                // 本地文件或content URI
                if (url.startsWith("content://") ||
                    url.startsWith("file://") ||
                    File(url).exists()
                ) {
                    // 对于 content:// URI，需要转换为文件
                    if (url.startsWith("content://")) {
                        // A content URI cannot be handed out as a File, so its bytes are copied
                        // into cacheDir. A null stream returns null.
                        val uri = Uri.parse(url)
                        val inputStream = contentResolver.openInputStream(uri) ?: return@withContext null
                        val tempFile = File(cacheDir, "share_image_${System.currentTimeMillis()}.jpg")
                        tempFile.outputStream().use { output ->
                            inputStream.copyTo(output)
                        }
                        inputStream.close()
                        return@withContext tempFile
                    }
                    // file:// 或文件路径
                    val filePath = if (url.startsWith("file://")) {
                        // A file URI or path that does not exist falls through to the http check
                        // below and ends with null.
                        val path = Uri.parse(url).path
                        path ?: return@withContext null
                    } else {
                        url
                    }
                    val file = File(filePath)
                    if (file.exists()) {
                        return@withContext file
                    }
                }

                // 网络图片：下载到临时文件
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Neither a local source nor an http(s) URL, so there is nothing to download.
                    return@withContext null
                }
                // Uses 30 second connect and read timeouts and a fixed User-Agent header. A 2xx
                // response with a non-empty body is written to a cache file, which is accepted
                // only if it ends up non-empty.
                try {
                    LogUtil.d("开始下载网络图片: $url")
                    // 使用OkHttp下载图片
                    val client = okhttp3.OkHttpClient.Builder()
                        .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                        .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                        .build()
                    
                    val request = okhttp3.Request.Builder()
                        .url(url)
                        .addHeader("User-Agent", "Mozilla/5.0 (Android) CommerceChat")
                        .build()
                    
                    val response = client.newCall(request).execute()
                    if (response.isSuccessful) {
                        val bytes = response.body?.bytes()
                        if (bytes != null && bytes.isNotEmpty()) {
                            val tempFile = File(cacheDir, "share_image_${System.currentTimeMillis()}.jpg")
                            tempFile.writeBytes(bytes)
                            if (tempFile.exists() && tempFile.length() > 0) {
                                LogUtil.d("网络图片下载成功: ${tempFile.absolutePath}, 大小: ${tempFile.length()}")
                                return@withContext tempFile
                            }
                        }
                    }
                    // Every path that did not return reaches here; the status code is logged and
                    // the response closed.
                    LogUtil.e("下载网络图片失败: HTTP ${response.code}")
                    response.close()
                    null
                } catch (e: Exception) {
                    LogUtil.e("下载网络图片失败", e)
                    null
                }
            } catch (e: Exception) {
                LogUtil.e("prepareImageFileForShareOrSave failed", e)
                null
            }
        }
    }

    /**
     * 保存文件到相册
     */
    internal fun saveFileToGallery(file: File, displayName: String): Boolean {
        // Inserts a MediaStore image row named displayName, typed image/jpeg, under Pictures/<app
        // name>, then copies the file's bytes into it. Returns false when the insert gives no uri
        // or anything throws.
        return try {
            val contentValues = android.content.ContentValues().apply {
                put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(
                    android.provider.MediaStore.Images.Media.RELATIVE_PATH,
                    "Pictures/${getString(R.string.app_name)}"
                )
            }

            val resolver = contentResolver
            val uri = resolver.insert(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )

            // After the copy, a media-scanner broadcast is sent for the source file's path.
            uri?.let {
                resolver.openOutputStream(it)?.use { outputStream ->
                    file.inputStream().use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                // 通知媒体扫描器更新
                sendBroadcast(
                    android.content.Intent(
                        android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        android.net.Uri.fromFile(file)
                    )
                )
                true
            } ?: false
        } catch (e: Exception) {
            LogUtil.e("保存图片到相册失败", e)
            false
        }
    }

    /**
     * Returns false to the base class's window-insets hook; initView sets transparent bars and
     * full-screen layout flags instead.
     */
    override fun shouldSetupWindowInsets(): Boolean = false
}
