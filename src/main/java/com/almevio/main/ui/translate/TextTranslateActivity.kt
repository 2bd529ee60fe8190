/*
 * Lets the user enter text, choose a source and a target language from 35 entries, and shows the
 * translation with buttons to copy it and to read it aloud. Language indices come from
 * TranslateLanguageCache or from intent extras into selectedFromLanguageIndex and
 * selectedToLanguageIndex, which drive the two spinners and a bottom-sheet picker. translateText
 * maps each index through languageCodes and hands the pair to TranslateTextTask or
 * NiuTranslationHelper. In onResume and switchLanguages the spinner listeners are removed before
 * setSelection and attached again afterwards. Speech uses the system TextToSpeech when it
 * initialised and accepts the target locale, otherwise XunfeiOnlineTTS, while an AnimationDrawable
 * loops on the play button.
 */
package com.almevio.main.ui.translate

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityTranslateTextBinding
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.TranslateLanguageCache
import com.almevio.main.utils.TranslationConfig
import com.almevio.main.utils.XunfeiOnlineTTS
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The two index fields hold the current language pair. languages, languageCodes and both spinner
 * adapters all use the same index range, 0 to 34, so one index means the same language everywhere.
 */
class TextTranslateActivity : BaseActivity() {
    lateinit var binding: ActivityTranslateTextBinding
    lateinit var languages: Array<String>
    /**
     * The defaults 0 and 1 mean Chinese to English by the tables below. setupLanguageSpinners and
     * onResume overwrite them from the cache.
     */
    var selectedFromLanguageIndex = 0
    var selectedToLanguageIndex = 1
    /**
     * Set at the start of translateText. Within this class it is cleared only in the
     * NiuTranslationHelper callback. While it is true, every further translateText call returns at
     * once.
     */
    var isTranslating = false // 防止重复发起翻译请求
    var textToSpeech: TextToSpeech? = null
    /**
     * Becomes true only when the TextToSpeech init callback reports SUCCESS, and is reset in
     * onDestroy. While it is false, updateTTSLanguage returns ERROR and speakText goes straight to
     * the online engine.
     */
    var isTtsReady = false
    /**
     * The drawable that is looping on the play button right now. scheduleAnimationLoop compares
     * its own drawable with this field to tell whether its loop is still the current one.
     */
    private var playingAnimation: AnimationDrawable? = null
    /**
     * A main-looper handler that carries only the animation-loop callbacks, so stopPlayAnimation
     * can cancel all of them with removeCallbacksAndMessages(null).
     */
    private val animHandler = Handler(Looper.getMainLooper())
    /**
     * Set to true when the engine fails to initialise, when the target locale is missing or
     * unsupported, or when a speak call returns ERROR. updateTTSLanguage sets it back to false
     * once the engine accepts the locale.
     */
    private var useXunfeiTTS = false // 系统TTS不可用时改用讯飞在线TTS

    // 与 languages 按索引一一对应
    private val languageCodes = arrayOf(
        "zh", "en", "vi", "ko", "ja",      // 0-4
        "fr", "de", "ru", "es", "pt",      // 5-9
        "it", "el", "uk", "pl", "nl",      // 10-14
        "sv", "ro", "ar", "th", "hi",      // 15-19
        "ur", "bn", "ta", "kk", "uz",      // 20-24
        "mn", "fa", "ms", "id", "fil",     // 25-29
        "tr", "cs", "sw", "ha", "bg"       // 30-34
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_translate_text
    }

    /**
     * 设置状态栏：背景透明，内容延伸到状态栏下方，状态栏图标为深色
     */
    private fun setupStatusBar() {
        // Transparent so that the layout, which the next call lets draw edge to edge, shows
        // through under the status bar.
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        // With false, the content extends under the system bars, so the layout must handle the
        // insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val decorView = window.decorView
        // Legacy flags for older releases. LIGHT_STATUS_BAR gives dark status-bar icons over the
        // transparent bar.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        // On API 30 and above the same dark-icon look is set through WindowInsetsController. Every
        // Throwable is swallowed, so a failure here leaves only the bar's look unchanged and
        // initView carries on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.let { controller ->
                    controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    // Hidden bars reappear for a while when the user swipes.
                    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * The order matters. binding must exist before any view is touched, languages must be filled
     * before setupLanguageSpinners builds the adapters, and setupListeners reads the intent to
     * decide whether to attach the spinner listeners now.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        // binding is lateinit, so any access to it before this line throws
        // UninitializedPropertyAccessException.
        binding = DataBindingUtil.setContentView(this, getLayoutResId())
        initLanguages()
        setupEditText()
        setupLanguageSpinners()
        setupListeners()

        // 16f and 12f are the base sizes passed to FontSizeHelper for the input, the result and
        // the tip text.
        FontSizeHelper.applyFontSize(binding.etInputText, 16f, this)
        FontSizeHelper.applyFontSize(binding.tvTranslateResult, 16f, this)
        FontSizeHelper.applyFontSize(binding.topTip, 12f, this)
    }

    override fun initData() {
        super.initData()
        // The engine is created before the incoming text is handled, so its asynchronous init can
        // run while the first translation is requested.
        initTTS()
        handleIncomingParams()
    }

