/*
 * Shows the signed-in user's avatar, nickname and a QR code that links to the register URL tagged
 * with the user's uid, and saves a shareable image of it to the gallery. initView draws a 400x400
 * code on screen and calls setupShareView, which fills a separate share layout with a 600x600 code
 * that has a logo in its centre. On save, the share layout is refilled, drawn off screen by
 * getViewBitmap and written as a JPEG. The qrcodeBitmap field links the two paths: it is the image
 * saved when off-screen drawing yields nothing.
 */
package com.almevio.main.ui.qrcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.almevio.common.manager.ConfigManager
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityMyQrcodeBinding
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.utils.ZXingUtils

/**
 * The layout must contain views with the ids shareView and iv_qrcode_share, because both are
 * looked up by id rather than through mBinding.
 */
class MyQRCodeActivity : BaseDataBindActivity<ActivityMyQrcodeBinding>() {

    /**
     * Set only in initView, and only when a user is present.
     */
    private var qrcodeBitmap: Bitmap? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        StatusBarSettingHelper.statusBarLightMode(this)

        // With a translucent status bar the content runs under it, so titleBar gets a top padding
        // equal to the system bar inset. The insets are returned unconsumed so other views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            mBinding.titleBar.setPadding(0, statusBarHeight, 0, 0)
            insets
        }

        // 初始化二维码
        val userInfo = UserServiceProvider.getUserInfo()
        if (userInfo != null) {
            val uid = userInfo.uid
            val nickName = userInfo.nickname ?: ""
            // For uid 42 this gives "<register url>?qrcode=qrcode_user_42". saveQRCodeToGallery
            // builds the same string, so both must stay in step.
            val qrcodeContent = "${ConfigManager.getRegisterUrl()}?qrcode=qrcode_user_${uid}"

            // 显示头像
            mBinding.ivAvatar.loadUserAvatar(userInfo.headImg, nickName)
            // 显示昵称
            mBinding.tvName.text = userInfo.nickname

            // This 400x400 bitmap is only for the on-screen ImageView. The saved image uses the
            // 600x600 code built in setupShareView.
            qrcodeBitmap = ZXingUtils.createQRCodeWithUTF8(qrcodeContent, 400, 400)
            mBinding.ivQrcode.setImageBitmap(qrcodeBitmap)

            // 初始化分享用的二维码View
            setupShareView(userInfo.headImg, nickName, qrcodeContent)
        }

        // 保存按钮
        mBinding.btnSave.onClick {
            saveQRCodeToGallery()
        }
    }

    /**
     * Refreshes the share layout, turns it into a bitmap, and writes it as a JPEG at quality 100.
     * The file name uses the current time in milliseconds.
     */
    private fun saveQRCodeToGallery() {
        // 重新设置 shareView 数据
        val userInfo = UserServiceProvider.getUserInfo()
        if (userInfo != null) {
            val uid = userInfo.uid
            val qrcodeContent = "${ConfigManager.getRegisterUrl()}?qrcode=qrcode_user_${uid}"
            // setupShareView sets the QR image synchronously, so it is already in place when
            // shareView is drawn a few lines below. Its posted hide step only runs after this
            // method returns.
            setupShareView(userInfo.headImg, userInfo.nickname ?: "", qrcodeContent)
        }

        // 从shareView生成二维码截图
        val shareView = mBinding.root.findViewById<android.view.View>(R.id.shareView)
        Log.d("MyQRCodeActivity", "shareView: $shareView")
        Log.d("MyQRCodeActivity", "shareView visibility: ${shareView?.visibility}")
        // Tries the drawn share layout first, then the on-screen code. If both are null, the
        // method returns without any toast.
        val bitmap = getViewBitmap(shareView!!) ?: qrcodeBitmap ?: return
        Log.d("MyQRCodeActivity", "bitmap size: ${bitmap.width}x${bitmap.height}")

        try {
            // VERSION_CODES.Q is API 29 (Android 10). Below it, the file is written straight into
            // the public Pictures directory.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                // Android 10以下
                val picturePath = android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_PICTURES
                )
                val file = java.io.File(picturePath, "qrcode_${System.currentTimeMillis()}.jpg")
                val fos = java.io.FileOutputStream(file)
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()

                // 通知系统更新媒体库
                val intent = android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = android.net.Uri.fromFile(file)
                sendBroadcast(intent)

                android.widget.Toast.makeText(this, getString(R.string.save_success), android.widget.Toast.LENGTH_SHORT).show()
            } else {
                // Android 10及以上
                val fileName = "qrcode_${System.currentTimeMillis()}.jpg"
                android.util.Log.d("MyQRCodeActivity", "保存文件名: $fileName")

                val values = android.content.ContentValues()
                values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, fileName)
                values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The RELATIVE_PATH column only exists from Q onward, which is why it is set only
                // in this branch.
                values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH,
                    android.os.Environment.DIRECTORY_PICTURES
                )

                val uri = contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                // If insert returns null, nothing is written and no toast is shown.
                if (uri != null) {
                    android.util.Log.d("MyQRCodeActivity", "保存URI: $uri")
                    // use closes the stream even if compress throws.
                    contentResolver.openOutputStream(uri)?.use { outputStream ->
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }
                    android.widget.Toast.makeText(this, getString(R.string.save_success), android.widget.Toast.LENGTH_LONG)
                        .show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            android.widget.Toast.makeText(this, getString(R.string.save_fail), android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupShareView(headImg: String?, userName: String, qrcodeContent: String) {
        try {
            Log.d("MyQRCodeActivity", "========== setupShareView 开始 ==========")
            
            // 获取分享用的View
            val shareView = mBinding.root.findViewById<LinearLayout>(R.id.shareView)
            val ivShareQrcode = mBinding.root.findViewById<ImageView>(R.id.iv_qrcode_share)

            // 使用XML中定义的布局参数，不需要动态设置
            Log.d("MyQRCodeActivity", "使用XML中的布局参数")

            // 强制布局更新，确保所有View都正确测量和布局
            if (shareView != null) {
                // 显示 shareView 以便测量
                shareView.visibility = android.view.View.VISIBLE
                shareView.requestLayout()
                shareView.invalidate()

                // 强制重新测量和布局
                shareView.post {
                    shareView.measure(
                        android.view.View.MeasureSpec.makeMeasureSpec(shareView.resources.displayMetrics.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
                    )
                    shareView.layout(0, 0, shareView.measuredWidth, shareView.measuredHeight)
                    Log.d("MyQRCodeActivity", "setupShareView - 强制布局完成: ${shareView.measuredWidth}x${shareView.measuredHeight}")

                    // 测量完成后隐藏 shareView
                    shareView.visibility = android.view.View.GONE
                }
            }

            // 使用logo作为二维码中间的图标
            val avatarBitmap = resources.getDrawable(R.drawable.logo_scan, null)?.toBitmap()
            val avatarSize = (24 * resources.displayMetrics.density).toInt()
            val scaledAvatar = avatarBitmap?.let {
                android.graphics.Bitmap.createScaledBitmap(it, avatarSize, avatarSize, true)
            }

            // 生成二维码，使用更大的尺寸，确保在ImageView中显示更大
            var qrcodeWithAvatar: android.graphics.Bitmap? = ZXingUtils.createQRCodeWithUTF8(qrcodeContent, 600, 600)
            if (qrcodeWithAvatar != null) {
                // 如果有logo，在二维码中心添加logo
                if (scaledAvatar != null) {
                    // The code and logo are combined on a new 600x600 canvas, which then replaces
                    // qrcodeWithAvatar.
                    val resultBitmap = android.graphics.Bitmap.createBitmap(600, 600, android.graphics.Bitmap.Config.ARGB_8888)
                    val canvas = android.graphics.Canvas(resultBitmap)
                    canvas.drawBitmap(qrcodeWithAvatar, 0f, 0f, null)
                    val avatarInQRCodeSize = 85  // 二维码中logo的大小
                    // offset = (600 - 85) / 2 = 257.5. Since qrRatio is 1, avatarOffset is also
                    // 257.5, so the 85px logo sits exactly in the middle.
                    val offset = (600 - avatarInQRCodeSize) / 2f
                    val qrRatio = 600f / 600f  // 二维码尺寸不变，保持原始比例
                    val avatarOffset = offset * qrRatio
                    val scaledAvatarForQrcode = android.graphics.Bitmap.createScaledBitmap(scaledAvatar, avatarInQRCodeSize, avatarInQRCodeSize, true)
                    canvas.drawBitmap(scaledAvatarForQrcode, avatarOffset, avatarOffset, null)
                    qrcodeWithAvatar = resultBitmap
                }
                // If the ImageView is missing, the combined bitmap is simply dropped.
                if (ivShareQrcode != null) {
                    ivShareQrcode.setImageBitmap(qrcodeWithAvatar)
                    Log.d("MyQRCodeActivity", "二维码ImageView: width=${ivShareQrcode.width}, height=${ivShareQrcode.height}")
                    Log.d("MyQRCodeActivity", "layoutParams: width=${ivShareQrcode.layoutParams.width}, height=${ivShareQrcode.layoutParams.height}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("MyQRCodeActivity", "setupShareView error: ${e.message}")
        }
    }
    
    /**
     * Both dimensions are measured as UNSPECIFIED, so the view takes the natural size of its
     * content, not the screen width used in setupShareView. If that size is zero,
     * Bitmap.createBitmap throws IllegalArgumentException. That is caught here and null is
     * returned, so the caller falls back to qrcodeBitmap.
     */
    private fun getViewBitmap(view: android.view.View): android.graphics.Bitmap? {
        return try {
            Log.d("MyQRCodeActivity", "getViewBitmap - view: $view")

            // 保存原始可见性
            val originalVisibility = view.visibility

            // 显示视图以便测量
            view.visibility = android.view.View.VISIBLE

            // 强制重新测量和布局
            view.requestLayout()
            view.invalidate()
            view.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
            )
            // Layout at (0,0) with the measured size lets draw() paint into a bitmap of exactly
            // that size, even though the view was GONE.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            Log.d("MyQRCodeActivity", "measured size: ${view.measuredWidth}x${view.measuredHeight}")

            val bitmap = android.graphics.Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                android.graphics.Bitmap.Config.ARGB_8888
            )
            val canvas = android.graphics.Canvas(bitmap)
            view.draw(canvas)

            // 恢复原始可见性
            view.visibility = originalVisibility

            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("MyQRCodeActivity", "getViewBitmap error: ${e.message}", e)
            null
        }
    }

    companion object {
        /**
         * The usual entry point for opening this screen; it needs no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MyQRCodeActivity::class.java))
        }
    }
}
