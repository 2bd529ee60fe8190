package com.almevio.main.ui.partner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPublishMomentBinding
import com.almevio.main.ui.partner.adapter.PublishMediaAdapter
import com.almevio.main.ui.partner.dialog.MediaPickerDialog
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.GlideEngine
import com.almevio.main.utils.PermissionHelper

/**
 * 发布动态界面
 * 支持拍摄，以及从相册选择图片/视频（使用 PictureSelector 框架）。
 * 图片/视频只能选择一种，选择视频时最多一个。
 */
class PublishMomentActivity : BaseMvvmActivity<ActivityPublishMomentBinding, MomentsViewModel>() {
    
    private lateinit var mediaAdapter: PublishMediaAdapter
    
    // 媒体类型枚举
    enum class MediaType {
        NONE,       // 未选择
        IMAGE,      // 图片
        VIDEO       // 视频
    }
    
    // 选中的媒体列表（图片或视频，只能选择一种类型）
    val selectedMediaList = mutableListOf<Uri>()
    // 图片/视频 URI 到类型标识的映射
    private val mediaTypeMap = mutableMapOf<Uri, Int>()
    // 当前媒体类型
    private var mediaType = MediaType.NONE
    
    // 图片/视频限制
    private val maxImageCount = 9
    /**
     * This limit is also what getMaxCount returns while no type is chosen.
     */
    private val maxVideoCount = 1
    
    // 待执行的相机操作（在权限授予后执行）
    private var pendingCameraAction: (() -> Unit)? = null
    
    private fun setupMediaGrid() {
        // The adapter reads the type and the limit through lambdas, so it always sees the current
        // values. Any state other than IMAGE, including NONE, reports maxVideoCount.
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
                    // Going back to NONE lets the picker offer both images and video again.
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
    
    private fun previewMedia(position: Int) {
        // This guards against a stale position reported by the adapter after items were removed.
        if (position >= selectedMediaList.size) return
        
        val uri = selectedMediaList[position]
        val mimeType = contentResolver.getType(uri)
        
        // The kind is decided by the ContentResolver MIME type. A null type falls through to the
        // image preview.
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
            // With images chosen, capture is still offered, but the video option is hidden so
            // types cannot be mixed.
            MediaType.IMAGE -> {
                // 已选择图片，只显示选择图片选项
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
                    .hideSelectVideo()
                    .show()
            }
            // Once a video is chosen, no dialog is shown at all.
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
        val hasCameraPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        
        val hasAudioPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        
        // Capture needs both camera and microphone, because the camera screen can record video. If
        // either is missing, both are requested.
        if (hasCameraPermission && hasAudioPermission) {
            action.invoke()
        } else {
            // 需要请求权限
            LogUtil.d("需要请求拍摄相关权限：camera=$hasCameraPermission, audio=$hasAudioPermission")
            // The action is held here so the grant callback can run it. Both outcomes clear it, so
            // a later grant cannot replay an old action.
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
                    // Denial drops the pending action, so the camera never opens after a refusal.
                    pendingCameraAction = null
                }
                .request()
        }
    }
    
    // 相机启动器（使用自定义相机）
    private val cameraLauncher: ActivityResultLauncher<android.content.Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data != null) {
            val data = result.data
            val imageUri = data?.getParcelableExtra<Uri>(CameraCaptureActivity.EXTRA_MEDIA_URI)
            // This local mediaType shadows the class property of the same name. The capture result
            // is accepted only when both the URI and the type extras are present, and the type
            // string is not used to choose the media kind.
            val mediaType = data?.getStringExtra(CameraCaptureActivity.EXTRA_MEDIA_TYPE)
            
            if (imageUri != null && mediaType != null) {
                val list = mutableListOf<Uri>()
                list.add(imageUri)
                // The single captured URI is wrapped in a list so it goes through the same
                // selection path as multiple items.
                handleMediaSelection(list.toList())
            }
        }
    }
    
    /**
     * 打开相机，使用自定义相机界面
     */
    private fun openCamera() {
        // A failed launch is only logged, and the user sees no message.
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
            // From API 33, reading images needs READ_MEDIA_IMAGES. Earlier versions use
            // READ_EXTERNAL_STORAGE.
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
        // Any exception while building or opening the selector is logged and swallowed, and the
        // screen stays unchanged.
        try {
            // Remaining slots equal the limit minus what is already selected. For example, 3
            // selected gives 9 - 3 = 6. At 0 or below, only a toast is shown and the picker never
            // opens.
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
                            // Items with a null or empty availablePath are dropped. If none
                            // remain, nothing is added and only an error is logged.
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
            // From API 33, reading video needs READ_MEDIA_VIDEO. Earlier versions use
            // READ_EXTERNAL_STORAGE.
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
}
