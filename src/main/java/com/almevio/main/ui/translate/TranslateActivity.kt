/*
 * Runs the text-translation entry screen: one input field, a source and a target language picker,
 * a swap button, and buttons that open voice, camera and full text translation screens. Languages
 * live in two parallel arrays, display names and codes, and the chosen source and target are two
 * positions into both that are mirrored in TranslateLanguageCache. The spinner callbacks, the
 * bottom sheet and the swap button each write the fields and the cache together, while initView
 * and onResume read the cache back. initView must run first, because it creates the binding that
 * every other method reads. Enter, an inserted line break or the keyboard send action hands the
 * text and both positions to TextTranslateActivity; a language change while text is present only
 * calls translateText, which logs the direction.
 */
package com.almevio.main.ui.translate

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityTranslateBinding
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.TranslateLanguageCache

/**
 * binding and languages are lateinit and are set in initView, so any method that touches them
 * before initView has run throws UninitializedPropertyAccessException.
 */
class TranslateActivity : BaseActivity() {

    /**
     * initView passes the same layout id to DataBindingUtil.setContentView, which is where the
     * binding is created.
     */
    override fun getLayoutResId(): Int { return R.layout.activity_translate }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private lateinit var binding: ActivityTranslateBinding
    /**
     * Positions into languages and languageCodes, where 0 is Chinese and 1 is English.
     * setupLanguageSpinners treats that pair as a choice that was never changed. The spinner
     * drop-down rows read these fields when they are drawn, so changing a field and then notifying
     * the adapter moves the check mark.
     */
    private var selectedFromLanguageIndex = 0
    private var selectedToLanguageIndex = 1
    /**
     * Rebuilt from string resources by initLanguages in both initView and onResume, so the names
     * follow the current locale. Its 35 entries line up one for one with languageCodes, so a new
     * language must go at the same position in both arrays.
     */
    private lateinit var languages: Array<String>
    
    private var textToSpeech: TextToSpeech? = null
    private var isTtsReady = false
    
    // 语言代码数组，与languages数组一一对应
    private val languageCodes = arrayOf("zh", "en", "vi", "ko", "ja", "fr", "de", "ru", "es", "pt", "it", "el", "uk", "pl", "nl", "sv", "ro", "ar", "th", "hi", "ur", "bn", "ta", "kk", "uz", "mn", "fa", "ms", "id", "fil", "tr", "cs", "sw", "ha", "bg")
    
    /**
     * Draws the layout under a transparent status bar with dark icons, and is called before
     * setContentView in initView. The flag-based systemUiVisibility path is applied on every
     * version. On API 30 and above the same light-icon look is also set through
     * WindowInsetsController, together with bars that reappear transiently on a swipe.
     */
    private fun setupStatusBar() {
        // 设置状态栏为透明
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // 让内容延伸到状态栏区域
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 布局延伸到状态栏，并设置状态栏文字为深色
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        
        // Android 11+ 的处理
        try {
            // Any Throwable in this block is swallowed, so a failure leaves the bar as the flags
            // above set it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.let { controller ->
                    // 设置状态栏文字为深色
                    controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    // 设置系统栏行为
                    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        } catch (e: Throwable) {
            // 忽略异常
        }
    }
    
