/*
 * Turns the current user's invite link into a QR image, renders it inside the fragment's share
 * layout, saves a capture of that layout as a JPEG in the cache directory, and hands the file to
 * the share panel. Everything runs in one coroutine on the fragment's lifecycleScope, and a
 * missing WeChat install, user or register URL ends it early with a toast. setupShareView has to
 * run before getViewBitmap, with a 300 ms pause between them, because the capture reads the
 * ImageView that the first call fills. The share listener deletes the temporary file once sharing
 * succeeds, fails or is cancelled.
 */
package com.almevio.main.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.almevio.common.manager.ConfigManager
import com.almevio.common.provider.UserServiceProvider
import com.almevio.common.share.ShareHelper
import com.almevio.main.R
import com.almevio.main.utils.ZXingUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Given its own JVM name because this forwarding function and the extension would otherwise both
 * compile to a static method taking a Fragment.
 */
@JvmName("generateAndShareQRCodeFor")
fun generateAndShareQRCode(fragment: Fragment) = fragment.generateAndShareQRCode()

/**
 * 生成并分享二维码
 */
fun Fragment.generateAndShareQRCode() {
    // Runs on the fragment's lifecycleScope, so the work is cancelled with that lifecycle.
    lifecycleScope.launch {
        try {
            // 先检查微信是否安装
            if (!ShareHelper.isAppInstalled(requireActivity(), SHARE_MEDIA.WEIXIN)) {
                Toast.makeText(requireContext(), getString(R.string.wechat_not_installed), Toast.LENGTH_SHORT).show()
                return@launch
            }

            val userInfo = UserServiceProvider.getUserInfo()
            
            if (userInfo == null) {
                Toast.makeText(requireContext(), getString(R.string.get_user_info_failed), Toast.LENGTH_SHORT).show()
                return@launch
            }

            // 准备二维码内容
            val userName = userInfo.nickname ?: ""
            // A missing config or URL stops the flow before any view or file is touched.
            val registerUrl = ConfigManager.getGlobalConfig()?.registerUrl
            if (registerUrl == null) {
                Toast.makeText(requireContext(), getString(R.string.generate_qrcode_failed), Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Example: for uid 42, the content is the register URL followed by
            // ?qrcode=qrcode_user_42.
            val qrcodeContent = "$registerUrl?qrcode=qrcode_user_${userInfo.uid}"
            // 设置分享图的数据到main_layout对应的布局
            setupShareView(userInfo.headImg, userName, qrcodeContent)

            // 等待视图渲染完成
            delay(300)

            // 从main_layout中获取View的Bitmap
            val mainLayout = view?.findViewById<View>(R.id.shareView)
            // A missing shareView and a failed capture both give null here, which leads to the
            // failure toast below.
            val qrcodeBitmap = getViewBitmap(mainLayout)

            // 保存Bitmap到临时文件
            if (qrcodeBitmap != null) {
                // The millisecond timestamp keeps each share's file name distinct within the cache
                // directory.
                val imageFile = File(
                    requireContext().cacheDir,
                    "qrcode_share_${System.currentTimeMillis()}.jpg"
                )
                val outputStream = FileOutputStream(imageFile)
                // This JPEG, at quality 85, is the file that the share panel sends.
                qrcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)  // JPEG质量85%
                outputStream.flush()
                outputStream.close()

                Log.d(
                    "QRCodeShareExt",
                    "生成分享图片: ${imageFile.absolutePath}, 大小: ${imageFile.length()} bytes"
                )
                // 打开分享面板
                shareImageToWechat(imageFile)
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.generate_qrcode_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported by the catch below as a QR
            // failure.
            throw e
        } catch (e: Exception) {
            Log.e("QRCodeShareExt", "生成分享二维码失败: ${e.message}", e)
            Toast.makeText(requireContext(), getString(R.string.generate_qrcode_failed), Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * 设置分享视图数据
 */
private fun Fragment.setupShareView(headImg: String?, userName: String, qrcodeContent: String) {
    try {
        Log.d("QRCodeShareExt", "========== setupShareView 开始 ==========")
        val mainLayout = view?.findViewById<LinearLayout>(R.id.shareView)
        val ivQRCodeShare = view?.findViewById<ImageView>(R.id.iv_qrcode_share)

        // 使用XML中的LinearLayout参数，不修改布局属性
        Log.d("QRCodeShareExt", "使用XML中的布局参数")

        // 隐藏分享视图并重新布局
        mainLayout?.let {
            // The share layout is set GONE here. getViewBitmap later measures, lays out and draws
            // it directly, rather than relying on it being shown.
            it.visibility = View.GONE
            it.requestLayout()
            it.invalidate()
        }
        
        // 获取LOGO
        val logoDrawable = resources.getDrawable(R.drawable.logo_scan, null)
        val logoBitmap = logoDrawable?.toBitmap()
        // 24 dp in pixels, for example 72 at density 3. The logo is scaled to this size first and
        // then to a fixed 85 px square below.
        val logoSize = (24 * resources.displayMetrics.density).toInt()

        val scaledLogo = logoBitmap?.let {
            Bitmap.createScaledBitmap(it, logoSize, logoSize, true)
        }

        // 生成二维码
        val qrcodeBitmap = ZXingUtils.createQRCodeWithUTF8(qrcodeContent, 600, 600)
        if (qrcodeBitmap == null) {
            // QR generation failed: passed on like the errors below, so no stale image is shared.
            throw IllegalStateException("QR code generation failed")
        }

        // 二维码尺寸
        val qrcodeWidth = 600
        val qrcodeHeight = 600
        // With a logo, the QR code is copied onto a new 600×600 ARGB bitmap and the logo is drawn
        // over its centre; without one, the plain QR bitmap is used.
        val finalQRCodeBitmap = if (scaledLogo != null) {
            // 创建与二维码尺寸一致的Bitmap
            val qrWithLogo = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(qrWithLogo)
            canvas.drawBitmap(qrcodeBitmap, 0f, 0f, null)

            // 计算LOGO位置（居中）
            val logoX = (qrcodeWidth - 85) / 2f
            val logoY = (qrcodeHeight - 85) / 2f

            // 绘制LOGO
            val resizedLogo = Bitmap.createScaledBitmap(scaledLogo, 85, 85, true)
            canvas.drawBitmap(resizedLogo, logoX, logoY, null)

            qrWithLogo
        } else {
            qrcodeBitmap
        }

        // A missing ImageView leaves the layout unchanged. The sizes below are only logged.
        if (ivQRCodeShare != null) {
            ivQRCodeShare.setImageBitmap(finalQRCodeBitmap)

            // 验证二维码尺寸
            Log.d(
                "QRCodeShareExt",
                "二维码ImageView: width=${ivQRCodeShare.width}, height=${ivQRCodeShare.height}"
            )

            // 验证LinearLayout中二维码的实际尺寸
            val layoutParams = ivQRCodeShare.layoutParams
            Log.d(
                "QRCodeShareExt",
                "layoutParams: width=${layoutParams.width}, height=${layoutParams.height}"
            )
        }
    } catch (e: Exception) {
        // Errors are logged and passed on to the caller, which shows the failure toast.
        e.printStackTrace()
        Log.e("QRCodeShareExt", "setupShareView error: ${e.message}")
        throw e
    }
}

/**
 * 获取View的Bitmap
 */
private fun getViewBitmap(view: View?): Bitmap? {
    // Returning null here makes the caller show the failure toast.
    if (view == null) return null

    try {
        Log.d("QRCodeShareExt", "getViewBitmap - view: $view")
        
        // 直接使用XML中的布局参数，不修改布局属性
        view.requestLayout()
        view.invalidate()

        // 使用UNSPECIFIED模式测量，让LinearLayout保持原始尺寸
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Measured with unspecified specs, the layout takes its natural size and is placed at the
        // origin, independent of its parent's layout pass.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        Log.d("QRCodeShareExt", "measured size: ${view.measuredWidth}x${view.measuredHeight}")

        // A measured width or height of zero makes createBitmap throw, and the catch turns that
        // into null.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("QRCodeShareExt", "getViewBitmap error: ${e.message}", e)
        return null
    }
}

/**
 * 通过分享面板分享图片
 */
private fun Fragment.shareImageToWechat(imageFile: File) {
    try {
        // Every outcome callback (result, error and cancel) deletes the temporary file; onStart
        // only logs.
        ShareHelper.openSharePanel(requireActivity(), imageFile, object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA?) {
                Log.d("QRCodeShareExt", "开始分享到: ${platform?.name}")
            }
            
            override fun onResult(platform: SHARE_MEDIA?) {
                Log.d("QRCodeShareExt", "分享成功: ${platform?.name}")
                // 清理临时文件
                try {
                    imageFile.delete()
                } catch (e: Exception) {
                    Log.e("QRCodeShareExt", "清理临时文件失败: ${e.message}")
                }
            }
            
            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                Log.e("QRCodeShareExt", "分享失败: ${platform?.name}, ${t?.message}")
                // On error, the user also sees the throwable's message, or an empty one if there
                // is none.
                Toast.makeText(
                    requireContext(),
                    getString(R.string.share_failed, t?.message ?: ""),
                    Toast.LENGTH_SHORT
                ).show()
                // 清理临时文件
                try {
                    imageFile.delete()
                } catch (e: Exception) {
                    Log.e("QRCodeShareExt", "清理临时文件失败: ${e.message}")
                }
            }
            
            override fun onCancel(platform: SHARE_MEDIA?) {
                Log.d("QRCodeShareExt", "取消分享: ${platform?.name}")
                // 清理临时文件
                try {
                    imageFile.delete()
                } catch (e: Exception) {
                    Log.e("QRCodeShareExt", "清理临时文件失败: ${e.message}")
                }
            }
        })
    } catch (e: Exception) {
        // A failure to open the panel is only logged, so the user gets no toast for it.
        Log.e("QRCodeShareExt", "打开分享面板失败: ${e.message}", e)
    }
}
