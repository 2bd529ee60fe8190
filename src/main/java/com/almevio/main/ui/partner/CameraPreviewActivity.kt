/*
 * Shows a just-taken photo, or a looping video, from the file_path extra using the is_video flag.
 * Cancel finishes with RESULT_CANCELED. Send finishes with RESULT_OK and the path stored under
 * CameraCaptureActivity's extra keys.
 */
package com.almevio.main.ui.partner

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.almevio.framework.base.BaseActivity
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R

/**
 * 拍摄预览页面：显示刚拍的照片或视频，发送则把文件返回给相机页，取消则回到相机继续拍摄
 */
class CameraPreviewActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_camera_preview

    override fun shouldSetupWindowInsets(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        // Without a path the screen closes at once, and return finish() ends initView there.
        val path = intent.getStringExtra("file_path") ?: return finish()
        val isVideo = intent.getBooleanExtra("is_video", false)

        if (isVideo) {
            findViewById<View>(R.id.iv_preview_image).visibility = View.GONE
            findViewById<VideoView>(R.id.video_preview).apply {
                visibility = View.VISIBLE
                setVideoPath(path)
                // Playback begins only once the video is prepared, and it loops until the screen
                // closes.
                setOnPreparedListener { it.isLooping = true; start() }
            }
        } else {
            // decodeFile returns null for an unreadable file, which leaves the image view empty.
            findViewById<ImageView>(R.id.iv_preview_image).setImageBitmap(BitmapFactory.decodeFile(path))
        }

        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<View>(R.id.btn_send).setOnClickListener {
            val data = Intent().apply {
                putExtra(CameraCaptureActivity.EXTRA_IS_VIDEO, isVideo)
                // The path goes under the video key or the image key by type, and EXTRA_IS_VIDEO
                // tells the receiver which one to read.
                putExtra(if (isVideo) CameraCaptureActivity.EXTRA_VIDEO_PATH else CameraCaptureActivity.EXTRA_IMAGE_PATH, path)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
