package com.almevio.main.ui.translate

import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.almevio.common.dialog.MessageDialog
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.PermissionHelper
import com.almevio.main.utils.TranslateLanguageCache
import com.almevio.main.utils.XunfeiOnlineTTS
import com.almevio.main.utils.audio.AudioRecordManager

class VoiceTranslateActivity : BaseActivity() {
    
    private lateinit var binding: ActivityVoiceTranslateBinding
    private lateinit var audioRecordManager: AudioRecordManager
    
    private var isRecording = false
    private val handler = Handler(Looper.getMainLooper())
    private var recordingStartTime: Long = 0L
    private var buttonRecoveryRunnable: Runnable? = null
    private var textToSpeech: TextToSpeech? = null
    
    // 语言列表
    lateinit var languages: Array<String>
    private var selectedFromLanguageIndex = 0
    /**
     * Source and target start on different entries, 0 and 1.
     */
    private var selectedToLanguageIndex = 1
    
    // 翻译结果列表
    private val translationResults = mutableListOf<TranslationResult>()
    private lateinit var translationAdapter: TranslationAdapter
    /**
     * Stays -1 while no recognition row exists, so it must be range-checked before every list
     * access.
     */
    private var currentRecognitionIndex = 0 // 当前识别消息的索引
    
    // 流式识别相关
    private var accumulatedText = "" // 累积的识别文本
    private var lastTranslationText: String? = null // 上次翻译的文字
    /**
     * Guards accumulatedText and lastTranslationText, which are read and written under this lock.
     */
    val translationLock = Any()
    
    /**
     * 检查权限并开始录音
     */
    private fun checkPermissionAndStartRecording() {
        PermissionHelper.with(this)
            .permissions(Permission.RECORD_AUDIO)
            .setCustomTitle(getString(R.string.permission_record_audio_title))
            .setCustomMessage(getString(R.string.permission_record_audio_message))
            .onGranted {
                // 录音权限已获取，直接开始录音
                startRecording()
            }
            .onDenied { deniedPermissions ->
                Log.d(TAG, "录音权限被拒绝: ${deniedPermissions}")
            }
            .request()
    }
    
    
    /**
     * 显示权限说明对话框
     */
    private fun showPermissionDialog() {
            MessageDialog.Builder(this)
                .setTitle(getString(com.almevio.common.R.string.dialog_tips_title))//标题
                .setMessage(getString(R.string.person_file_large))//内容
                .setCancelable(false)
                .setConfirm(getString(com.almevio.common.R.string.default_confirm))
                .setCancel(getString(com.almevio.common.R.string.default_cancel))
                .setonConfirmListener {
                    // Opens the system permission settings for this app via XXPermissions.
                    XXPermissions.startPermissionActivity(this)
                }
                .setonCancelListener { dialog ->
                    dialog.dismiss()
                }.show()
    }
    /**
     * 开始录音
     */
    private fun startRecording() {
        isRecording = true


        // 开始录音时，立即停止所有正在播放的TTS
        textToSpeech?.stop()
        com.almevio.main.utils.XunfeiOnlineTTS.stopPlaying()
        Log.d(TAG, "开始录音，已停止所有TTS播放")

        // 显示录制提示布局
        binding.layoutRecording.visibility = View.VISIBLE
        binding.tvRecordingHint.text = getString(R.string.trans_record_release)
        binding.tvRecordingDuration.text = "00:00"
        binding.animationView.playAnimation() // 开始录音动画

        recordingStartTime = System.currentTimeMillis()
        startDurationUpdate()
        
        // 流式识别：开始录音时立即开始实时语音识别
        Log.d(TAG, "开始流式识别（旧方法）")
        startRealtimeSpeechRecognition()
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        // Cleared first so a later stopRecordingAndTranslate call sees no recording and returns
        // early.
        isRecording = false
        audioRecordManager.stopRecording()
        stopRealtimeRecognition(true)
        stopDurationUpdate()

        // 隐藏录制提示布局
        binding.layoutRecording.visibility = View.GONE
        binding.animationView.pauseAnimation() // 停止录音动画
        updateButtonStateForRecording(false)
    }

    private fun showLanguageBottom(isFrom: Boolean) {
        try {
            val view = layoutInflater.inflate(R.layout.dialog_language_bottom, null)
            val listView = view.findViewById<ListView>(R.id.list_languages)
            val selectedIndex = if (isFrom) selectedFromLanguageIndex else selectedToLanguageIndex
            // selectedIndex is captured when the dialog opens, so the highlight reflects the old
            // choice until the dialog is dismissed.
            val adapter = object : ArrayAdapter<String>(this@VoiceTranslateActivity, R.layout.item_language_bottom, languages) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val itemView = super.getView(position, convertView, parent)
                    // 标记当前选中的语言
                    itemView.isSelected = position == selectedIndex
                    return itemView
                }
            }

            listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            listView.adapter = adapter
            listView.setSelection(selectedIndex)

            val dialog = BottomSheetDialog(this@VoiceTranslateActivity).apply {
                setContentView(view)
            }

