/*
 * Runs the translate tab. It builds two language pickers over one array of display names. It takes
 * text from the input field and hands it to a text-translation screen along with the chosen source
 * and target indices. Two buttons open the camera, voice and speech-recognition screens. The two
 * selected-index fields are shared by the swap button, the bottom-sheet picker, both spinner
 * adapters and all three navigation paths, and every change is written to TranslateLanguageCache.
 * Membership is checked at setup, on each resume and each time the fragment is shown again, and
 * the result enables or disables the input field and both buttons.
 */
package com.almevio.main.ui.translate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.framework.base.BaseMvvmFragment
import com.almevio.framework.utils.DisplayUtil
import com.almevio.main.R
import com.almevio.main.databinding.FragmentTranslateBinding
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.translate.viewmodel.TranslateViewModel
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.TranslateLanguageCache
import com.almevio.main.ui.voice.VoiceRecognitionActivity

/**
 * 翻译功能主界面
 *
 * 功能:
 * - 实现源语言和目标语言选择
 * - 支持文本/拍照/语音等多种输入方式
 */
class TranslateFragment : BaseMvvmFragment<FragmentTranslateBinding, TranslateViewModel>() {

    /**
     * Display names for every selectable language; spinner positions and the selected indices all
     * point into this array. It is filled by initLanguages from setupTranslateView, and any read
     * before that throws because the property is lateinit.
     */
    private lateinit var languages: Array<String>

    private val languageCodes = arrayOf(
        "zh","en","vi","ko","ja","fr","de","ru","es","pt",
        "it","el","uk","pl","nl","sv","ro","ar","th","hi",
        "ur","bn","ta","kk","uz","mn","fa","ms","id","fil",
        "tr","cs","sw","ha","bg"
    )

    /**
     * Position in languages for the source side, replaced at setup by the cached value. The swap
     * button, the bottom sheet and the three navigation extras all read or write it.
     */
    private var selectedFromLanguageIndex = 0 // 默认中文
    /**
     * Position in languages for the target side, handled exactly like the source index. When the
     * two are swapped, an index of 0 and an index of 1 become 1 and 0.
     */
    private var selectedToLanguageIndex = 1 // 默认英文
    /**
     * Set synchronously by the newline filter, the hardware Enter listener and the IME send
     * action, and cleared 500 ms after startActivity. A second Enter or send within that window
     * therefore opens no extra screen.
     */
    private var isNavigatingToTextTranslate = false // 防止重复跳转到文本翻译界面

    companion object {
        private const val TAG = "TranslateFragment"
    }

    /**
     * Order matters: insets first, then setupTranslateView (which fills languages before the
     * adapters use it), then the first membership check.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 为 header 容器设置状态栏インセット,确保在状态栏下方显示
        mBinding?.headerContainer?.let { headerContainer ->
            // 获取原有的 paddingTop 值
            val originalPaddingTop = headerContainer.paddingTop
            // The padding is captured once outside the listener, so each inset dispatch sets it
            // absolutely rather than adding to it again. With a base of 12 px and a 24 px status
            // bar, the top padding is 36 px on every pass, never 60.
            ViewCompat.setOnApplyWindowInsetsListener(headerContainer) { v, windowInsets ->
                val statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
                // 在原有的 paddingTop 基础上加上状态栏高度
                v.updatePadding(top = originalPaddingTop + statusBars.top)
                // The insets are returned unconsumed, so child views still receive them.
                windowInsets
            }
            // Requests a dispatch so the listener runs even if insets were already applied before
            // it was installed.
            ViewCompat.requestApplyInsets(headerContainer)
        }
        
        setupTranslateView()
        // 初始检查会员状态
        checkMemberStatusForTranslation()
    }
    
    /**
     * Covers returning from the screens launched below, such as text, camera or voice translation,
     * where usage counts may have changed.
     */
    override fun onResume() {
        super.onResume()
        // 每次Fragment恢复时都重新检查会员状态
        checkMemberStatusForTranslation()
    }
    
