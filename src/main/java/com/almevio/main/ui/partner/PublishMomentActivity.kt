/*
 * Lets the user compose a moment with a title, optional text, one category, and either up to nine
 * images or a single video, then upload the media and post it. Media come from the custom camera
 * screen, or from PictureSelector gallery pickers after a permission prompt. Each path ends in
 * handleImageSelection or handleVideoSelection, which fill selectedMediaList and mediaTypeMap and
 * set mediaType. Categories come from the view model's moment config and are chosen in a bottom
 * sheet; the title, the media list and the sub-category key together decide whether the send
 * button is enabled. uploadMediaFiles turns each selected Uri into a readable file, uploads it
 * through AliyunOssService and returns media maps, and publishToBackend posts such a list through
 * the view model. The OSS client is set up in the background from initView and released in
 * onDestroy.
 */
package com.almevio.main.ui.partner

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.CategoryItem
import com.almevio.common.model.SubCategoryItem
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.framework.utils.ToastUtil
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPublishMomentBinding
import com.almevio.main.ui.partner.adapter.CategorySelectorAdapter
import com.almevio.main.ui.partner.adapter.PrimaryCategorySelectorAdapter
import com.almevio.main.ui.partner.adapter.PublishMediaAdapter
import com.almevio.main.ui.partner.dialog.MediaPickerDialog
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.AliyunOssService
import com.almevio.main.utils.GlideEngine
import com.almevio.main.utils.PermissionHelper
import com.almevio.main.utils.TosService
import com.almevio.main.utils.UploadMomentMediaFile
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PublishMomentActivity : BaseMvvmActivity<ActivityPublishMomentBinding, MomentsViewModel>() {

    /**
     * Tracks what the current selection holds. It is NONE while the list is empty. It becomes
     * IMAGE once any image is added, and more images are then allowed up to maxImageCount. It
     * becomes VIDEO once the single video is added, after which showMediaPicker refuses further
     * additions. Deleting the last item through the adapter sets it back to NONE.
     */
    enum class MediaType {
        NONE,
        IMAGE,
        VIDEO
    }


    /**
     * Assigned in setupMediaGrid. handleImageSelection, handleVideoSelection and the delete
     * callback all call notifyDataSetChanged on it, so no selection may be handled before
     * setupMediaGrid has run.
     */
    private lateinit var mediaAdapter: PublishMediaAdapter

    private var mediaType: MediaType = MediaType.NONE
    /**
     * Limits enforced locally. The two text watchers cut the content back to 500 characters and
     * the title back to 50. openImagePicker and handleImageSelection cap images at 9.
     * handleVideoSelection accepts one video, and only when nothing else is selected.
     */
    private val maxTextLength = 500
    private val maxTitleLength = 50
    private val maxImageCount = 9
    private val maxVideoCount = 1
    /**
     * publishMoment sets this to true just before launching publishMomentJob. While it stays true,
     * further send taps only show the publishing tip instead of starting a second job.
     */
    internal var isPublishing = false
    /**
     * Holds the action requested while the camera and audio permission request is open. The grant
     * callback runs it once, and both grant and deny clear it, so a later grant cannot replay an
     * earlier request.
     */
    private var pendingCameraAction: (() -> Unit)? = null

    /**
     * Refilled on every getMomentConfig emission and cleared first, so it mirrors the latest list.
     * setDefaultCategory, the saved-key lookup and showCategorySelector all read it, and the
     * selector does nothing while it is empty.
     */
    private val primaryCategories = mutableListOf<CategoryItem>()

    /**
     * The only category value that gates publishing and is sent to the backend. The two display
     * strings below only feed the "primary - sub" label in categoryContent.
     */
    internal var selectedSubCategoryKey: String? = null

    private var selectedSubCategoryValue: String? = null  // 二级分类displayName
    private var selectedPrimaryCategoryValue: String? = null // 一级分类文案
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val isVideo = data?.getBooleanExtra("is_video", false) ?: false
            val mediaPath = if (isVideo) {
                data?.getStringExtra("video_path")
            } else {
                data?.getStringExtra("image_path")
            }
            
            if (!mediaPath.isNullOrEmpty()) {
                val mediaFile = File(mediaPath)
                if (mediaFile.exists()) {
                    val mediaUri = Uri.fromFile(mediaFile)
                    val mediaTypeValue = if (isVideo) 2 else 1 // 2=video, 1=image
                    if (isVideo) {
                        handleVideoSelection(mediaUri, mediaTypeValue)
                    } else {
                        handleImageSelection(listOf(mediaUri), mediaTypeValue)
                    }
                }
            }
        }
    }

    /**
     * Order matters here. setupViews wires the listeners and starts the category load.
     * setupMediaGrid creates mediaAdapter, which every selection handler needs. OSS setup starts
     * last but early enough to run while the user composes; uploadMediaFiles still waits for it
     * before uploading.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        StatusBarSettingHelper.statusBarLightMode(this)
        setupViews()
        setupMediaGrid()
        initAliyunOssService()
    }

  

    internal lateinit var tosService: TosService

    /**
     * Created synchronously in initAliyunOssService, so it is non-null from then on even if the
     * token fetch or client init later fails. uploadMediaFiles therefore also waits on
     * ensureOSSClientInitialized rather than trusting the non-null reference.
     */
    internal var aliyunOssService: AliyunOssService? = null

    /**
     * Ordered list of chosen media, handed to PublishMediaAdapter. This activity mutates it and
     * then calls notifyDataSetChanged. Its order is the upload order, and each position becomes
     * the sort value of the uploaded item.
     */
    val selectedMediaList = mutableListOf<Uri>()
    /**
     * Maps each selected Uri to 1 (image) or 2 (video) when it is added, and drops the entry on
     * delete. uploadMediaFiles reads it first and falls back to the content resolver's MIME type
     * only when an entry is absent. Keys are Uris, so the same Uri added twice keeps a single
     * entry.
     */
    private val mediaTypeMap = mutableMapOf<Uri, Int>()

    private fun initTosService() {
        tosService = TosService(this)
        lifecycleScope.launch {
            try {
                val ossInfo = withContext(Dispatchers.IO) {
                    mViewModel.fetchTosInfo()
                }
                if (ossInfo == null) {
                    LogUtil.e("获取火山TOS Token失败")
                    return@launch
                }
                val initSuccess = withContext(Dispatchers.IO) {
                    tosService.initClient(ossInfo)
                }
                if (initSuccess == true) {
                    LogUtil.d("火山TOS客户端初始化成功")
                } else {
                    LogUtil.e("火山TOS客户端初始化失败")
                }
            } catch (e: Exception) {
                LogUtil.e("初始化火山TOS异常: ${e.message}")
            }
        }
    }

    /**
     * Fetches the OSS token through the view model and initialises the client, both on the IO
     * dispatcher. The work runs inside lifecycleScope, so it stops with the activity. A null token
     * or any exception is only logged. The `initSuccess == true` test also treats a null from the
     * safe call as failure.
     */
    private fun initAliyunOssService() {
        aliyunOssService = AliyunOssService(this)
        lifecycleScope.launch {
            try {
                val ossInfo = withContext(Dispatchers.IO) {
                    mViewModel.fetchAliyunOssInfo()
                }
                if (ossInfo == null) {
                    LogUtil.e("获取阿里云OSS Token失败")
                    return@launch
                }
                val initSuccess = withContext(Dispatchers.IO) {
                    aliyunOssService?.initClient(ossInfo)
                }
                if (initSuccess == true) {
                    LogUtil.d("阿里云OSS客户端初始化成功")
                } else {
                    LogUtil.e("阿里云OSS客户端初始化失败")
                }
            } catch (e: Exception) {
                LogUtil.e("初始化阿里云OSS异常: ${e.message}")
            }
        }
    }

    /**
     * Runs once from initView. The first updatePublishButtonState call disables the send button,
     * because title, media and category are all empty at that point.
     */
    private fun setupViews() {
        updatePublishButtonState()

        mBinding.sendContent.onClick { publishMoment() }

        mBinding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Deleting inside afterTextChanged re-enters this watcher. If a paste makes the title
            // 53 characters, the label first shows 53/50. delete(50, 53) then triggers a nested
            // call that shows 50/50 and updates the button. Finally the outer call updates the
            // button again on the trimmed text.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                mBinding.titleCount.text = "$length/$maxTitleLength"
                if (length > maxTitleLength) {
                    s?.delete(maxTitleLength, length)
                }
                updatePublishButtonState()
            }
        })

        mBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Same trimming as the title, but the content is optional, so this watcher never
            // touches the send button state.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                mBinding.tvTextCount.text = "$length/$maxTextLength"
                if (length > maxTextLength) {
                    s?.delete(maxTextLength, length)
                }
            }
        })


        mBinding.categorySelect.onClick { showCategorySelector() }
        // The observer registered here delivers later. A tap on the category field before then
        // does nothing, because showCategorySelector returns while primaryCategories is empty.
        loadCategories()
    }

    /**
     * The button is enabled only when the trimmed title is non-empty, at least one media item is
     * selected and a sub-category key is set; the content is not required. The disabled state is
     * shown at half alpha. Call this after any change to those three inputs, as the title watcher,
     * the media handlers and the category setters do.
     */
    private fun updatePublishButtonState() {
        val isTitleValid = mBinding.etTitle.text.toString().trim().isNotEmpty()
        val isMediaValid = selectedMediaList.isNotEmpty()
        val isCategoryValid = !selectedSubCategoryKey.isNullOrEmpty()

        val isEnabled = isTitleValid && isMediaValid && isCategoryValid

        mBinding.sendContent.isEnabled = isEnabled
        mBinding.sendContent.alpha = if (isEnabled) 1.0f else 0.5f
    }

    private fun setupMediaGrid() {
        // The adapter gets the live selectedMediaList plus callbacks. It reads mediaType and the
        // maximum count through lambdas, so it always sees current values rather than a snapshot.
        // getMaxCount yields 9 only in IMAGE mode and 1 otherwise, including NONE.
        mediaAdapter = PublishMediaAdapter(
            this,
            selectedMediaList,
            onDeleteClick = { position ->
                // 删除时同时清理类型映射
                val uri = selectedMediaList[position]
                selectedMediaList.removeAt(position)
                mediaTypeMap.remove(uri)
                // 如果全部删除，重置类型
                if (selectedMediaList.isEmpty()) {
                    // Returning to NONE when the list empties lets showMediaPicker offer video
                    // again. Removing one image out of several keeps IMAGE.
                    mediaType = MediaType.NONE
                }
                mediaAdapter.notifyDataSetChanged()
                updatePublishButtonState()
            },
            onAddClick = {
                showMediaPicker()
            },
            onItemClick = { position ->
                previewMedia(position)
            },
            getMediaType = { mediaType },
            getMaxCount = {
                if (mediaType == MediaType.IMAGE) maxImageCount else maxVideoCount
            }
        )
        
        mBinding.rvMedia.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mBinding.rvMedia.adapter = mediaAdapter
    }
    
    /**
     * Out-of-range positions are ignored. The choice of screen rests only on the content
     * resolver's MIME type. A type starting with video opens UnifiedVideoPlayerActivity. Anything
     * else, including a null type, opens ImagePreviewActivity with the single Uri string.
     */
    private fun previewMedia(position: Int) {
        if (position >= selectedMediaList.size) return
        
        val uri = selectedMediaList[position]
        val mimeType = contentResolver.getType(uri)
        
        if (mimeType?.startsWith("video") == true) {
            // 视频预览，使用统一的视频播放界面，传递通用页面标识
            val intent = UnifiedVideoPlayerActivity.getStartIntent(this, uri.toString())
            intent.putExtra("from_publish_moment", true)
            startActivity(intent)
        } else {
            // 预览模式：只传递单个图片URL
            val intent = Intent(this, ImagePreviewActivity::class.java)
            val uriStr = uri.toString()
            intent.putExtra("url", uriStr)
            intent.putExtra("from_publish_moment", true)
            startActivity(intent)
        }
    }
    
    /**
     * The dialog content follows mediaType so images and video never mix. NONE offers capture,
     * images and video. IMAGE hides the video option but still allows capture. VIDEO shows a tip
     * instead of a dialog. Every capture goes through checkCapturePermissionsAndExecute before
     * openCamera.
     */
    private fun showMediaPicker() {
        when (mediaType) {
            MediaType.NONE -> {
                // 未选择媒体，显示完整选择界面（图片/视频）
                MediaPickerDialog.Builder(this)
                    .setCaptureCall {
                        // 检查相机权限后才能打开拍摄界面
                        checkCapturePermissionsAndExecute {
                            openCamera()
                        }
                    }
                    .setSelectImageCall {
                        selectImages()
                    }
                    .setSelectVideoCall {
                        selectVideo()
                    }
                    .show()
            }
            MediaType.IMAGE -> {
                // 已选择图片，只显示选择图片选项
                MediaPickerDialog.Builder(this)
                    .setCaptureCall {
                        // 检查相机权限后才能打开拍摄界面
                        checkCapturePermissionsAndExecute {
                            // The camera screen can still return a video here.
                            // handleVideoSelection then rejects it with the one-video tip, because
                            // images are already selected.
                            openCamera()
                        }
                    }
                    .setSelectImageCall {
                        selectImages()
                    }
                    .hideSelectVideo()
                    .show()
            }
            MediaType.VIDEO -> {
                // 已选择视频，不能再添加（只能1个视频）
                TipsToast.showTips(getString(R.string.moments_video_limit_one))
                return
            }
        }
    }
    
    /**
     * 检查拍摄权限并执行操作（相机和录音权限）
     */
    private fun checkCapturePermissionsAndExecute(action: () -> Unit) {
        // The action runs at once only when both CAMERA and RECORD_AUDIO are already granted. If
        // either is missing, both are requested together. The action is parked in
        // pendingCameraAction and runs from onGranted. A denial only logs and clears it, so the
        // camera does not open and the user sees no tip.
        val hasCameraPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        
        val hasAudioPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        
        if (hasCameraPermission && hasAudioPermission) {
            action.invoke()
        } else {
            // 需要请求权限
            LogUtil.d("需要请求拍摄相关权限：camera=$hasCameraPermission, audio=$hasAudioPermission")
            pendingCameraAction = action
            PermissionHelper.with(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .setCustomTitle(getString(R.string.permission_camera_title))
                .setCustomMessage(
                    getString(R.string.permission_camera_message) + "\n" +
                    getString(R.string.permission_record_video_message)
                )
                .onGranted {
                    LogUtil.d("相机和录音权限已授予")
                    pendingCameraAction?.invoke()
                    pendingCameraAction = null
                }
                .onDenied { deniedPermissions ->
                    LogUtil.e("相机或录音权限被拒绝: $deniedPermissions")
                    pendingCameraAction = null
                }
                .request()
        }
    }
    

    /**
     * 打开相机，使用自定义相机界面
     */
    private fun openCamera() {
        // Launches through cameraLauncher so the capture result returns to its callback. A launch
        // failure is only logged.
        try {
            val intent = android.content.Intent(this, CameraCaptureActivity::class.java)
            cameraLauncher.launch(intent)
        } catch (e: Exception) {
            LogUtil.e("打开相机失败: ${e.message}")
        }
    }
    
    /**
     * 申请存储权限后选择图片
     */
    private fun selectImages() {
        // 根据 Android 版本使用不同的存储权限
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 (TIRAMISU) and later the granular image permission is requested;
            // earlier versions request READ_EXTERNAL_STORAGE. A denial does nothing.
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        
        PermissionHelper.with(this)
            .permission(permission)
            .setCustomTitle(getString(R.string.permission_storage_title))
            .setCustomMessage(getString(R.string.permission_storage_message))
            .onGranted {
                openImagePicker()
            }
            .onDenied { }
            .request()
    }
    
    /**
     * 打开系统相册选择图片
     */
    private fun openImagePicker() {
        try {
            // The picker limit is whatever is left of the nine-image cap. For example, 4 images
            // already selected gives a maximum of 5 here. At 9, the picker is not opened and the
            // limit tip is shown instead.
            val maxCount = maxImageCount - selectedMediaList.size
            if (maxCount <= 0) {
                TipsToast.showTips(getString(R.string.moments_image_limit, maxImageCount))
                return
            }
            
            LogUtil.d("使用 PictureSelector 选择图片，可选数量: $maxCount")
            
            val currentLang = com.almevio.framework.utils.LanguageUtils.getCurrentSelectedLanguageCode(this)
            // PictureSelector 的语言类型
            val languageType = when (currentLang) {
                "zh" -> 0 // 简体中文
                "vi" -> 7 // 越南语
                else -> 2 // 英语
            }
            // Built on each open because it reads the current navigation bar height. The same
            // builder is shared with openVideoPicker.
            val selectorStyle = createPictureSelectorStyle()
            
            // 打开相册选择界面
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setLanguage(languageType) // 设置语言
                .setSelectorUIStyle(selectorStyle) // 设置UI样式
                .setMaxSelectNum(maxCount) // 最大选择数量
                .setMinSelectNum(1) // 最小选择数量
                .isDisplayCamera(false) // 不显示拍照按钮
                .isPreviewImage(false) // 不显示预览（禁用预览界面）
                .isGif(false)
                .isWebp(false)
                .setFilterMaxFileSize(100 * 1024 * 1024L) // 单个图片最大100MB
                .isMaxSelectEnabledMask(true) // 达到最大数量时，其他项显示遮罩
                .isDisplayTimeAxis(true) // 图片列表界面显示按时间排序的时间轴
                .isPageStrategy(true) // 图片列表界面分页加载
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        if (result != null) {
                            val list = mutableListOf<Uri?>()
                            for (media in result) {
                                val uri: Uri? = when {
                                    !media.availablePath.isNullOrEmpty() -> {
                                        val path = media.availablePath
                                        val uriString = if (path!!.startsWith("content://") || path.startsWith("file://")) {
                                            path
                                        } else {
                                            "file://$path"
                                        }
                                        Uri.parse(uriString)
                                    }
                                    else -> null
                                }
                                list.add(uri)
                            }
                            val validUris = list.filterNotNull()
                            if (validUris.isNotEmpty()) {
                                handleImageSelection(validUris)
                            } else {
                                LogUtil.e("未获取到任何图片URI")
                            }
                        }
                    }
                    
                    override fun onCancel() {
                        LogUtil.d("用户取消选择图片")
                    }
                })
        } catch (e: Exception) {
            LogUtil.e("打开图片选择器失败: ${e.message}")
            e.printStackTrace()
        }
    }
    
    /**
     * 选择视频（只能1个）
     */
    private fun selectVideo() {
        // 根据 Android 版本使用不同的存储权限
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Same version split as selectImages, using the granular video permission on Android
            // 13 and later.
            Manifest.permission.READ_MEDIA_VIDEO
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        
        PermissionHelper.with(this)
            .permission(permission)
            .setCustomTitle(getString(R.string.permission_storage_title))
            .setCustomMessage(getString(R.string.permission_storage_message))
            .onGranted {
                openVideoPicker()
            }
            .onDenied { }
            .request()
    }

    /**
     * Same flow as openImagePicker, with a fixed limit of one video and video previews turned off.
     * Only the first result is used. An empty path logs an error and adds nothing.
     */
    private fun openVideoPicker() {
        try {
            LogUtil.d("使用 PictureSelector 选择视频")
            
            // 获取当前语言
            val currentLanguageCode = LanguageUtils.getCurrentSelectedLanguageCode(this)
            
            // 根据语言代码选择对应的语言
            val language = when (currentLanguageCode) {
                "zh" -> 0               // 中文
                "vi" -> 7               // 越南语
                else -> 2               // 默认英语
            }
            
            // 创建自定义UI样式
            val pictureSelectorStyle = createPictureSelectorStyle()
            
            // 使用 PictureSelector 选择视频
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setLanguage(language)                 // 设置语言
                .setSelectorUIStyle(pictureSelectorStyle)  // 设置自定义UI样式
                .setMaxSelectNum(1)                    // 最大选择数量
                .setMinSelectNum(1)                    // 最小选择数量
                .isDisplayCamera(false)                // 不显示拍摄按钮
                .isPreviewVideo(false)                 // 不预览视频
                .setFilterMaxFileSize(100 * 1024 * 1024)  // 最大文件大小 100MB
                .isMaxSelectEnabledMask(true)         // 达到最大选择数量时，其他项置灰
                .isDisplayTimeAxis(true)               // 显示时间轴
                .isPageStrategy(true)                  // 开启分页模式

                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        result?.firstOrNull()?.let { localMedia ->
                            val videoUri = localMedia.availablePath?.takeIf { it.isNotEmpty() }?.let { path ->
                                if (path.startsWith("content://") || path.startsWith("file://")) {
                                    Uri.parse(path)
                                } else {
                                    Uri.parse("file://$path")
                                }
                            }
                            
                            videoUri?.let { uri ->
                                LogUtil.d("选择的视频URI: $uri")
                                handleVideoSelection(uri)
                            } ?: LogUtil.e("未获取到视频URI")
                        }
                    }
                    
                    override fun onCancel() {
                        LogUtil.d("用户取消选择视频")
                    }
                })
        } catch (e: Exception) {
            LogUtil.e("打开视频选择器失败: ${e.message}")
            e.printStackTrace()
        }
    }
    

    

    
    /**
     * Adds at most the remaining capacity and keeps the first Uris. With 8 images selected and 3
     * new Uris, remainingCount is 1, so the first Uri is added and the limit tip is shown for the
     * two dropped. Each added Uri is stored as type 1 unless the camera passed a code. mediaType
     * becomes IMAGE whatever it was before; showMediaPicker keeps images from arriving while a
     * video is selected.
     */
    private fun handleImageSelection(uris: List<Uri>, explicitMediaType: Int? = null) {
        val remainingCount = maxImageCount - selectedMediaList.size
        if (remainingCount <= 0) {
            TipsToast.showTips(getString(R.string.moments_image_limit, maxImageCount))
            return
        }
        
        val urisToAdd = uris.take(remainingCount)
        selectedMediaList.addAll(urisToAdd)
        
        // 设置媒体类型（1 为图片）
        urisToAdd.forEach { uri -> 
            mediaTypeMap[uri] = explicitMediaType ?: 1
        }

        mediaType = MediaType.IMAGE
        
        if (uris.size > remainingCount) {
            TipsToast.showTips(getString(R.string.moments_image_limit, maxImageCount))
        }
        
        // 更新适配器
        mediaAdapter.notifyDataSetChanged()

        // 滚动到最新添加的图片
        mBinding.rvMedia.post {
            if (mediaAdapter.itemCount > 0) {
                mBinding.rvMedia.smoothScrollToPosition(mediaAdapter.itemCount - 1)
            }
        }
        // 更新发布按钮状态
        updatePublishButtonState()
    }
    
    /**
     * A video is accepted only when the list is empty. The check compares the count of any media
     * against maxVideoCount, which is 1. This both keeps a video from joining images and limits
     * the selection to one video.
     */
    private fun handleVideoSelection(uri: Uri, explicitMediaType: Int? = null) {
        if (selectedMediaList.size >= maxVideoCount) {
            TipsToast.showTips(getString(R.string.moments_video_limit_one))
            return
        }
        
        // 保存视频 URI（2 为视频）
        selectedMediaList.add(uri)
        mediaTypeMap[uri] = explicitMediaType ?: 2
        // 设置媒体类型
        mediaType = MediaType.VIDEO

        // 更新适配器
        mediaAdapter.notifyDataSetChanged()

        // 滚动到最新添加的视频
        mBinding.rvMedia.post {
            if (mediaAdapter.itemCount > 0) {
                mBinding.rvMedia.smoothScrollToPosition(mediaAdapter.itemCount - 1)
            }
        }

        // 更新发布按钮状态
        updatePublishButtonState()
    }

    /**
     * Checks run in order: title, media, category, then the in-progress flag. Each failing check
     * shows its own tip and stops. Because the button stays disabled until the first three pass,
     * these checks mostly guard repeated taps.
     */
    private fun publishMoment() {
        val title = mBinding.etTitle.text.toString().trim()
        val content = mBinding.etContent.text.toString().trim()
        
        // 验证标题
        if (title.isEmpty()) {
            TipsToast.showTips(getString(R.string.moments_add_title))
            return
        }
        
        // 验证图片/视频选择
        if (selectedMediaList.isEmpty()) {
            TipsToast.showTips(getString(R.string.moments_photo_video))
            return
        }
        
        // 验证分类选择
        if (selectedSubCategoryKey.isNullOrEmpty()) {
            TipsToast.showTips(getString(R.string.moments_select_category))
            return
        }
        
        // 如果已经在发布中，避免重复点击
        if (isPublishing) {
            TipsToast.showTips(getString(R.string.moments_publishing))
            return
        }
        
        isPublishing = true
        // publishMomentJob runs in lifecycleScope, so it is cancelled if the activity is
        // destroyed. The flag is already set, so a second tap during the launch is refused.
        lifecycleScope.launch {
            publishMomentJob(title, content,this@PublishMomentActivity)
        }
    }


    /**
     * Runs on the IO dispatcher and switches to Main only for toasts and button text. It returns
     * an empty list when nothing is selected. It returns null when the OSS service is missing,
     * when its client does not become ready, when every file fails, or when an unexpected
     * exception escapes. Otherwise it returns one map per uploaded file, even if other files
     * failed.
     */
    internal suspend fun uploadMediaFiles(): List<Map<String, Any?>>? = withContext(Dispatchers.IO) {
        try {
            if (selectedMediaList.isEmpty()) {
                return@withContext emptyList()
            }

            if (aliyunOssService == null) {
                LogUtil.e("阿里云OSS服务未创建")
                return@withContext null
            }

            // 等待OSS客户端初始化完成
            val ossInitialized = aliyunOssService?.ensureOSSClientInitialized(10000) ?: false
            if (!ossInitialized) {
                LogUtil.e("阿里云OSS客户端初始化超时")
                withContext(Dispatchers.Main) {
                    ToastUtil.toast("上传服务初始化超时，请重试")
                }
                return@withContext null
            }

            // Uploads made without a logged-in user go under the id guest.
            val userId = UserServiceProvider.getUserInfo()?.uid ?: "guest"
            val mediaDataList = mutableListOf<Map<String, Any?>>()

            val totalFiles = selectedMediaList.size
            var successCount = 0
            var failCount = 0
            // failedFiles names every file that was skipped or failed. failCount counts only
            // exhausted retries and per-file exceptions, so the final log can report more skipped
            // files than failures.
            val failedFiles = mutableListOf<String>()

            // forEachIndexed is inline, so the suspend calls inside it are allowed, and
            // return@forEachIndexed moves on to the next file. index is the position in
            // selectedMediaList and becomes sort. Skipping the second of three files therefore
            // yields sort values 0 and 2.
            selectedMediaList.forEachIndexed { index, uri ->
                try {
                    // 获取真实文件路径
                    var path = getPathFromUri(uri)
                    if (path.isNullOrEmpty()) {
                        LogUtil.e("无法获取文件路径: $uri")
                        failedFiles.add("文件${index + 1}")
                        withContext(Dispatchers.Main) {
                            ToastUtil.toast("跳过无效文件 ${index + 1}")
                        }
                        return@forEachIndexed
                    }

                    var file = File(path)
                    // When the resolved path is missing, unreadable or empty, the Uri is streamed
                    // into cacheDir as temp_upload_<millis>.<ext>. The ext comes from the original
                    // path and is jpg when that path has none. The copy then replaces path and
                    // file for the rest of this iteration.
                    if (!file.exists() || !file.canRead() || file.length() == 0L) {
                        LogUtil.w("文件无法直接访问: $path (存在:${file.exists()}, 可读:${file.canRead()}, 大小:${file.length()})")
                        LogUtil.d("尝试通过ContentResolver复制文件...")

                        // 尝试通过ContentResolver获取文件
                        try {
                            val input = contentResolver.openInputStream(uri)
                            if (input != null) {
                                val tempFile = File(
                                    cacheDir,
                                    "temp_upload_${System.currentTimeMillis()}.${file.extension.ifEmpty { "jpg" }}"
                                )
                                tempFile.outputStream().use { output ->
                                    input.copyTo(output)
                                }
                                input.close()
                                path = tempFile.absolutePath
                                file = tempFile
                                LogUtil.d("通过ContentResolver成功复制文件: ${tempFile.absolutePath}, 大小: ${tempFile.length()}")
                            } else {
                                LogUtil.e("无法打开输入流: $uri")
                                failedFiles.add(file.name)
                                withContext(Dispatchers.Main) {
                                    ToastUtil.toast("无法读取文件 ${index + 1}")
                                }
                                return@forEachIndexed
                            }
                        } catch (e: Exception) {
                            LogUtil.e("通过ContentResolver复制文件失败: ${e.message}")
                            failedFiles.add(file.name)
                            withContext(Dispatchers.Main) {
                                ToastUtil.toast("复制文件失败 ${index + 1}")
                            }
                            return@forEachIndexed
                        }
                    }

                    // 复制后再次校验文件
                    if (!file.exists() || !file.canRead() || file.length() == 0L) {
                        LogUtil.e("文件仍然无效: $path (存在:${file.exists()}, 可读:${file.canRead()}, 大小:${file.length()})")
                        failedFiles.add(file.name)
                        withContext(Dispatchers.Main) {
                            ToastUtil.toast("文件无效 ${index + 1}")
                        }
                        return@forEachIndexed
                    }

                    // 确定媒体类型
                    val type = mediaTypeMap[uri] ?: run {
                        val mimeType = contentResolver.getType(uri) ?: ""
                        if (mimeType.startsWith("video")) 2 else 1
                    }

                    // 上传重试机制
                    var retryCount = 0
                    // A maxRetries of 2 allows up to three attempts per file. Attempts after the
                    // first wait 2000 ms and show a retry label with the file index. A null result
                    // or an empty filePath counts as a failed attempt, just like an exception.
                    val maxRetries = 2
                    var uploadSuccess = false

                    while (!uploadSuccess && retryCount <= maxRetries) {
                        try {
                            if (retryCount > 0) {
                                LogUtil.d("第${retryCount}次重试上传文件: ${file.name}")
                                withContext(Dispatchers.Main) {
                                    mBinding.sendContent.text = "重试 ${index + 1}/$totalFiles"
                                }
                                delay(2000) // 重试前等待2秒
                            } else {
                                withContext(Dispatchers.Main) {
                                    mBinding.sendContent.text = "${index + 1}/$totalFiles"
                                }
                            }

                            LogUtil.d("【SumTea】开始上传文件 ${index + 1}/$totalFiles: ${file.name}, 大小: ${file.length() / 1024}KB")
                            LogUtil.d("【SumTea】文件路径: $path")
                            LogUtil.d("【SumTea】文件扩展名: ${file.extension}")

                            // 上传文件到阿里云OSS
                            val uploadResult = aliyunOssService?.let { UploadMomentMediaFile(it,
                                localFilePath = path ?: file.absolutePath,
                                userId = userId,
                                onProgress = { progress ->
                                    // 在主线程更新进度UI
                                    runOnUiThread {
                                        // Each file gets an equal integer share, step = 100 /
                                        // totalFiles. With 3 files, step is 33, so file index 1 at
                                        // 50% shows 33 + 50*33/100 = 33 + 16 = 49%. Because of
                                        // integer division, the last of 3 files at 100% shows 99%.
                                        val step = 100 / totalFiles
                                        val basePercent = index * step
                                        val currentPercent = basePercent + (progress * step / 100)
                                        mBinding.sendContent.text = "$currentPercent%"
                                    }
                                }
                            ).upload() }

                            // A result counts only if its filePath is non-empty. Widths and
                            // heights arrive as strings and are sent as Doubles, with 0.0 when
                            // they are missing or not numeric. fileSize is the local size,
                            // measured on the temp copy when one was made.
                            if (uploadResult != null && !uploadResult["filePath"].isNullOrEmpty()) {
                                // 收集媒体数据
                                mediaDataList.add(
                                    hashMapOf(
                                        "mediaType" to type,
                                        "mediaName" to file.name,
                                        "originalPath" to uploadResult["filePath"],
                                        "thumbnailPath" to uploadResult["thumbnailPath"],
                                        "thumbnailWidth" to (uploadResult["thumbnailWidth"]?.toDoubleOrNull() ?: 0.0),
                                        "thumbnailHeight" to (uploadResult["thumbnailHeight"]?.toDoubleOrNull() ?: 0.0),
                                        "originalWidth" to (uploadResult["originalWidth"]?.toDoubleOrNull() ?: 0.0),
                                        "originalHeight" to (uploadResult["originalHeight"]?.toDoubleOrNull() ?: 0.0),
                                        "fileSize" to file.length(),
                                        "sort" to index
                                    )
                                )
                                successCount++
                                LogUtil.d(
                                    "文件上传成功: ${file.name}, originalPath: ${uploadResult["filePath"]}" +
                                        ", thumbnailPath: ${uploadResult["thumbnailPath"]}" +
                                        ", thumbnailSize: ${uploadResult["thumbnailWidth"]}x${uploadResult["thumbnailHeight"]}" +
                                        ", originalSize: ${uploadResult["originalWidth"]}x${uploadResult["originalHeight"]}"
                                )
                                uploadSuccess = true
                            } else {
                                LogUtil.e("文件上传失败: ${file.name}, uploadResult 为 null 或 filePath 为空")
                                retryCount++
                                if (retryCount > maxRetries) {
                                    failCount++
                                    failedFiles.add(file.name)
                                }
                            }
                        } catch (e: Exception) {
                            LogUtil.e("上传过程异常(尝试${retryCount + 1}): ${e.message}")
                            e.printStackTrace()
                            retryCount++

                            if (retryCount > maxRetries) {
                                LogUtil.e("文件上传最终失败，已达到最大重试次数: ${file.name}")
                                failCount++
                                failedFiles.add(file.name)
                                withContext(Dispatchers.Main) {
                                    ToastUtil.toast("文件上传失败: ${file.name}")
                                }
                            }
                        }
                    }

                    if (!uploadSuccess && retryCount > maxRetries) {
                        LogUtil.e("文件上传失败: ${file.name}")
                    }

                    // 删除复制到缓存目录的临时文件
                    if (file.parentFile?.absolutePath == cacheDir.absolutePath && file.name.startsWith("temp_")) {
                        file.delete()
                    }
                } catch (e: Exception) {
                    // An unexpected error for one file is counted against that file and the loop
                    // continues with the next one.
                    LogUtil.e("处理文件异常: ${e.message}")
                    e.printStackTrace()
                    failCount++
                    failedFiles.add("文件${index + 1}")
                }
            }

            // 上传完成，显示统计结果
            LogUtil.d("上传完成，成功: $successCount, 失败: $failCount, 跳过: ${failedFiles.size}")

            // One summary toast lists every skipped or failed file name, on top of any per-file
            // toasts shown earlier.
            if (failedFiles.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    ToastUtil.toast("以下文件上传失败: ${failedFiles.joinToString()}")
                }
            }

            // 返回结果
            when {
                // A partial success still returns the uploaded subset. null is returned only when
                // media were selected but none uploaded.
                mediaDataList.isNotEmpty() -> mediaDataList
                selectedMediaList.isNotEmpty() -> null
                else -> emptyList()
            }
        } catch (e: Exception) {
            LogUtil.e("上传媒体文件异常: ${e.message}")
            e.printStackTrace()
            null
        }
    }



    /**
     * 发布到后端
     *
     * @param title 标题
     * @param content 内容
     * @param mediaList 媒体列表
     */
    internal suspend fun publishToBackend(title: String, content: String, mediaList: List<Map<String, Any?>>): Boolean {
        // Turns the view model's LiveData result into a suspend call. It observes on the main
        // thread with this activity as lifecycle owner and resumes with the first delivered value;
        // the isActive check ignores later emissions. An empty title is sent as null and the
        // content as given. selectedSubCategoryKey is read when the call runs.
        return suspendCancellableCoroutine { continuation ->
            try {
                lifecycleScope.launch(Dispatchers.Main) {
                    // 在主线程调用 LiveData.observe
                    mViewModel.publishMoment(
                        if (title.isNotEmpty()) title else null,
                        content,
                        selectedSubCategoryKey,
                        5,
                        mediaList
                    ).observe(this@PublishMomentActivity) { success ->
                        if (continuation.isActive) {
                            continuation.resume(success)
                        }
                    }
                }
            } catch (e: Exception) {
                // Only an exception thrown while launching reaches here. It resumes with false,
                // and the empty onCancellation lambda does nothing.
                LogUtil.e("发布到后端异常: ${e.message}")
                if (continuation.isActive) {
                    continuation.resume(false) { _ -> }
                }
            }
        }
    }

    /**
     * 加载动态配置
     */
    private fun loadCategories() {
        // The observer runs on every emission: it clears and refills primaryCategories, then picks
        // a selection by priority. First come all three category extras from the Intent. Next
        // comes the sub key saved under last_selected_sub_key in moment_prefs, if it still exists
        // in the new list. Last comes setDefaultCategory. A null emission changes nothing. A
        // repeated emission re-applies this choice over one made in the selector.
        mViewModel.getMomentConfig().observe(this) { categories ->
            categories?.let {
                // 保存分类数据
                primaryCategories.clear()
                primaryCategories.addAll(it)

                // 检查Intent中是否有完整的分类信息
                val intentSubKey = intent.getStringExtra("extra_sub_category_key")
                val intentSubValue = intent.getStringExtra("extra_sub_category_value")
                val intentPrimaryValue = intent.getStringExtra("extra_primary_category_value")

                // Intent values are used only when all three are present, and they are not checked
                // against the loaded categories. start() adds each extra only when it is non-null,
                // so a partial set falls through to the saved or default choice.
                if (intentSubKey != null && intentSubValue != null && intentPrimaryValue != null) {
                    // 使用Intent中的完整分类信息
                    selectedSubCategoryKey = intentSubKey
                    selectedSubCategoryValue = intentSubValue
                    selectedPrimaryCategoryValue = intentPrimaryValue

                    // 更新UI显示分类
                    val categoryText = "$selectedPrimaryCategoryValue - $selectedSubCategoryValue"
                    mBinding.categoryContent.setText(categoryText)

                    // 更新发布按钮状态
                    updatePublishButtonState()
                } else {
                    // 尝试从偏好设置读取上一次选择的分类
                    val prefs = getSharedPreferences("moment_prefs", MODE_PRIVATE)
                    val lastSelectedSubKey = prefs.getString("last_selected_sub_key", null)

                    if (lastSelectedSubKey != null) {
                        // 根据保存的subKey查找对应的分类信息
                        var found = false
                        for (primaryCategory in primaryCategories) {
                            // Scans primaries in order and stops at the first sub-category with
                            // the saved key. A null subValue or primary value becomes an empty
                            // string in the label.
                            val subCategory = primaryCategory.subCategories?.find { it.subKey == lastSelectedSubKey }
                            if (subCategory != null) {
                                selectedSubCategoryKey = subCategory.subKey
                                selectedSubCategoryValue = subCategory.subValue ?: ""
                                selectedPrimaryCategoryValue = primaryCategory.value ?: ""

                                // 更新UI显示分类
                                val categoryText = "$selectedPrimaryCategoryValue - $selectedSubCategoryValue"
                                mBinding.categoryContent.setText(categoryText)

                                // 更新发布按钮状态
                                updatePublishButtonState()
                                found = true
                                break
                            }
                        }

                        // 如果没有找到对应的分类，设置默认分类
                        if (!found) {
                            setDefaultCategory()
                        }
                    } else {
                        // 没有保存的分类，设置默认分类
                        setDefaultCategory()
                    }
                }
            }
        }
    }

    /**
     * 设置默认分类
     */
    private fun setDefaultCategory() {
        // Picks the first sub-category of the first primary. If the list is empty or that primary
        // has no sub-categories, nothing is selected and the send button stays disabled until the
        // user picks a category.
        if (primaryCategories.isNotEmpty()) {
            val defaultPrimary = primaryCategories[0]
            val defaultSub = defaultPrimary.subCategories?.firstOrNull()
            if (defaultSub != null) {
                selectedSubCategoryKey = defaultSub.subKey
                selectedSubCategoryValue = defaultSub.subValue ?: ""
                selectedPrimaryCategoryValue = defaultPrimary.value ?: ""

                // 集中设置UI显示
                val categoryText = "$selectedPrimaryCategoryValue - $selectedSubCategoryValue"
                mBinding.categoryContent.setText(categoryText)

                // 更新发布按钮状态
                updatePublishButtonState()
            }
        }
    }

    /**
     * 显示分类选择器
     */
    private fun showCategorySelector() {
        // Without loaded categories there is nothing to show, so the tap is ignored.
        if (primaryCategories.isEmpty()) {
            return
        }

        // 创建BottomSheetDialog
        val bottomSheetDialog = BottomSheetDialog(this)
        // Inflated with a null parent because the dialog supplies the container through
        // setContentView.
        val bottomSheetView = layoutInflater.inflate(R.layout.dialog_category_selector, null)
        bottomSheetDialog.setContentView(bottomSheetView)

        // 设置为不可取消
        bottomSheetDialog.setCancelable(false)

        // 设置不可拖动
        bottomSheetDialog.behavior.setDraggable(false)

        // 获取视图
        val rvPrimaryCategories = bottomSheetView.findViewById<RecyclerView>(R.id.rvPrimaryCategories)
        val rvSubCategories = bottomSheetView.findViewById<RecyclerView>(R.id.rvSubCategories)
        val ivClose = bottomSheetView.findViewById<ImageView>(R.id.ivClose)


        // 设置RecyclerView
        rvPrimaryCategories.layoutManager = LinearLayoutManager(this)
        rvSubCategories.layoutManager = GridLayoutManager(this, 1) // 单列布局

        // 添加间距装饰器
        val spacing = (24 * resources.displayMetrics.density).toInt() // 24dp
        val verticalSpacing = (8 * resources.displayMetrics.density).toInt() // 8dp
        rvSubCategories.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = spacing
                outRect.right = spacing
                outRect.top = verticalSpacing
                outRect.bottom = verticalSpacing
            }
        })

        // A local var captured by both adapter callbacks. Tapping a primary updates it, so a later
        // sub-category tap labels the selection with the primary actually on screen, not the one
        // selected when the sheet opened.
        var selectedPrimaryPosition = 0

        // 查找当前选中的子分类位置
        var currentSubCategoryPosition = -1
        // Finds the primary that contains the current key so both lists open preselected. With no
        // key or no match, the first primary is shown and no sub-category is marked.
        if (!selectedSubCategoryKey.isNullOrEmpty()) {
            for (i in primaryCategories.indices) {
                val currentPosition = primaryCategories[i].subCategories?.indexOfFirst { it.subKey == selectedSubCategoryKey } ?: -1
                if (currentPosition != -1) {
                    selectedPrimaryPosition = i
                    currentSubCategoryPosition = currentPosition
                    break
                }
            }
        }

        // 创建二级分类适配器
        val subCategoryAdapter = CategorySelectorAdapter { data ->
            if (data is SubCategoryItem) {
                // 选中二级分类，更新显示
                selectedSubCategoryKey = data.subKey
                // Only SubCategoryItem clicks change the selection. The key, both display strings
                // and the label are updated together before the sheet closes and the button is
                // re-checked.
                selectedSubCategoryValue = data.subValue ?: ""
                // getOrNull keeps a stale position from throwing; it falls back to an empty
                // primary label instead.
                selectedPrimaryCategoryValue = primaryCategories.getOrNull(selectedPrimaryPosition)?.value ?: ""
                mBinding.categoryContent.setText("$selectedPrimaryCategoryValue - $selectedSubCategoryValue")
                bottomSheetDialog.dismiss()
                // 更新发布按钮状态
                updatePublishButtonState()
            }
        }
        rvSubCategories.adapter = subCategoryAdapter

        // 创建一级分类适配器
        val primaryCategoryAdapter = PrimaryCategorySelectorAdapter { primaryCategory, primaryIndex ->
            selectedPrimaryPosition = primaryIndex
            // Switching primaries only swaps the sub list. The stored selection is untouched until
            // a sub-category is tapped.
            val subList = primaryCategory.subCategories ?: emptyList()
            subCategoryAdapter.setSubCategoryData(subList)
        }
        rvPrimaryCategories.adapter = primaryCategoryAdapter

        // 设置数据
        primaryCategoryAdapter.setData(primaryCategories)
        if (primaryCategories.isNotEmpty()) {
            // The selected primary and its sub list are set after setData, so the sheet opens on
            // the primary that holds the current choice.
            primaryCategoryAdapter.setSelectedPosition(selectedPrimaryPosition)
            val subList = primaryCategories[selectedPrimaryPosition].subCategories ?: emptyList()
            subCategoryAdapter.setSubCategoryData(subList)

            // 如果有选中的子分类，设置其选中状态
            if (currentSubCategoryPosition != -1) {
                subCategoryAdapter.setSelectedPosition(currentSubCategoryPosition)
            }
        }

        // 设置关闭按钮点击事件
        ivClose.onClick { bottomSheetDialog.dismiss() }

        // 设置BottomSheetDialog的高度和背景
        bottomSheetDialog.setOnShowListener {
            // Once the sheet is shown, the Material bottom sheet container is looked up by its
            // library id. Its background is cleared so the inflated layout's own background shows,
            // and its height is fixed at 70% of the screen; on a 2400 px tall display that is 1680
            // px.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(android.R.color.transparent)

            // 设置BottomSheet的高度
            val screenHeight = resources.displayMetrics.heightPixels
            val targetHeight = (screenHeight * 0.7).toInt() // 设置为屏幕高度的70%
            bottomSheet?.layoutParams?.height = targetHeight
            bottomSheet?.requestLayout()
        }

        bottomSheetDialog.show()
    }




    /**
     * 从 URI 获取文件路径
     */
    private fun getPathFromUri(uri: Uri): String? {
        // Resolves a Uri to a readable filesystem path, copying into cacheDir when it cannot. file
        // Uris return their path directly, except on HarmonyOS, where an unreadable or empty file
        // is copied first. content Uris are always copied on HarmonyOS. Elsewhere they use the
        // MediaStore DATA column when it points to an existing readable file, and are copied
        // otherwise. Other schemes and any exception give null.
        return try {
            LogUtil.d("getPathFromUri - URI: $uri, scheme: ${uri.scheme}")
            
            // 首先获取 MIME 类型，了解文件类型
            val mimeType = contentResolver.getType(uri)
            val isVideo = mimeType?.startsWith("video/") == true
            LogUtil.d("getPathFromUri - MIME类型: $mimeType, 是否为视频: $isVideo")
            
            val isHuaWei = isHarmonyOS()
            if (isHuaWei) {
                LogUtil.d("检测到鸿蒙系统，使用特殊处理逻辑")
            }
            
            when (uri.scheme) {
                "file" -> {
                    // 直接文件路径，对于鸿蒙系统可能需要特殊处理
                    val filePath = uri.path
                    LogUtil.d("file scheme - path: $filePath")
                    
                    if (isHuaWei && filePath != null) {
                        // 鸿蒙系统：检查文件是否存在且可访问
                        val file = File(filePath)
                        if (file.exists() && file.canRead() && file.length() > 0) {
                            filePath
                        } else {
                            LogUtil.w("鸿蒙系统 - file scheme 文件不可访问，尝试复制")
                            copyUriToTempFile(uri)
                        }
                    } else {
                        filePath
                    }
                }
                "content" -> {
                    // content:// URI，需要查询 MediaStore
                    if (isHuaWei) {
                        LogUtil.d("鸿蒙系统 - content scheme，直接复制到临时文件")
                        val tempPath = copyUriToTempFile(uri)
                        if (tempPath != null) {
                            LogUtil.d("鸿蒙系统 - 文件复制成功: $tempPath")
                        } else {
                            LogUtil.e("鸿蒙系统 - 文件复制失败")
                        }
                        tempPath
                    } else {
                        // 其他系统：正常处理
                        var filePath: String? = null
                        try {
                            contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                                ?.use { cursor ->
                                    if (cursor.moveToFirst()) {
                                        val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                                        if (columnIndex >= 0) {
                                            filePath = cursor.getString(columnIndex)
                                            LogUtil.d("从 MediaStore 获取路径: $filePath")
                                        }
                                    }
                                }
                        } catch (e: Exception) {
                            LogUtil.w("从 MediaStore 查询路径失败: ${e.message}")
                        }
                        
                        // MediaStore 路径存在且可读时直接使用
                        val path = filePath
                        if (!path.isNullOrEmpty()) {
                            val file = File(path)
                            if (file.exists() && file.canRead()) {
                                // This return exits getPathFromUri directly from inside the when
                                // branch, skipping the copy below.
                                return path
                            }
                        }
                        
                        // 否则通过 ContentResolver 获取输入流并复制到临时文件
                        LogUtil.d("需要复制到临时文件，原因: filePath=$filePath")
                        copyUriToTempFile(uri)
                    }
                }
                else -> {
                    LogUtil.e("不支持的 URI scheme: ${uri.scheme}")
                    null
                }
            }
        } catch (e: Exception) {
            LogUtil.e("获取文件路径异常: ${e.message}")
            e.printStackTrace()
            null
        }
    }




    /**
     * 将 URI 内容复制到临时文件
     */
    private fun copyUriToTempFile(uri: Uri): String? {
        // Streams the Uri's content into cacheDir/temp_<millis>.<ext> with an 8 KB buffer. The ext
        // is picked from the MIME type: jpg or mp4 when a subtype inside image or video is not
        // listed, and tmp when the type is neither. It returns the absolute path only if the copy
        // produced a non-empty file. A null stream, an empty copy or any exception gives null.
        return try {
            LogUtil.d("copyUriToTempFile - 开始复制: $uri")
            val inputStream = contentResolver.openInputStream(uri)
            
            if (inputStream == null) {
                LogUtil.e("无法打开输入流: $uri")
                return null
            }
            
            // 根据 MIME 类型确定文件扩展名
            val mimeType = contentResolver.getType(uri)
            LogUtil.d("文件 MIME 类型: $mimeType")
            
            val extension = when {
                mimeType?.startsWith("image/") == true -> {
                    when {
                        mimeType.contains("jpeg") || mimeType.contains("jpg") -> "jpg"
                        mimeType.contains("png") -> "png"
                        mimeType.contains("gif") -> "gif"
                        mimeType.contains("webp") -> "webp"
                        else -> "jpg"
                    }
                }
                mimeType?.startsWith("video/") == true -> {
                    when {
                        mimeType.contains("mp4") -> "mp4"
                        mimeType.contains("3gp") -> "3gp"
                        mimeType.contains("avi") -> "avi"
                        mimeType.contains("quicktime") -> "mov"
                        else -> "mp4"
                    }
                }
                else -> "tmp"
            }
            
            // The name is unique only to the millisecond. The upload loop deletes these files
            // once a file has been processed.
            val tempFile = File(cacheDir, "temp_${System.currentTimeMillis()}.$extension")
            LogUtil.d("创建临时文件: ${tempFile.absolutePath}, 扩展名: $extension")
            
            val startTime = System.currentTimeMillis()
            tempFile.outputStream().buffered().use { output ->
                // 使用简单的流复制
                val bufferSize = 8192 // 8KB 缓冲区
                val buffer = ByteArray(bufferSize)
                var bytesRead: Int
                var totalBytes = 0L
                
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                    totalBytes += bytesRead
                    
                    // 每 1MB 输出一次日志
                    if (totalBytes % (1024 * 1024) == 0L) {
                        LogUtil.d("已复制: ${totalBytes / 1024 / 1024}MB")
                    }
                }
                
                val endTime = System.currentTimeMillis()
                val duration = endTime - startTime
                LogUtil.d("复制完成，大小: ${totalBytes / 1024}KB, 耗时: ${duration}ms")
            }
            inputStream.close()
            
            // 验证文件是否创建成功
            if (tempFile.exists() && tempFile.length() > 0) {
                LogUtil.d("临时文件创建成功: ${tempFile.absolutePath}, 大小: ${tempFile.length() / 1024}KB")
                tempFile.absolutePath
            } else {
                LogUtil.e("临时文件创建失败或为空")
                null
            }
        } catch (e: Exception) {
            LogUtil.e("复制到临时文件失败: ${e.message}")
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 创建 PictureSelector 样式，智能处理导航栏
     */
    private fun createPictureSelectorStyle(): PictureSelectorStyle {
        // Builds the style shared by both pickers. The real and usable display heights are read
        // only for the log line; the layout decision rests on getNavigationBarHeight alone.
        val style = PictureSelectorStyle()
        
        // 检测导航栏类型和高度
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val realSize = Point()
        display.getRealSize(realSize)
        val displaySize = Point()
        display.getSize(displaySize)
        val realHeight = realSize.y
        val displayHeight = displaySize.y
        val navBarHeight = getNavigationBarHeight()
        
        LogUtil.d("PictureSelector导航栏判断: realHeight=$realHeight, displayHeight=$displayHeight, heightDiff=${realHeight - displayHeight}, navBarHeight=$navBarHeight")
        
        // 使用 SelectMainStyle 设置主样式
        val mainStyle = SelectMainStyle()
        // 设置完成栏上下顺序
        mainStyle.setCompleteSelectRelativeTop(true)// 完成按钮是否显示在预览按钮上方
        mainStyle.setPreviewSelectRelativeBottom(true) // 预览按钮是否显示在底部下方
        mainStyle.selectTextColor = Color.parseColor("#5179FF")
        mainStyle.setAdapterItemIncludeEdge(false)
        mainStyle.isPreviewDisplaySelectGallery = false
        // 使用 TitleBarStyle 设置标题栏样式
        val titleBarStyle = TitleBarStyle()
        titleBarStyle.isHideCancelButton = true
        titleBarStyle.setAlbumTitleRelativeLeft(true)
        
        // 使用 BottomNavBarStyle 设置底部导航栏样式
        val bottomNavBarStyle = BottomNavBarStyle()
        // 不显示底下完成栏数字
        bottomNavBarStyle.setCompleteCountTips(false)
        bottomNavBarStyle.setBottomPreviewNormalText(0)
        bottomNavBarStyle.setBottomPreviewSelectText(0)
        
        // 判断是否有三键导航栏：导航栏高度大于100px
        val has3ButtonNavigation = navBarHeight > 100
        LogUtil.d("PictureSelector导航栏判断: hasNavBar=$has3ButtonNavigation")
        
        if (has3ButtonNavigation) {
            // 三键导航栏：设置透明背景，底部间距为导航栏高度
            LogUtil.d("检测到三键导航栏，设置白色背景和底部间距: $navBarHeight")
            bottomNavBarStyle.bottomNarBarBackgroundColor = Color.TRANSPARENT // 透明背景，不盖住导航栏
            bottomNavBarStyle.bottomPreviewNormalTextColor = Color.parseColor("#00000000") // 全透明
            bottomNavBarStyle.bottomPreviewSelectTextColor = Color.parseColor("#00000000") // 全透明
            bottomNavBarStyle.setBottomPreviewSelectText(" ") // 空格文本
            bottomNavBarStyle.setBottomPreviewNormalText(" ") // 空格文本
            // 设置底部内容间距为导航栏高度，确保内容不盖住导航栏
            bottomNavBarStyle.bottomNarBarHeight = navBarHeight
        } else {
            // 手势导航行或无导航栏：设置透明背景
            LogUtil.d("手势导航或无导航栏，使用透明背景")
                // Outside the three-button case, only the colours change, and the picker keeps its
                // own bottom bar height.
                bottomNavBarStyle.bottomNarBarBackgroundColor = Color.TRANSPARENT
                bottomNavBarStyle.bottomPreviewNormalTextColor = Color.parseColor("#5179FF")
                bottomNavBarStyle.bottomPreviewSelectTextColor = Color.parseColor("#5179FF")
        }
        
        style.selectMainStyle = mainStyle
        style.titleBarStyle = titleBarStyle
        style.bottomBarStyle = bottomNavBarStyle
        
        return style
    }
    
    /**
     * 检测是否为鸿蒙系统
     */
    private fun isHarmonyOS(): Boolean {
        // Asks a build class through reflection for its OS brand and matches Harmony or HarmonyOS,
        // ignoring case. If the class or method is missing, the exception switches to substring
        // checks of Build.BRAND, Build.MANUFACTURER and Build.DISPLAY. In that fallback, a
        // matching brand or manufacturer alone returns true. getPathFromUri calls this once per
        // Uri.
        return try {
            // 方法1：通过反射读取系统品牌
            val buildClass = Class.forName("com.huawei.system.BuildEx")
            val getOsBrandMethod = buildClass.getMethod("getOsBrand")
            val osBrand = getOsBrandMethod.invoke(buildClass)
            "Harmony".equals(osBrand?.toString(), ignoreCase = true) || "HarmonyOS".equals(osBrand?.toString(), ignoreCase = true)
        } catch (e: Exception) {
            // 方法2：检查 Build.BRAND、MANUFACTURER 和 DISPLAY
            val brand = Build.BRAND
            val manufacturer = Build.MANUFACTURER
            brand.contains("huawei", ignoreCase = true) || 
            manufacturer.contains("huawei", ignoreCase = true) ||
            Build.DISPLAY.contains("Harmony", ignoreCase = true)
        }
    }
    
    /**
     * 获取导航栏高度
     */
    private fun getNavigationBarHeight(): Int {
        // Reads the platform's navigation_bar_height dimension in pixels, or 0 when the resource
        // id is not found. It reports the configured size, not whether a bar is currently showing.
        var navigationBarHeight = 0
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }
    
    /**
     * Releases the OSS client when the activity goes away. Uploads run in lifecycleScope, so they
     * are cancelled by then as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放 OSS 资源
        aliyunOssService?.release()
    }
    
    companion object {
        /**
         * 启动动态编辑页面
         * @param context 上下文
         */
        fun start(
            context: Context,
            subCategoryKey: String? = null,
            subCategoryValue: String? = null,
            primaryCategoryValue: String? = null
        ) {
            // Each category extra is added only when it is non-null. loadCategories uses them only
            // when all three arrive, so a caller that wants to preselect a category must pass the
            // key and both display strings.
            val intent = Intent(context, PublishMomentActivity::class.java)
            if (subCategoryKey != null) {
                intent.putExtra("extra_sub_category_key", subCategoryKey)
            }
            if (subCategoryValue != null) {
                intent.putExtra("extra_sub_category_value", subCategoryValue)
            }
            if (primaryCategoryValue != null) {
                intent.putExtra("extra_primary_category_value", primaryCategoryValue)
            }
            context.startActivity(intent)
        }
    }
}