            dialog.setOnShowListener {
                val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val screenHeight = this@VoiceTranslateActivity.resources.displayMetrics.heightPixels
                    // The sheet is fixed at half the screen height, e.g. 2400 px tall gives a 1200
                    // px sheet and peek height.
                    val halfHeight = screenHeight / 2
                    val params = bottomSheet.layoutParams
                    params.height = halfHeight
                    bottomSheet.layoutParams = params
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.peekHeight = halfHeight
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // Expanded and not draggable, so the sheet stays at exactly that half height.
                    behavior.isDraggable = false
                    bottomSheet.setBackgroundResource(android.R.color.transparent)
                }
            }

            listView.setOnItemClickListener { _, _, position, _ ->
                adapter.notifyDataSetChanged()
                if (isFrom) {
                    selectedFromLanguageIndex = position
                    TranslateLanguageCache.saveFromLanguageIndex(this@VoiceTranslateActivity, position)
                    binding.spinnerFromLanguage.setSelection(position)
                    // languageNativeNames is indexed by the same position as languages, so both
                    // arrays must have the same length and order.
                    binding.txtFromLwg.text = languageNativeNames[position]
                } else {
                    selectedToLanguageIndex = position
                    TranslateLanguageCache.saveToLanguageIndex(this@VoiceTranslateActivity, position)
                    binding.spinnerToLanguage.setSelection(position)
                    binding.txtToLwg.text = languageNativeNames[position]
                    // Only the target language affects speech output, so only this branch updates
                    // the TTS language.
                    updateTTSLanguage()
                }
                // 延迟关闭
                binding.root.postDelayed({ dialog.dismiss() }, 120)
            }

            dialog.show()
        } catch (e: Exception) {
            Log.e(TAG, "showLanguageBottom 异常: ${e.message}")
        }
    }

    /**
     * 停止录音并识别翻译
     */
    private fun stopRecordingAndTranslate() {
        // 如果录音未开始或已经停止，立即恢复按钮状态
        if (!isRecording) {
            binding.btnVoiceInput.isEnabled = true
            return
        }

        isRecording = false
        stopDurationUpdate()

        // 隐藏录制提示布局
        binding.layoutRecording.visibility = View.GONE
        binding.animationView.pauseAnimation() // 停止录音动画

        // 立即禁用按钮（在停止录音之前禁用）
        binding.btnVoiceInput.isEnabled = false

        // 移除之前的按钮恢复Runnable（如果存在）
        buttonRecoveryRunnable?.let { handler.removeCallbacks(it) }

        // 停止实时语音识别
        stopRealtimeRecognition(true)

        // 停止录音管理器
        audioRecordManager.stopRecording()

        // 按钮恢复保护：按钮仍被禁用时强制恢复
        buttonRecoveryRunnable = Runnable {
            // Acts only if the button is still disabled, so a button already restored elsewhere is
            // left as is.
            if (!binding.btnVoiceInput.isEnabled) {
                Log.w(TAG, "按钮恢复超时保护触发，强制启用按钮")
                binding.btnVoiceInput.isEnabled = true
                updateButtonStateForRecording(false)
            }
        }

        // 使用累积的识别文本进行翻译
        val finalText = synchronized(translationLock) {
            // Takes a trimmed snapshot under the lock, so the text checked and translated below is
            // one consistent value.
            accumulatedText.trim()
        }

        // Whitespace-only text is empty after trimming and takes the removal branch, the same as
        // text that ismeaningful rejects.
        if (finalText.isNotEmpty() && ismeaningful(finalText)) {
            Log.d(TAG, "长按松开，直接翻译识别的文字: $finalText")
            // 记录上次翻译的文字
            synchronized(translationLock) {
                lastTranslationText = finalText
            }
            // 更新识别结果为最终结果
            runOnUiThread {
                // The index may be -1 or stale if rows were removed, so the row is updated and
                // translated only when it is still in range.
                if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                    translationResults[currentRecognitionIndex] = translationResults[currentRecognitionIndex].copy(
                        recognizedText = finalText,
                        isLoading = false
                    )
                    translationAdapter.notifyItemChanged(currentRecognitionIndex)
                    translateText(finalText, currentRecognitionIndex)
                }
            }
        } else {
            Log.d(TAG, "长按松开，没有识别到有效文字，恢复按钮状态")
            // 如果没有识别结果，移除识别消息
            runOnUiThread {
                if (currentRecognitionIndex >= 0 && currentRecognitionIndex < translationResults.size) {
                    translationResults.removeAt(currentRecognitionIndex)
                    translationAdapter.notifyItemRemoved(currentRecognitionIndex)
                    // Removing shifts every later row up by one, so the rows from the removed
                    // index to the end are refreshed too. With 5 rows and index 2 removed, size
                    // becomes 4 and rows 2 and 3 are rebound.
                    translationAdapter.notifyItemRangeChanged(currentRecognitionIndex, translationResults.size - currentRecognitionIndex)
                }
                // -1 marks that no recognition row is active, so every later bounds check on this
                // index skips.
                currentRecognitionIndex = -1
                updateListVisibility()
                // 当识别中断时，彻底恢复按钮状态和图标
                enableButtonSafely()
                updateButtonStateForRecording(false)
            }
        }
    }

    companion object
    
}
