/*
 * Lets the user replace their avatar with a camera shot or a gallery pick, optionally cropped to a
 * square by a system crop activity, then uploaded to an OSS temp bucket whose returned URL is sent
 * to the view model; it can also save the currently shown avatar into the device gallery. Control
 * runs from the chooser dialog through permission checks to the camera or picker, into
 * startImageCrop, then updateHeadImageWithUri and uploadHeadImage on an IO coroutine, and finishes
 * in the resetUpdateUser observer that stores the URL, refreshes the preview and broadcasts the
 * change. OSS credentials are fetched at start and kept in cachedOsInfo, while
 * lastSelectedImageUri, photoUri and cropOutputUri carry the image between activity-result
 * callbacks. The result launchers are property initializers because AndroidX requires registration
 * before the activity is started.
 */
package com.almevio.main.ui.mine

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.graphics.createBitmap
import androidx.core.graphics.toColorInt
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.almevio.common.model.OsInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.log.LogUtil
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityUpdateHeadBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.mine.dialog.HeadPhotoChooseDialog
import com.almevio.main.ui.mine.viewmodel.MineViewModel
import com.almevio.main.utils.AliyunOssService
import com.almevio.main.utils.GlideEngine
import com.almevio.main.utils.PermissionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume

/**
 * 更新头像页面
 */