    /**
     * In a hide/show transaction onResume is not called again, so this is the only re-check when
     * the tab becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 当Fragment从隐藏状态显示时,重新检查会员状态
        if (!hidden) {
            android.util.Log.d(TAG, "TranslateFragment 显示,检查会员状态")
            checkMemberStatusForTranslation()
        }
    }


    /**
     * 初始化语言列表
     */
    private fun initLanguages() {
        // Entries line up position-for-position with languageCodes, 35 in each array. The strings
        // are resolved here, so they follow the current locale at view setup.
        languages = arrayOf(
            getString(R.string.translate_language_chinese),
            getString(R.string.translate_language_english),
            getString(R.string.translate_language_vietnamese),
            getString(R.string.translate_language_korean),
            getString(R.string.translate_language_japanese),
            getString(R.string.translate_language_french),
            getString(R.string.translate_language_german),
            getString(R.string.translate_language_russian),
            getString(R.string.translate_language_spanish),
            getString(R.string.translate_language_portuguese),
            getString(R.string.translate_language_italian),
            getString(R.string.translate_language_greek),
            getString(R.string.translate_language_ukrainian),
            getString(R.string.translate_language_polish),
            getString(R.string.translate_language_dutch),
            getString(R.string.translate_language_swedish),
            getString(R.string.translate_language_romanian),
            getString(R.string.translate_language_arabic),
            getString(R.string.translate_language_thai),
            getString(R.string.translate_language_hindi),
            getString(R.string.translate_language_urdu),
            getString(R.string.translate_language_bengali),
            getString(R.string.translate_language_tamil),
            getString(R.string.translate_language_kazakh),
            getString(R.string.translate_language_uzbek),
            getString(R.string.translate_language_mongolian),
            getString(R.string.translate_language_persian),
            getString(R.string.translate_language_malay),
            getString(R.string.translate_language_indonesian),
            getString(R.string.translate_language_filipino),
            getString(R.string.translate_language_turkish),
            getString(R.string.translate_language_czech),
            getString(R.string.translate_language_swahili),
            getString(R.string.translate_language_hausa),
            getString(R.string.trans_bg),

        )
    }

