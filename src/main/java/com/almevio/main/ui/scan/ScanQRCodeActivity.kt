/*
 * Scans QR codes from the camera or from a picked image, works out whether the text is a group
 * code or a user code, and calls the backend to join the group, open a chat, add a friend, show
 * partner details or bind a user, then closes the screen. Camera frames reach handleScanResult
 * through initCamera's continuous decode callback. Album images reach it through
 * decodeImageFromUri and decodeQRCode. The flags isProcessing, hasNavigated and
 * lastProcessedResult are shared by both sources to drop repeated results. Many failure paths
 * pause the camera, show a toast and finish two seconds later through showToastAndDelay, and the
 * lifecycle callbacks forward to the CaptureManager.
 */
package com.almevio.main.ui.scan

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityScanQrcodeBinding
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.PartnerActivity
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.utils.PermissionHelper
import com.almevio.network.error.ApiException
import com.almevio.network.manager.ApiManager
import java.util.EnumMap
import kotlinx.coroutines.launch

class ScanQRCodeActivity : BaseDataBindActivity<ActivityScanQrcodeBinding>() {
    private lateinit var partnerViewModel: PartnerViewModel
    companion object {
        private const val TAG = "ScanQRCodeActivity"
        /**
         * Starts the screen with a plain intent and no extras, and initCamera later passes that
         * same intent to CaptureManager.initializeFromIntent.
         */
        fun start(context: Context) {
            val intent = Intent(context, ScanQRCodeActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Registered as a field so it exists before the activity is started, as the Activity Result
     * API requires. A null uri, which the GetContent contract gives when the user cancels, is
     * ignored.
     */
    private val albumLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            decodeImageFromUri(it)
        }
    }

    @Suppress("DEPRECATION")
    override fun initView(savedInstanceState: Bundle?) {
        // The view model is scoped to this activity, and checkAndHandleFriendRelation observes the
        // LiveData it returns.
        partnerViewModel = ViewModelProvider(this).get(PartnerViewModel::class.java)

        StatusBarSettingHelper.setStatusBarTranslucent(this)
        // 确保 TitleBar 背景透明
        mBinding.titleBar.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        // Both this title-bar view and btnAlbum open the same picker, limited to image MIME types.
        mBinding.titleBar.getllRightLayerView().setOnClickListener {
            albumLauncher.launch("image/*")
        }

        // 检查相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // With the permission already granted, the camera is set up at once; otherwise
            // initCamera runs only from the grant callback in requestCameraPermission.
            initCamera()
        } else {
            // Until the grant arrives, barcodeView and captureManager stay null, so onResume and
            // onPause act on no camera.
            requestCameraPermission()
        }
        mBinding.btnAlbum.onClick {
            albumLauncher.launch("image/*")
        }
    }

    /**
     * barcodeView is first assigned here, and every later use goes through a safe call because
     * this method may never run when permission is denied.
     */
    @Suppress("DEPRECATION")
    private fun initCamera() {
        Log.d(TAG, "开始初始化相机")

        // 设置BarcodeView的背景为透明
        barcodeView = mBinding.barcodeScanner
        // An empty string removes the library's default prompt text under the preview.
        barcodeView?.setStatusText("") // 清除默认状态文本
        barcodeView?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        barcodeView?.barcodeView?.setBackgroundColor(android.graphics.Color.TRANSPARENT)

        Log.d(TAG, "已设置 BarcodeView 背景为透明")

        // 将所有子View的背景设为透明
        barcodeView?.let { bv ->
            val childCount = bv.childCount
            // Only the direct children are made transparent; deeper descendants keep their own
            // backgrounds.
            for (i in 0 until childCount) {
                val child = bv.getChildAt(i)
                child.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                Log.d(TAG, "设置子View ${child.javaClass.simpleName} 背景为透明")
            }
        }

        // The library's viewfinder is hidden because scanOverlay draws the scan animation instead.
        barcodeView?.viewFinder?.visibility = View.GONE
        Log.d(TAG, "已隐藏 ViewFinder")

        // 初始化CaptureManager
        captureManager = CaptureManager(this, barcodeView!!)
        // A null saved state is passed, so whatever onSaveInstanceState stored is not restored
        // through this call.
        captureManager?.initializeFromIntent(intent, null)
        captureManager?.decode()

        Log.d(TAG, "CaptureManager 初始化完成")

        // 开始扫描动画
        mBinding.scanOverlay.startScan()
        Log.d(TAG, "扫描动画已启动")

        // 设置扫码结果回调
        barcodeView?.decodeContinuous { result ->
            Log.d(TAG, "扫描到结果: ${result.text}")
            // The continuous callback can fire on every frame while the code stays in view, which
            // is why handleScanResult checks its guard flags first.
            handleScanResult(result.text)
        }

        Log.d(TAG, "相机初始化完成，扫描功能已就绪")
    }