class UpdateHeadActivity : BaseMvvmActivity<ActivityUpdateHeadBinding, MineViewModel>(),
    StatusBarSettingHelper.StatusBarLightModeInterface {

    /**
     * Holds the service built by the most recent uploadHeadImage call so that its finally block
     * can release it; each upload replaces it with a new instance.
     */
    private var aliyunOssService: AliyunOssService? = null
    /**
     * Filled either by fetchOssToken at start or on demand inside updateHeadImageWithUri; no shown
     * code sets it back to null, so once filled it is reused for every later upload.
     */
    private var cachedOsInfo: OsInfo? = null
    /**
     * Set on every pick or capture before cropping, and to the crop output once a crop succeeds.
     * It serves as the fallback upload source and as
     * the image shown right after a successful update.
     */
    private var lastSelectedImageUri: Uri? = null // 记录最近一次选择/拍摄的图片

    // 用于存储拍摄的照片URI
    private var photoUri: Uri? = null

    companion object {
        /**
         * Plain launch with no extras; the screen takes everything it shows from
         * UserServiceProvider and the view model.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateHeadActivity::class.java))
        }
    }

    override fun needSetStatusBarLightMode(): Boolean = false

    /**
     * Observers are attached before any upload can run, since update results arrive only through
     * resetUpdatePortrait and resetUpdateUser; the token fetch comes last and caches its result
     * for later uploads.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        // 初始化用户信息显示
        initUserInfo()

        // 初始化监听器
        initListener()
        initObserver()

        // 预先获取OSS Token，确保上传时已有可用凭证
        fetchOssToken()
    }

    /**
     * 预先获取OSS Token
     * 在页面初始化时获取并缓存，供上传时使用
     */
    private fun fetchOssToken() {
        // Each emitted OsInfo overwrites the cache; a null emission only logs, leaving
        // cachedOsInfo unset so updateHeadImageWithUri fetches again when an upload starts. This
        // observer stays attached for the activity's lifetime.
        mViewModel.getOssToken().observe(this) { osInfo ->
            dismissLoading()
            if (osInfo != null) {
                Log.d("UpdateHead", "预先获取OSS Token成功: ${osInfo.tempBucketInfo?.bucketName}")
                cachedOsInfo = osInfo // 缓存获取到的OSS信息
            } else {
                Log.e("UpdateHead", "预先获取OSS Token失败")
            }
        }
    }

    /**
     * 初始化用户信息显示（头像和昵称）
     */
    private fun initUserInfo() {
        // 从UserServiceProvider获取用户信息
        val userInfo = UserServiceProvider.getUserInfo()
        // With no stored user the preview keeps whatever it already shows; a null nickname is
        // passed to loadUserAvatar as an empty string.
        userInfo?.let { user ->
            // 显示用户头像
            mBinding.ivPreview.loadUserAvatar(
                user.headImg,
                user.nickname ?: ""
            )
        }
    }

    /**
     * 初始化点击监听器
     */
    private fun initListener() {
        // 点击后显示更换头像弹窗
        mBinding.updateTp.onClick {
            // All three avatar actions, camera, album and save to gallery, start from this dialog.
            showHeadPhotoChooseDialog()
        }
    }

    /**
     * 初始化数据观察
     */
    private fun initObserver() {
        // 观察头像上传结果
        mViewModel.resetUpdatePortrait.observe(this) { user ->
            dismissLoading()
            // A non-null user counts as success even when its headImg is empty; in that case the
            // stored profile is left unchanged and the preview reloads the old avatar.
            if (user != null) {
                // 更新本地用户信息中的头像
                val userInfo = UserServiceProvider.getUserInfo()
                userInfo?.let {
                    if (!user.headImg.isNullOrEmpty()) {
                        // Only headImg is replaced; copy keeps every other stored field of the
                        // user.
                        val newUserInfo = it.copy(headImg = user.headImg)
                        UserServiceProvider.saveUserInfo(newUserInfo)
                    }
                }
                // 重新加载用户信息
                initUserInfo()
                TipsToast.showTips(getString(R.string.update_head_success))

                // 通知其他页面头像已更新
                val intent = Intent("com.almevio.main.HEAD_UPDATE_SUCCESS")
                // The intent carries no extras, so the new URL is not in it; it exists only in the
                // user info saved above.
                sendBroadcast(intent)
            } else {
                TipsToast.showTips(getString(R.string.update_head_failed))
            }
        }

        // 观察完整用户信息上传结果（包括头像）
        mViewModel.resetUpdateUser.observe(this) { user ->
            dismissLoading()
            // The upload success path in uploadHeadImage calls updateUserInfo without dismissing
            // the loading indicator, so it is dismissed here. Success needs both a user and a
            // non-empty headImg.
            if (user != null && !user.headImg.isNullOrEmpty()) {
                // 更新本地用户信息中的头像
                val userInfo = UserServiceProvider.getUserInfo()
                userInfo?.let {
                    val newUserInfo = it.copy(headImg = user.headImg)
                    UserServiceProvider.saveUserInfo(newUserInfo)
                }

                // 使用本地保存的URI立即显示头像，实现实时刷新
                lastSelectedImageUri?.let { uri ->
                    try {
                        // Shows the local crop or pick result instead of the uploaded URL, so the
                        // new image appears without a network fetch; when lastSelectedImageUri is
                        // null the preview is not refreshed here. Glide loads asynchronously, so
                        // this catch covers only exceptions thrown while the request is built.
                        Glide.with(this)
                            .load(uri)
                            .transform(CircleCrop())
                            .into(mBinding.ivPreview)
                        Log.d("UpdateHead", "使用本地URI刷新头像显示")
                    } catch (e: Exception) {
                        Log.e("UpdateHead", "刷新头像显示失败: ${e.message}")
                        // 降级使用loadUserAvatar
                        initUserInfo()
                    }
                }

                TipsToast.showTips(getString(R.string.update_head_success))

                // 通知其他页面头像已更新
                val intent = Intent("com.almevio.main.HEAD_UPDATE_SUCCESS")
                sendBroadcast(intent)
            } else {
                // Covers both a failed request (null user) and a reply without an avatar URL.
                Log.e("UpdateHead", "头像上传失败，user为null或headImg为空")
                TipsToast.showTips(getString(R.string.update_head_failed))
            }
        }
    }

    /**
     * 显示更换头像选择对话框
     */
    private fun showHeadPhotoChooseDialog() {
        HeadPhotoChooseDialog.Builder(this)
            .setTakePicturesCall {
                // 检查并申请相机权限
                checkCameraPermissionAndTake()
            }
            .setPhotoAlbumCall {
                // 检查并申请存储权限
                openAlbum()
            }
            .setSaveImageCall {
                // 保存头像到相册功能（保存当前头像图片）
                saveCurrentImageToGallery()
            }
            .show()
    }

    /**
     * 检查相机权限并拍照
     */
    private fun checkCameraPermissionAndTake() {
        // takePictures runs only after CAMERA is granted; a denial shows a toast and changes
        // nothing else.
        PermissionHelper.with(this)
            .permission(Manifest.permission.CAMERA)
            .setCustomTitle(getString(R.string.permission_camera_title))
            .setCustomMessage(getString(R.string.permission_camera_message))
            .onGranted { takePictures() }
            .onDenied {
                TipsToast.showTips(getString(R.string.update_head_camera_permission))
            }
            .request()
    }

    // 创建拍照结果启动器
    private val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
            if (isSuccess) {
                // TakePicture reports only a success flag, not a URI, so the target stored in
                // photoUri by takePictures is read back here. On failure on API 29+ the empty
                // MediaStore row inserted for the shot is deleted so no blank gallery entry
                // remains; before API 29 nothing is cleaned up.
                photoUri?.let { uri ->
                    lastSelectedImageUri = uri
                    // 拍摄成功后跳转到裁剪页面
                    startImageCrop(uri)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                photoUri?.let { contentResolver.delete(it, null, null) }
            }
        }

    /**
     * 拍照
     */
    private fun takePictures() {
        // The target URI must exist before launch because the camera app writes into it: on API
        // 29+ it is a new MediaStore row under Pictures, before that a file in the public Pictures
        // directory exposed through FileProvider.
        try {
            // 创建文件名包含时间戳，确保唯一性
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(Date())
            // The timestamp has one-second resolution, giving names of the form
            // IMG_yyyyMMdd_HHmmss.jpg, so two shots in the same second get the same name.
            val fileName = "IMG_${timeStamp}.jpg"

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                // insert returns null when the row cannot be created; that null reaches the toast
                // below instead of launching the camera.
                photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            } else {
                val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val imageFile = File(storageDir, fileName)
                // The authority has to match a FileProvider declared with this exact name,
                // otherwise getUriForFile throws and the catch below shows the camera failure
                // toast.
                photoUri = FileProvider.getUriForFile(this, "${packageName}.provider", imageFile)
            }

            photoUri?.let { uri ->
                takePictureLauncher.launch(uri)
            } ?: TipsToast.showTips(getString(R.string.update_head_create_file_failed))
        } catch (e: Exception) {
            e.printStackTrace()
            TipsToast.showTips(getString(R.string.update_head_camera_failed, e.message ?: ""))
        }
    }

    // 创建相册选择启动器
    private val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                // GetContent yields null on cancel, which is ignored; a picked URI goes through
                // the same crop step as camera shots.
                lastSelectedImageUri = it
                // 选择成功后跳转到裁剪页面
                startImageCrop(it)
            }
        }

    /**
     * 打开相册
     */
    private fun openAlbum() {
        // From API 33 image reading is governed by READ_MEDIA_IMAGES rather than the broad storage
        // permission, so the requested permission follows the running SDK.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        PermissionHelper.with(this)
            .permission(permission)
            .setCustomTitle(getString(R.string.permission_storage_title))
            .setCustomMessage(getString(R.string.permission_storage_message))
            .onGranted { openPictureSelector() }
            .onDenied {
                TipsToast.showTips(getString(R.string.update_head_storage_permission))
            }
            .request()
    }

    /**
     * 使用PictureSelector打开图片选择器
     */
    private fun openPictureSelector() {
        try {
            // 获取当前选择的语言
            val currentLanguage = LanguageUtils.getCurrentSelectedLanguageCode(this)
            // Maps the app language to PictureSelector's numeric language setting: zh gives 0, en
            // gives 2, vi gives 7, and any other code gets the same value as en.
            val selectLanguage = when (currentLanguage) {
                "zh" -> 0
                "en" -> 2
                "vi" -> 7
                else -> 2
            }

            // 创建样式对象
            val selectorStyle = PictureSelectorStyle()

            // 自定义选中样式
            val selectMainStyle = SelectMainStyle()
            selectMainStyle.isCompleteSelectRelativeTop = true
            selectMainStyle.isPreviewSelectRelativeBottom = true
            selectMainStyle.isPreviewDisplaySelectGallery = false
            selectMainStyle.isAdapterItemIncludeEdge = false
            selectMainStyle.selectTextColor = "#5179FF".toColorInt()

            // 标题栏样式 - 隐藏取消按钮
            val titleBarStyle = TitleBarStyle()
            titleBarStyle.isHideCancelButton = true
            titleBarStyle.isAlbumTitleRelativeLeft = true

            // 底部导航栏样式
            val bottomNavBarStyle = BottomNavBarStyle()
            bottomNavBarStyle.isCompleteCountTips = false
            bottomNavBarStyle.setBottomPreviewNormalText(0)
            bottomNavBarStyle.setBottomPreviewSelectText(0)

            // 检测导航栏高度
            val navBarHeight = getNavigationBarHeight()
            // A system navigation_bar_height above 100 px is treated as a three-button bar; for
            // example 126 takes the first branch below and 63 the second.
            val hasNavigationBar = navBarHeight > 100

            LogUtil.d("UpdateHeadActivity - PictureSelector导航栏判断: navBarHeight=$navBarHeight, hasNavBar=$hasNavigationBar")

            // Both branches make the bar background transparent; the first also blanks the preview
            // texts and sizes the bar to the system navigation bar height, while the second keeps
            // visible preview text colours.
            if (hasNavigationBar) {
                // 如果检测到三键导航栏，设置透明背景和底部间距
                LogUtil.d("UpdateHeadActivity - 检测到三键导航栏，设置透明背景和底部间距: $navBarHeight")
                bottomNavBarStyle.bottomNarBarBackgroundColor = Color.TRANSPARENT
                bottomNavBarStyle.bottomPreviewNormalTextColor = "#00000000".toColorInt()
                bottomNavBarStyle.bottomPreviewSelectTextColor = "#00000000".toColorInt()
                bottomNavBarStyle.bottomPreviewSelectText = " "
                bottomNavBarStyle.bottomPreviewNormalText = " "
                bottomNavBarStyle.bottomNarBarHeight = navBarHeight
            } else {
                // 如果是手势导航或无导航栏，使用透明背景
                LogUtil.d("UpdateHeadActivity - 手势导航或无导航栏，使用透明背景")
                bottomNavBarStyle.bottomNarBarBackgroundColor = Color.TRANSPARENT
                bottomNavBarStyle.bottomPreviewNormalTextColor = "#5179FF".toColorInt()
                bottomNavBarStyle.bottomPreviewSelectTextColor = "#5179FF".toColorInt()
            }

            selectorStyle.selectMainStyle = selectMainStyle
            selectorStyle.titleBarStyle = titleBarStyle
            selectorStyle.bottomBarStyle = bottomNavBarStyle

            // 启动PictureSelector
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setLanguage(selectLanguage)
                .setSelectorUIStyle(selectorStyle)
                .setMaxSelectNum(1) // 限制只能选择1张图片
                .setMinSelectNum(1) // 最少选择1张图片
                .isDisplayCamera(false) // 不开启相机，因为已经有专门的拍摄功能
                .isPreviewImage(false) // 关闭预览，避免进入详情页
                .isGif(false) // 不显示GIF图片
                .isWebp(false)
                .setFilterMaxFileSize(100L * 1024 * 1024) // 过滤大于100M的图片
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Only the first item is used, matching the one-item limit; a null or empty
                    // result, or a media item with no availablePath, does nothing and starts no
                    // loading.
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        result?.firstOrNull()?.let { media ->
                            // 获取原始路径 - 使用availablePath确保路径可用
                            val originalPath = media.availablePath

                            if (!originalPath.isNullOrEmpty()) {
                                // 确保路径格式正确
                                val correctPath = if (originalPath.startsWith("content://") || originalPath.startsWith("file://")) {
                                    originalPath
                                } else {
                                    "file://$originalPath"
                                }

                                val uri = correctPath.toUri()
                                lastSelectedImageUri = uri
                                // 选择成功后跳转到裁剪页面
                                startImageCrop(uri)
                            }
                        }
                    }

                    override fun onCancel() {
                        LogUtil.d("UpdateHeadActivity - 用户取消选择图片")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("UpdateHeadActivity - 打开图片选择器失败: ${e.message}")
            TipsToast.showTips(getString(R.string.update_head_album_failed, e.message ?: ""))
        }
    }

    /**
     * 获取导航栏高度
     */
    private fun getNavigationBarHeight(): Int {
        // Looks up the platform dimen by name at runtime; if it is not defined the result is 0,
        // which openPictureSelector treats as no button navigation bar.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    // 创建裁剪图片启动器
    private var cropOutputUri: Uri? = null
    /**
     * On RESULT_OK the crop output becomes lastSelectedImageUri and is uploaded, falling back to
     * the uncropped source if no output URI was recorded. On cancel or error the uncropped source
     * is uploaded anyway, after the unused MediaStore output row is deleted on API 29+. Every
     * shown path sets lastSelectedImageUri before the crop starts, so a cancelled crop still
     * uploads the original image.
     */
    private val cropImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                cropOutputUri?.let { croppedUri ->
                    lastSelectedImageUri = croppedUri
                    updateHeadImageWithUri(croppedUri)
                } ?: lastSelectedImageUri?.let { originalUri ->
                    updateHeadImageWithUri(originalUri)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cropOutputUri?.let { contentResolver.delete(it, null, null) }
                }
                lastSelectedImageUri?.let { updateHeadImageWithUri(it) }
            }
        }

    /**
     * 跳转到图片裁剪页面
     */
    private fun startImageCrop(sourceUri: Uri) {
        // Uses the implicit crop action; when no installed activity handles it, the source image
        // is uploaded uncropped instead of failing.
        try {
            // 创建裁剪意图
            val cropIntent = Intent("com.android.camera.action.CROP")
            // 检查设备是否支持图片裁剪
            val resolveInfoList = packageManager.queryIntentActivities(cropIntent, 0)
            if (resolveInfoList.isEmpty()) {
                updateHeadImageWithUri(sourceUri)
                return
            }

            // 生成裁剪输出文件
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(Date())
            val cropFileName = "CROP_${timeStamp}.jpg"

            // The output target mirrors takePictures: a MediaStore row on API 29+, or a
            // FileProvider URI to a file in public Pictures before that, with the directory
            // created here if it is missing.
            val outputUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 使用MediaStore创建输出文件
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, cropFileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            } else {
                // 创建输出文件
                val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!storageDir.exists()) {
                    storageDir.mkdirs()
                }
                val cropFile = File(storageDir, cropFileName)
                FileProvider.getUriForFile(this, "${packageName}.provider", cropFile)
            }
            if (outputUri != null) {
                // Kept for cropImageLauncher, because the crop activity is asked to write to this
                // URI through the output extra rather than return bitmap data.
                cropOutputUri = outputUri

                cropIntent.setDataAndType(sourceUri, "image/*")

                // 设置裁剪参数
                cropIntent.putExtra("crop", "true")                    // 开启裁剪
                // Requests a square 400 by 400 JPEG; these are conventional extras of this action,
                // and the handling app decides how it applies them.
                cropIntent.putExtra("aspectX", 1)                      // 宽高比例1:1
                cropIntent.putExtra("aspectY", 1)
                cropIntent.putExtra("outputX", 400)                    // 输出图片宽度
                cropIntent.putExtra("outputY", 400)                    // 输出图片高度
                cropIntent.putExtra("scale", true)                     // 启用缩放
                cropIntent.putExtra("return-data", false)              // 不返回数据，使用输出URI
                cropIntent.putExtra("output", outputUri)               // 输出URI
                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

                // 添加权限标志
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The grant flags apply to the intent's data URI, the source image, which may be a
                // content URI the crop app could not open otherwise.
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                // 启动裁剪Activity
                cropImageLauncher.launch(cropIntent)
            } else {
                // insert returned null, so the crop is skipped and the original image is uploaded.
                TipsToast.showTips(getString(R.string.update_head_crop_create_failed))
                // 如果创建输出文件失败，直接使用原图
                updateHeadImageWithUri(sourceUri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during setup, such as a FileProvider lookup or launch failure, falls
            // back to uploading the uncropped source.
            TipsToast.showTips(getString(R.string.update_head_crop_failed))
            // 如果裁剪失败，直接使用原图
            updateHeadImageWithUri(sourceUri)
        }
    }

    /**
     * 使用图片URI更新头像，直接调用OSS上传流程
     */
    private fun updateHeadImageWithUri(imageUri: Uri) {
        // The loading indicator stays up until an error path here or in uploadHeadImage dismisses
        // it, or until an observer in initObserver does. The work runs in a new CoroutineScope,
        // not one bound to the activity lifecycle.
        showLoading(getString(R.string.update_head_loading))

        // 在后台线程中执行OSS操作
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 没有缓存的OSS Token时，在主线程中重新获取
                if (cachedOsInfo == null) {
                    // LiveData has to be observed on the main thread, so the fetch switches to
                    // Main and suspends until the first value arrives; the observer removes itself
                    // after that value, and the isActive check prevents resuming a cancelled
                    // continuation.
                    val freshOsInfo = withContext(Dispatchers.Main) {
                        suspendCancellableCoroutine<OsInfo?> { continuation ->
                            val ossTokenLiveData = mViewModel.getOssToken()
                            ossTokenLiveData.observe(this@UpdateHeadActivity, object : Observer<OsInfo?> {
                                override fun onChanged(value: OsInfo?) {
                                    ossTokenLiveData.removeObserver(this)
                                    if (continuation.isActive) {
                                        continuation.resume(value)
                                    }
                                }
                            })
                        }
                    }
                    // A null token ends this upload with the failure toast; nothing is retried.
                    if (freshOsInfo != null) {
                        cachedOsInfo = freshOsInfo
                    } else {
                        // 在主线程中显示错误
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            TipsToast.showTips(getString(R.string.update_head_failed))
                        }
                        return@launch
                    }
                }

                // By this point the block above has either filled cachedOsInfo or returned.
                val osInfo = cachedOsInfo ?: throw Exception("无法获取OSS Token")

                // 获取到OsInfo后，直接上传到阿里云OSS
                Log.d("UpdateHead", "OSS Token获取成功: ${osInfo.tempBucketInfo?.bucketName}")

                try {
                    // 尝试获取图片的真实路径
                    val realPath = getRealPathFromUri(imageUri)
                    Log.d("UpdateHead", "图片真实路径: $realPath")

                    // Uses the MediaStore DATA path when it points to an existing file; otherwise
                    // the content is copied to temp_avatar_<millis>.jpg in cacheDir, which
                    // uploadHeadImage deletes after the update request is sent.
                    val imagePath = if (!realPath.isNullOrEmpty() && File(realPath).exists()) {
                        realPath
                    } else {
                        // 如果无法获取真实路径，创建临时文件
                        Log.d("UpdateHead", "无法获取真实路径，创建临时文件")
                        val inputStream = contentResolver.openInputStream(imageUri)
                        val tempFile = File(cacheDir, "temp_avatar_${System.currentTimeMillis()}.jpg")
                        // If openInputStream returns null nothing is written, the temp file never
                        // exists, and the check below throws into the outer failure toast.
                        inputStream?.use { input ->
                            tempFile.outputStream().use { output ->
                                input.copyTo(output)
                            }
                        }
                        tempFile.absolutePath
                    }

                    Log.d("UpdateHead", "最终使用的文件路径: $imagePath")

                    // 检查文件是否存在
                    val file = File(imagePath)
                    if (!file.exists() || !file.canRead()) {
                        throw Exception("文件不存在或无法读取: $imagePath")
                    }

                    Log.d("UpdateHead", "文件大小: ${file.length()} 字节")

                    // 上传到阿里云OSS固定路径：[业务前缀]/portrait/[UID]_[时间戳].[后缀名]
                    val userInfo = UserServiceProvider.getUserInfo()
                    // A missing user aborts here, before any OSS client is created;
                    // uploadHeadImage checks the uid again.
                    val uid = userInfo?.uid
                    if (uid == null) {
                        throw Exception("无法获取用户信息")
                    }

                    val fileExtension = imagePath.substringAfterLast('.', "jpg")
                    // 从阿里云OSS返回数据中获取基础路径前缀，作为业务标识
                    val basePathPrefix = osInfo.tempBucketInfo?.basePathPrefix ?: ""
                    // 构建OSS上传路径：如果前缀存在则加上斜杠，否则为空
                    val ossBasePath = if (basePathPrefix.isNotEmpty()) {
                        if (basePathPrefix.endsWith("/")) basePathPrefix else "$basePathPrefix/"
                    } else ""
                    // 构建完整的OSS对象键（用于阿里云OSS存储）
                    val objectKey = "${ossBasePath}portrait/${uid}_${System.currentTimeMillis()}.$fileExtension"

                    Log.d("UpdateHead", "OSS对象键: $objectKey")

                    // 上传文件到阿里云OSS
                    uploadHeadImage(imagePath)
                } catch (e: Exception) {
                    Log.e("UpdateHead", "OSS上传过程异常: ${e.message}")
                    e.printStackTrace()
                    // Rethrown so the outer catch shows the failure toast; errors raised inside
                    // uploadHeadImage never reach this point because that function catches its
                    // own.
                    throw e
                }
            } catch (e: Exception) {
                Log.e("UpdateHead", "头像更新总体异常: ${e.message}")
                e.printStackTrace()
                // 在主线程中显示错误
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    TipsToast.showTips(getString(R.string.update_head_failed))
                }
            }
        }
    }

    /**
     * 上传头像到阿里云OSS
     */
    private suspend fun uploadHeadImage(filePath: String) {
        // Runs on the IO coroutine started by updateHeadImageWithUri and reads bucket data from
        // cachedOsInfo rather than from a parameter, so the caller must have filled that field.
        // Every failure is caught here and ends in the failure toast, and finally releases the OSS
        // service whether or not the upload succeeded.
        try {
            Log.d("UpdateHead", "开始上传头像到阿里云OSS临时桶")
            // 验证临时桶配置信息
            val osInfo = cachedOsInfo ?: throw Exception("OSS配置信息为空")
            val tempBucketInfo = osInfo.tempBucketInfo ?: throw Exception("临时桶配置信息为空")
            Log.d("UpdateHead", "tempBucketInfo详情 - endpoint: ${tempBucketInfo.endpoint}")
            Log.d("UpdateHead", "tempBucketInfo详情 - bucketName: ${tempBucketInfo.bucketName}")
            // 初始化阿里云OSS服务
            val ossService = AliyunOssService(this)
            // Stored in the field before initialisation so finally can release it even when
            // initOSSClient throws.
            aliyunOssService = ossService
            try {
                // A false return and a thrown exception both become one exception with a message
                // prefix, which the outer catch handles.
                if (!ossService.initOSSClient(osInfo)) {
                    throw Exception("阿里云OSS客户端初始化失败")
                }
            } catch (e: Exception) {
                Log.e("UpdateHead", "阿里云OSS客户端初始化失败", e)
                throw Exception("阿里云OSS客户端初始化失败: ${e.message}")
            }
            Log.d("UpdateHead", "阿里云OSS初始化完成")

            // 生成OSS对象键
            val userInfo = UserServiceProvider.getUserInfo()
            val uid = userInfo?.uid
            if (uid == null) {
                throw Exception("无法获取用户信息")
            }

            // The extension is the text after the last dot of the path, or jpg when there is no
            // dot; temp_avatar_5.jpg gives jpg, photo.png gives png.
            val fileExtension = filePath.substringAfterLast('.', "jpg")
            // 从阿里云OSS返回数据中获取基础路径前缀，作为业务标识
            val basePathPrefix = tempBucketInfo.basePathPrefix ?: ""
            // 构建OSS上传路径：如果前缀存在则加上斜杠，否则为空
            val ossBasePath = if (basePathPrefix.isNotEmpty()) {
                // Normalises the prefix to end in one slash: avatar and avatar/ both give avatar/,
                // and a null or empty prefix gives an empty string. With uid 42, time 1000 and a
                // .jpg file the key becomes avatar/portrait/42_1000.jpg.
                if (basePathPrefix.endsWith("/")) basePathPrefix else "$basePathPrefix/"
            } else ""
            // 构建完整的OSS对象键（用于阿里云OSS存储）
            val objectKey = "${ossBasePath}portrait/${uid}_${System.currentTimeMillis()}.$fileExtension"
            Log.d("UpdateHead", "OSS对象键: $objectKey")

            // 确保使用临时桶
            val tempBucketName = tempBucketInfo.bucketName ?: throw Exception("临时bucketName为空")
            Log.d("UpdateHead", "使用临时桶: $tempBucketName")

            // 上传文件到阿里云临时桶
            val imageUrl = try {
                // The safe call makes a null service count as an empty result; a null URL throws
                // and reaches the outer catch. Upload progress is only logged.
                val uploadedUrl = aliyunOssService?.uploadFileToTempBucket(
                    filePath,
                    objectKey,
                    tempBucketName
                ) { progress ->
                    Log.d("UpdateHead", "上传进度: $progress")
                } ?: throw Exception("上传返回URL为空")
                Log.d("UpdateHead", "头像上传成功: $uploadedUrl")
                uploadedUrl
            } catch (e: Exception) {
                Log.e("UpdateHead", "头像上传失败: ${e.message}")
                throw e
            }

            Log.d("UpdateHead", "阿里云OSS临时桶上传成功, URL: $imageUrl")
            Log.d("UpdateHead", "使用阿里云OSS返回的URL: $imageUrl")
            // Only the headImg field is sent, and updateUserInfo is called on Main; the loading
            // indicator is left up on this path.
            val forHead = hashMapOf("headImg" to imageUrl)

            // 通知ViewModel更新用户头像
            withContext(Dispatchers.Main) { mViewModel.updateUserInfo(forHead) }

            // 清理临时文件
            val tempDir = cacheDir.absolutePath
            // Deletes the file only when it lies under cacheDir, meaning the temp copy made in
            // updateHeadImageWithUri; a gallery file used through its real path is left in place.
            if (filePath.startsWith(tempDir)) {
                Log.d("UpdateHead", "清理临时文件")
                File(filePath).delete()
            }
        } catch (e: Exception) {
            Log.e("UpdateHead", "头像更新总体异常: ${e.message}")
            e.printStackTrace()
            // 在主线程中显示错误
            withContext(Dispatchers.Main) {
                dismissLoading()
                TipsToast.showTips(getString(R.string.update_head_failed))
            }
        } finally {
            // 确保在协程结束时释放OSS服务资源
            aliyunOssService?.release()
        }
    }

    /**
     * 将文件转换为byte数组
     */
    private fun convertFileToBytes(filePath: String): ByteArray {
        // Reads the whole file into memory; any error is rethrown with a message prefix.
        return try {
            val file = File(filePath)
            file.readBytes()
        } catch (e: Exception) {
            e.printStackTrace()
            throw Exception("文件转byte数组失败: ${e.message}")
        }
    }

    /**
     * 获取图片的字节数组
     */
    private fun getImageBytes(uri: Uri): ByteArray {
        // Same path-first order as updateHeadImageWithUri: read the DATA-column file if it exists,
        // otherwise read the stream; a null stream or any error becomes an exception.
        return try {
            // 尝试获取真实路径
            val realPath = getRealPathFromUri(uri)
            if (!realPath.isNullOrEmpty() && File(realPath).exists()) {
                // 如果能获取到真实路径且文件存在，返回文件的byte数组
                convertFileToBytes(realPath)
            } else {
                // 如果无法获取真实路径，直接从输入流读取
                contentResolver.openInputStream(uri)?.use { inputStream ->
                    inputStream.readBytes()
                } ?: throw Exception("无法读取图片数据")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw Exception("获取图片字节数组失败：${e.message}")
        }
    }

    /**
     * 从URI获取真实文件路径
     */
    private fun getRealPathFromUri(uri: Uri): String? {
        // Returns the DATA column of the first row; it returns null when the query gives no cursor
        // or no rows, and any exception, for example from a URI the resolver cannot query, also
        // becomes null, so callers read the stream instead.
        return try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(uri, projection, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    it.getString(columnIndex)
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将URI转换为Base64编码
     */
    private fun convertUriToBase64(uri: Uri): String {
        // Reads the whole stream and encodes it without line breaks; the data-URI prefix always
        // says image/jpeg, whatever the source format is.
        return try {
            val inputStream = contentResolver.openInputStream(uri)
            val bytes = inputStream?.use { stream ->
                stream.readBytes()
            } ?: throw Exception("无法读取图片数据")

            val base64String = Base64.encodeToString(bytes, Base64.NO_WRAP)
            // 添加data:image前缀，格式为data:image/jpeg;base64,xxx
            "data:image/jpeg;base64,$base64String"
        } catch (e: Exception) {
            e.printStackTrace()
            throw Exception("转换图片失败：${e.message}")
        }
    }

    /**
     * 保存当前头像图片到系统相册
     */
    private fun saveCurrentImageToGallery() {
        // Saves what the preview currently displays, not the stored server image, so the result
        // has the size and crop of the ImageView's drawable.
        showLoading(getString(R.string.update_head_save_loading))

        try {
            // 获取当前ImageView中的图片
            val drawable = mBinding.ivPreview.drawable

            if (drawable == null) {
                dismissLoading()
                TipsToast.showTips(getString(R.string.update_head_no_avatar))
                return
            }

            // 将Drawable转换为Bitmap
            val bitmap = when (drawable) {
                is BitmapDrawable -> {
                    drawable.bitmap
                }

                else -> {
                    // 对于其他类型的Drawable，创建空白Bitmap并绘制
                    val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 400
                    // A side with no intrinsic size (reported as -1 or 0) is rendered at 400 px;
                    // for example an intrinsic size of -1 by 200 gives a 400 by 200 bitmap.
                    val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 400
                    val bitmap = createBitmap(width, height)
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    bitmap
                }
            }

            // 检查bitmap是否有效
            if (bitmap == null || bitmap.isRecycled) {
                // A recycled bitmap cannot be compressed, so it is rejected before the background
                // save starts.
                dismissLoading()
                TipsToast.showTips(getString(R.string.update_head_get_image_failed))
                return
            }

            // 保存到相册
            saveBitmapToGallery(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            dismissLoading()
            TipsToast.showTips(getString(R.string.update_head_process_failed, e.message ?: ""))
        }
    }

    /**
     * 将Bitmap保存到系统相册
     */
    private fun saveBitmapToGallery(bitmap: Bitmap) {
        // 在后台线程执行文件保存操作
        CoroutineScope(Dispatchers.IO).launch {
            // Compression and writing run on IO; the result toast and dismissLoading are posted
            // back on Main.
            try {
                var saveSuccess = false
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(Date())
                val fileName = "头像_${timeStamp}.jpg"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+使用MediaStore API
                    val contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }

                    val imageUri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )

                    if (imageUri != null) {
                        // Success needs both an output stream and a true return from compress; a
                        // null stream leaves saveSuccess false.
                        saveSuccess = contentResolver.openOutputStream(imageUri)?.use { outputStream ->
                            // 保存bitmap到输出流
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                        } == true
                    }
                } else {
                    // Android 9及以下使用传统方式
                    val storageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    )
                    if (!storageDir.exists()) {
                        storageDir.mkdirs()
                    }
                    val imageFile = File(storageDir, fileName)

                    // Before API 29 the file is written straight into the public Pictures
                    // directory, and success is set once compress has run inside the stream block;
                    // scanFile then registers the file so gallery apps list it.
                    FileOutputStream(imageFile).use { outputStream ->
                        // 保存bitmap到文件
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                        saveSuccess = true
                    }

                    // 添加到媒体库
                    MediaScannerConnection.scanFile(
                        this@UpdateHeadActivity,
                        arrayOf(imageFile.absolutePath),
                        arrayOf("image/jpeg"),
                        null
                    )
                }

                // 在主线程中更新UI
                withContext(Dispatchers.Main) {
                    if (saveSuccess) {
                        dismissLoading()
                        TipsToast.showTips(getString(R.string.update_head_saved_to_gallery))
                    } else {
                        dismissLoading()
                        TipsToast.showTips(getString(R.string.update_head_save_failed_retry))
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a failed insert or file write, ends in the save-failed
                // toast carrying its message.
                e.printStackTrace()
                // 在主线程中显示错误
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    TipsToast.showTips(getString(R.string.update_head_save_failed, e.message ?: ""))
                }
            }
        }
    }
}