    /**
     * 设置翻译界面
     */
    private fun setupTranslateView() {
        // 初始化语言列表
        initLanguages()
        
        // 从本地加载保存的语言选择
        selectedFromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(requireContext())
        // The cached indices are used directly as spinner positions and array indices, so they are
        // expected to fall within 0 to 34.
        selectedToLanguageIndex = TranslateLanguageCache.getToLanguageIndex(requireContext())

        val etInputText = mBinding?.etInputText
        val btnCameraInput = mBinding?.btnCameraInput
        val btnVoiceInput = mBinding?.btnVoiceInput
        val ivClear = mBinding?.ivClear
        val spinnerFromLanguage = mBinding?.spinnerFromLanguage
        val spinnerToLanguage = mBinding?.spinnerToLanguage
        val changeLanguage = mBinding?.changeLanguage

        // 设置语言选择器
        val fromAdapter = createLanguageAdapter(true)
        // Both adapters wrap the same languages array. The flag only decides which selected index
        // gets the check mark in the drop-down rows.
        val toAdapter = createLanguageAdapter(false)
        spinnerFromLanguage?.adapter = fromAdapter
        spinnerToLanguage?.adapter = toAdapter

        // 设置默认选中
        spinnerFromLanguage?.setSelection(selectedFromLanguageIndex)
        // Set before the touch listeners are attached, so the initial positions come from the
        // cache alone.
        spinnerToLanguage?.setSelection(selectedToLanguageIndex)

        // 点击语言选择器时，显示底部半屏语言选择列表，防止误触切换语言
        // 处理源语言 Spinner 的点击事件
        spinnerFromLanguage?.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                // Reacts only on ACTION_UP. Returning true below consumes every touch event, so
                // the spinner's own drop-down never opens and the bottom sheet is the only way to
                // pick.
                try {
                    showLanguageBottomSheet(true, spinnerFromLanguage, spinnerToLanguage)
                } catch (e: Exception) {
                    // 显示语言选择弹窗失败，忽略
                }
            }
            true // 消费事件，阻止默认处理
        }

        // 处理目标语言 Spinner 的点击事件
        spinnerToLanguage?.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                try {
                    showLanguageBottomSheet(false, spinnerFromLanguage, spinnerToLanguage)
                } catch (e: Exception) {
                    // 显示语言选择弹窗失败，忽略
                }
            }
            true // 消费事件，阻止默认处理
        }

        // 交换语言
        changeLanguage?.setOnClickListener {
            // `also` returns the old target index while its block overwrites the target with the
            // old source index. For example, from=0 and to=1 become from=1 and to=0 in one
            // expression.
            selectedFromLanguageIndex = selectedToLanguageIndex.also { selectedToLanguageIndex = selectedFromLanguageIndex }
            
            // 保存到本地
            TranslateLanguageCache.saveLanguageSelection(requireContext(), selectedFromLanguageIndex, selectedToLanguageIndex)

            // 更新 Spinner（交换后，spinnerFromLanguage 显示 selectedFromLanguageIndex，spinnerToLanguage 显示 selectedToLanguageIndex）
            spinnerFromLanguage?.setSelection(selectedFromLanguageIndex)
            // Both spinners are moved to the swapped positions right after the pair is cached, so
            // the display and the stored state stay in step.
            spinnerToLanguage?.setSelection(selectedToLanguageIndex)

            // 通知适配器刷新显示
            fromAdapter.notifyDataSetChanged()
            // The drop-down rows compute their check mark from the live fields, so refreshing both
            // adapters moves the marks to the swapped positions.
            toAdapter.notifyDataSetChanged()
            android.util.Log.d(TAG, "切换语种: 源语言=${languages[selectedFromLanguageIndex]}, 目标语言=${languages[selectedToLanguageIndex]}")
        }

        // 文本输入框：回车键（换行和确认）直接跳转到翻译界面
        etInputText?.filters = arrayOf(
            object : android.text.InputFilter {
                // Runs for every edit to the field. Returning null accepts the chunk unchanged,
                // and returning a string replaces it. A chunk that holds a newline is the signal
                // to leave for the text-translation screen.
                override fun filter(
                    source: CharSequence?,
                    start: Int,
                    end: Int,
                    dest: android.text.Spanned?,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    // 如果检测到换行符（回车键），直接跳转到翻译界面
                    if (source != null && source.toString().contains("\n")) {
                        // This reads the field before the chunk is inserted. For a field holding
                        // "hello", Enter gives "hello" and triggers navigation. An empty field
                        // gives "" and nothing opens.
                        val inputText = etInputText?.text?.toString() ?: ""
                        if (inputText.isNotEmpty() && !isNavigatingToTextTranslate) {
                            // Set before the post so that further newlines arriving before the
                            // posted block runs are ignored.
                            isNavigatingToTextTranslate = true
                            
                            // 在下一个消息循环中跳转，使用 view.post 确保在当前事件处理完成后执行
                            etInputText?.post {
                                // 先隐藏键盘，然后跳转
                                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                // The keyboard is hidden before the new screen starts.
                                imm.hideSoftInputFromWindow(etInputText.windowToken, 0)
                                
                                // The posted block runs after the filter returns, so the
                                // input_text extra reads the field after the filtered chunk is
                                // applied. For a pasted "hi\nyou", that means "hi" and "you"
                                // joined without the newline, not the inputText read above.
                                val intent = Intent(requireContext(), TextTranslateActivity::class.java).apply {
                                    putExtra("input_text", etInputText.text.toString())
                                    putExtra("from_language_index", selectedFromLanguageIndex)
                                    putExtra("to_language_index", selectedToLanguageIndex)
                                }
                                startActivity(intent)
                                
                                // 重置标志
                                etInputText.postDelayed({
                                    // The flag is cleared only after 500 ms, not as soon as the
                                    // activity is started.
                                    isNavigatingToTextTranslate = false
                                }, 500)
                            }
                        }
                        // Only the line breaks of the inserted chunk are dropped, also when the
                        // field is empty or a navigation is already pending.
                        return source.subSequence(start, end).toString().replace("\n", "") // 阻止换行符输入
                    }
                    // No newline is present, so the typed or pasted text is kept as it is.
                    return null
                }
            }
        )
        
        // 监听硬件键盘的回车键（作为备用方案）
        // 设置 KeyListener 来监听单行文本框中的回车键事件
        etInputText?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                // Handles only ENTER on ACTION_DOWN. The matching ACTION_UP and all other keys
                // fall through with false, so normal key handling still happens.
                val inputText = etInputText?.text?.toString() ?: ""
                if (inputText.isNotEmpty() && !isNavigatingToTextTranslate) {
                    isNavigatingToTextTranslate = true
                    
                    // 先隐藏键盘，然后跳转
                    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The window token comes from the same field the listener belongs to.
                    imm.hideSoftInputFromWindow(etInputText.windowToken, 0)
                    
                    // Same extras and keys as the filter path, but the text is the value read
                    // above when the key went down.
                    val intent = Intent(requireContext(), TextTranslateActivity::class.java).apply {
                        putExtra("input_text", inputText)
                        putExtra("from_language_index", selectedFromLanguageIndex)
                        putExtra("to_language_index", selectedToLanguageIndex)
                    }
                    startActivity(intent)
                    
                    // 重置标志
                    etInputText.postDelayed({
                        isNavigatingToTextTranslate = false
                    }, 500)
                    
                    true // 消费事件，阻止默认处理
                } else {
                    false // 不消费事件
                }
            } else {
                false // 不消费事件
            }
        }

        // 监听文本变化，控制清空按钮显示
        etInputText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every change, including the clear button's, so the clear icon disappears
            // as soon as the field is emptied.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    ivClear?.visibility = View.GONE
                } else {
                    ivClear?.visibility = View.VISIBLE
                }
            }
        })

        // 支持软键盘的发送按钮也跳转到翻译界面
        etInputText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Only IME_ACTION_SEND navigates. Other editor actions return false and are left
                // to the default handling.
                val inputText = etInputText?.text?.toString() ?: ""
                if (inputText.isNotEmpty() && !isNavigatingToTextTranslate) {
                    isNavigatingToTextTranslate = true
                    
                    // 先隐藏键盘，然后跳转
                    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Same sequence as the hardware key path: hide the keyboard, start the screen,
                    // then release the flag 500 ms later.
                    imm.hideSoftInputFromWindow(etInputText.windowToken, 0)
                    
                    val intent = Intent(requireContext(), TextTranslateActivity::class.java).apply {
                        putExtra("input_text", inputText)
                        putExtra("from_language_index", selectedFromLanguageIndex)
                        putExtra("to_language_index", selectedToLanguageIndex)
                    }
                    startActivity(intent)
                    
                    // 重置标志
                    etInputText.postDelayed({
                        isNavigatingToTextTranslate = false
                    }, 500)
                    
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }

        // 清空按钮
        ivClear?.setOnClickListener {
            // Clearing fires the TextWatcher above, which hides this icon again.
            etInputText?.text?.clear()
        }

        // 拍照输入
        btnCameraInput?.setOnClickListener {
            // 跳转到相机翻译界面
            CameraTranslateActivity.start(requireContext())
        }

        // 语音输入
        btnVoiceInput?.setOnClickListener {
            // 跳转到语音翻译界面
            startActivity(Intent(requireContext(), VoiceTranslateActivity::class.java))
        }
        // 长按语音输入：语音识别（录音转文字）
        btnVoiceInput?.setOnLongClickListener {
            // A long press opens speech recognition instead of voice translation.
            startActivity(Intent(requireContext(), VoiceRecognitionActivity::class.java))
            // Returning true marks the long press as handled, so the short-click listener does not
            // also fire when the finger lifts.
            true
        }

        // 应用字号到各个控件
        etInputText?.let { editText ->
            FontSizeHelper.applyFontSize(editText, 16f, requireContext())
        }
        
        // 应用字号到按钮文字
        btnCameraInput?.let { button ->
            (button.getChildAt(1) as? TextView)?.let { textView ->
                FontSizeHelper.applyFontSize(textView, 14f, requireContext())
            }
        }
        
        // The label is taken to be the second child of each button layout. The safe cast skips
        // sizing when that child is not a TextView.
        btnVoiceInput?.let { button ->
            (button.getChildAt(1) as? TextView)?.let { textView ->
                FontSizeHelper.applyFontSize(textView, 14f, requireContext())
            }
        }

        android.util.Log.d(TAG, "翻译界面初始化完成")
    }

    /**
     * 检查会员状态(用于翻译功能)
     * 根据会员状态和使用次数启用或禁用翻译输入
     */
    private fun checkMemberStatusForTranslation() {
        android.util.Log.d(TAG, "检查翻译功能会员状态")
        // The context is read once, before the asynchronous callback, and the fragment must be
        // attached at this moment.
        val context = requireContext()
        // A null response leaves the input field and buttons in whatever state the previous check
        // set.
        MemberStatusManager.checkMemberStatus(context, false) { response ->
            if (response != null) {
                android.util.Log.d(TAG, "会员状态: memberStatus=${response.memberStatus}, memberType=${response.memberType}, extraInt=${response.extraInt}")
                
                // 获取翻译输入相关的View
                val etInputText = mBinding?.etInputText
                val btnCameraInput = mBinding?.btnCameraInput
                val btnVoiceInput = mBinding?.btnVoiceInput
                
                // 1 always enables input, any value other than 1 or 2 also enables it, and 2
                // decides from the usage counts below.
                when (response.memberStatus) {
                    1 -> {
                        // 已购买会员:启用翻译功能
                        enableTranslationInput(etInputText, btnCameraInput, btnVoiceInput)
                        android.util.Log.d(TAG, "已购买会员，启用翻译功能")
                    }
                    2 -> {
                        // 未购买会员:检查使用限制
                        // extraInt表示用户已使用的次数(服务器端统计)
                        val limit = ChatLimitManager.getChatLimit()
                        // The server count is tested first, and the local count is tested only
                        // when the server count is below the limit. With a limit of 5, a server
                        // count of 3 and a local count of 5 still disable input through the local
                        // branch. A server count of 5 disables it whatever the local count is.
                        val usedCount = response.extraInt // 服务器返回的已使用次数
                        val localCount = ChatLimitManager.getDisplayCount() // 本地计数作为备用
                        
                        android.util.Log.d(TAG, "未购买会员，检查使用次数: server=${usedCount}, local=${localCount}, limit=${limit}")
                        
                        // 优先使用服务器返回的extraInt判断,如果服务器已用条数>=限制,禁用功能
                        if (usedCount >= limit) {
                            disableTranslationInput(etInputText, btnCameraInput, btnVoiceInput)
                            // 如果memberType不是3,弹窗提示开通VIP
                            if (response.memberType != 3) {
                                android.util.Log.w(TAG, "服务器已用条数达到限制，显示开通VIP弹窗: $usedCount >= $limit")
                                // No dialog is shown if the fragment is no longer attached to an
                                // activity.
                                activity?.let { 
                                    VipTqTyDialog.Builder(it).show()
                                }
                            }
                        } 
                        // 如果本地计数达到限制,也禁用功能
                        else if (localCount >= limit) {
                            // Same result as the server branch: input is disabled and the dialog
                            // is shown unless memberType is 3.
                            disableTranslationInput(etInputText, btnCameraInput, btnVoiceInput)
                            // 本地计数达到限制,弹窗提示
                            if (response.memberType != 3) {
                                android.util.Log.w(TAG, "本地计数达到限制，显示开通VIP弹窗: $localCount >= $limit")
                                activity?.let { 
                                    VipTqTyDialog.Builder(it).show()
                                }
                            }
                        } else {
                            // 临时会员,还有可用条数:启用翻译功能
                            enableTranslationInput(etInputText, btnCameraInput, btnVoiceInput)
                            android.util.Log.d(TAG, "临时会员，启用翻译功能: server=$usedCount, local=$localCount < $limit")
                        }
                    }
                    else -> {
                        // 未知状态,默认启用(保守处理)
                        enableTranslationInput(etInputText, btnCameraInput, btnVoiceInput)
                        android.util.Log.d(TAG, "其他会员状态，启用翻译功能")
                    }
                }
            }
        }
    }



    /**
     * 禁用翻译输入功能
     */
    private fun disableTranslationInput(
        etInputText: android.widget.EditText?,
        btnCameraInput: android.widget.LinearLayout?,
        btnVoiceInput: android.widget.LinearLayout?
    ) {
        // Setting isFocusable to false also clears focusable-in-touch-mode on an Android View, so
        // the field cannot take focus or open the keyboard. The field keeps full opacity.
        etInputText?.apply {
            isEnabled = false
            isFocusable = false
            isClickable = false
        }
        // The click listeners stay attached, but a disabled view does not deliver clicks. The 0.5
        // alpha is the only visual cue.
        btnCameraInput?.apply {
            isEnabled = false
            isClickable = false
            alpha = 0.5f
        }
        btnVoiceInput?.apply {
            isEnabled = false
            isClickable = false
            alpha = 0.5f
        }
        android.util.Log.d(TAG, "翻译输入功能已禁用")
    }

    /**
     * 启用翻译输入功能
     */
    private fun enableTranslationInput(
        etInputText: android.widget.EditText?,
        btnCameraInput: android.widget.LinearLayout?,
        btnVoiceInput: android.widget.LinearLayout?
    ) {
        etInputText?.apply {
            isEnabled = true
            isFocusable = true
            // Must be restored explicitly, because disabling focus cleared it, and without it a
            // touch would not focus the field.
            isFocusableInTouchMode = true
            isClickable = true
        }
        // Opacity goes back to full so the buttons match their enabled state.
        btnCameraInput?.apply {
            isEnabled = true
            isClickable = true
            alpha = 1.0f
        }
        btnVoiceInput?.apply {
            isEnabled = true
            isClickable = true
            alpha = 1.0f
        }
        android.util.Log.d(TAG, "翻译输入功能已启用")
    }

    /**
     * 创建语言选择适配器
     * @param isFrom true表示源语言选择器，false表示目标语言选择器
     */
    private fun createLanguageAdapter(isFrom: Boolean): ArrayAdapter<String> {
        // isFrom is captured by both overrides, so each spinner marks only its own selected index.
        return object : ArrayAdapter<String>(
            requireContext(),
            R.layout.item_spinner_language,
            android.R.id.text1,
            languages
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // super.getView inflates or recycles item_spinner_language and binds text1. The
                // text is still set explicitly so the closed spinner always shows the array entry.
                val view = super.getView(position, convertView, parent)
                val textView = view.findViewById<TextView>(android.R.id.text1)
                // 设置文本
                textView.text = languages[position]
                // 限制文字宽度，超出显示省略号
                textView.maxWidth = DisplayUtil.dpToPx(151f).toInt()
                textView.ellipsize = android.text.TextUtils.TruncateAt.END
                textView.maxLines = 1
                // 应用字体大小
                FontSizeHelper.applyFontSize(textView, 16f, requireContext())
                
                // 显示下拉图标
                val iconDropdown = view.findViewById<android.widget.ImageView>(R.id.icon_dropdown)
                // The safe call tolerates a row layout without icon_dropdown.
                iconDropdown?.visibility = View.VISIBLE
                
                return view
            }
            
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A new row is inflated on every call and convertView is ignored, so no recycled
                // row carries an earlier drawable.
                val view = layoutInflater.inflate(R.layout.item_spinner_dropdown, parent, false)
                val textView = view.findViewById<TextView>(android.R.id.text1)
                textView.text = languages[position]
                // 应用字体大小
                FontSizeHelper.applyFontSize(textView, 16f, requireContext())
                try {
                    // 仅在展开列表中为当前选中项显示对勾
                    val selected = if (isFrom) position == selectedFromLanguageIndex else position == selectedToLanguageIndex
                    if (selected) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.checkbox_on_background, 0)
                        // 8 dp becomes pixels through screen density, so a density of 2.0 gives 16
                        // px between the text and the mark.
                        textView.compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
                    } else {
                        // Rows that are not selected get no compound drawable.
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                } catch (_: Exception) {}
                return view
            }
        }
    }

    /**
     * 底部半屏语言选择列表，选择后更新已选语言
     */
    private fun showLanguageBottomSheet(
        isFrom: Boolean,
        spinnerFromLanguage: android.widget.Spinner?,
        spinnerToLanguage: android.widget.Spinner?
    ) {
        try {
            // Inflated without a parent because the BottomSheetDialog supplies the container.
            val view = layoutInflater.inflate(R.layout.dialog_language_bottom, null)
            val listView = view.findViewById<android.widget.ListView>(R.id.list_languages)

            // Read once when the sheet opens. The check marks inside the sheet follow this value,
            // not the picks made while it is open.
            val current = if (isFrom) selectedFromLanguageIndex else selectedToLanguageIndex

            val adapter = object : ArrayAdapter<String>(
                requireContext(),
                R.layout.item_language_bottom,
                android.R.id.text1,
                languages
            ) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    // Rows are recycled, and the check's visibility is set on every bind, so a
                    // reused row never keeps a stale mark.
                    val v = convertView ?: layoutInflater.inflate(
                        R.layout.item_language_bottom,
                        parent,
                        false
                    )
                    val name = v.findViewById<TextView>(R.id.tv_lang_name)
                    val check = v.findViewById<ImageView>(R.id.iv_check)
                    name.text = languages[position]
                    // 应用字体大小
                    FontSizeHelper.applyFontSize(name, 16f, requireContext())
                    // Exactly one row, the one at current, shows the check.
                    check.visibility = if (position == current) View.VISIBLE else View.GONE
                    return v
                }
            }

            // Single choice fits picking one language, and setSelection scrolls the list so the
            // current language is in view.
            listView.choiceMode = android.widget.ListView.CHOICE_MODE_SINGLE
            listView.adapter = adapter
            listView.setSelection(current)

            val dialog = BottomSheetDialog(requireContext())
            dialog.setContentView(view)
            
            // 在弹窗显示后设置高度为屏幕一半
            dialog.setOnShowListener {
                // design_bottom_sheet exists only once the dialog is shown, which is why sizing
                // waits for the show listener.
                val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    // Height and peek height are both half the screen. On a 2400 px display both
                    // become 1200 px.
                    val screenHeight = resources.displayMetrics.heightPixels
                    val halfScreenHeight = screenHeight / 2
                    val layoutParams = bottomSheet.layoutParams
                    layoutParams.height = halfScreenHeight
                    bottomSheet.layoutParams = layoutParams
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.peekHeight = halfScreenHeight
                    // Expanded with dragging disabled, so the sheet stays at half height until an
                    // item is picked or the dialog is dismissed.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // 禁用拖动
                    behavior.isDraggable = false
                    // 设置背景为透明
                    bottomSheet.setBackgroundResource(android.R.color.transparent)
                }
            }

            // A pick changes only the side this sheet was opened for. It saves both indices
            // together and moves the matching spinner.
            listView.setOnItemClickListener { _, _, position, _ ->
                adapter.notifyDataSetChanged()

                // 更新已选语言
                if (isFrom) {
                    selectedFromLanguageIndex = position
                    // The pair is always stored together, so the cache holds the other side's
                    // current value as well.
                    TranslateLanguageCache.saveLanguageSelection(requireContext(), selectedFromLanguageIndex, selectedToLanguageIndex)
                    spinnerFromLanguage?.setSelection(position)
                } else {
                    selectedToLanguageIndex = position
                    TranslateLanguageCache.saveLanguageSelection(requireContext(), selectedFromLanguageIndex, selectedToLanguageIndex)
                    spinnerToLanguage?.setSelection(position)
                }

                // 通知适配器刷新显示
                (spinnerFromLanguage?.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                (spinnerToLanguage?.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                // Dismissal waits 120 ms after the pick and is posted on the fragment's view, so
                // it is scheduled only while that view exists.
                this@TranslateFragment.view?.postDelayed({ dialog.dismiss() }, 120)
                android.util.Log.d(TAG, "选择语种: 源语言=${languages[selectedFromLanguageIndex]}, 目标语言=${languages[selectedToLanguageIndex]}")
            }

            // Shown last, after the adapter, sizing listener and click handler are all in place.
            dialog.show()
        } catch (e: Exception) {
            // Any failure while building or showing the sheet is logged here. No sheet appears and
            // the selection stays unchanged.
            android.util.Log.e(TAG, "显示语言选择弹窗失败", e)
        }
    }
}
