/*
 * Records microphone audio while the voice button is held and reports the saved file path on
 * release. The touch listener calls startRecording on press and stopRecording on release or
 * cancel. If RECORD_AUDIO is missing, it asks for it through PermissionHelper first. mediaRecorder
 * and audioFile are the shared state: audioFile stays non-null only when a recording started and
 * stopped without error, which is what the release toast checks. onDestroy releases any recorder
 * still open.
 */
package com.almevio.main.ui.partner

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPhotoBinding
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.utils.PermissionHelper
import java.io.File

class PhotoActivity : BaseMvvmActivity<ActivityPhotoBinding, PartnerViewModel>(){

    private var mediaRecorder: MediaRecorder? = null
    private var audioFile: File? = null

    override fun initView(savedInstanceState: Bundle?) {
        // 设置状态栏透明（沉浸式）
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        // ---- 按住开始录音，抬起停止 ----

        mBinding.btnVoice.setOnTouchListener { _, event ->
            when (event.action) {

                android.view.MotionEvent.ACTION_DOWN -> {
                    if (checkAudioPermission()) {
                        startRecording()
                        mBinding.btnVoice.text = getString(R.string.release_to_send)
                    } else {
                        requestAudioPermission()
                    }
                    // Consuming ACTION_DOWN is what makes the view deliver the following ACTION_UP
                    // or ACTION_CANCEL to this listener.
                    true
                }

                android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_CANCEL -> {
                    stopRecording()
                    mBinding.btnVoice.text = getString(R.string.photo_press_to_talk)

                    // Null after a failed start or stop, so the toast appears only for a recording
                    // that completed.
                    audioFile?.let {
                        Toast.makeText(
                            this,
                            getString(R.string.recording_saved, it.absolutePath),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    true
                }

                else -> false
            }
        }

    }

    /**
     * 检查录音权限
     */
    private fun checkAudioPermission(): Boolean {
        val permission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        )
        return permission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 请求录音权限
     */
    private fun requestAudioPermission() {
        PermissionHelper.with(this)
            .permission(Manifest.permission.RECORD_AUDIO)
            .setCustomTitle(getString(R.string.permission_record_audio_title))
            .setCustomMessage(getString(R.string.permission_record_audio_message))
            .onGranted {
                // 权限已授予，开始录音
                startRecording()
            }
            .onDenied {
                TipsToast.showTips("需要录音权限才能录制语音")
            }
            .request()
    }

    private fun startRecording() {
        // Releases a recorder left from an earlier press so two never hold the microphone at once.
        mediaRecorder?.release()
        mediaRecorder = null
        val dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        // Uses the app-specific external music directory with a millisecond timestamp in the name,
        // so each press writes a new .m4a file.
        audioFile = File(dir, "audio_${System.currentTimeMillis()}.m4a")

        mediaRecorder = MediaRecorder().apply {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, all before prepare.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(audioFile!!.absolutePath)

            try {
                prepare()
                start()
            } catch (e: Exception) {
                e.printStackTrace()
                release()
                audioFile = null
                // Returns from startRecording itself, so mediaRecorder keeps the null set above
                // and the failed recorder is never stored.
                return
            }
        }
    }

    private fun stopRecording() {
        // With no recorder running, because start failed or permission was missing, the file
        // reference is dropped so the toast does not report an earlier press's file.
        if (mediaRecorder == null) audioFile = null
        try {
            mediaRecorder?.apply {
                // stop throws a RuntimeException when no valid audio was captured, such as on a
                // very short press; the catch drops the file and finally still releases the
                // recorder.
                stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            audioFile = null
        } finally {
            mediaRecorder?.release()
        }
        mediaRecorder = null
    }

    /**
     * 权限请求结果回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        PermissionHelper.with(this).onDestroy()
        // Frees the microphone if the activity is destroyed while the button is still held.
        mediaRecorder?.release()
        mediaRecorder = null
    }
}