    /**
     * Reads the extras input_text, from_language_index and to_language_index. The index defaults,
     * 0 and 1, match the Chinese to English default. Without input text nothing changes, and the
     * pair set in initView stays. Callers must pass indices from 0 to 34, because they index
     * languageCodes and languages directly.
     */
    private fun handleIncomingParams() {
        val inputText = intent.getStringExtra("input_text")
        val fromIdx = intent.getIntExtra("from_language_index", 0)
        val toIdx = intent.getIntExtra("to_language_index", 1)

        // 只有传入了文本时，才使用传入的语言并自动翻译
        if (!inputText.isNullOrEmpty()) {
            selectedFromLanguageIndex = fromIdx
            selectedToLanguageIndex = toIdx
            // Saved so that onResume, which reloads the cache, keeps the languages passed in.
            TranslateLanguageCache.saveLanguageSelection(this, selectedFromLanguageIndex, selectedToLanguageIndex)

            // No spinner listener is attached at this point, because setupListeners skipped them
            // when input_text was present. These calls therefore do not start a translation of
            // their own.
            binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
            binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
            // The TextWatcher from setupListeners sees non-empty text and shows the clear icon.
            binding.etInputText.setText(inputText)

            // This is the one request for the incoming text. Because of the isTranslating guard,
            // any translation asked for while it runs is dropped.
            translateText(inputText)

            // 界面渲染完成后再绑定选择监听，避免初始化时重复触发翻译
            binding.root.post {
                // Posted to a later pass of the main loop, after the pending layout work, so that
                // selection events from the setSelection calls above find no listener yet.
                setupSpinnerListeners()
            }

            Log.d("TextTranslateActivity", "收到传入参数: 文本=$inputText, 源语言=$selectedFromLanguageIndex, 目标语言=$selectedToLanguageIndex")
        }
    }

