package com.almevio.main.ui.translate

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.ext.showFontSizeDialog
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.TranslateLanguageCache

class VoiceTranslateActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceTranslateBinding

    private var isRecordingFrom = false
    private var isRecordingTo = false
    private var selectedFromLanguageIndex = 0
    /**
     * The source and target start on different entries, 0 and 1.
     */
    private var selectedToLanguageIndex = 1
    private var isAutoPlayEnabled = false
    private var currentFontSize = 0f
    /**
     * Spinner positions index both this array and languageNativeNames, so the two must keep the
     * same order and length.
     */
    lateinit var languages: Array<String>
    private lateinit var translationAdapter: TranslationAdapter

    /**
     * 初始化监听器
     */
    private fun setupListeners() {
        binding.ivBack.setOnClickListener { finish() }

        // 源语言选择器，添加缓存
        binding.spinnerFromLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedFromLanguageIndex = position
                TranslateLanguageCache.saveFromLanguageIndex(this@VoiceTranslateActivity, position)
                // The label shows the native name, while the log also prints the entry from
                // languages.
                binding.txtFromLwg.text = languageNativeNames[position]
                Log.d(TAG, "选择源语言: ${languages[position]} (${languageNativeNames[position]})")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 目标语言选择器，添加缓存
        binding.spinnerToLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedToLanguageIndex = position
                TranslateLanguageCache.saveToLanguageIndex(this@VoiceTranslateActivity, position)
                binding.txtToLwg.text = languageNativeNames[position]
                // TTS follows the target language, so only a target change refreshes it.
                updateTTSLanguage()
                Log.d(TAG, "选择目标语言: ${languages[position]} (${languageNativeNames[position]})")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 抬起手指时弹出语言选择面板，并消耗触摸事件
        binding.spinnerFromLanguage.setOnTouchListener { _, event ->
            try {
                if (event?.action == MotionEvent.ACTION_UP) {
                    // Returning true for every action, DOWN included, keeps the spinner's own
                    // dropdown from opening; only the bottom panel picks a language.
                    showLanguageBottom(true)
                }
            } catch (e: Exception) {
            }
            // Any exception from showing the panel is dropped, and the event is still consumed.
            true
        }


        binding.spinnerToLanguage.setOnTouchListener { _, event ->
            try {
                if (event?.action == MotionEvent.ACTION_UP) {
                    showLanguageBottom(false)
                }
            } catch (e: Exception) {
            }
            true
        }
        binding.fromLwg.setOnClickListener { handleFromLwgClick() }
        binding.toLwg.setOnClickListener { handleToLwgClick() }
        binding.changeLanguage.setOnClickListener { switchLanguages() }
        binding.ivZdfy.setOnClickListener { toggleAutoPlay() }
        binding.ivFontSize.setOnClickListener { showFontSizeDialog() }
    }

    /**
     * 切换自动播放功能
     * 用户点击自动朗读图标时调用，切换播放状态并更新UI
     */
    private fun toggleAutoPlay() {
        isAutoPlayEnabled = !isAutoPlayEnabled
        if (isAutoPlayEnabled) {
            binding.ivZdfy.setBackgroundResource(R.drawable.icon_zidongbofang_kai)
            Log.d(TAG, "自动播放已开启")
        } else {
            binding.ivZdfy.setBackgroundResource(R.drawable.icon_zidongbofang_guan)
            Log.d(TAG, "自动播放已关闭")
        }
    }

    /**
     * 显示字体大小选择对话框并应用字体大小
     */
    private fun showFontSizeDialog() {
        showFontSizeDialog(this, currentFontSize) { selectedSize ->
            currentFontSize = selectedSize
            // 应用字体大小到 Spinner
            val adapter = createLanguageAdapter()
            // Setting a new adapter drops the current selection, so the saved indices are
            // reapplied right after.
            binding.spinnerFromLanguage.adapter = adapter
            binding.spinnerToLanguage.adapter = adapter
            binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
            binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)

            // 应用字体大小到其他视图
            FontSizeHelper.applyFontSize(binding.txtFromLwg, 16f, this)
            FontSizeHelper.applyFontSize(binding.txtToLwg, 16f, this)
            FontSizeHelper.applyFontSize(binding.tvVoiceInputHint, 14f, this)
            FontSizeHelper.applyFontSize(binding.tvRecordingHint, 14f, this)
            FontSizeHelper.applyFontSize(binding.tvRecordingDuration, 14f, this)
            FontSizeHelper.applyFontSize(binding.voiceTips, 18f, this)
            FontSizeHelper.applyFontSize(binding.tips, 14f, this)

            // 更新 RecyclerView 的字体大小
            translationAdapter.notifyDataSetChanged()
        }
    }


    /**
     * 切换源语言和目标语言，并更新UI和TTS设置
     * 用户点击语言切换按钮时调用，交换源语言和目标语言的位置
     */
    private fun switchLanguages() {
        // 交换源语言和目标语言的索引
        val temp = selectedFromLanguageIndex
        // Swapped through a temp so neither index is lost; both are then saved together in one
        // call.
        selectedFromLanguageIndex = selectedToLanguageIndex
        selectedToLanguageIndex = temp
        // 使用缓存保存交换后的语言选择
        TranslateLanguageCache.saveLanguageSelection(this, selectedFromLanguageIndex, selectedToLanguageIndex)

        // 临时移除 OnItemSelectedListener，避免在 setSelection 时触发
        binding.spinnerFromLanguage.onItemSelectedListener = null
        // With the listeners attached, each setSelection below would rerun the per-spinner cache
        // save, label update and TTS update.
        binding.spinnerToLanguage.onItemSelectedListener = null

        // 更新 Spinner 选中项
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)

        // 重新设置 OnItemSelectedListener
        binding.spinnerFromLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedFromLanguageIndex = position
                Log.d(TAG, "选择源语言: ${languages[position]}")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.spinnerToLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedToLanguageIndex = position
                updateTTSLanguage()
                Log.d(TAG, "选择目标语言: ${languages[position]}")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 更新 TTS 语言设置
        updateTTSLanguage()

        // 更新语言标签文本，使用母语名称
        binding.txtFromLwg.text = languageNativeNames[selectedFromLanguageIndex]
        binding.txtToLwg.text = languageNativeNames[selectedToLanguageIndex]
        Log.d(TAG, "切换语种: 源语言=${languages[selectedFromLanguageIndex]} (${languageNativeNames[selectedFromLanguageIndex]}), 目标语言=${languages[selectedToLanguageIndex]} (${languageNativeNames[selectedToLanguageIndex]}), TTS语言已更新")
    }


    /**
     * 处理从语言（fromLwg）的点击事件
     * 根据录音状态决定开始或停止录音
     */
    private fun handleFromLwgClick() {
        if (isRecordingFrom) {
            stopRecordingFrom()
        } else {
            // Only one side records at a time: starting is ignored while the other side records,
            // but stopping is always allowed.
            if (isRecordingTo) return
            startRecordingFrom()
        }
    }

    /**
     * 处理到语言（toLwg）的点击事件
     * 根据录音状态决定开始或停止录音
     */
    private fun handleToLwgClick() {
        if (isRecordingTo) {
            stopRecordingTo()
        } else {
            // Same rule as the source side: no start while the source side is recording.
            if (isRecordingFrom) return
            startRecordingTo()
        }
    }
}
