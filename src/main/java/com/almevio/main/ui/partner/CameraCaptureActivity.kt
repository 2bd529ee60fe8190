/*
 * Runs a full-screen Camera2 page: a TextureView shows the preview, a tap on the round button
 * takes a still, and a press held past 500 ms records an MP4 that stops at 60 seconds. openCamera
 * leads to createCameraPreviewSession, and takePicture or startRecording each replace that session
 * with their own. Camera callbacks and image work run on a HandlerThread that lives from onResume
 * to onPause, and UI changes are posted back to the main thread. Each photo or clip is saved under
 * the app's external files directory and opened in CameraPreviewActivity under request code 100; a
 * RESULT_OK from that page is passed back to this page's caller.
 */
package com.almevio.main.ui.partner

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.almevio.common.manager.FileManager
import com.almevio.framework.base.BaseActivity
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 自定义相机拍摄页面
 * 功能：
 * 1. 沉浸式界面
 * 2. 中央圆形拍照/录像按钮
 * 3. 点击拍照，长按录像（最长60秒）
 * 4. 录像时显示计时
 */
class CameraCaptureActivity : BaseActivity() {

    /**
     * REQUEST_CODE_SYSTEM_CAMERA marks the system-camera fallback, while the preview page is
     * started with the literal 100, and onActivityResult tells the two apart by these values.
     */
    companion object {
        private const val TAG = "CameraCaptureActivity"
        private const val REQUEST_CODE_SYSTEM_CAMERA = 200

        /**
         * Launches with startActivity, so a caller that uses this helper gets no result Intent
         * back from this page.
         */
        fun start(context: Context) {
            val intent = Intent(context, CameraCaptureActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Key under which onActivityResult returns the system camera's file path; the preview-page
         * branch instead passes that page's own result Intent through unchanged.
         */
        const val EXTRA_IMAGE_PATH = "image_path"
        const val EXTRA_VIDEO_PATH = "video_path"
        const val EXTRA_IS_VIDEO = "is_video"
    }

    // UI组件
    private lateinit var textureView: TextureView
    private lateinit var btnCapture: FrameLayout
    private lateinit var captureInner: View
    private lateinit var captureOuter: View
    private lateinit var ivClose: ImageView
    private lateinit var ivSwitchCamera: ImageView
    private lateinit var tvHint: TextView
    private lateinit var tvRecordingTime: TextView

    // 相机相关
    private var cameraDevice: CameraDevice? = null
    /**
     * Set by the preview and record onConfigured callbacks and cleared by closeCamera and by the
     * device error and disconnect callbacks; closeCamera uses it to stop the repeating request
     * before it closes the session.
     */
    private var captureSession: CameraCaptureSession? = null
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * Set the first time fallbackToSystemCameraIfNeeded runs, so a second call finishes the page
     * instead of opening another system camera on top.
     */
    private var hasFallbackToSystemCamera = false

    // 录像相关
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Path of the file the current recording writes to; stopRecording passes it on only when
     * MediaRecorder.stop() returns normally.
     */
    private var currentVideoPath: String? = null
    /**
     * True from the record session's onConfigured until the finally block of stopRecording;
     * stopRecording and updateRecordingTime check it first, so an extra stop or timer tick does
     * nothing.
     */
    private var isRecording = false
    private var recordingStartTime = 0L
    /**
     * Built on the thread that constructs the activity, which is the main thread, so the
     * once-a-second timer and its removal in stopRecording, onPause and onResume all run there.
     */
    private val recordingHandler = Handler()
    /**
     * Reader of the latest takePicture call; takePicture closes the previous reader when it makes
     * a new one, and closeCamera closes the last one.
     */
    private var imageReader: ImageReader? = null
    private var previewSize: Size? = null // 保存预览尺寸，拍照时使用
    /**
     * Preview sizes whose session failed to configure; getOptimalPreviewSize skips them, and
     * onConfigureFailed stops retrying when a size fails a second time. Nothing in this class
     * removes entries, so the set lasts as long as the activity instance.
     */
    private val failedPreviewSizes = mutableSetOf<Size>()

    // 摄像头状态
    private var isFrontCamera = false
    /**
     * Empty until openCamera picks an id; getOrientation, getOptimalVideoSize and
     * getOptimalPreviewSize read the characteristics of this id, so they have to run after
     * openCamera.
     */
    private var currentCameraId = ""

    // 屏幕尺寸（用于预览尺寸选择）
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    // 长按检测
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 500 ms after ACTION_DOWN on the main looper and removed on ACTION_UP or
     * ACTION_CANCEL, in onResume and in onPause, so it fires only while the finger is still down.
     * Setting isLongPress before startRecording is what keeps the later ACTION_UP from taking a
     * picture; runOnUiThread runs the block at once here because this code already runs on the
     * main thread.
     */
    private val longPressRunnable = Runnable {
        Log.d(TAG, "长按检测到，准备开始录像")
        isLongPress = true
        runOnUiThread {
            startRecording()
        }
    }
    /**
     * Whether the current press has reached the 500 ms mark; reset on each ACTION_DOWN and in
     * onResume.
     */
    private var isLongPress = false
    /**
     * Set by ACTION_UP when the press was long but the recorder had not yet started; the record
     * onConfigured callback checks it on the main thread and stops the clip right after starting
     * it, so the recording still ends with the release.
     */
    private var stopAfterRecordingStarts = false
    /**
     * Cleared at the start of onPause, before any recording is stopped, so stopRecording keeps the
     * clip path in pendingPreviewVideoPath instead of opening a page while the activity is going
     * away.
     */
    private var isPageResumed = false
    /**
     * Clip that finished while the page was paused; onResume takes it once, clears it and opens
     * the preview page.
     */
    private var pendingPreviewVideoPath: String? = null

    override fun getLayoutResId(): Int = R.layout.activity_camera_capture

    /**
     * The status bar is made translucent before the views are looked up and the listeners
     * attached; the camera itself is opened later, by onResume or by the TextureView listener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //设置全透明效果
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        initViews()
        setupListeners()
    }

    override fun initData() {

    }

    override fun shouldSetupWindowInsets(): Boolean = false

    private fun initViews() {
        textureView = findViewById(R.id.texture_view)
        btnCapture = findViewById(R.id.btn_capture)
        captureInner = findViewById(R.id.capture_inner)
        captureOuter = findViewById(R.id.capture_outer)
        ivClose = findViewById(R.id.iv_close)
        ivSwitchCamera = findViewById(R.id.iv_switch_camera)
        tvHint = findViewById(R.id.tv_hint)
        tvRecordingTime = findViewById(R.id.tv_recording_time)
    }

    /**
     * Wires the close, switch and capture buttons, and the TextureView listener that opens the
     * camera once its surface exists.
     */
    private fun setupListeners() {
        // 关闭按钮
        ivClose.setOnClickListener {
            finish()
        }

        // 切换摄像头按钮
        ivSwitchCamera.setOnClickListener {
            switchCamera()
        }

        // 拍照/录像按钮触摸
        btnCapture.setOnTouchListener { _, event ->
            when (event.action) {
                // A press resets both long-press flags, schedules the long-press check 500 ms
                // later and shrinks the inner circle; returning true is what makes the later UP
                // and CANCEL events reach this listener.
                MotionEvent.ACTION_DOWN -> {
                    Log.d(TAG, "按钮按下")
                    isLongPress = false
                    stopAfterRecordingStarts = false
                    // 延迟启动长按检测
                    mainHandler.postDelayed(longPressRunnable, 500)

                    // 按压动画
                    captureInner.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start()
                    true
                }

                // Example: a 300 ms tap removes the runnable before it fires, isLongPress is still
                // false and takePicture runs; a 2 s press has already started recording, so
                // isRecording is true and stopRecording runs.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Log.d(TAG, "按钮松开, isRecording=$isRecording, isLongPress=$isLongPress")
                    // 取消长按检测
                    mainHandler.removeCallbacks(longPressRunnable)

                    // 恢复动画
                    captureInner.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start()

                    // isRecording becomes true only inside the record session's onConfigured
                    // callback, on the background thread. A release after the long-press runnable
                    // has fired but before that callback therefore reaches the last branch, which
                    // marks the recording to be stopped as soon as it starts.
                    if (isRecording) {
                        // 正在录像，停止录像
                        Log.d(TAG, "停止录像")
                        stopRecording()
                    } else if (!isLongPress) {
                        // 没有长按且没有录像，执行拍照
                        Log.d(TAG, "执行拍照")
                        takePicture()
                    } else {
                        // 长按但未开始录像（时间不够），录像启动后立即停止
                        Log.d(TAG, "长按但未开始录像")
                        stopAfterRecordingStarts = true
                    }
                    true
                }

                else -> false
            }
        }

        // TextureView监听
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Called once the view's surface exists; this is the path that opens the camera when
            // the surface was not ready during onResume.
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                openCamera()
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                configureTransform(width, height)
            }

            // Returning true lets the TextureView release the SurfaceTexture itself once this call
            // returns.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * The background thread must exist before openCamera, because the camera callbacks are bound
     * to backgroundHandler. When the TextureView is not ready at resume,
     * onSurfaceTextureAvailable opens the camera instead.
     */
    override fun onResume() {
        super.onResume()
        // Set before anything else so a recording that stops after this point opens its preview
        // page directly.
        isPageResumed = true
        // 暂停时录好的视频，回到页面后再打开预览
        pendingPreviewVideoPath?.let { path ->
            pendingPreviewVideoPath = null
            // The early return skips both starting the background thread and opening the camera;
            // the preview page comes to the front instead, and when it returns the next onResume
            // finds no pending path and opens the camera.
            startVideoPreview(path)
            return
        }
        Log.d(TAG, "onResume - 重新打开相机")
        // 清除可能存在的长按回调
        mainHandler.removeCallbacks(longPressRunnable)
        isLongPress = false

        // 确保录像状态正确重置
        if (isRecording) {
            Log.d(TAG, "onResume 检测到录像状态异常，重置")
            // A recording flag still set at resume is cleared, any pending timer tick removed and
            // the timer hidden, so the next tap takes a picture instead of trying to stop a
            // recording.
            isRecording = false
            recordingHandler.removeCallbacksAndMessages(null)
            tvRecordingTime.visibility = View.GONE
        }

        startBackgroundThread()
        // 延迟打开相机，确保TextureView已准备好
        val availableAtResume = textureView.isAvailable
        // The camera opens here only when the surface was available both at resume and 100 ms
        // later; when it was not available at resume, only the TextureView listener opens it, so
        // the two paths do not both open the camera.
        textureView.postDelayed({
            if (availableAtResume && textureView.isAvailable) {
                Log.d(TAG, "TextureView 可用，打开相机")
                openCamera()
            } else {
                Log.d(TAG, "TextureView 不可用")
            }
        }, 100)
    }

    /**
     * Handles two request codes, the preview page (100) and the system camera fallback; any other
     * code falls through with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")

        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 用户点击了发送
                    Log.d(TAG, "用户点击发送，返回结果")
                    // The preview page's own Intent is returned unchanged, so whatever extras it
                    // set reach this page's caller.
                    setResult(Activity.RESULT_OK, data)
                    finish()
                } else {
                    // 用户点击了取消，继续使用相机
                    Log.d(TAG, "用户取消预览，返回相机页面")
                }
            }

            // Every return from the system camera finishes the page; RESULT_OK is set only when a
            // Uri exists and reading it throws nothing, and a null file from FileManager still
            // gives RESULT_OK with a null EXTRA_IMAGE_PATH.
            REQUEST_CODE_SYSTEM_CAMERA -> {
                // 系统相机返回结果
                if (resultCode == Activity.RESULT_OK && systemPhotoUri != null) {
                    try {
                        // 按 Uri 读取原图
                        val file = FileManager.getMediaUri2File(systemPhotoUri!!)
                        val filePath = file?.absolutePath
                        Log.d(TAG, "系统相机拍照成功，文件路径: $filePath")
                        // 构造统一的返回数据
                        val resultData = Intent().apply {
                            putExtra(EXTRA_IMAGE_PATH, filePath)
                        }
                        setResult(Activity.RESULT_OK, resultData)
                    } catch (e: Exception) {
                        Log.e(TAG, "处理系统相机返回结果失败", e)
                    }
                } else {
                    Log.d(TAG, "系统相机取消或失败")
                }

                // 无论成功失败，只要系统相机返回，就关闭当前页面
                finish()
            }
        }
    }

    /**
     * Teardown runs in a fixed order: the page is marked paused and the long-press check removed,
     * any recording is stopped, the camera is closed, and only then is the thread that serves the
     * camera callbacks quit and joined.
     */
    override fun onPause() {
        Log.d(TAG, "onPause - 关闭相机")
        isPageResumed = false
        // 清除长按回调
        mainHandler.removeCallbacks(longPressRunnable)
        // 停止可能进行的录像
        if (isRecording) {
            try {
                // Because isPageResumed is already false, a clip that stops cleanly is kept for
                // the next onResume. The catch runs only if stopRecording throws outside its own
                // try, and then repeats its reset by hand.
                stopRecording()
            } catch (e: Exception) {
                Log.e(TAG, "停止录像时出现异常", e)
                // 强制重置状态
                isRecording = false
                recordingHandler.removeCallbacksAndMessages(null)
                try {
                    mediaRecorder?.reset()
                    mediaRecorder?.release()
                } catch (e2: Exception) {
                    Log.e(TAG, "释放MediaRecorder异常", e2)
                }
                mediaRecorder = null
            }
        }
        closeCamera()
        stopBackgroundThread()
        super.onPause()
    }

    // ==================== 后台线程管理 ====================

    private fun startBackgroundThread() {
        // onPause stops this thread, so each resume and pause pair owns a single HandlerThread and
        // the handler bound to its looper.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
    }

    private fun stopBackgroundThread() {
        // quitSafely lets messages already due run before the looper exits; join then blocks the
        // calling thread, here the main thread, until the thread has ended.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            // The fields are cleared only when join returns; an interrupted join leaves them set.
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            Log.e(TAG, "停止后台线程失败", e)
        }
    }