    /**
     * Fills the display names in the same order as languageCodes. Entry i here and
     * languageCodes[i] must name the same language, so an entry must be added or moved in both
     * arrays together. onResume calls this again so the names follow the current string resources.
     */
    private fun initLanguages() {
        languages = arrayOf(
            getString(R.string.translate_language_chinese),    // 0
            getString(R.string.translate_language_english),    // 1
            getString(R.string.translate_language_vietnamese), // 2
            getString(R.string.translate_language_korean),     // 3
            getString(R.string.translate_language_japanese),   // 4
            getString(R.string.translate_language_french),     // 5
            getString(R.string.translate_language_german),     // 6
            getString(R.string.translate_language_russian),    // 7
            getString(R.string.translate_language_spanish),    // 8
            getString(R.string.translate_language_portuguese), // 9
            getString(R.string.translate_language_italian),    // 10
            getString(R.string.translate_language_greek),      // 11
            getString(R.string.translate_language_ukrainian),  // 12
            getString(R.string.translate_language_polish),     // 13
            getString(R.string.translate_language_dutch),      // 14
            getString(R.string.translate_language_swedish),    // 15
            getString(R.string.translate_language_romanian),   // 16
            getString(R.string.translate_language_arabic),     // 17
            getString(R.string.translate_language_thai),       // 18
            getString(R.string.translate_language_hindi),      // 19
            getString(R.string.translate_language_urdu),       // 20
            getString(R.string.translate_language_bengali),    // 21
            getString(R.string.translate_language_tamil),      // 22
            getString(R.string.translate_language_kazakh),     // 23
            getString(R.string.translate_language_uzbek),      // 24
            getString(R.string.translate_language_mongolian),  // 25
            getString(R.string.translate_language_persian),    // 26
            getString(R.string.translate_language_malay),      // 27
            getString(R.string.translate_language_indonesian), // 28
            getString(R.string.translate_language_filipino),   // 29
            getString(R.string.translate_language_turkish),    // 30
            getString(R.string.translate_language_czech),      // 31
            getString(R.string.translate_language_swahili),    // 32
            getString(R.string.translate_language_hausa),      // 33
            getString(R.string.trans_bg)                      // 34
        )
    }
    /**
     * 输入框的回车键处理：回车不换行，直接翻译
     */
    private fun setupEditText() {
        // The field shows several lines and wraps them, while the filter below keeps newline
        // characters out of the text itself.
        binding.etInputText.setSingleLine(false)
        binding.etInputText.setHorizontallyScrolling(false)

        // 拦截输入的回车字符并触发翻译
        binding.etInputText.filters = arrayOf(object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // Returning null keeps the insertion as it was typed. Only an insertion that
                // contains a newline is rewritten. Example: pasting "a\nb" into a field that holds
                // "x" inserts "ab" and schedules a translation of "xab".
                if (source != null && source.toString().contains("\n")) {
                    val currentText = binding.etInputText.text.toString()
                    // currentText is the text as it was before this insertion. A newline typed
                    // into an empty field is therefore stripped but starts no translation.
                    if (currentText.isNotEmpty()) {
                        // Deferred so that hideKeyboard and translateText do not run inside the
                        // editor's own edit pass.
                        binding.etInputText.post {
                            hideKeyboard()
                            // The field is read here, after the filter's own result is in it.
                            val text = binding.etInputText.text.toString()
                            if (text.isNotEmpty()) translateText(text)
                        }
                    }
                    // Returns only the inserted range, start to end, with its newlines removed.
                    // The editor puts this in place of the original insertion.
                    return source.subSequence(start, end).toString().replace("\n", "")
                }
                return null
            }
        })

        // Handles the ACTION_DOWN of a hardware Enter key. Returning true consumes the key, so no
        // newline is inserted. Returning false on an empty field lets the key go on, and the
        // filter above then strips the newline it would add.
        binding.etInputText.setOnKeyListener { _, keyCode, event ->
            Log.d("TranslateActivity", "按键事件: keyCode=$keyCode, action=${event.action}")
            if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.action == android.view.KeyEvent.ACTION_DOWN) {
                Log.d("TranslateActivity", "捕获到Enter键按下")
                val text = binding.etInputText.text.toString()
                if (text.isNotEmpty()) {
                    hideKeyboard()
                    translateText(text)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * Reloads the names and both indices from TranslateLanguageCache each time the activity
     * resumes, so after a resume the cache decides which pair is shown, not these fields. Any code
     * that changes the pair must save it to the cache first, as handleIncomingParams,
     * setupLanguageSpinners and switchLanguages do.
     */
    override fun onResume() {
        super.onResume()

        initLanguages()
        selectedFromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(this)
        selectedToLanguageIndex = TranslateLanguageCache.getToLanguageIndex(this)

        // 先移除监听，更新适配器和选中项后再重新绑定
        binding.spinnerFromLanguage.onItemSelectedListener = null
        binding.spinnerToLanguage.onItemSelectedListener = null

        // New adapters wrap the array that initLanguages has just rebuilt.
        val fromAdapter = createLanguageAdapter(true)
        val toAdapter = createLanguageAdapter(false)

        binding.spinnerFromLanguage.adapter = fromAdapter
        binding.spinnerToLanguage.adapter = toAdapter

        // The selections are set while no listener is attached, so restoring the cached pair does
        // not start a translation by itself.
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)

        // Redraws the items so that the drop-down colours from createLanguageAdapter match the
        // reloaded indices.
        fromAdapter.notifyDataSetChanged()
        toAdapter.notifyDataSetChanged()

        setupSpinnerListeners()

        Log.d("TranslateActivity", "onResume: 重新设置语言选择 - 源语言索引=$selectedFromLanguageIndex(${languages[selectedFromLanguageIndex]}), 目标语言索引=$selectedToLanguageIndex(${languages[selectedToLanguageIndex]})")
    }

    /**
     * Called once from initView, before setupListeners. It reads the cached pair. If that pair is
     * still the default, Chinese to English, it switches to English to Chinese when the device
     * language is English. Any other device language keeps the cached pair.
     */
    private fun setupLanguageSpinners() {
        val fromAdapter = createLanguageAdapter(true)
        val toAdapter = createLanguageAdapter(false)

        binding.spinnerFromLanguage.adapter = fromAdapter
        binding.spinnerToLanguage.adapter = toAdapter

        Log.d("TranslateActivity", "初始化语言选择器，语言列表: ${languages.joinToString()}")

        selectedFromLanguageIndex = TranslateLanguageCache.getFromLanguageIndex(this)
        selectedToLanguageIndex = TranslateLanguageCache.getToLanguageIndex(this)

        // A second read of the cache, used only for the default-pair check below.
        val cachedFromIndex = TranslateLanguageCache.getFromLanguageIndex(this)
        val cachedToIndex = TranslateLanguageCache.getToLanguageIndex(this)

        // 缓存为默认值（中文->英语）时，按系统语言调整
        if (cachedFromIndex == 0 && cachedToIndex == 1) {
            val systemLanguage = java.util.Locale.getDefault().language
            Log.d("TranslateActivity", "当前系统语言: $systemLanguage")

            if (systemLanguage == "zh") {
                selectedFromLanguageIndex = 0
                selectedToLanguageIndex = 1
            } else if (systemLanguage == "en") {
                selectedFromLanguageIndex = 1
                selectedToLanguageIndex = 0
            }
            // Saved only while no choice is stored, so that onResume keeps this default and a chosen Chinese to English stays.
            if (!getSharedPreferences("translate_language_cache", MODE_PRIVATE).contains("from_language_index")) {
                TranslateLanguageCache.saveLanguageSelection(this, selectedFromLanguageIndex, selectedToLanguageIndex)
            }
        }

        Log.d("TranslateActivity", "设置初始语言索引: 源语言=$selectedFromLanguageIndex(${languages[selectedFromLanguageIndex]}), 目标语言=$selectedToLanguageIndex(${languages[selectedToLanguageIndex]})")
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)
    }

    /**
     * isFrom chooses which index the drop-down highlights. The closed spinner always shows
     * deep_gray text. The drop-down shows the current choice in orange_bg and every other row in
     * deep_gray.
     */
    private fun createLanguageAdapter(isFrom: Boolean): ArrayAdapter<String> {
        return object : ArrayAdapter<String>(this@TextTranslateActivity, R.layout.item_spinner_language, languages) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // super inflates or reuses item_spinner_language. That layout must contain text1,
                // or findViewById returns null and the next line throws.
                val view = super.getView(position, convertView, parent)
                val tv = view.findViewById<TextView>(android.R.id.text1)
                // The text is set again from the current languages field rather than from the
                // adapter's own item.
                tv.text = languages[position]
                tv.setTextColor(resources.getColor(R.color.deep_gray, null))
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Inflated anew on every call and convertView is ignored, so each drop-down row
                // gets its own view and its own colour.
                val view = LayoutInflater.from(context).inflate(
                    R.layout.item_spinner_dropdown_language,
                    parent,
                    false
                )
                val tv = view.findViewById<TextView>(android.R.id.text1)
                tv.text = languages[position]
                // Compared with the live field, so the highlight follows the index as it is when
                // the list is drawn, not as it was when the adapter was built.
                val isCurrentSelection = if (isFrom) position == selectedFromLanguageIndex else position == selectedToLanguageIndex
                tv.setTextColor(
                    if (isCurrentSelection) resources.getColor(R.color.orange_bg, null)
                    else resources.getColor(R.color.deep_gray, null)
                )

                // 48 dp in pixels. With a density of 3.0, each row is at least 144 px tall.
                view.minimumHeight = (48 * resources.displayMetrics.density).toInt()

                return view
            }
        }
    }

    /**
     * Wires the buttons and the input handlers. The spinner listeners are attached here only when
     * no input_text extra arrived.
     */
    private fun setupListeners() {
        binding.ivBack.setOnClickListener {
            finish()
        }

        // 有传入文本时，选择监听在 handleIncomingParams 中延后绑定
        val inputText = intent.getStringExtra("input_text")
        if (inputText.isNullOrEmpty()) {
            setupSpinnerListeners()
        }

        binding.etInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Emptying the field, by typing or through ivClear, also clears the result and hides
            // the copy and play buttons.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    binding.ivClear.visibility = android.view.View.VISIBLE
                } else {
                    binding.ivClear.visibility = android.view.View.GONE
                    binding.tvTranslateResult.text = ""
                    binding.ivCopyResult.visibility = android.view.View.GONE
                    binding.ivYyFy.visibility = android.view.View.GONE
                }
            }
        })

        // IME_ACTION_SEND comes from the keyboard's action key. It works like the hardware Enter
        // handler: non-empty text hides the keyboard and is translated and the action is consumed,
        // while empty text returns false so the event goes on.
        binding.etInputText.setOnEditorActionListener { _, actionId, _ ->
            Log.d("TranslateActivity", "Editor action: $actionId")
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val text = binding.etInputText.text.toString()
                if (text.isNotEmpty()) {
                    hideKeyboard()
                    translateText(text)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        binding.ivClear.setOnClickListener {
            // Clearing the text fires afterTextChanged, which already resets the result views. The
            // three lines below reset them again directly.
            binding.etInputText.text.clear()
            binding.tvTranslateResult.text = ""
            binding.ivCopyResult.visibility = android.view.View.GONE
            binding.ivYyFy.visibility = android.view.View.GONE
        }
        binding.ivCopyResult.setOnClickListener {
            // Empty result text is ignored, so nothing is put on the clipboard.
            val text = binding.tvTranslateResult.text.toString()
            if (text.isNotEmpty()) {
                copyToClipboard(text)
                Log.d("TranslateActivity", "翻译结果已复制到剪贴板")
            }
        }

        // 播放目标语言的翻译结果
        binding.ivYyFy.setOnClickListener {
            // For mn, ko, tr and bg the click does nothing. updatePlayButtonState disables the
            // button for the same four codes, so the two lists must change together.
            val text = binding.tvTranslateResult.text.toString()
            val toLanguage = languageCodes[selectedToLanguageIndex]

            // 这些语言不播报
            val needXunfeiTTS = toLanguage == "mn" ||
                    toLanguage == "ko" ||
                    toLanguage == "tr" ||
                    toLanguage == "bg"

            if (text.isNotEmpty() && !needXunfeiTTS) {
                speakText(text)
            }
        }

        binding.changeLanguage.setOnClickListener {
            switchLanguages()
        }
    }

    /**
     * 交换源语言和目标语言，并交换输入框和翻译结果的内容
     */
    private fun switchLanguages() {
        // Swaps the two indices, saves the new pair and moves the previous result into the input,
        // then translates it in the new direction. Example: zh to en with input A and result B
        // becomes en to zh with input B, and B is then translated.
        val tempFromIndex = selectedFromLanguageIndex
        selectedFromLanguageIndex = selectedToLanguageIndex
        selectedToLanguageIndex = tempFromIndex

        // Saved before the spinners are touched, so that onResume later restores the swapped pair.
        TranslateLanguageCache.saveLanguageSelection(this, selectedFromLanguageIndex, selectedToLanguageIndex)

        // 移除监听，避免设置选中项时触发重复事件
        binding.spinnerFromLanguage.onItemSelectedListener = null
        binding.spinnerToLanguage.onItemSelectedListener = null

        // The selections are moved while both item listeners are removed. setupSpinnerListeners
        // then attaches them again together with the touch listeners.
        binding.spinnerFromLanguage.setSelection(selectedFromLanguageIndex)
        binding.spinnerToLanguage.setSelection(selectedToLanguageIndex)

        setupSpinnerListeners()

        val inputText = binding.etInputText.text.toString()
        val translatedText = binding.tvTranslateResult.text.toString()

        // When only the input had text, the input becomes empty. The TextWatcher and the else
        // branch below then reset the result area.
        if (inputText.isNotEmpty() || translatedText.isNotEmpty()) {
            // The input takes the previous result. With no previous result there is nothing to
            // translate, so the result area is reset.
            binding.etInputText.setText(translatedText)

            if (translatedText.isNotEmpty()) {
                // If a translation is already running, the isTranslating guard drops this call.
                translateText(translatedText)
            } else {
                binding.tvTranslateResult.text = ""
                binding.ivCopyResult.visibility = android.view.View.GONE
                binding.ivYyFy.visibility = android.view.View.GONE
            }
        }

        // The target has changed, so the TTS locale and useXunfeiTTS are worked out again. This
        // has no effect until the engine is ready.
        updateTTSLanguage()

        Log.d("TextTranslateActivity", "切换语种: 源语言=${languages[selectedFromLanguageIndex]}, 目标语言=${languages[selectedToLanguageIndex]}")
    }

    /**
     * Each spinner gets two listeners. The item listener saves the new index and translates the
     * current input again. The touch listener replaces the spinner's own drop-down with
     * showLanguageBottom.
     */
    private fun setupSpinnerListeners() {
        binding.spinnerFromLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                Log.d("TranslateActivity", "源语言选择: position=$position, language=${languages[position]}")
                selectedFromLanguageIndex = position
                // Only this index is saved. The other side keeps its cached value.
                TranslateLanguageCache.saveFromLanguageIndex(this@TextTranslateActivity, position)

                val currentText = binding.etInputText.text.toString()
                if (currentText.isNotEmpty()) {
                    translateText(currentText)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // 触摸时弹出底部语言选择框，代替系统下拉框
        binding.spinnerFromLanguage.setOnTouchListener { _, event ->
            try {
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    showLanguageBottom(true)
                }
            } catch (e: Exception) {
            }
            true
        }
        binding.spinnerToLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                Log.d("TranslateActivity", "目标语言选择: position=$position, language=${languages[position]}")
                selectedToLanguageIndex = position
                TranslateLanguageCache.saveToLanguageIndex(this@TextTranslateActivity, position)

                // The locale is worked out again before updatePlayButtonState shows the play
                // button, enabled or greyed out for the new target.
                updateTTSLanguage()

                updatePlayButtonState()

                val currentText = binding.etInputText.text.toString()
                if (currentText.isNotEmpty()) {
                    translateText(currentText)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.spinnerToLanguage.setOnTouchListener { _, event ->
            try {
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    showLanguageBottom(false)
                }
            } catch (e: Exception) {
            }
            true
        }
    }

    // 底部弹窗选择语言
    private fun showLanguageBottom(isFrom: Boolean) {
        // Builds a bottom sheet half the screen tall that lists the languages. A tap updates the
        // matching index, the cache and the spinner, translates the input again and closes the
        // sheet 120 ms later. An exception is logged, and then the sheet simply does not appear.
        try {
            val view = layoutInflater.inflate(R.layout.dialog_language_bottom, null)
            val listView = view.findViewById<ListView>(R.id.list_languages)
            // A one-element array, so that the adapter's getView and the click listener read and
            // update the same highlighted index.
            val selectedIndexHolder = intArrayOf(if (isFrom) selectedFromLanguageIndex else selectedToLanguageIndex)
            val adapter = object : ArrayAdapter<String>(this@TextTranslateActivity, R.layout.item_language_bottom, R.id.tv_lang_name, languages) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val itemView = super.getView(position, convertView, parent)
                    // isSelected lets the row's state-based styling mark the current choice.
                    itemView.isSelected = position == selectedIndexHolder[0]
                    return itemView
                }
            }
            listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            listView.adapter = adapter
            // Scrolls the list to the current language when it opens.
            listView.setSelection(selectedIndexHolder[0])

            // 弹窗高度为屏幕的一半，直接展开且不可拖动
            val dialog = BottomSheetDialog(this)
            dialog.setContentView(view)
            dialog.setOnShowListener {
                // design_bottom_sheet is the container that the Material BottomSheetDialog puts
                // the content into. It exists only once the dialog is shown, which is why it is
                // resized inside the show listener.
                val bottomSheet = dialog.findViewById<android.view.View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.let { sheet ->
                    val screenHeight = resources.displayMetrics.heightPixels
                    // Example: on a screen 2400 px tall, the sheet is fixed at 1200 px and opens
                    // fully expanded at that height.
                    val initialHeight = screenHeight / 2
                    sheet.layoutParams = sheet.layoutParams.apply { height = initialHeight }
                    val behavior = BottomSheetBehavior.from(sheet)
                    behavior.peekHeight = initialHeight
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // Dragging is turned off, so a swipe cannot move or close the sheet.
                    behavior.isDraggable = false
                    sheet.setBackgroundResource(android.R.color.transparent)
                }
            }

            listView.setOnItemClickListener { _, _, position, _ ->
                selectedIndexHolder[0] = position
                // Redraws the rows so the new choice is marked before the sheet closes.
                adapter.notifyDataSetChanged()
                if (isFrom) {
                    selectedFromLanguageIndex = position
                    TranslateLanguageCache.saveFromLanguageIndex(this, position)
                    binding.spinnerFromLanguage.setSelection(position)
                    (binding.spinnerFromLanguage.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                } else {
                    selectedToLanguageIndex = position
                    TranslateLanguageCache.saveToLanguageIndex(this, position)
                    binding.spinnerToLanguage.setSelection(position)
                    (binding.spinnerToLanguage.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                    // Only a target change affects speech, so only this branch updates the TTS
                    // locale.
                    updateTTSLanguage()
                }
                Log.d("TranslateActivity", "语言选择更新: isFrom=$isFrom, position=$position, language=${languages[position]}")
                // 程序设置选中项不会触发选择监听，这里手动触发翻译
                val currentText = binding.etInputText.text.toString()
                // If the spinner's item listener also reacts to the selection above, the
                // isTranslating guard drops the second request while the first one runs.
                if (currentText.isNotEmpty()) {
                    translateText(currentText)
                }
                // 稍作延迟再关闭弹窗，让用户看到选中反馈
                binding.root?.postDelayed({
                    dialog.dismiss()
                }, 120)
            }

            dialog.show()
        } catch (e: Exception) {
            Log.e("TranslateActivity", "showLanguageBottom 异常: ${e.message}")
        }
    }

    /**
     * Hides the keyboard that is attached to the input field's window.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etInputText.windowToken, 0)
    }


    /**
     * 执行文本翻译
     */
    private fun translateText(text: String) {
        // A call made while isTranslating is true is dropped, not queued. The later text is not
        // translated unless something asks for it again.
        if (isTranslating) {
            Log.d("TranslateActivity", "正在翻译中，跳过重复请求")
            return
        }
        isTranslating = true
        Log.d("TranslateActivity", "开始翻译文本: $text")

        // Hides the copy and play buttons until a result arrives, and shows the fgx and fyjg
        // views.
        binding.ivCopyResult.visibility = android.view.View.GONE
        binding.ivYyFy.visibility = android.view.View.GONE
        binding.fgx.visibility = android.view.View.VISIBLE
        binding.fyjg.visibility = android.view.View.VISIBLE

        // The indices become language codes here. Example: from = 1 and to = 0 give en to zh.
        val from = languageCodes[selectedFromLanguageIndex]
        val to = languageCodes[selectedToLanguageIndex]
        Log.d("TranslateActivity", "翻译方向: $from -> $to")

        // TranslationConfig chooses the route by target code. The TranslateTextTask branch runs in
        // lifecycleScope, so it is cancelled when the activity is destroyed, and it receives the
        // activity as context.
        if (TranslationConfig.shouldUseYoudaoTranslation(to)) {
            Log.d("TranslateActivity", "使用有道翻译（目标语言：乌兹别克语）")

            lifecycleScope.launch {
                TranslateTextTask.translate(
                    context = this@TextTranslateActivity,
                    text = text,
                    fromLang = from,
                    toLang = to
                )
            }

        } else {
            Log.d("TranslateActivity", "使用讯飞翻译")

            // The callback may run off the main thread, which is why the views and the flag are
            // only touched inside runOnUiThread.
            NiuTranslationHelper.translateWithExactLanguage(text, from, to) { success, result ->
                Log.d("TranslateActivity", "翻译结果: 成功=$success, 结果=$result")
                runOnUiThread {
                    // Cleared first, on success and on failure alike, so that the next request is
                    // accepted.
                    isTranslating = false
                    // A success with a null or empty result is treated as a failure.
                    if (success && !result.isNullOrEmpty()) {
                        binding.tvTranslateResult.text = result
                        binding.ivCopyResult.visibility = android.view.View.VISIBLE

                        // Shows the play button, enabled or greyed out depending on the target.
                        updatePlayButtonState()
                    } else {
                        // On failure the result view shows the person_verify_fail string, and the
                        // copy and play buttons are hidden.
                        binding.tvTranslateResult.text = getString(R.string.person_verify_fail)
                        binding.ivCopyResult.visibility = android.view.View.GONE
                        binding.ivYyFy.visibility = android.view.View.GONE
                    }
                }
            }
        }
    }

    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("translated_text", text)
        clipboard.setPrimaryClip(clip)
    }


    /**
     * Engine init is asynchronous and the lambda runs later. Until it reports SUCCESS, isTtsReady
     * stays false and speakText uses XunfeiOnlineTTS.
     */
    internal fun initTTS() {
        try {
            Log.d("TextTranslateActivity", "开始初始化 TTS...")

            textToSpeech = TextToSpeech(this) { status ->
                Log.d("TextTranslateActivity", "TTS 初始化回调，状态码: $status")

                if (status == TextToSpeech.SUCCESS) {
                    isTtsReady = true
                    Log.d("TextTranslateActivity", "TTS 初始化成功")

                    // 记录可用引擎，便于排查问题
                    try {
                        // The engine list is only logged. A failure while reading it does not
                        // change isTtsReady.
                        val engines = textToSpeech?.engines
                        val enginesCount = engines?.size ?: 0
                        Log.d("TextTranslateActivity", "可用的 TTS 引擎数量: ${enginesCount}")
                        engines?.forEach {
                            Log.d("TextTranslateActivity", "引擎: ${it.label}, 包名: ${it.name}")
                        }
                    } catch (e: Exception) {
                        Log.w("TextTranslateActivity", "获取引擎列表失败: ${e.message}")
                    }

                    // Applies the current target locale, which also sets useXunfeiTTS for that
                    // target.
                    val result = updateTTSLanguage()

                    Log.d("TextTranslateActivity", "语言设置结果: $result")

                    when (result) {
                        TextToSpeech.LANG_MISSING_DATA, TextToSpeech.LANG_NOT_SUPPORTED -> {
                            runOnUiThread {
                                Log.w("TranslateActivity", "文本为空，无法播报")
                            }
                        }
                    }
                } else {
                    isTtsReady = false
                    // With no system engine, every later speakText goes to the online engine,
                    // because isTtsReady stays false.
                    useXunfeiTTS = true
                    Log.e("TextTranslateActivity", "TTS 初始化失败，状态码: $status，将使用讯飞TTS")
                    runOnUiThread {
                        Log.e("TextTranslateActivity", "系统语音引擎不可用，将使用在线语音合成")
                    }
                }
            }

            Log.d("TextTranslateActivity", "TextToSpeech 对象创建完成")
        } catch (e: Exception) {
            // Failing to build the engine has the same effect as a failed init: the online path is
            // used from then on.
            Log.e("TextTranslateActivity", "TTS 初始化异常: ${e.message}", e)
            isTtsReady = false
            useXunfeiTTS = true
            runOnUiThread {
                Log.e("TextTranslateActivity", "系统语音引擎不可用，将使用在线语音合成", e)
            }
        }
    }

    /**
     * Returns the setLanguage result, or TextToSpeech.ERROR when the engine is not ready. It also
     * keeps useXunfeiTTS in step with the target. Example: a ko target with no Korean voice data
     * returns LANG_MISSING_DATA and sets useXunfeiTTS to true.
     */
    internal fun updateTTSLanguage(): Int {
        if (isTtsReady && textToSpeech != null) {
            val to = languageCodes[selectedToLanguageIndex]
            val locale = getLocaleForLanguageCode(to)
            val result = textToSpeech?.setLanguage(locale) ?: TextToSpeech.ERROR

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.w("TranslateActivity", "系统TTS不支持语言: $to，将切换到讯飞TTS")
                useXunfeiTTS = true
            } else {
                Log.d("TranslateActivity", "TTS 语言设置为: $to")
                useXunfeiTTS = false
            }

            return result
        }
        return TextToSpeech.ERROR
    }

    /**
     * Turns a code into the Locale passed to setLanguage. Any code not listed, bg among them,
     * falls back to English.
     */
    private fun getLocaleForLanguageCode(languageCode: String): Locale {
        return when (languageCode) {
            "zh" -> Locale.SIMPLIFIED_CHINESE
            "en" -> Locale.ENGLISH
            "vi" -> Locale("vi", "VN")
            "ko" -> Locale("ko", "KR")
            "ja" -> Locale.JAPANESE
            "fr" -> Locale.FRENCH
            "de" -> Locale.GERMAN
            "ru" -> Locale("ru", "RU")
            "es" -> Locale("es", "ES")
            "pt" -> Locale("pt", "PT")
            "it" -> Locale.ITALIAN
            "el" -> Locale("el", "GR")
            "uk" -> Locale("uk", "UA")
            "pl" -> Locale("pl", "PL")
            "nl" -> Locale("nl", "NL")
            "sv" -> Locale("sv", "SE")
            "ro" -> Locale("ro", "RO")
            "ar" -> Locale("ar", "SA")
            "th" -> Locale("th", "TH")
            "hi" -> Locale("hi", "IN")
            "ur" -> Locale("ur", "PK")
            "bn" -> Locale("bn", "BD")
            "ta" -> Locale("ta", "IN")
            "kk" -> Locale("kk", "KZ")
            "uz" -> Locale("uz", "UZ")
            "mn" -> Locale("mn", "MN")
            "fa" -> Locale("fa", "IR")
            "ms" -> Locale("ms", "MY")
            "id" -> Locale("id", "ID")
            "fil" -> Locale("fil", "PH")
            "tr" -> Locale("tr", "TR")
            "cs" -> Locale("cs", "CZ")
            "sw" -> Locale("sw", "KE")
            "ha" -> Locale("ha", "NG")
            else -> Locale.ENGLISH
        }
    }


    /**
     * bg is skipped here as well as in the click handler.
     */
    private fun speakText(text: String) {
        val toLanguage = languageCodes[selectedToLanguageIndex]

        // 保加利亚语不播报
        if (toLanguage == "bg") {
            Log.d("TranslateActivity", "保加利亚语不支持TTS播报，跳过")
            return
        }

        // 系统TTS可用时优先使用系统TTS
        if (isTtsReady && textToSpeech != null && !useXunfeiTTS) {
            // Applied again before each utterance so that a target changed elsewhere is spoken in
            // its own locale. If that locale is now unsupported, the flag changes, but this call
            // still speaks through the system engine and the next call goes online.
            updateTTSLanguage()

            // Stops the current utterance before the new one. QUEUE_FLUSH also drops anything
            // still queued.
            textToSpeech?.stop()

            val result = textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)

            // Only ERROR leads to the online engine. After that the system engine is skipped until
            // updateTTSLanguage clears the flag.
            if (result != TextToSpeech.ERROR) {
                Log.d("TranslateActivity", "使用系统TTS播报文本: $text")
            } else {
                Log.e("TranslateActivity", "TTS 播报失败，尝试使用讯飞TTS")
                useXunfeiTTS = true
                speakTextWithXunfei(text)
            }
        } else {
            speakTextWithXunfei(text)
        }
    }

    /**
     * 使用讯飞在线TTS播报文本
     */
    private fun speakTextWithXunfei(text: String) {
        if (text.isEmpty()) {
            Log.d("TranslateActivity", "文本为空")
            return
        }

        // Stops any earlier online playback and its animation, so only one plays at a time.
        XunfeiOnlineTTS.stopPlaying()
        stopPlayAnimation()

        val toLanguage = languageCodes[selectedToLanguageIndex]
        Log.d("TranslateActivity", "使用讯飞在线TTS播报: text=$text, language=$toLanguage")

        // The animation starts before the network call. It is stopped on the UI thread by the
        // failure branch of the first callback or by the second callback.
        startPlayAnimation(binding.ivYyFy, R.drawable.anim_play_right)

        // Runs in lifecycleScope, so the coroutine is cancelled on destroy. onDestroy also calls
        // stopPlaying.
        lifecycleScope.launch {
            XunfeiOnlineTTS.synthesizeAndPlay(
                this@TextTranslateActivity,
                text,
                toLanguage,
                { success, message ->
                    if (!success) {
                        Log.e("TranslateActivity", "讯飞TTS播报失败: $message, text=$text")
                        runOnUiThread { stopPlayAnimation() }
                    }
                },
                {
                    runOnUiThread { stopPlayAnimation() }
                }
            )
        }
    }


    /**
     * 启动播放动画
     * @param imageView 播放动画的 ImageView
     * @param animResId 动画资源ID
     */
    private fun startPlayAnimation(imageView: ImageView, animResId: Int) {
        // Any running loop is stopped first. The drawable is then read and started in a post, on a
        // later pass of the main loop after the image is set.
        try {
            stopPlayAnimation()
            imageView.setImageResource(animResId)

            imageView.post {
                val drawable = imageView.drawable
                if (drawable is AnimationDrawable) {
                    playingAnimation = drawable
                    // Set to repeat, and scheduleAnimationLoop also restarts it at the end of each
                    // cycle.
                    drawable.isOneShot = false
                    drawable.start()
                    Log.d("TranslateActivity", "开始播放动画，帧数: ${drawable.numberOfFrames}")

                    scheduleAnimationLoop(imageView, drawable)
                }
            }
        } catch (e: Exception) {
            Log.e("TranslateActivity", "播放动画失败: ${e.message}")
        }
    }

    /**
     * 在一轮动画结束时重新启动，实现循环播放
     */
    private fun scheduleAnimationLoop(imageView: ImageView, anim: AnimationDrawable) {
        // Schedules a check after one full cycle. Example: 4 frames of 100 ms give 400 ms. If this
        // drawable is still the current one, it is restarted (stop then start when running, start
        // otherwise) and the check is scheduled again. The chain ends once playingAnimation is
        // cleared or replaced.
        var totalDuration = 0
        for (i in 0 until anim.numberOfFrames) {
            totalDuration += anim.getDuration(i)
        }

        animHandler.postDelayed({
            if (playingAnimation == anim && anim.isRunning) {
                anim.stop()
                anim.start()
                scheduleAnimationLoop(imageView, anim)
            } else if (playingAnimation == anim) {
                anim.start()
                scheduleAnimationLoop(imageView, anim)
            }
        }, totalDuration.toLong())
    }

    /**
     * 停止播放动画并恢复播放图标
     */
    fun stopPlayAnimation() {
        try {
            // Clearing playingAnimation makes any pending loop check do nothing, and
            // removeCallbacksAndMessages below drops the scheduled checks. The play icon is then
            // set back to icon_bofang_fy2.
            playingAnimation?.let { anim ->
                if (anim.isRunning) {
                    anim.stop()
                }
                playingAnimation = null
            }
            // With null, this removes every callback and message on animHandler, which carries
            // only animation-loop work.
            animHandler.removeCallbacksAndMessages(null)
            binding.ivYyFy.setImageResource(R.drawable.icon_bofang_fy2)
            Log.d("TranslateActivity", "停止播放动画")
        } catch (e: Exception) {
            Log.e("TranslateActivity", "停止动画失败: ${e.message}")
        }
    }

    /**
     * 根据目标语言更新播放按钮状态
     */
    fun updatePlayButtonState() {
        // Always makes the play button visible. For mn, ko, tr and bg it is disabled at 30%
        // opacity; for every other target it is enabled at full opacity.
        val toLanguage = languageCodes[selectedToLanguageIndex]

        // 蒙古语、韩语、土耳其语、保加利亚语不播报，按钮置灰禁用
        val needHideButton = toLanguage == "mn" ||
                            toLanguage == "ko" ||
                            toLanguage == "tr" ||
                            toLanguage == "bg"

        if (needHideButton) {
            binding.ivYyFy.visibility = android.view.View.VISIBLE
            binding.ivYyFy.isEnabled = false
            binding.ivYyFy.alpha = 0.3f
        } else {
            binding.ivYyFy.visibility = android.view.View.VISIBLE
            binding.ivYyFy.isEnabled = true
            binding.ivYyFy.alpha = 1.0f
        }
    }

    override fun onDestroy() {
        // Releases speech: stops the animation, stops and shuts down the system engine, and stops
        // online playback. Setting isTtsReady to false keeps later calls off the released engine.
        super.onDestroy()

        stopPlayAnimation()

        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        isTtsReady = false

        XunfeiOnlineTTS.stopPlaying()
    }
}