    /**
     * The order of calls matters: initLanguages must come before setupLanguageSpinners, whose
     * adapters read languages, and setupEditText and setupListeners both need the binding created
     * on the line above.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        binding = DataBindingUtil.setContentView(this, getLayoutResId())
        initLanguages()
        setupEditText()
        setupLanguageSpinners()
        setupListeners()
        // 16f is the base size handed to FontSizeHelper here, and the same value is used for every
        // spinner and list row on this screen.
        FontSizeHelper.applyFontSize(binding.etInputText, 16f, this)
    }
    
    override fun initData() {
        super.initData()
    }
    
    /**
     * Positions here must match languageCodes, and the first-run defaults rely on 0 being Chinese
     * and 1 being English. An ArrayAdapter keeps the array it was built with, which is why
     * onResume rebuilds the adapters after calling this.
     */
    private fun initLanguages() {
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
            getString(R.string.trans_bg)
        )
    }
    
    /**
     * Turns a line break into the translate action instead of inserting it. The input filter
     * catches any line break inserted as text, and the key listener catches an Enter key-down
     * event. When the key listener consumes Enter, no line break reaches the filter, so the jump
     * happens only once.
     */
    private fun setupEditText() {
        // 设置EditText支持多行输入
        binding.etInputText.apply {
            // 设置为多行模式
            setSingleLine(false)
            // 允许滚动
            setHorizontallyScrolling(false)
            // 添加输入过滤器来处理换行符
            filters = arrayOf(object : InputFilter {
                // Runs before the edit is applied, so the field's text and dest still hold the old
                // content; the emptiness check below therefore sees the text as it was before this
                // insertion.
                override fun filter(source: CharSequence?, start: Int, end: Int, 
                                  dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                    // Only the line breaks of an inserted chunk are dropped; a pasted multi-line
                    // text is kept on one line.
                    if (source != null && source.toString().contains("\n")) {
                        // 如果输入了换行符，跳转翻译
                        val inputText = binding.etInputText.text.toString()
                        // Example: with "hello" in the field, typing a line break gives source
                        // "\n", the filter returns "", nothing is inserted and the posted block
                        // jumps with "hello". With an empty field, pasting "a\nb" posts no jump
                        // and inserts "ab".
                        if (inputText.isNotEmpty()) {
                            // 延后到过滤完成后再跳转
                            binding.etInputText.post {
                                hideKeyboard()
                                jumpToTextTranslateActivity(binding.etInputText.text.toString())
                            }
                        }
                        // Only the start..end range of source is returned, with line breaks
                        // removed, so a lone line break becomes an empty insertion.
                        return source.subSequence(start, end).toString().replace("\n", "") // 阻止实际插入换行符
                    }
                    return null // 允许正常输入
                }
            })
        }
        
        // 添加按键监听器来处理Enter键
        binding.etInputText.setOnKeyListener { _, keyCode, event ->
            Log.d("TranslateActivity", "按键事件: keyCode=$keyCode, action=${event.action}")
            // Only the key-down of a press is handled, and its key-up falls through to false. With
            // an empty field this also returns false, so the line break is delivered and then
            // stripped by the filter without a jump.
            if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.action == android.view.KeyEvent.ACTION_DOWN) {
                Log.d("TranslateActivity", "捕获到Enter键按下")
                // 按下Enter键时跳转翻译
                val inputText = binding.etInputText.text.toString()
                if (inputText.isNotEmpty()) {
                    hideKeyboard()
                    jumpToTextTranslateActivity(inputText)
                    return@setOnKeyListener true
                }
            }
            false
        }
    }
    
    /**
     * Reloads the names and the cached positions each time the screen comes back to the
     * foreground, so choices saved to TranslateLanguageCache and a changed locale both show. It
     * relies on the binding already set by initView.
     */
    override fun onResume() {
        super.onResume()
        
        // 重新初始化语言数组，确保使用当前语言配置
        initLanguages()
        
        // 重新加载选中的语言索引
        selectedFromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(this)
        // Cached values are used directly as positions here and in the log below, so they must lie
        // in 0 until languages.size; an out-of-range value throws at the log line.
        selectedToLanguageIndex = TranslateLanguageCache.getToLanguageIndex(this)
        
        // 临时移除监听器，避免在设置选择时触发
        binding.spinnerFromLanguage.onItemSelectedListener = null
        binding.spinnerToLanguage.onItemSelectedListener = null
        
        // 重新创建Spinner适配器，使用更新后的语言数组
        val isFromAdapter = createLanguageAdapter(true)
        val isToAdapter = createLanguageAdapter(false)
        binding.spinnerFromLanguage.adapter = isFromAdapter
        binding.spinnerToLanguage.adapter = isToAdapter
        
        // 恢复Spinner选择状态
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
        
        // 强制刷新Spinner显示
        isFromAdapter.notifyDataSetChanged()
        // Redraws the rows so the drop-down check mark, which reads the index fields at draw time,
        // follows the reloaded values.
        isToAdapter.notifyDataSetChanged()
        
        // 重新设置监听器
        setupSpinnerListeners()
        
        Log.d("TranslateActivity", "onResume: 重新设置语言选择 - 源语言索引=${selectedFromLanguageIndex}(${languages[selectedFromLanguageIndex]}), 目标语言索引=${selectedToLanguageIndex}(${languages[selectedToLanguageIndex]})")
    }
    
    /**
     * Builds both spinners and chooses where they start: the stored pair, or, when that pair reads
     * 0 and 1, a default based on the system language.
     */
    private fun setupLanguageSpinners() {
        // 创建Spinner适配器
        val isFromAdapter = createLanguageAdapter(true)
        val isToAdapter = createLanguageAdapter(false)
        
        binding.spinnerFromLanguage.adapter = isFromAdapter
        binding.spinnerToLanguage.adapter = isToAdapter
        
        // 添加调试日志
        Log.d("TranslateActivity", "初始化语言选择器，语言列表: ${languages.joinToString()}")
        
        // 恢复上次的语言选择
        selectedFromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(this)
        selectedToLanguageIndex = TranslateLanguageCache.getToLanguageIndex(this)
        
        // 如果是首次使用，根据系统语言设置默认值
        val isFirstTime = TranslateLanguageCache.getFromLanguageIndex(this) == 0 && 
                         TranslateLanguageCache.getToLanguageIndex(this) == 1
        
        // Example: on a device whose Locale.getDefault().language is "en", the positions become 1
        // and 0, English to Chinese. Any language other than "zh" or "en" matches no branch and
        // keeps the loaded values.
        if (isFirstTime) {
            val systemLocale = java.util.Locale.getDefault()
            val systemLanguage = systemLocale.language
            Log.d("TranslateActivity", "当前系统语言: $systemLanguage")
            
            // 根据系统语言设置合理的默认值
            when (systemLanguage) {
                "zh" -> {
                    // 中文系统：源语言=中文，目标语言=英文
                    selectedFromLanguageIndex = 0  // 中文
                    selectedToLanguageIndex = 1    // 英文
                }
                "en" -> {
                    // 英文系统：源语言=英文，目标语言=中文
                    selectedFromLanguageIndex = 1  // 英文
                    selectedToLanguageIndex = 0    // 中文
                }
            }
            // Saved only while no choice is stored, so that a choice of Chinese to English stays.
            if (!getSharedPreferences("translate_language_cache", Context.MODE_PRIVATE).contains("from_language_index")) {
                // The check reads the "translate_language_cache" preferences and the
                // "from_language_index" key by name rather than through TranslateLanguageCache, so
                // both names must match what that cache uses.
                TranslateLanguageCache.saveLanguageSelection(this, selectedFromLanguageIndex, selectedToLanguageIndex)
            }
        }
        
        Log.d("TranslateActivity", "设置初始语言索引: 源语言=${selectedFromLanguageIndex}(${languages[selectedFromLanguageIndex]}), 目标语言=${selectedToLanguageIndex}(${languages[selectedToLanguageIndex]})")
        
        // setupListeners, which attaches the selection callbacks, runs after this method in
        // initView.
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
    }
    
    /**
     * isFromLanguage only decides which index field marks the checked drop-down row; both adapters
     * share the same item layouts and the same languages.
     */
    private fun createLanguageAdapter(isFromLanguage: Boolean): ArrayAdapter<String> {
        return object : ArrayAdapter<String>(
            this,
            R.layout.item_spinner_language,
            android.R.id.text1,
            languages
        ) {
            /**
             * The closed spinner view keeps the base class's view recycling, rewrites its text
             * from the current languages field, and shows the dropdown icon when the layout has
             * one.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val textView = view.findViewById<android.widget.TextView>(android.R.id.text1)
                textView.text = languages[position]
                FontSizeHelper.applyFontSize(textView, 16f, this@TranslateActivity)
                
                // 确保下拉箭头显示
                val iconDropdown = view.findViewById<ImageView>(R.id.icon_dropdown)
                iconDropdown?.visibility = View.VISIBLE
                
                // 添加调试日志
                Log.d("TranslateActivity", "getView: isFrom=$isFromLanguage, position=$position, text=${languages[position]}")
                return view
            }
            
            /**
             * Inflates a new row on every call and ignores convertView. A touch does not open this
             * drop-down, because the touch listeners in setupSpinnerListeners consume every event.
             */
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = layoutInflater.inflate(R.layout.item_spinner_dropdown, parent, false)
                val textView = view.findViewById<android.widget.TextView>(android.R.id.text1)
                textView.text = languages[position]
                FontSizeHelper.applyFontSize(textView, 16f, this@TranslateActivity)
                
                try {
                    // The check compares against the activity's index field at draw time, not
                    // against the spinner's own selected position.
                    val isSelected = if (isFromLanguage) {
                        position == selectedFromLanguageIndex
                    } else {
                        position == selectedToLanguageIndex
                    }
                    
                    if (isSelected) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.checkbox_on_background, 0)
                        // Converts 8 dp to pixels; for example, density 3.0 gives 24 px, and toInt
                        // truncates any fraction.
                        textView.compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
                    } else {
                        // 清除之前的drawable，防止复用导致显示不正确
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                } catch (e: Exception) {
                    // 忽略异常，防止崩溃
                }
                
                // 添加调试日志
                Log.d("TranslateActivity", "getDropDownView: position=$position, text=${languages[position]}, isFrom=$isFromLanguage")
                return view
            }
        }
    }
    
    /**
     * Wires the screen's controls. It calls setupSpinnerListeners, which onResume and
     * switchLanguages call again after detaching the selection callbacks.
     */
    private fun setupListeners() {
        // 返回按钮
        binding.ivBack.setOnClickListener {
            finish()
        }
        
        // 语言选择监听
        setupSpinnerListeners()
        
        // 输入框监听
        binding.etInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The clear icon tracks whether there is text. The input options are shown again
                // when the field empties, and are left as they are while it has text.
                if (s?.isNotEmpty() == true) {
                    binding.ivClear.visibility = View.VISIBLE
                    // 有内容时不隐藏输入选项
                } else {
                    binding.ivClear.visibility = View.GONE
                    binding.inputOptionsLayout.visibility = View.VISIBLE
                }
            }
        })
        
        // 监听输入框的键盘动作按钮
        binding.etInputText.setOnEditorActionListener { _, actionId, _ ->
            Log.d("TranslateActivity", "Editor action: $actionId")
            // 按下发送键时跳转翻译
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Only the send action with a non-empty field is consumed; any other case returns
                // false, so the keyboard's default handling runs.
                val inputText = binding.etInputText.text.toString()
                if (inputText.isNotEmpty()) {
                    hideKeyboard()
                    jumpToTextTranslateActivity(inputText)
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        
        // 清空按钮
        binding.ivClear.setOnClickListener {
            // Clearing the text also triggers the watcher above, which hides the clear icon; the
            // next line repeats what the watcher already does.
            binding.etInputText.text.clear()
            binding.inputOptionsLayout.visibility = View.VISIBLE
        }
        
        // 语音输入按钮
        binding.btnVoiceInput.setOnClickListener {
            startActivity(Intent(this, VoiceTranslateActivity::class.java))
        }
        
        // 拍照按钮
        binding.btnCameraInput.setOnClickListener {
            CameraTranslateActivity.start(this)
        }
        
        // 语言切换按钮
        binding.changeLanguage.setOnClickListener {
            switchLanguages()
        }
    }
    
    /**
     * Swaps source and target, saves both in one call, then sets the spinners while their
     * selection callbacks are detached. Example: 0 (Chinese) to 1 (English) becomes 1 to 0.
     */
    private fun switchLanguages() {
        // 交换语言
        val tempIndex = selectedFromLanguageIndex
        selectedFromLanguageIndex = selectedToLanguageIndex
        selectedToLanguageIndex = tempIndex
        
        // 保存语言选择
        TranslateLanguageCache.saveLanguageSelection(this, selectedFromLanguageIndex, selectedToLanguageIndex)
        
        // 临时移除监听器，避免在设置选择时触发
        binding.spinnerFromLanguage.onItemSelectedListener = null
        binding.spinnerToLanguage.onItemSelectedListener = null
        
        // 更新Spinner选择
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
        
        // 重新设置监听器
        setupSpinnerListeners()
        
        Log.d("TranslateActivity", "切换语种: 源语言=${languages[selectedFromLanguageIndex]}, 目标语言=${languages[selectedToLanguageIndex]}")
    }

    /**
     * Attaches two things to each spinner: a selection callback, which stores the new position in
     * its index field and in the cache and calls translateText when the field has text, and a
     * touch listener that opens the bottom sheet in place of the spinner's own drop-down.
     */
    private fun setupSpinnerListeners() {
        // 添加Spinner选择监听器
        binding.spinnerFromLanguage.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                Log.d("TranslateActivity", "源语言选择: position=$position, language=${languages[position]}")
                // position comes from an adapter built on languages, so it is also a valid index
                // into languageCodes.
                selectedFromLanguageIndex = position
                // 保存源语言选择
                TranslateLanguageCache.saveFromLanguageIndex(this@TranslateActivity, position)
                
                // 如果输入框有内容，自动翻译
                val inputText = binding.etInputText.text.toString()
                if (inputText.isNotEmpty()) {
                    translateText(inputText)
                }
            }
            
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {
                // 不处理
            }
        }

        // 点击源语言时弹出底部语言列表，代替Spinner自带的下拉
        binding.spinnerFromLanguage.setOnTouchListener { _, event ->
            if (event != null) {
                try {
                    if (event.action == MotionEvent.ACTION_UP) {
                        showLanguageBottom(true)
                    }
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
            // Returning true consumes every touch event, including down and move, so the spinner
            // does not receive the press; only ACTION_UP opens the sheet.
            true
        }

        // 为目标语言也添加监听器
        binding.spinnerToLanguage.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                Log.d("TranslateActivity", "目标语言选择: position=$position, language=${languages[position]}")
                selectedToLanguageIndex = position
                // 保存目标语言选择
                TranslateLanguageCache.saveToLanguageIndex(this@TranslateActivity, position)
                
                // 如果输入框有内容，自动翻译
                val inputText = binding.etInputText.text.toString()
                if (inputText.isNotEmpty()) {
                    translateText(inputText)
                }
            }
            
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {
                // 不处理
            }
        }

        // 点击目标语言时弹出底部语言列表
        binding.spinnerToLanguage.setOnTouchListener { _, event ->
            if (event != null) {
                try {
                    if (event.action == MotionEvent.ACTION_UP) {
                        showLanguageBottom(false)
                    }
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
            true
        }
    }

    /**
     * Lists all languages in a half-screen bottom sheet with a check on the current choice.
     * Tapping a row applies it to the index field, the cache and the spinner, then closes the
     * sheet. An exception while building the sheet is logged, and the sheet is not shown.
     */
    private fun showLanguageBottom(isFrom: Boolean) {
        try {
            val view = layoutInflater.inflate(R.layout.dialog_language_bottom, null)
            val listView = view.findViewById<ListView>(R.id.list_languages)
            // 当前选中项，供列表项绘制勾选状态
            val selectedIndexHolder = intArrayOf(if (isFrom) selectedFromLanguageIndex else selectedToLanguageIndex)
            val adapter = object : ArrayAdapter<String>(
                this,
                R.layout.item_language_bottom,
                android.R.id.text1,
                languages
            ) {
                // Reuses convertView, so the check visibility is set in both branches below to
                // clear any stale mark on a recycled row.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val itemView = convertView
                        ?: layoutInflater.inflate(R.layout.item_language_bottom, parent, false)
                    val nameView = itemView.findViewById<TextView>(R.id.tv_lang_name)
                    val checkView = itemView.findViewById<ImageView>(R.id.iv_check)
                    nameView.text = languages[position]
                    FontSizeHelper.applyFontSize(nameView, 16f, this@TranslateActivity)
                    if (position == selectedIndexHolder[0]) {
                        checkView.visibility = View.VISIBLE
                    } else {
                        checkView.visibility = View.GONE
                    }
                    return itemView
                }
            }
            // The visible check comes from selectedIndexHolder rather than from the list's own
            // checked state.
            listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            listView.adapter = adapter
            // Moves the list to the current language so it is in view when the sheet opens.
            listView.setSelection(selectedIndexHolder[0])

            val dialog = BottomSheetDialog(this)
            dialog.setContentView(view)
            // 弹出时固定为半屏高度并完全展开，禁止拖动
            dialog.setOnShowListener {
                // design_bottom_sheet is the Material container for the content; if it is not
                // found, the sheet keeps its default size and drag behaviour.
                val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    // Example: a 2400 px tall display gives a 1200 px sheet. Using that value for
                    // the peek height as well, expanding the sheet and turning off dragging keeps
                    // it at that height.
                    val height = resources.displayMetrics.heightPixels / 2
                    val layoutParams = bottomSheet.layoutParams
                    layoutParams.height = height
                    bottomSheet.layoutParams = layoutParams
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.peekHeight = height
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.isDraggable = false
                    bottomSheet.setBackgroundResource(android.R.color.transparent)
                }
            }

            // Moves the check first, then updates the index field, the cache and the spinner for
            // the side the sheet was opened for, then calls translateText if there is text.
            listView.setOnItemClickListener { _, _, position, _ ->
                selectedIndexHolder[0] = position
                adapter.notifyDataSetChanged()
                if (isFrom) {
                    selectedFromLanguageIndex = position
                    TranslateLanguageCache.saveFromLanguageIndex(this, position)
                    // Unlike in switchLanguages and onResume, setSelection runs here with the
                    // spinner's selection callback still attached.
                    binding.spinnerFromLanguage.setSelection(position)
                    (binding.spinnerFromLanguage.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                } else {
                    selectedToLanguageIndex = position
                    TranslateLanguageCache.saveToLanguageIndex(this, position)
                    binding.spinnerToLanguage.setSelection(position)
                    (binding.spinnerToLanguage.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                }
                Log.d("TranslateActivity", "语言选择更新: isFrom=$isFrom, position=$position, language=${languages[position]}")

                val inputText = binding.etInputText.text.toString()
                if (inputText.isNotEmpty()) {
                    translateText(inputText)
                }

                // 稍作延迟再关闭，让勾选状态先显示出来
                binding.root?.postDelayed({
                    dialog.dismiss()
                }, 120L)
            }
            dialog.show()
        } catch (e: Exception) {
            Log.e("TranslateActivity", "showLanguageBottom 异常: ${e.message}")
        }
    }

    /**
     * Uses the input field's window token, so it hides the keyboard shown for this activity's
     * window.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etInputText.windowToken, 0)
    }
    
    /**
     * Passes the text and both positions as extras under "input_text", "from_language_index" and
     * "to_language_index". The positions follow the 35-language order used here, so the receiving
     * screen must use the same order.
     */
    private fun jumpToTextTranslateActivity(inputText: String) {
        val intent = Intent(this, TextTranslateActivity::class.java)
        intent.putExtra("input_text", inputText)
        intent.putExtra("from_language_index", selectedFromLanguageIndex)
        intent.putExtra("to_language_index", selectedToLanguageIndex)
        startActivity(intent)
    }
    
    /**
     * Only logs the codes for the current positions. For example, from 1 and to 0 logs "en -> zh".
     */
    private fun translateText(text: String) {
        Log.d("TranslateActivity", "开始翻译文本: $text")
        Log.d("TranslateActivity", "翻译方向: ${languageCodes[selectedFromLanguageIndex]} -> ${languageCodes[selectedToLanguageIndex]}")
    }
    
    /**
     * Maps a code from languageCodes to a Locale, adding a country for most codes, for example
     * "es" to Spain and "pt" to Portugal. Any code not listed, such as "bg", yields
     * Locale.ENGLISH.
     */
    private fun getLocaleForLanguageCode(languageCode: String): java.util.Locale {
        return when (languageCode) {
            "zh" -> java.util.Locale.SIMPLIFIED_CHINESE
            "en" -> java.util.Locale.ENGLISH
            "ja" -> java.util.Locale.JAPANESE
            "ko" -> java.util.Locale("ko", "KR")
            "vi" -> java.util.Locale("vi", "VN")
            "fr" -> java.util.Locale.FRENCH
            "de" -> java.util.Locale.GERMAN
            "it" -> java.util.Locale.ITALIAN
            "es" -> java.util.Locale("es", "ES")
            "ru" -> java.util.Locale("ru", "RU")
            "ar" -> java.util.Locale("ar", "SA")
            "hi" -> java.util.Locale("hi", "IN")
            "pt" -> java.util.Locale("pt", "PT")
            "nl" -> java.util.Locale("nl", "NL")
            "pl" -> java.util.Locale("pl", "PL")
            "tr" -> java.util.Locale("tr", "TR")
            "sv" -> java.util.Locale("sv", "SE")
            "el" -> java.util.Locale("el", "GR")
            "cs" -> java.util.Locale("cs", "CZ")
            "ro" -> java.util.Locale("ro", "RO")
            "id" -> java.util.Locale("id", "ID")
            "ms" -> java.util.Locale("ms", "MY")
            "th" -> java.util.Locale("th", "TH")
            "fil" -> java.util.Locale("fil", "PH")
            "ur" -> java.util.Locale("ur", "PK")
            "fa" -> java.util.Locale("fa", "IR")
            "bn" -> java.util.Locale("bn", "BD")
            "ta" -> java.util.Locale("ta", "IN")
            "kk" -> java.util.Locale("kk", "KZ")
            "uz" -> java.util.Locale("uz", "UZ")
            "mn" -> java.util.Locale("mn", "MN")
            "sw" -> java.util.Locale("sw", "KE")
            "ha" -> java.util.Locale("ha", "NG")
            "uk" -> java.util.Locale("uk", "UA")
            else -> java.util.Locale.ENGLISH
        }
    }
}