    /**
     * Set while a request for the current result is pending, and cleared on the failure and
     * timeout paths.
     */
    private var isProcessing = false
    /**
     * Set once a target page has been chosen, so later results and repeated LiveData values are
     * ignored.
     */
    private var hasNavigated = false
    /**
     * Holds the last accepted text, and only onDestroy clears it, so rescanning the same code on
     * this screen is always skipped.
     */
    private var lastProcessedResult: String? = null

    /**
     * An accepted result is recorded before any request starts, so a second frame with the same
     * text returns early even while the first is still in flight.
     */
    private fun handleScanResult(result: String) {
        // 防重复处理：检查是否正在处理、已跳转、或是同一个结果
        if (hasNavigated || isProcessing || lastProcessedResult == result) {
            Log.d(TAG, "跳过重复处理: hasNavigated=$hasNavigated, isProcessing=$isProcessing, lastProcessedResult=$lastProcessedResult")
            return
        }

        isProcessing = true
        lastProcessedResult = result
        Log.d("QRCode_Scan", "扫描到的URL: $result")

// 1. 优先检测群聊二维码格式
        val groupIdFromUrl = when {
            // For example, "host/?qrcode=qrcode_group_abc&x=1" gives "abc", and with no "&" the
            // rest of the string is taken.
            result.contains("qrcode=qrcode_group_") -> {
                result.substringAfter("qrcode=qrcode_group_", "").substringBefore("&")
            }

            // A bare "qrcode_group_abc" gives "abc". If nothing follows the marker, the id is
            // empty and the text goes down the friend path instead.
            result.startsWith("qrcode_group_") -> {
                result.removePrefix("qrcode_group_")
            }

            else -> ""
        }

        if (groupIdFromUrl.isNotEmpty()) {
            Log.d("QRCode_Scan", "解析群组ID: $groupIdFromUrl")

            // The member uid falls back to an empty string when no user info is available.
            val memberUid = UserServiceProvider.getUserInfo()?.uid ?: ""

            val params: HashMap<String, Any> = hashMapOf(
                "gid" to groupIdFromUrl,
                "memberUid" to memberUid
            )
            lifecycleScope.launch {
                try {
                    val response = ApiManager.api.scanGroup(params)
                    // Success needs both code 10000 and the success flag. Anything else shows the
                    // server message or a fallback text.
                    if (response?.code == 10000 && response.success) {
                        val chatTel = response.data
                        val intent = Intent(this@ScanQRCodeActivity, ChatActivity::class.java).apply {
                            putExtra("is_group", true)
                            putExtra("mz", chatTel?.name)
                            putExtra("conversation_id", chatTel?.gid)
                            putExtra("head_img", chatTel?.headUrl ?: "")
                        }
                        startActivity(intent)
                        // The flags are set after startActivity, then the scan screen closes.
                        hasNavigated = true
                        isProcessing = false
                        finish()
                    } else {
                        // This helper pauses the camera and finishes after 2000 ms, so a failed
                        // group join ends the screen.
                        showToastAndDelay(response?.msg ?: "进群失败")
                    }
                } catch (e: ApiException) {
                    showToastAndDelay(e.errMsg)
                } catch (e: Exception) {
                    showToastAndDelay("进群失败：${e.message}")
                } finally {
                    // This resets isProcessing on every path, but the failure paths also finish
                    // through showToastAndDelay.
                    isProcessing = false
                }
            }
            // The return keeps group codes from also being parsed as user codes.
            return
        }

        // 2. 好友二维码等
        handleFriendOrOtherQRCode(result)
    }

