/*
 * A non-cancelable bottom sheet that lists languages in two groups: four main entries, then a
 * titled block of additional entries. At construction the init block reads the stored choice from
 * the "language_settings" preferences into selectedLanguageCode, and only then builds every row.
 * This is because each row's checkmark and text colour are decided once, when the row is created.
 * Tapping a row dismisses the sheet and then passes the row's code and its isAdditional flag to
 * the optional callback. Nothing here writes preferences back.
 */
package com.almevio.login.login

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.almevio.login.R
import com.almevio.login.databinding.DialogLanguageSelectionBottomBinding

/**
 * 语言选择弹窗
 * 包含主要语言和补充语言两个分组
 *
 * @param context 上下文
 * @param onLanguageSelected 语言选择回调，参数为 (languageCode, isAdditional)
 *                           isAdditional=true 表示选择的是补充语言
 */
class LanguageSelectionDialog(
    context: Context,
    private val onLanguageSelected: ((String, Boolean) -> Unit)? = null
) : BottomSheetDialog(context) {
    /**
     * Inflated without a parent; its root becomes the dialog's content view in init, and
     * llLanguages is the container that all rows are appended to.
     */
    private val binding: DialogLanguageSelectionBottomBinding =
        DialogLanguageSelectionBottomBinding.inflate(LayoutInflater.from(context))

    // 主要语言列表
    private val mainLanguages = listOf(
        LanguageItem("auto", context.getString(R.string.person_lan_system), false),
        LanguageItem("zh-CN", context.getString(R.string.language_chinese_simplified), false),
        LanguageItem("vi", "Tiếng Việt", false),
        LanguageItem("en", "English", false)
    )

    // 补充语言列表（仅语音输入）
    private val additionalLanguages = listOf(
        LanguageItem("ja", "日本語", true),              // 日语
        LanguageItem("ko", "Korean", true),             // 韩语
        LanguageItem("ru", "Русский язык", true),        // 俄语
        LanguageItem("fr", "Français", true),            // 法语
        LanguageItem("es", "Español", true),             // 西班牙语
        LanguageItem("de", "Deutsch", true),             // 德语
        LanguageItem("pt", "Português", true),           // 葡萄牙语
        LanguageItem("it", "Italiano", true),            // 意大利语
        LanguageItem("el", "Ελληνικά", true),            // 希腊语
        LanguageItem("uk", "Українська", true),          // 乌克兰语
        LanguageItem("pl", "Polski", true),              // 波兰语
        LanguageItem("nl", "Nederlands", true),          // 荷兰语
        LanguageItem("sv", "Svenska", true),             // 瑞典语
        LanguageItem("ro", "Română", true),              // 罗马尼亚语
        LanguageItem("ar", "العربية", true),             // 阿拉伯语
        LanguageItem("th", "ไทย", true),                // 泰语
        LanguageItem("hi", "हिन्दी", true),             // 印地语
        LanguageItem("ur", "اردو", true),               // 乌尔都语
        LanguageItem("bn", "বাংলা", true),              // 孟加拉语
        LanguageItem("ta", "தமிழ்", true),              // 泰米尔语
        LanguageItem("kk", "Қазақ тілі", true),        // 哈萨克语
        LanguageItem("uz", "O'zbek tili", true),        // 乌兹别克语
        LanguageItem("mn", "Монгол хэл", true),          // 蒙古语
        LanguageItem("fa", "فارسی", true),              // 波斯语
        LanguageItem("ms", "Bahasa Melayu", true),       // 马来语
        LanguageItem("id", "Bahasa Indonesia", true),    // 印度尼西亚语
        LanguageItem("fil", "Filipino", true),            // 菲律宾语
        LanguageItem("tr", "Türkçe", true),              // 土耳其语
        LanguageItem("cs", "Čeština", true),              // 捷克语
        LanguageItem("sw", "Kiswahili", true),            // 斯瓦希里语
        LanguageItem("ha", "Hausa", true),                // 豪萨语
        LanguageItem("bg", "български", true)            // 保加利亚语
    )

    /**
     * Starts as "auto" but is overwritten by initCurrentLanguage before any row is built, so the
     * default matters only if that method is reordered.
     */
    private var selectedLanguageCode = "auto"

    /**
     * 语言项数据类
     */
    data class LanguageItem(
        val code: String,           // 语言代码
        val name: String,           // 显示名称
        val isAdditional: Boolean   // 是否为补充语言
    )

    /**
     * Order matters here: initCurrentLanguage must run before setupLanguageList, or every row
     * would be built against "auto".
     */
    init {
        setContentView(binding.root)

        /**
         * Together with the next line, the only dismiss call inside this class is a row tap.
         */
        setCancelable(false) // 禁止通过返回键关闭弹窗
        setCanceledOnTouchOutside(false)

        // 初始化当前语言 的标记
        initCurrentLanguage()
        // 禁用拖拽
        behavior.isDraggable = false

        // 监听弹窗显示，设置固定高度
        setOnShowListener {
            // The sheet container is sized in the show listener; if the lookup returns null, the
            // sheet keeps its default size.
            val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // 固定高度为屏幕高度的 78%
                val screenHeight = context.resources.displayMetrics.heightPixels
                // Truncates toward zero. For example, a 2400 px tall screen gives 2400 × 0.78 =
                // 1872 px.
                val sheetHeight = (screenHeight * 0.78).toInt()

                // 设置固定高度
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = sheetHeight
                bottomSheet.layoutParams = layoutParams

                // 设置 BottomSheetBehavior
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // Setting peekHeight to the full sheet height and the state to expanded makes the
                // sheet open at its fixed height with no collapsed stage. This local behavior
                // shadows the dialog's own property, which init already made non-draggable.
                behavior.peekHeight = sheetHeight
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = false  // 禁用拖动

                // 重置 design_bottom_sheet 背景为透明
                bottomSheet.setBackgroundResource(android.R.color.transparent)
            }
        }

        /**
         * Built once here; rows are not rebuilt later, even when selectedLanguageCode changes.
         */
        setupLanguageList()
    }

    /**
     * 初始化当前语言
     * 1. 优先检查用户是否选择过补充语言（通过 additional_language key），有则回显
     * 2. 否则根据 app_language key 回显主要语言，其他情况使用 auto
     */
    private fun initCurrentLanguage() {
        // Only read here, never written; a missing key yields null.
        val sharedPref = context.getSharedPreferences("language_settings", Context.MODE_PRIVATE)

        // 优先检查是否选择过补充语言（存在 additional_language 时回显）
        val additionalLang = sharedPref.getString("additional_language", null)
        // An empty string is treated like a missing key and falls through to app_language.
        if (!additionalLang.isNullOrEmpty()) {
            // Used as-is without checking it against additionalLanguages. If the code matches no
            // row, no row is shown as selected.
            selectedLanguageCode = additionalLang
            Log.d("LanguageSelectionDialog", "回显额外语言: $additionalLang")
            return
        }

        // 否则读取 app_language（主要语言缓存），只预选主要语言
        val appLanguage = sharedPref.getString("app_language", null)
        // Any stored value outside the four main codes maps to "auto", including null and
        // additional codes. For example, "ja" stored under app_language preselects "auto".
        selectedLanguageCode = when (appLanguage) {
            "vi" -> "vi"      // 越南语
            "en" -> "en"      // 英语
            "zh-CN" -> "zh-CN"  // 简体中文
            "auto" -> "auto"   // 显示跟随系统语言
            else -> "auto"     // 默认跟随系统
        }

        Log.d("LanguageSelectionDialog", "回显主要语言: $selectedLanguageCode")
    }

    /**
     * 设置语言列表
     */
    private fun setupLanguageList() {
        // Rows are appended in list order, so the on-screen order follows the two lists.
        val llLanguages = binding.llLanguages

        // 添加主要语言
        mainLanguages.forEach { language ->
            addLanguageItem(llLanguages, language)
            // A 1 dp divider follows every main row, including the last, which separates the last
            // main row from the section header.
            addDivider(llLanguages, context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_1))
        }

        // 添加分组标题
        addSectionHeader(llLanguages, "Other languages", "(voice input only)")
        // An 8 dp separator sits between the header and the first additional row.
        addDivider(llLanguages, context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_8))

        // 添加更多语言
        additionalLanguages.forEachIndexed { index, language ->
            addLanguageItem(llLanguages, language)
            // This skips only the trailing divider. With 32 additional items, dividers follow
            // indices 0–30 and none follows index 31.
            if (index < additionalLanguages.size - 1) {
                addDivider(llLanguages, context.resources.getDimensionPixelSize(com.almevio.framework.R.dimen.dp_1))
            }
        }
    }

    /**
     * 添加语言项
     */
    private fun addLanguageItem(container: LinearLayout, language: LanguageItem) {
        // Passing the container supplies layout params, and attachToRoot=false defers adding the
        // view until the explicit addView call below.
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.item_language_selection,
            container,
            false
        )

        val tvName = itemView.findViewById<TextView>(R.id.tv_language_name)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)

        tvName.text = language.name
        // The check icon and the highlight colour test the same condition. Codes are unique across
        // both lists, so at most one row is marked.
        ivCheck.visibility = if (language.code == selectedLanguageCode) View.VISIBLE else View.GONE

        // 选中状态文字高亮显示
        if (language.code == selectedLanguageCode) {
            tvName.setTextColor(context.getColor(com.almevio.common.R.color.color_5179FF))
        } else {
            tvName.setTextColor(context.getColor(com.almevio.common.R.color.color_141))
        }

        // 点击事件
        itemView.setOnClickListener {
            // Updates the field only; existing rows keep their old marks, but the sheet is
            // dismissed right after.
            selectedLanguageCode = language.code
            // Dismisses before the callback runs; with a null callback, a tap simply closes the
            // sheet.
            dismiss()
            // 调用回调，传入语言代码和是否为额外语言
            onLanguageSelected?.invoke(language.code, language.isAdditional)
        }

        container.addView(itemView)
    }

    /**
     * 添加分割线
     */
    private fun addDivider(container: LinearLayout, height: Int) {
        // The height arrives in pixels, already converted from a dimension resource by the caller.
        val divider = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            setBackgroundColor(Color.parseColor("#F8F8FA"))
        }
        container.addView(divider)
    }

    /**
     * 添加分组标题
     */
    private fun addSectionHeader(container: LinearLayout, title: String, subtitle: String) {
        // Inflated the same way as language rows, but without a click listener, so the header is
        // not selectable.
        val headerView = LayoutInflater.from(context).inflate(
            R.layout.item_language_section_header,
            container,
            false
        )

        val tvTitle = headerView.findViewById<TextView>(R.id.tv_section_title)
        val tvSubtitle = headerView.findViewById<TextView>(R.id.tv_section_subtitle)

        tvTitle.text = title
        tvSubtitle.text = subtitle

        container.addView(headerView)
    }
}