    // ==================== 系统相机集成（兜底方案）====================

    private var systemPhotoUri: Uri? = null

    /**
     * 当 Camera2 预览整体不可用时，退回使用系统相机拍照。
     * 通过 MediaStore 创建一个外部目录下的图片 Uri。
     */
    private fun fallbackToSystemCameraIfNeeded() {
        if (hasFallbackToSystemCamera) {
            // 已经触发过一次系统相机，不再重复弹出，避免多次叠加
            Log.d(TAG, "已经触发过系统相机回退，直接关闭页面")
            finish()
            return
        }
        hasFallbackToSystemCamera = true

        Log.d(TAG, "Camera2 预览不可用，回退到系统相机拍照")
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // 使用外部存储中的 MediaStore 作为系统相机的输出目标
            val values = ContentValues()
            // Inserting empty ContentValues creates an image row and returns its Uri, which the
            // system camera writes into through EXTRA_OUTPUT and onActivityResult reads back.
            systemPhotoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (systemPhotoUri == null) {
                Log.e(TAG, "创建系统相机图片 Uri 失败")
                finish()
                return
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, systemPhotoUri)
            // The result arrives under REQUEST_CODE_SYSTEM_CAMERA, where the page finishes whether
            // or not a photo was taken.
            startActivityForResult(intent, REQUEST_CODE_SYSTEM_CAMERA)
        } catch (e: Exception) {
            Log.e(TAG, "启动系统相机失败", e)
            finish()
        }
    }

    // ==================== 相机操作 ====================

    private fun openCamera() {
        // Picks a camera id from isFrontCamera, checks the camera permission, then opens the
        // device asynchronously; onOpened stores it and builds the preview session on the camera
        // thread. Any exception here, including one from an empty camera list, shows a tip and
        // finishes the page. The manufacturer flag and the OS brand check only add log lines.
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager

        // 检查设备类型
        val isXiaomi = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) ||
                Build.BRAND.equals("Xiaomi", ignoreCase = true)

        if (isHarmonyOS()) {
            Log.d(TAG, "鸿蒙系统 - 打开相机")
        }
        if (isXiaomi) {
            Log.d(TAG, "小米设备 - 使用兼容模式打开相机")
        }

        try {
            // 选择摄像头
            val lensFacing = if (isFrontCamera) {
                CameraCharacteristics.LENS_FACING_FRONT
            } else {
                CameraCharacteristics.LENS_FACING_BACK
            }

            // The first id whose LENS_FACING matches is used; with no match, for example a device
            // without a front camera, the first id in the list is opened, so isFrontCamera may not
            // describe the open camera.
            currentCameraId = manager.cameraIdList.firstOrNull {
                val characteristics = manager.getCameraCharacteristics(it)
                characteristics.get(CameraCharacteristics.LENS_FACING) == lensFacing
            } ?: manager.cameraIdList[0]

            // The permission is only checked here, not requested; without it the page shows a tip
            // and finishes.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                TipsToast.showTips(getString(R.string.camera_permission_required))
                finish()
                return
            }

            // All three callbacks arrive on the thread of backgroundHandler; UI work inside them
            // goes through runOnUiThread.
            manager.openCamera(currentCameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    cameraDevice = camera
                    if (isHarmonyOS()) {
                        Log.d(TAG, "鸿蒙系统 - 相机打开成功")
                    }
                    if (isXiaomi) {
                        Log.d(TAG, "小米设备 - 相机打开成功")
                    }
                    // Runs on the camera thread, so the preview request and session are built
                    // there.
                    createCameraPreviewSession()
                }

                // The device is closed and both references dropped, but the page stays open with
                // no preview until switchCamera, a retry or the next resume opens the camera
                // again.
                override fun onDisconnected(camera: CameraDevice) {
                    Log.d(TAG, "相机断开连接")
                    // 先关闭相机再清空引用
                    try {
                        camera.close()
                    } catch (e: Exception) {
                        // 某些设备上重复关闭可能抛出异常，忽略
                        Log.w(TAG, "关闭断开的相机时出现异常（可忽略）: ${e.message}")
                    }
                    cameraDevice = null
                    captureSession = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    // Every error closes the device and drops both references; error 4 is only
                    // logged, while any other code shows a tip and finishes the page on the main
                    // thread.
                    Log.e(TAG, "相机错误: $error (1=IN_USE, 2=MAX_CAMERAS_IN_USE, 3=DISABLED, 4=DEVICE_ERROR, 5=SERVICE_ERROR)")

                    if (isHarmonyOS()) {
                        Log.e(TAG, "鸿蒙系统 - 相机错误，错误码: $error")
                    }
                    if (isXiaomi) {
                        Log.e(TAG, "小米设备 - 相机错误，错误码: $error")
                    }

                    // error = 4 (DEVICE_ERROR) 通常在关闭时出现，直接忽略
                    if (error == 4) {
                        Log.w(TAG, "设备错误（通常在关闭时出现，可忽略）")
                        // 不需要显示错误提示给用户
                    }

                    try {
                        camera.close()
                    } catch (e: Exception) {
                        Log.w(TAG, "关闭错误的相机时出现异常（可忽略）: ${e.message}")
                    }
                    cameraDevice = null
                    captureSession = null

                    // 只在非DEVICE_ERROR的情况下显示错误提示
                    if (error != 4) {
                        runOnUiThread {
                            TipsToast.showTips(getString(R.string.camera_open_failed))
                            finish()
                        }
                    }
                }
            }, backgroundHandler)
        } catch (e: Exception) {
            Log.e(TAG, "打开相机失败", e)
            TipsToast.showTips(getString(R.string.camera_open_failed))
            finish()
        }
    }

    /**
     * Builds the idle preview: it picks and stores a preview size, sizes the SurfaceTexture buffer
     * to it, builds a request for the view's Surface and opens a one-surface session whose
     * onConfigured starts the repeating request. It is called from onOpened on the camera thread
     * and from stopRecording on the main thread. Failures before the session is requested only log
     * and return, leaving the page open without a preview.
     */
    private fun createCameraPreviewSession() {
        try {
            // A null SurfaceTexture means the view has no surface yet; nothing retries from here.
            val surfaceTexture = textureView.surfaceTexture
            if (surfaceTexture == null) {
                Log.e(TAG, "SurfaceTexture 为空，无法创建预览会话")
                return
            }

            // 选择合适的预览尺寸并设置到SurfaceTexture
            val optimalPreviewSize = getOptimalPreviewSize()
            // takePicture and startRecording size their outputs from this value, and closeCamera
            // resets it to null.
            previewSize = optimalPreviewSize // 保存预览尺寸，拍照时使用
            // Camera2 uses the SurfaceTexture's default buffer size as the output size of this
            // Surface, so it has to be one of the sizes the camera listed, which
            // getOptimalPreviewSize returns.
            surfaceTexture.setDefaultBufferSize(optimalPreviewSize.width, optimalPreviewSize.height)

            val surface = Surface(surfaceTexture)

            // 确保transform已配置
            textureView.post {
                // Posted to the main thread, where the view's size is read; a zero size is retried
                // a single time 100 ms later.
                val width = textureView.width
                val height = textureView.height
                Log.d(TAG, "TextureView实际尺寸: ${width}x${height}")
                if (width > 0 && height > 0) {
                    configureTransform(width, height)
                } else {
                    Log.w(TAG, "TextureView尺寸为0，延迟配置")
                    // 如果尺寸为0，延迟一点再试
                    textureView.postDelayed({
                        configureTransform(textureView.width, textureView.height)
                    }, 100)
                }
            }

            // 优先尝试使用预览模板，如果失败再回退到录像/静态捕获模板，全部失败则保持页面打开。
            val previewRequestBuilder = try {
                // Only a CameraAccessException from TEMPLATE_PREVIEW moves on to TEMPLATE_RECORD,
                // and any exception from that moves on to TEMPLATE_STILL_CAPTURE; the last failure
                // is rethrown to the outer catches, which log and return.
                try {
                    Log.d(TAG, "尝试使用 TEMPLATE_PREVIEW 创建预览请求")
                    cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                } catch (e: CameraAccessException) {
                    Log.e(
                        TAG,
                        "使用 TEMPLATE_PREVIEW 创建预览请求失败，尝试降级为 TEMPLATE_RECORD / TEMPLATE_STILL_CAPTURE",
                        e
                    )
                    try {
                        Log.d(TAG, "尝试使用 TEMPLATE_RECORD 创建预览请求")
                        cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
                    } catch (e2: Exception) {
                        Log.e(TAG, "使用 TEMPLATE_RECORD 创建预览请求失败，尝试 TEMPLATE_STILL_CAPTURE", e2)
                        try {
                            Log.d(TAG, "尝试使用 TEMPLATE_STILL_CAPTURE 创建预览请求")
                            cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
                        } catch (e3: Exception) {
                            Log.e(TAG, "所有模板均无法创建预览请求", e3)
                            throw e3
                        }
                    }
                }
            } catch (e: CameraAccessException) {
                Log.e(
                    TAG,
                    "创建预览请求失败 (CameraAccessException) - 已尝试模板降级",
                    e
                )

                // 这里不再尝试系统相机，只记录日志并保持页面
                runOnUiThread {
                    Log.e(TAG, "相机预览不可用，但保持页面打开")
                }
                return
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "创建预览请求失败 (Exception) - 已尝试模板降级",
                    e
                )

                // 已经尝试过所有模板降级仍然失败，仅在主线程记录日志，不再尝试系统相机
                runOnUiThread {
                    Log.e(TAG, "相机预览不可用，但保持页面打开")
                }
                return
            }

            // A null builder means cameraDevice was already null, for example closed between
            // onOpened and this call, because each safe call then yields null instead of throwing.
            if (previewRequestBuilder == null) {
                Log.e(TAG, "无法创建预览请求")
                return
            }
            // The request targets only the preview Surface, matching the single-surface list given
            // to createCaptureSession; a target outside that list would make the request fail.
            previewRequestBuilder.addTarget(surface)
            // 最保守的预览配置，不设置任何高级参数
            Log.d(TAG, "使用最保守配置：不设置任何高级特性（AF/AE 等），只用最基本的预览请求")

            cameraDevice?.createCaptureSession(
                listOf(surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // The device can be closed between requesting and configuring the session;
                        // the session is then neither stored nor started.
                        if (cameraDevice == null) {
                            Log.w(TAG, "onConfigured: cameraDevice is null")
                            return
                        }

                        // Stored so closeCamera can stop its repeating request and close it.
                        captureSession = session
                        try {
                            // No capture callback is given, so frames go only to the Surface and
                            // results are not inspected.
                            session.setRepeatingRequest(
                                previewRequestBuilder.build(),
                                null,
                                backgroundHandler
                            )
                            Log.d(TAG, "预览会话配置成功")
                        } catch (e: CameraAccessException) {
                            Log.e(TAG, "创建预览请求失败 (CameraAccessException)", e)
                            // 如果是设备错误，可能是相机被占用，尝试重新打开
                            if (e.reason == CameraAccessException.CAMERA_ERROR) {
                                // Retry on the main thread: close the camera after 100 ms, then
                                // reopen it 200 ms later if the view still has a surface.
                                Log.w(TAG, "检测到相机错误，尝试重新打开相机")
                                runOnUiThread {
                                    textureView.postDelayed({
                                        closeCamera()
                                        textureView.postDelayed({
                                            if (textureView.isAvailable) {
                                                openCamera()
                                            }
                                        }, 200)
                                    }, 100)
                                }
                            } else {
                                Log.e(TAG, "相机访问失败，错误原因: ${e.reason}")
                            }
                        } catch (e: IllegalStateException) {
                            Log.e(TAG, "会话已关闭，无法设置预览请求", e)
                        } catch (e: Exception) {
                            Log.e(TAG, "预览配置异常", e)
                        }

                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        Log.e(TAG, "相机会话配置失败 - 可能是预览尺寸不支持或设备资源不足")
                        val failedSize = previewSize
                        // Set.add returns false for a size already in the set, so the first
                        // failure of a size records it and retries, and a second failure of the
                        // same size stops. When previewSize is already null, nothing is recorded
                        // and the retry still runs.
                        if (failedSize != null && !failedPreviewSizes.add(failedSize)) {
                            Log.e(TAG, "预览尺寸 ${failedSize.width}x${failedSize.height} 再次配置失败，停止重试")
                            return
                        }

                        // 配置失败不弹系统相机，在主线程关闭并重新打开相机重试
                        runOnUiThread {
                            // The retry closes after 200 ms and reopens 300 ms after that.
                            // getOptimalPreviewSize leaves out sizes that failed, so the reopen
                            // asks for another size.
                            textureView.postDelayed({
                                Log.d(TAG, "尝试使用备用预览尺寸重新配置")
                                closeCamera()
                                textureView.postDelayed({
                                    if (textureView.isAvailable) {
                                        openCamera()
                                    }
                                }, 300)
                            }, 200)
                        }
                    }
                },
                backgroundHandler
            )
        } catch (e: Exception) {
            Log.e(TAG, "创建预览会话失败", e)
        }
    }

    /**
     * Takes one still by replacing the current session with one whose outputs are the preview
     * Surface and a new JPEG ImageReader, then sending a single TEMPLATE_STILL_CAPTURE request to
     * the reader. The reader's listener, on the camera thread, decodes the JPEG, rotates the
     * bitmap by getOrientation, writes it to a new file and opens CameraPreviewActivity. Each
     * failure shows the take-photo tip.
     */
    private fun takePicture() {
        if (cameraDevice == null) {
            Log.e(TAG, "拍照失败：相机设备为空")
            TipsToast.showTips(getString(R.string.take_photo_failed))
            return
        }

        try {
            Log.d(TAG, "开始拍照")

            // 使用预览尺寸拍照，确保与预览一致
            // 不设置JPEG_ORIENTATION，保持原始方向，用矩阵手动旋转像素来确保设备方向正确
            val width = previewSize?.width ?: 1920
            // Without a stored preview size, for example before the first session or after
            // closeCamera, the reader falls back to 1920x1080.
            val height = previewSize?.height ?: 1080
            Log.d(TAG, "图片尺寸（使用预览尺寸）: ${width}x${height}")

            // With maxImages 1 the reader holds one image; the listener takes it with
            // acquireLatestImage and closes it after saving, which frees the slot.
            val newReader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1)
            // The old reader is closed only after the new one exists, then the field is pointed at
            // this capture's reader.
            imageReader?.close()
            imageReader = newReader
            // Runs on the camera thread for each image the reader receives.
            newReader.setOnImageAvailableListener({ reader ->
                Log.d(TAG, "收到图片数据")
                try {
                    reader.acquireLatestImage()?.let { image ->
                        val buffer = image.planes[0].buffer
                        // A JPEG image has a single plane whose buffer holds the whole compressed
                        // file, and remaining() is its length.
                        val bytes = ByteArray(buffer.remaining())
                        buffer.get(bytes)

                        Log.d(TAG, "图片数据大小: ${bytes.size} bytes")

                        // 根据设备方向手动旋转图片像素
                        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        // The display rotation read when the image arrives, not when the button
                        // was tapped, sets the angle.
                        val rotation = windowManager.defaultDisplay.rotation
                        val orientation = getOrientation(rotation)
                        Log.d(TAG, "需要旋转角度: $orientation")

                        if (orientation != 0) {
                            val matrix = Matrix()
                            // Example: a back camera with sensor orientation 90 and the display at
                            // ROTATION_0 gives 90, so a 1920x1080 frame becomes a 1080x1920
                            // portrait bitmap; createBitmap with the matrix also moves the result
                            // back into view.
                            matrix.postRotate(orientation.toFloat())
                            bitmap = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.width,
                                bitmap.height,
                                matrix,
                                true
                            )
                            Log.d(
                                TAG,
                                "图片已旋转 $orientation 度，新尺寸: ${bitmap.width}x${bitmap.height}"
                            )
                        }

                        // 保存为JPEG格式
                        val file = createImageFile()
                        if (file != null) {
                            // The file is written at JPEG quality 95, and use closes the stream
                            // even if compress throws.
                            FileOutputStream(file).use { out ->
                                // 使用bitmap.compress转换为JPEG格式
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                            }
                            val filePath = file.absolutePath
                            Log.d(TAG, "拍照成功，保存路径: $filePath")

                            // 鸿蒙系统特殊处理
                            if (isHarmonyOS()) {
                                Log.d(TAG, "鸿蒙系统 - 拍照成功，文件大小: ${file.length()} bytes")
                            }

                            runOnUiThread {
                                // 跳转到预览页面
                                val intent = Intent(this@CameraCaptureActivity, CameraPreviewActivity::class.java)
                                intent.putExtra("file_path", file.absolutePath)
                                intent.putExtra("is_video", false)
                                // The result returns under 100: RESULT_OK finishes this page with
                                // the preview page's data, and any other result keeps the camera
                                // page open.
                                startActivityForResult(intent, 100)
                            }
                        } else {
                            Log.e(TAG, "创建图片文件失败")
                            runOnUiThread {
                                TipsToast.showTips(getString(R.string.save_photo_failed))
                            }
                        }

                        // Closing the image returns the reader's only slot for a later capture.
                        image.close()
                    } ?: run {
                        Log.e(TAG, "获取图片为空")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "处理图片失败", e)
                    runOnUiThread {
                        TipsToast.showTips(getString(R.string.take_photo_failed))
                    }
                }
            }, backgroundHandler)

            // Without a surface the method returns after the listener is installed, and no session
            // is created.
            val surfaceTexture = textureView.surfaceTexture ?: return
            val surface = Surface(surfaceTexture)

            // Creating this session replaces the current one, which Camera2 closes when the new
            // session is created.
            cameraDevice?.createCaptureSession(
                listOf(surface, newReader.surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        Log.d(TAG, "拍照会话配置成功")
                        try {
                            // The request targets only the reader surface, so the single capture
                            // fills the JPEG reader; continuous-picture AF and auto-flash AE are
                            // the only controls set.
                            val captureBuilder =
                                cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
                            captureBuilder?.addTarget(newReader.surface)

                            // 仅设置自动对焦/自动曝光等基础参数
                            captureBuilder?.apply {
                                set(
                                    CaptureRequest.CONTROL_AF_MODE,
                                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                                )
                                set(
                                    CaptureRequest.CONTROL_AE_MODE,
                                    CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                                )
                            }
                            // 不设置JPEG_ORIENTATION，保持原始方向，用矩阵手动旋转像素来确保设备方向正确
                            Log.d(TAG, "拍照请求已配置（不设置JPEG_ORIENTATION，将手动旋转像素）")

                            val captureRequest = captureBuilder?.build()
                            // The callback only logs; the picture itself arrives through the
                            // reader's listener.
                            session.capture(
                                captureRequest!!,
                                TakePictureCaptureCallback(),
                                backgroundHandler
                            )
                        } catch (e: Exception) {
                            Log.e(TAG, "执行拍照失败", e)
                            runOnUiThread {
                                TipsToast.showTips(getString(R.string.take_photo_failed))
                            }
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        Log.e(TAG, "拍照会话配置失败")
                        runOnUiThread {
                            TipsToast.showTips(getString(R.string.take_photo_failed))
                        }
                    }
                },
                backgroundHandler
            )
        } catch (e: Exception) {
            Log.e(TAG, "拍照失败", e)
            runOnUiThread {
                TipsToast.showTips(getString(R.string.take_photo_failed) + ": ${e.message}")
            }
        }
    }

    /**
     * Completion callback for the still request; it only logs, and the saved photo is produced by
     * the ImageReader listener.
     */
    private inner class TakePictureCaptureCallback : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            Log.d(TAG, "拍照完成")
            // 拍照完成后，相机会话会保持，不需要重新创建预览
            // 如果用户转到预览页面，相机会在onPause时关闭
        }
    }

    /**
     * Called on the main thread by the long-press runnable. It creates the output file, configures
     * and prepares a MediaRecorder with a Surface video source, then opens a session that writes
     * to both the preview and recorder surfaces. Recording starts only in that session's
     * onConfigured, which sets isRecording, starts the timer and honours stopAfterRecordingStarts.
     * The guard makes a call while recording, or with no open camera, do nothing.
     */
    private fun startRecording() {
        if (isRecording || cameraDevice == null) return

        try {
            // 创建视频文件（必须在try块中，这样异常才能被捕获）
            val videoFile = createVideoFile()
            if (videoFile == null) {
                TipsToast.showTips(getString(R.string.create_video_file_failed))
                return
            }
            // Kept in a field because stopRecording, not this method, decides whether the clip is
            // previewed.
            currentVideoPath = videoFile.absolutePath

            Log.d(TAG, "========== 开始配置录像 ==========")

            // 配置 MediaRecorder
            try {
                // 创建新的 MediaRecorder
                mediaRecorder = MediaRecorder()

                // 检查录音权限
                var hasAudioPermission =
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED

                // Audio is recorded only with RECORD_AUDIO granted and a working microphone
                // source; if setAudioSource throws, the audio encoder is skipped as well, giving a
                // silent clip.
                if (hasAudioPermission) {
                    Log.d(TAG, "1. 设置音频源 (MIC)")
                    // 有录音权限，尝试录制声音
                    try {
                        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                    } catch (e: RuntimeException) {
                        Log.e(TAG, "设置音频源失败，降级为无声视频录制: ${e.message}")
                        // 降级为无声视频
                        hasAudioPermission = false
                    }
                } else {
                    Log.w(TAG, "未授予录音权限，使用无声视频录制")
                }

                // MediaRecorder needs its sources set before the output format, and the encoders,
                // size, frame rate, orientation and output file after it, with prepare last;
                // moving these calls out of this order makes them throw IllegalStateException.
                Log.d(TAG, "2. 设置视频源")
                // 设置视频源
                mediaRecorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)

                Log.d(TAG, "3. 设置输出格式")
                // 设置输出格式
                mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

                // 只有在有录音权限时才设置音频编码器
                if (hasAudioPermission) {
                    Log.d(TAG, "4. 设置音频编码器 AAC")
                    mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                } else {
                    Log.d(TAG, "跳过音频编码器配置（无声视频模式）")
                }

                Log.d(TAG, "5. 设置视频编码器")
                // 设置视频编码器（H.264）
                mediaRecorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)

                // 选择合适的录像尺寸（优先720p或1080p）
                val videoSize = getOptimalVideoSize()
                Log.d(TAG, "6. 设置视频尺寸 ${videoSize.width}x${videoSize.height}")
                // Example: with 1280x720 listed, that size is used and calculateVideoBitRate gives
                // 5,000,000 bit/s, logged as 5Mbps.
                mediaRecorder?.setVideoSize(videoSize.width, videoSize.height)

                Log.d(TAG, "7. 设置视频帧率 30fps")
                // 设置帧率
                mediaRecorder?.setVideoFrameRate(30)

                // 根据分辨率设置合适的码率
                val bitRate = calculateVideoBitRate(videoSize)
                Log.d(TAG, "8. 设置视频码率 ${bitRate / 1000000}Mbps")
                mediaRecorder?.setVideoEncodingBitRate(bitRate)

                // 使用当前摄像头的方向进行矫正
                val rotation = windowManager.defaultDisplay.rotation
                val orientation = getOrientation(rotation)
                Log.d(
                    TAG,
                    "9. 设置方向 ${orientation}度 (rotation=$rotation, isFront=$isFrontCamera)"
                )
                // The hint is stored in the MP4 for players to rotate the video on playback; the
                // encoded frames themselves are not rotated.
                mediaRecorder?.setOrientationHint(orientation)

                Log.d(TAG, "10. 设置输出文件: ${videoFile.absolutePath}")
                // 设置输出文件
                mediaRecorder?.setOutputFile(videoFile.absolutePath)

                // prepare has to succeed before the recorder's input surface exists; any failure
                // in this block releases the recorder, shows a tip and returns before a session is
                // touched.
                Log.d(TAG, "11. 准备 MediaRecorder")
                // 准备 MediaRecorder
                mediaRecorder?.prepare()

                Log.d(TAG, "========== MediaRecorder 配置成功 ==========")
            } catch (e: Exception) {
                Log.e(TAG, "========== MediaRecorder 配置失败 ==========")
                Log.e(TAG, "错误信息: ${e.message}")
                Log.e(TAG, "错误类型: ${e.javaClass.simpleName}")
                e.printStackTrace()

                // 显示错误提示
                runOnUiThread {
                    TipsToast.showTips(getString(R.string.recording_failed) + ": ${e.message}")
                }

                try {
                    mediaRecorder?.reset()
                    mediaRecorder?.release()
                } catch (releaseException: Exception) {
                    Log.e(TAG, "释放 MediaRecorder 失败", releaseException)
                }
                mediaRecorder = null
                return
            }

            // 设置预览
            val surfaceTexture = textureView.surfaceTexture ?: return

            // 录像时也需要设置预览尺寸，确保与拍照时一致
            previewSize?.let { size ->
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
            }

            // The buffer was just reset to previewSize so the preview keeps the size chosen by
            // createCameraPreviewSession; with previewSize null the buffer is left as it was.
            val previewSurface = Surface(surfaceTexture)
            // Readable here because prepare succeeded with the SURFACE video source.
            val recorderSurface = mediaRecorder?.surface

            // TEMPLATE_RECORD with both surfaces as targets, so each repeating frame goes to the
            // screen and to the encoder.
            val previewRequestBuilder =
                cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)?.apply {
                    addTarget(previewSurface)
                    if (recorderSurface != null) {
                        addTarget(recorderSurface)
                    }
                }

            cameraDevice?.createCaptureSession(
                listOf(previewSurface, recorderSurface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // Stored so closeCamera tears down this session, whose outputs include the
                        // recorder surface that stopRecording releases.
                        captureSession = session
                        try {
                            // 录像模式使用连续视频自动对焦，避免频繁对焦
                            previewRequestBuilder?.set(
                                CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                            )

                            val captureRequest = previewRequestBuilder?.build()
                            // The repeating request starts before MediaRecorder.start, and
                            // isRecording and the start time are set only after start returns, so
                            // a failure in either leaves isRecording false.
                            session.setRepeatingRequest(captureRequest!!, null, backgroundHandler)

                            // 开始录像
                            mediaRecorder?.start()
                            isRecording = true
                            recordingStartTime = System.currentTimeMillis()

                            runOnUiThread {
                                tvHint.visibility = View.GONE
                                tvRecordingTime.visibility = View.VISIBLE
                                ivSwitchCamera.visibility = View.GONE

                                // 录像时按钮样式改变
                                captureOuter.setBackgroundResource(R.drawable.shape_camera_button_recording)

                                // 开始计时
                                updateRecordingTime()

                                // Honours a release that came before this point: the clip is
                                // stopped right after the timer first shows 00:00.
                                if (stopAfterRecordingStarts) {
                                    stopAfterRecordingStarts = false
                                    stopRecording()
                                }
                            }

                        } catch (e: Exception) {
                            Log.e(TAG, "开始录像失败", e)
                            // The recorder is released and isRecording stays false.
                            mediaRecorder?.release()
                            mediaRecorder = null
                            TipsToast.showTips(getString(R.string.recording_failed))
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        // A record session that cannot be configured releases the prepared
                        // recorder; the file created for it stays on disk.
                        mediaRecorder?.release()
                        mediaRecorder = null
                        TipsToast.showTips(getString(R.string.recording_config_failed))
                    }
                },
                backgroundHandler
            )

        } catch (e: Exception) {
            Log.e(TAG, "启动录像失败", e)
            TipsToast.showTips(getString(R.string.recording_failed))
        }
    }

    /**
     * Stops and releases the recorder, resets the recording state and the buttons, then picks what
     * follows from whether stop() succeeded and whether the page is resumed. It does nothing
     * unless isRecording is set, so the button release, the 60 s timer, the pending-stop flag and
     * onPause can all call it.
     */
    private fun stopRecording() {
        if (!isRecording) {
            return
        }

        Log.d(TAG, "stopRecording 开始")

        // 仅在成功停止时记录视频路径，用于跳转预览
        var videoPath: String? = null
        try {
            val recordedPath = currentVideoPath

            // 尝试停止 MediaRecorder
            mediaRecorder?.stop()
            Log.d(TAG, "MediaRecorder.stop() 成功")
            // The path is kept only when stop() returns normally. stop() throws when no usable
            // data was recorded, for example after a very short clip, and in that case no preview
            // page is opened and the camera preview is restored instead.
            videoPath = recordedPath

        } catch (e: Exception) {
            Log.e(TAG, "停止录像失败", e)

            runOnUiThread {
                TipsToast.showTips(getString(R.string.stop_recording_failed))
            }

        } finally {
            // 确保释放资源
            try {
                // reset and release run on every path, so the recorder is gone before the flag is
                // cleared and the next startRecording builds a new one.
                mediaRecorder?.reset()
                mediaRecorder?.release()
                mediaRecorder = null
            } catch (e: Exception) {
                Log.e(TAG, "释放 MediaRecorder 失败", e)
            }

            // 更新状态
            isRecording = false
            // Removes the pending timer tick so updateRecordingTime does not run again after the
            // stop.
            recordingHandler.removeCallbacksAndMessages(null)

            // 更新UI
            runOnUiThread {
                tvHint.visibility = View.VISIBLE
                tvRecordingTime.visibility = View.GONE
                ivSwitchCamera.visibility = View.VISIBLE

                // 恢复按钮样式
                captureOuter.setBackgroundResource(R.drawable.shape_camera_button_outer)
            }

            Log.d(TAG, "stopRecording 状态重置完成")
        }

        // 跳转到预览页面
        if (videoPath != null && !isPageResumed) {
            // Example: the user leaves the app during a clip; onPause has already cleared
            // isPageResumed, so the path is kept here and the next onResume opens the preview.
            pendingPreviewVideoPath = videoPath
        } else if (videoPath != null) {
            startVideoPreview(videoPath)
        } else if (isPageResumed) {
            // No clip to preview: the record session still targets the released recorder surface,
            // so the preview session is built again. A paused page reopens the camera on resume.
            createCameraPreviewSession()
        }
    }

    /**
     * Opens the preview page for a clip under request code 100, so its result goes through the
     * same branch of onActivityResult as a photo; the OS brand check only adds a file-size log.
     */
    private fun startVideoPreview(videoPath: String) {
        // 鸿蒙系统特殊处理
        if (isHarmonyOS()) {
            val file = File(videoPath)
            Log.d(TAG, "鸿蒙系统 - 录像成功，文件大小: ${file.length()} bytes")
        }

        val intent = Intent(this, CameraPreviewActivity::class.java)
        intent.putExtra("file_path", videoPath)
        intent.putExtra("is_video", true)
        startActivityForResult(intent, 100)
    }

    /**
     * Shows the whole seconds since recordingStartTime as mm:ss and posts itself again every 1000
     * ms while isRecording is set. Example: 42,700 ms elapsed gives 42 and shows 00:42; 60,300 ms
     * gives 60, shows 01:00 and calls stopRecording instead of posting again, so clips end at
     * about 60 s.
     */
    private fun updateRecordingTime() {
        if (!isRecording) return

        // Integer division drops the milliseconds, so the display changes only on whole seconds.
        val elapsed = (System.currentTimeMillis() - recordingStartTime) / 1000
        val minutes = elapsed / 60
        val seconds = elapsed % 60
        tvRecordingTime.text = String.format("%02d:%02d", minutes, seconds)

        if (elapsed >= 60) {
            // 达到60秒，自动停止
            stopRecording()
        } else {
            recordingHandler.postDelayed({ updateRecordingTime() }, 1000)
        }
    }

    /**
     * Refused while recording. It flips isFrontCamera, closes the camera and reopens it 100 ms
     * later on the main thread, where openCamera reads the flag to pick the lens. If the view has
     * no surface by then, the camera stays closed until the surface listener or the next resume
     * opens it.
     */
    private fun switchCamera() {
        if (isRecording) {
            Log.d(TAG, "录像中，无法切换摄像头")
            return
        }

        Log.d(TAG, "开始切换摄像头，当前: ${if (isFrontCamera) "前置" else "后置"}")

        try {
            // 切换摄像头标志
            isFrontCamera = !isFrontCamera

            // 关闭当前相机
            closeCamera()

            // 延迟后重新打开相机，给系统时间释放资源
            textureView.postDelayed({
                if (textureView.isAvailable) {
                    openCamera()
                } else {
                    Log.w(TAG, "TextureView不可用，无法打开相机")
                }
            }, 100)
        } catch (e: Exception) {
            Log.e(TAG, "切换摄像头失败", e)
            TipsToast.showTips("切换摄像头失败")
        }
    }

    /**
     * Tears down in a fixed order: stop the repeating request, close the session, close the
     * device, close the ImageReader, then clear previewSize so the next session chooses its size
     * again. Each step catches its own exceptions so one failure does not skip the later steps.
     * The two 50 ms sleeps block the calling thread, which is the main thread for onPause,
     * switchCamera and the retry paths.
     */
    private fun closeCamera() {
        Log.d(TAG, "========== 开始关闭相机 ==========")

        try {
            // 1. 先停止重复请求（必须在关闭会话之前）
            // 小米摄像头在关闭时可能抛出异常，需要特殊处理
            if (captureSession != null) {
                Log.d(TAG, "步骤1: 停止重复请求")
                try {
                    captureSession?.stopRepeating()
                    Log.d(TAG, "停止重复请求成功")
                } catch (e: CameraAccessException) {
                    // 小米手机在关闭时可能抛出异常，可以忽略
                    Log.w(
                        TAG,
                        "停止重复请求时出现CameraAccessException（小米设备常见，可忽略）: ${e.reason}, ${e.message}"
                    )
                } catch (e: IllegalStateException) {
                    // 会话可能已关闭，忽略
                    Log.w(TAG, "会话已关闭或无效，无需停止重复请求")
                } catch (e: Exception) {
                    // 其他异常也忽略，继续关闭流程
                    Log.w(TAG, "停止重复请求时出现异常（可忽略）: ${e.javaClass.simpleName}, ${e.message}")
                }

                // 给系统一点时间处理停止请求
                try {
                    Thread.sleep(50)
                } catch (e: InterruptedException) {
                    Log.w(TAG, "延迟被中断")
                }
            } else {
                Log.d(TAG, "步骤1: 会话为空，跳过停止重复请求")
            }

            // 2. 关闭会话（在stopRepeating之后）
            if (captureSession != null) {
                try {
                    Log.d(TAG, "步骤2: 关闭会话")
                    captureSession?.close()
                    Log.d(TAG, "关闭会话成功")
                } catch (e: Exception) {
                    Log.w(TAG, "关闭会话时出现异常（可忽略）: ${e.javaClass.simpleName}, ${e.message}")
                } finally {
                    captureSession = null
                }

                // 再次给系统时间处理关闭会话
                try {
                    Thread.sleep(50)
                } catch (e: InterruptedException) {
                    Log.w(TAG, "延迟被中断")
                }
            } else {
                Log.d(TAG, "步骤2: 会话为空，跳过关闭会话")
            }

            // 3. 关闭相机设备（在会话关闭之后）
            if (cameraDevice != null) {
                try {
                    Log.d(TAG, "步骤3: 关闭相机设备")
                    // The device is closed only after its session, and the reference is cleared in
                    // finally whether or not close throws.
                    cameraDevice?.close()
                    Log.d(TAG, "关闭相机设备成功")
                } catch (e: Exception) {
                    // 捕获所有异常并忽略，继续关闭流程
                    Log.w(TAG, "关闭相机设备时出现异常（可忽略）: ${e.javaClass.simpleName}, ${e.message}")
                } finally {
                    cameraDevice = null
                }
            } else {
                Log.d(TAG, "步骤3: 相机设备为空，跳过关闭设备")
            }

            // 4. 关闭 ImageReader
            if (imageReader != null) {
                try {
                    Log.d(TAG, "步骤4: 关闭ImageReader")
                    imageReader?.close()
                    Log.d(TAG, "关闭ImageReader成功")
                } catch (e: Exception) {
                    Log.w(TAG, "关闭ImageReader时出现异常（可忽略）: ${e.javaClass.simpleName}, ${e.message}")
                } finally {
                    imageReader = null
                }
            } else {
                Log.d(TAG, "步骤4: ImageReader为空，跳过关闭")
            }

            // 5. 清空预览尺寸
            previewSize = null

            Log.d(TAG, "========== 相机已完全关闭 ==========")
        } catch (e: Exception) {
            // 捕获所有未预期的异常
            Log.e(TAG, "========== 关闭相机过程中出现未预期的异常 ==========", e)
            // 出现异常时确保所有资源都被设为null
            captureSession = null
            cameraDevice = null
            imageReader = null
            previewSize = null
        }
    }

    // ==================== 文件创建 ====================

    private fun createImageFile(): File? {
        // The prefix is JPEG_ plus a timestamp to the second, and File.createTempFile adds a
        // unique part between prefix and suffix, so two shots in the same second get different
        // files. getExternalFilesDir can return null, and createTempFile then uses the system
        // temporary directory. Any exception returns null, which takePicture reports as a save
        // failure.
        try {
            val timestamp =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val imageFileName = "JPEG_${timestamp}_"
            // 鸿蒙系统兼容：使用getExternalFilesDir，该目录在应用包名限定的外部存储下
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

            // 鸿蒙系统记录存储目录
            if (isHarmonyOS()) {
                Log.d(TAG, "鸿蒙系统 - 创建图片文件，存储目录: ${storageDir?.absolutePath}")
            }

            val imageFile = File.createTempFile(
                imageFileName,
                ".jpg",  // 使用jpg格式，确保兼容性
                storageDir
            )

            Log.d(TAG, "图片文件创建成功: ${imageFile.absolutePath}")
            return imageFile
        } catch (e: Exception) {
            Log.e(TAG, "创建图片文件失败", e)
            return null
        }
    }

    /**
     * Same naming scheme with VIDEO_ and .mp4 under the Movies files directory; a null return
     * makes startRecording show a tip and return before any recorder is created.
     */
    private fun createVideoFile(): File? {
        try {
            val timestamp =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val videoFileName = "VIDEO_${timestamp}_"
            // 鸿蒙系统兼容：使用getExternalFilesDir，该目录在应用包名限定的外部存储下
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES)

            // 鸿蒙系统记录存储目录
            if (isHarmonyOS()) {
                Log.d(TAG, "鸿蒙系统 - 创建视频文件，存储目录: ${storageDir?.absolutePath}")
            }

            val videoFile = File.createTempFile(
                videoFileName,
                ".mp4",
                storageDir
            )

            Log.d(TAG, "视频文件创建成功: ${videoFile.absolutePath}")
            return videoFile
        } catch (e: Exception) {
            Log.e(TAG, "创建视频文件失败", e)
            return null
        }
    }

    // ==================== 鸿蒙系统检测 ====================

    private fun isHarmonyOS(): Boolean {
        // Reflects a static getOsBrand method and compares its string, ignoring case, with two
        // brand names; if the class or method is missing or the call throws, it checks
        // Build.BRAND, MANUFACTURER and DISPLAY for substrings instead. Every caller in this class
        // uses the result only to add log lines.
        return try {
            val clz = Class.forName("com.huawei.system.BuildEx")
            val method = clz.getMethod("getOsBrand")
            // The receiver passed to invoke is ignored for a static method, so passing the Class
            // object works.
            val osBrand = method.invoke(clz)
            "Harmony".equals(osBrand?.toString(), ignoreCase = true) ||
                    "HarmonyOS".equals(osBrand?.toString(), ignoreCase = true)
        } catch (e: Exception) {
            // 检查Build属性
            val brand = Build.BRAND
            val manufacturer = Build.MANUFACTURER
            val display = Build.DISPLAY

            brand.contains("huawei", ignoreCase = true) ||
                    manufacturer.contains("huawei", ignoreCase = true) ||
                    display.contains("Harmony", ignoreCase = true)
        }
    }

    // ==================== 视图矩阵配置 ====================

    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // 目前为空实现：预览尺寸已通过 getOptimalPreviewSize 匹配屏幕比例，不做矩阵变换
    }

    // ==================== 工具方法 ====================

    /**
     * 根据屏幕旋转角度获取相机方向
     */
    private fun getOrientation(rotation: Int): Int {
        // Combines the sensor's mounting angle with the display rotation: a front lens adds the
        // two, a back lens subtracts the display angle, both taken mod 360. Example: back sensor
        // 90 with ROTATION_270 gives (90 − 270 + 360) % 360 = 180; front sensor 270 with
        // ROTATION_90 gives (270 + 90) % 360 = 0. A missing sensor value counts as 90 and an
        // unknown rotation as 0.
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        val characteristics = manager.getCameraCharacteristics(currentCameraId)
        val sensorOrientation =
            characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90

        val deviceOrientation = when (rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
        return if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            (sensorOrientation + deviceOrientation) % 360
        } else {
            (sensorOrientation - deviceOrientation + 360) % 360
        }.also {
            Log.d(
                TAG,
                "旋转计算: sensor=$sensorOrientation, device=$deviceOrientation, facing=${if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) "前置" else "后置"}, result=$it"
            )
        }
    }

    /**
     * Sizes come from the MediaRecorder output list of the current camera; a missing stream map or
     * list returns 1280x720, and so does an empty list, because lastOrNull then returns null.
     * Example: a list holding neither 1280x720 nor 1920x1080 but holding 3840x2160 returns
     * 3840x2160, which falls in the 8 Mbps band of calculateVideoBitRate.
     */
    private fun getOptimalVideoSize(): Size {
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        val characteristics = manager.getCameraCharacteristics(currentCameraId)
        val map =
            characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

        val availableSizes = map?.getOutputSizes(MediaRecorder::class.java)
        if (availableSizes == null) {
            return Size(1280, 720)
        }

        Log.d(TAG, "可用录像尺寸:")
        availableSizes.forEach { size ->
            Log.d(TAG, "  ${size.width}x${size.height}")
        }

        // 优先选择720p
        val preferred720p =
            availableSizes.find { it.width == 1280 && it.height == 720 }
        // Exactly 1280x720 is preferred, then exactly 1920x1080. Otherwise the list is sorted by
        // ascending pixel count, so lastOrNull returns the size with the most pixels.
        if (preferred720p != null) {
            Log.d(TAG, "选择720p录像尺寸")
            return preferred720p
        }

        // 其次选择1080p
        val preferred1080p =
            availableSizes.find { it.width == 1920 && it.height == 1080 }
        if (preferred1080p != null) {
            Log.d(TAG, "选择1080p录像尺寸")
            return preferred1080p
        }

        // 选择其他尺寸：按像素数排序后取最后一个（最大）
        val highQuality = availableSizes
            .sortedBy { it.width * it.height }
            .lastOrNull()

        val selected = highQuality ?: Size(1280, 720)
        Log.d(TAG, "选择的最优录像尺寸: ${selected.width}x${selected.height}")
        return selected
    }

    /**
     * 根据视频分辨率计算合适的码率
     */
    private fun calculateVideoBitRate(videoSize: Size): Int {
        // Bands by pixel count with no upper bound inside a band. Examples: 1280x720 is 921,600
        // pixels and gets 5,000,000; 1280x960 is 1,228,800, still below 2,073,600, so also
        // 5,000,000; 640x480 is 307,200, below 518,400, so 2,000,000.
        val pixels = videoSize.width * videoSize.height

        return when {
            pixels >= 1920 * 1080 -> {
                // 1080p: 8Mbps
                8000000
            }

            pixels >= 1280 * 720 -> {
                // 720p: 5Mbps
                5000000
            }

            pixels >= 960 * 540 -> {
                // 540p: 3Mbps
                3000000
            }

            else -> {
                // 低分辨率: 2Mbps
                2000000
            }
        }
    }

    /**
     * Picks the SurfaceTexture output size of the current camera whose width/height ratio is
     * closest to the screen's height/width, which compares landscape sensor sizes with a portrait
     * screen. Sizes in failedPreviewSizes are removed first, and a missing stream map or list
     * returns 1920x1080 with no further checks.
     */
    private fun getOptimalPreviewSize(): Size {
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        val characteristics = manager.getCameraCharacteristics(currentCameraId)
        val map =
            characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

        val availableSizes =
            map?.getOutputSizes(SurfaceTexture::class.java)?.filterNot { it in failedPreviewSizes }?.toTypedArray() ?: return Size(1920, 1080)

        // 获取屏幕尺寸
        val displayMetrics = resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        Log.d(TAG, "屏幕尺寸: ${screenWidth}x${screenHeight}")
        Log.d(TAG, "可用预览尺寸:")
        availableSizes.forEach { size ->
            Log.d(TAG, "  ${size.width}x${size.height}")
        }

        // 计算屏幕的宽高比（屏幕高/宽，与相机输出尺寸的宽/高比较）
        // 在竖屏拍照模式下，我们希望预览填满整个屏幕
        val targetRatio = screenHeight.toFloat() / screenWidth.toFloat()
        Log.d(TAG, "目标宽高比: $targetRatio (屏幕高/宽)")

        // 找到最接近屏幕比例且宽不超过1920的尺寸
        var bestSize: Size? = null
        // bestRatioDiff starts at Float.MAX_VALUE and carries over between passes, and each wider
        // pass runs only when the one before found nothing.
        var bestRatioDiff = Float.MAX_VALUE

        // Example: on a 1080x2400 screen the target is about 2.22; 1920x1080 and 1280x720 both
        // have ratio about 1.78, and the one listed first wins, because only a strictly smaller
        // difference replaces the best.
        for (size in availableSizes) {
            val ratio = size.width.toFloat() / size.height.toFloat()
            val ratioDiff = abs(ratio - targetRatio)

            Log.d(
                TAG,
                "尺寸 ${size.width}x${size.height}, 比例=$ratio, 差值=$ratioDiff"
            )

            // 优先选择：宽<=1920 且 比例最接近
            if (size.width <= 1920 && ratioDiff < bestRatioDiff) {
                bestRatioDiff = ratioDiff
                bestSize = size
            }
        }

        // 如果没找到合适的，放宽条件到宽不超过2560
        if (bestSize == null) {
            // Reached only when no size is 1920 wide or narrower; any size up to 2560 wide then
            // competes by ratio.
            for (size in availableSizes) {
                val ratio = size.width.toFloat() / size.height.toFloat()
                val ratioDiff = abs(ratio - targetRatio)

                if (size.width <= 2560 && ratioDiff < bestRatioDiff) {
                    bestRatioDiff = ratioDiff
                    bestSize = size
                }
            }
        }

        // 再放宽：选择任何比例最接近的尺寸
        if (bestSize == null) {
            // Reached only when nothing is 2560 wide or narrower; it takes the closest ratio with
            // no width limit, so any non-empty list yields a size by this point.
            for (size in availableSizes) {
                val ratio = size.width.toFloat() / size.height.toFloat()
                val ratioDiff = abs(ratio - targetRatio)

                if (ratioDiff < bestRatioDiff) {
                    bestRatioDiff = ratioDiff
                    bestSize = size
                }
            }
        }

        // 最后兜底：选择像素数最小的尺寸
        if (bestSize == null) {
            // Reached when every listed size was filtered out as failed, so minByOrNull gets an
            // empty list and 1280x720 is returned.
            bestSize = availableSizes.minByOrNull { it.width * it.height }
            if (bestSize == null) {
                bestSize = Size(1280, 720)
            }
            Log.w(TAG, "未找到合适的预览尺寸，使用最小尺寸: ${bestSize.width}x${bestSize.height}")
        }

        bestSize = bestSize ?: Size(1280, 720)

        Log.d(
            TAG,
            "选择的最优预览尺寸: ${bestSize.width}x${bestSize.height}, 比例=${bestSize.width.toFloat() / bestSize.height.toFloat()}"
        )
        return bestSize
    }
}