    /**
     * Texts that are neither group nor user codes close the screen with no message.
     */
    private fun handleFriendOrOtherQRCode(result: String) {
        // 尝试提取用户二维码
        val userQRCode = extractUserQRCode(result)
        Log.e(TAG, "handleScanResult: $userQRCode")

        if (userQRCode != null) {
            // 提取用户ID并处理
            val uid = userQRCode.removePrefix("qrcode_user_")
            Log.d(TAG, "提取到用户ID: $uid")

            // 检查好友关系
            checkAndHandleFriendRelation(uid)

        } else {
            // 其他情况：重置处理状态并关闭页面
            isProcessing = false
            finish()
        }
    }

    /**
     * The relationType value from the view model chooses the action. Types 1 and 4 navigate
     * directly, 2 and 3 add a friend first, 5 binds, 6 is the user's own code, and any other value
     * closes the screen.
     */
    private fun checkAndHandleFriendRelation(uid: String) {
        Log.e(TAG, "检查好友关系: uid=$uid")

        // 添加超时处理
        Handler(Looper.getMainLooper()).postDelayed({
            // The runnable is not cancelled, so after 8000 ms it acts only if isProcessing is
            // still true.
            if (isProcessing) {
                Log.e(TAG, "请求超时，重置处理状态")
                isProcessing = false
                barcodeView?.pause()
                showToastAndDelay("请求超时，请重试")
            }
        }, 8000) // 8秒超时

        try {
            val params: HashMap<String, Any?> = hashMapOf("friendUid" to uid)
            // The observer is tied to this activity's lifecycle, so it stops receiving values once
            // the activity is destroyed.
            val friendCheckDetail = partnerViewModel.checkFriendByAccount(params)

            // 添加观察者来处理结果
            friendCheckDetail.observe(this@ScanQRCodeActivity, Observer { detail ->
                if (detail == null) {
                    // A null value means no relation could be read, and the screen closes without
                    // a toast.
                    Log.e(TAG, "checkFriendByAccount 返回 null，可能是网络错误或其他异常")
                    isProcessing = false
                    barcodeView?.pause()
                    finish()
                    return@Observer
                }

                Log.e(TAG, "好友关系: ${detail.relationType}")
                // If the response has no user object, the scanned uid is used for navigation and
                // requests.
                val friendUid = detail.user?.uid ?: uid
                when (detail.relationType) {
                    1 -> {
                        // 已经是好友，直接跳转到聊天页面
                        Log.e(TAG, "已是好友，直接跳转到聊天页面")
                        // The hasNavigated check stops a repeated LiveData value from opening a
                        // second chat.
                        if (!hasNavigated) {
                            // 直接跳转到聊天页面
                            hasNavigated = true
                            val intent = Intent(this@ScanQRCodeActivity , ChatActivity::class.java).apply {
                                putExtra("is_group", false)
                                putExtra("mz", detail.user?.nickname ?: "")
                                putExtra("conversation_id", friendUid)
                                putExtra("partner_uid", friendUid)
                            }
                            startActivity(intent)
                            finish()
                        }
                    }

                    2,3 -> {
                        // type=2和3：先调用添加好友接口，添加成功后再跳转
                        Log.d(TAG, "relationType=${detail.relationType}，先调用添加好友接口")
                        if (!hasNavigated) {
                            // hasNavigated is set before the request, so a repeated value cannot
                            // send a second add request. A failure still finishes the screen
                            // through showToastAndDelay.
                            hasNavigated = true

                            lifecycleScope.launch {
                                try {
                                    val addFriendParams = hashMapOf<String, Any>(
                                        "friendUid" to friendUid,
                                        "applyType" to 2
                                    )


                                    val response = ApiManager.api.addFriend(addFriendParams)

                                    // As in the group path, both code 10000 and the success flag
                                    // are needed before the chat opens.
                                    if (response?.code == 10000 && response.success) {
                                        Log.d(TAG, "添加好友成功，跳转到聊天页面")
                                        // 添加成功后跳转到聊天页面
                                        val intent = Intent(this@ScanQRCodeActivity , ChatActivity::class.java).apply {
                                            putExtra("is_group", false)
                                            putExtra("mz", detail.user?.nickname ?: "")  // 对方昵称
                                            putExtra("conversation_id", friendUid)  // 对方UID作为会话ID
                                            putExtra("partner_uid", friendUid)  // 对方UID
                                        }
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        Log.e(TAG, "添加好友失败: ${response?.msg}")
                                        showToastAndDelay(response?.msg ?: "添加好友失败")
                                    }

                                } catch (e: ApiException) {
                                    Log.e(TAG, "添加好友API异常: ${e.message}, 错误码: ${e.errCode}")
                                    showToastAndDelay(e.errMsg)
                                } catch (e: Exception) {
                                    Log.e(TAG, "添加好友异常: ${e.message}")
                                    showToastAndDelay("添加好友失败：${e.message}")
                                }
                            }
                        }
                    }



                    4 -> {
                        // 黑名单：进入伙伴详情并 finish 扫码页
                        Log.e(TAG, "在黑名单中，跳转到伙伴详情")
                        if (!hasNavigated) {
                            hasNavigated = true
                            PartnerActivity.start(this@ScanQRCodeActivity, friendUid)
                            finish()
                        }
                    }

                    5 -> {
                        // 非好友推广：直接调用绑定接口
                        Log.e(TAG, "推广")
                        // Here hasNavigated is set only inside the success delay below, so until
                        // then this check does not block a repeated value.
                        if (!hasNavigated) {

                            lifecycleScope.launch {
                                try {
                                    val bindParams = hashMapOf("bindId" to friendUid)
                                    val response = ApiManager.api.bindUser(bindParams)

                                    // Unlike the add-friend call, only code 10000 is checked here,
                                    // not the success flag.
                                    if (response?.code == 10000) {
                                        // 绑定成功
                                        barcodeView?.pause() // 关闭相机预览
                                        Toast.makeText(this@ScanQRCodeActivity, "绑定成功", Toast.LENGTH_LONG).show()

                                        // 绑定成功后等待Toast显示完毕再退出页面
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            // The camera is already paused, so no new result
                                            // arrives during the 2000 ms wait before finish.
                                            hasNavigated = true
                                            isProcessing = false
                                            finish()
                                        }, 2000)
                                    } else {
                                        // 根据不同错误码显示不同提示
                                        val errorMessage = when (response?.code) {
                                            // Codes 10122 to 10124 get fixed messages, and any
                                            // other code uses the server message. The same mapping
                                            // is repeated for ApiException below and in the outer
                                            // catch.
                                            10122 -> "无效的二维码，请联系工作人员"
                                            10123 -> "您已绑定该二维码，请勿重复绑定"
                                            10124 -> "当前二维码暂未绑定用户，无法添加为伙伴"
                                            else -> response?.msg ?: "绑定失败"
                                        }

                                        barcodeView?.pause() // 关闭相机预览
                                        Toast.makeText(this@ScanQRCodeActivity, errorMessage, Toast.LENGTH_LONG).show()

                                        // 错误提示显示完毕后再退出页面
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            isProcessing = false
                                            finish()
                                        }, 2000)
                                    }
                                } catch (e: ApiException) {
                                    Log.e(TAG, "API异常: ${e.message}, 错误码: ${e.errCode}")

                                    // 根据不同错误码显示不同提示
                                    val errorMessage = when (e.errCode) {
                                        10122 -> "无效的二维码，请联系工作人员"
                                        10123 -> "您已绑定该二维码，请勿重复绑定"
                                        10124 -> "当前二维码暂未绑定用户，无法添加为伙伴"
                                        else -> e.errMsg
                                    }

                                    barcodeView?.pause() // 关闭相机预览
                                    Toast.makeText(this@ScanQRCodeActivity, errorMessage, Toast.LENGTH_LONG).show()

                                    // 错误提示显示完毕后再退出页面
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        isProcessing = false
                                        finish()
                                    }, 2000)
                                } catch (e: Exception) {
                                    Log.e(TAG, "绑定异常: ${e.message}")
                                    barcodeView?.pause() // 关闭相机预览
                                    Toast.makeText(this@ScanQRCodeActivity, "绑定失败：${e.message}", Toast.LENGTH_LONG).show()

                                    // 异常提示显示完毕后再退出页面
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        isProcessing = false
                                        finish()
                                    }, 2000)
                                }
                            }
                        }
                    }

                    6 -> {
                        // 自己：直接 finish 扫码页
                        Log.d(TAG, "扫描到自己的二维码")
                        // The user's own code only shows a tip and closes the screen, with no
                        // request made.
                        TipsToast.showTips("自己不能添加好友")
                        isProcessing = false
                        finish()
                    }

                    else -> {
                        // 其他情况：重置处理状态并关闭页面
                        Log.w(TAG, "未知的好友关系类型: ${detail.relationType}")
                        isProcessing = false
                        finish()
                    }
                }
            })

        } catch (e: ApiException) {
            // These catches cover only exceptions thrown by the synchronous checkFriendByAccount
            // call, not errors inside the observer.
            Log.e(TAG, "API异常: ${e.message}, 错误码: ${e.errCode}, 错误信息: ${e.errMsg}")
            barcodeView?.pause()
            isProcessing = false
            
            // 根据不同错误码显示不同提示
            val errorMessage = when (e.errCode) {
                10122 -> "无效的二维码，请联系工作人员"
                10123 -> "您已绑定该二维码，请勿重复绑定"
                10124 -> "当前二维码暂未绑定用户，无法添加为伙伴"
                else -> e.errMsg
            }
            
            showToastAndDelay(errorMessage)
        } catch (e: Exception) {
            Log.e(TAG, "其他异常: ${e.message}")
            barcodeView?.pause()
            isProcessing = false
            showToastAndDelay("操作失败：${e.message}")
        }
    }

    // 封装 error toast 后的延迟与资源清理
    fun showToastAndDelay(message: String) {
        barcodeView?.pause()
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        Handler(Looper.getMainLooper()).postDelayed({
            isProcessing = false
            finish()
        }, 2000)
    }
    /**
     * 提取用户二维码格式
     */
    private fun extractUserQRCode(result: String): String? {
        // The checks run in order: the qrcode query parameter of a URL, then a bare prefix, then
        // the first regex match anywhere. For example, "x?a=1&qrcode=qrcode_user_7" returns
        // "qrcode_user_7". The regex fallback keeps only letters and digits, so "see
        // qrcode_user_9Z-1" gives "qrcode_user_9Z".
        try {
            // 格式1：https://qr.example/?qrcode=qrcode_user_xxx
            // 格式2：直接是 qrcode_user_xxx
            // 格式3：包含 &qrcode= 参数

            // 检查URL参数格式
            if (result.contains("?qrcode=") || result.contains("&qrcode=")) {
                val uri = Uri.parse(result)
                val qrcodeParam = uri.getQueryParameter("qrcode")
                // The parameter value is returned whole, so it may hold characters the regex
                // fallback would cut off.
                if (qrcodeParam?.startsWith("qrcode_user_") == true) {
                    return qrcodeParam
                }
            }

            // 检查直接格式
            if (result.startsWith("qrcode_user_")) {
                return result
            }

            // 尝试提取部分匹配
            val regex = Regex("qrcode_user_[a-zA-Z0-9]+")
            val matchResult = regex.find(result)
            if (matchResult != null) {
                return matchResult.value
            }
        } catch (e: Exception) {
            Log.e(TAG, "提取用户二维码失败: ${e.message}")
        }

        return null
    }

    private fun decodeImageFromUri(uri: Uri) {
        try {
            // If decodeStream returns null for a non-image file, the null check on decodeQRCode's
            // non-null parameter throws, and the generic catch shows the read-failure toast.
            val inputStream = contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()

            // 解析二维码
            val result = decodeQRCode(bitmap)
            if (result != null) {
                // Image results pass through the same guards as camera results, so an image with
                // the last scanned text is ignored.
                handleScanResult(result)
            } else {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * ARGB pixels are turned into luminance, binarized with HybridBinarizer, and read by
     * MultiFormatReader, which tries every supported format with UTF-8 text. A NotFoundException
     * or any other failure gives null.
     */
    private fun decodeQRCode(bitmap: Bitmap): String? {
        return try {
            // The array holds one int per pixel, so a 1000 by 800 image needs 800000 entries.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
            val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
            hints[DecodeHintType.CHARACTER_SET] = "UTF-8"

            val reader = MultiFormatReader()
            reader.decode(binaryBitmap, hints).text
        } catch (e: Exception) {
            null
        }
    }

    private fun toggleFlashlight() {
    }

    /**
     * captureManager and barcodeView stay null until initCamera runs.
     */
    private var captureManager: CaptureManager? = null
    private var isFlashlightOn = false
    private var barcodeView: DecoratedBarcodeView? = null

    /**
     * On grant, initCamera runs and then the preview is resumed, because onResume ran earlier
     * while both objects were still null. On denial, the screen closes.
     */
    private fun requestCameraPermission() {
        PermissionHelper.with(this)
            .permission(Manifest.permission.CAMERA)
            .setCustomTitle(getString(R.string.permission_camera_title))
            .setCustomMessage(getString(R.string.permission_camera_message))
            .onGranted {
                Log.d(TAG, "相机权限授权成功，立即初始化相机")
                initCamera()
                // 如果之前暂停过，现在重新启动
                resumeCameraPreview()
            }
            .onDenied { deniedPermissions ->
                Toast.makeText(this, "需要相机权限才能使用扫一扫功能", Toast.LENGTH_SHORT)
                    .show()
                finish()
            }
            .request()
    }

    /**
     * This does nothing until initCamera has created the capture manager and the view.
     */
    override fun onResume() {
        super.onResume()
        resumeCameraPreview()
    }

    /**
     * The capture manager, the preview and the overlay animation are all stopped, and
     * resumeCameraPreview starts them again.
     */
    override fun onPause() {
        super.onPause()
        captureManager?.onPause()
        barcodeView?.pause()
        mBinding.scanOverlay.stopScan()
    }

    /**
     * The scan flags are cleared after the capture manager is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        captureManager?.onDestroy()
        // 重置扫描状态
        hasNavigated = false
        isProcessing = false
        lastProcessedResult = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The capture manager writes its own state into the outgoing bundle.
        captureManager?.onSaveInstanceState(outState)
    }

    /**
     * 恢复相机预览
     */
    private fun resumeCameraPreview() {
        // Nothing is resumed unless both objects exist. The overlay restart is posted to the main
        // looper, so it runs after the current message finishes.
        captureManager?.let { cm ->
            barcodeView?.let { bv ->
                // 恢复 CaptureManager
                cm.onResume()
                // 重新启动预览
                bv.resume()
                // 重新启动扫描线动画
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    mBinding.scanOverlay.startScan()
                }
            }
        }
    }
}
