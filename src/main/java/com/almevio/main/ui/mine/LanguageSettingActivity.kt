/*
 * Lets the user pick the app language, either one of four main options or one of many additional
 * languages, and stores the choice in the "language_settings" preferences as well as through
 * LanguageUtils. The selection lives in two fields: a main index, or an additional code paired
 * with index -1. Each pick saves locally first and, unless the screen was opened from login,
 * reports a code to the server through MineViewModel. It then leaves the screen after a short
 * delay. An additional language sets the UI to English, while the additional code is kept
 * separately so the page can still show which one was chosen.
 */
package com.almevio.main.ui.mine

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.LocaleList
import androidx.appcompat.app.AlertDialog
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.MainActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityLanguageSettingBinding
import com.almevio.main.ui.mine.viewmodel.MineViewModel

/**
 * Uses the binding and view model supplied by BaseMvvmActivity. initView rebuilds the selection
 * from preferences, and initData only observes the server result.
 */
class LanguageSettingActivity : BaseMvvmActivity<ActivityLanguageSettingBinding, MineViewModel>() {

    /**
     * Holds 0 to 3 as a position in languageCodes, or -1 while an additional language is selected;
     * the shown code sets -1 only together with a non-null selectedAdditionalLanguage.
     */
    private var currentLanguageIndex = 0
    /**
     * Holds the raw code of a chosen additional language such as "ja"; when it is null,
     * currentLanguageIndex decides the highlighted row.
     */
    private var selectedAdditionalLanguage: String? = null
    /**
     * Read once from the "fromLogin" extra. When true, the server update is skipped and the page
     * returns to the caller instead of restarting MainActivity.
     */
    private var isFromLogin = false

    // 主要语言名称
    private val languages by lazy {
        // Lazy because getString needs the activity's resources, which are not ready while fields
        // are being initialised; the order matches languageCodes.
        arrayOf(
            getString(R.string.language_follow_system),
            getString(R.string.language_chinese_simplified),
            getString(R.string.language_english),
            getString(R.string.language_vietnamese)
        )
    }

    /**
     * Position matters: the index passed to selectLanguage and stored in currentLanguageIndex
     * picks the entry here, so 2 means "en-US".
     */
    private val languageCodes = arrayOf("auto", "zh-CN", "en-US", "vi-VN")
    
    // 额外语言代码
    private val additionalLanguageCodes = arrayOf("ja", "ko", "ru", "fr", "es", "de", "pt", "it", "el", "uk", "pl", "nl", "sv", "ro", "ar", "th", "hi", "ur", "bn", "ta", "kk", "uz", "mn", "fa", "ms", "id", "fil", "tr", "cs", "sw", "ha", "bg")

    /**
     * Sets up the status bar and title, restores the selection from preferences, then paints the
     * check marks before wiring clicks, so the first frame already shows the saved choice.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)

        // Defaults to false when the extra is missing, which takes the MainActivity restart path
        // after a change.
        isFromLogin = intent.getBooleanExtra("fromLogin", false)

        // 设置标题
        mBinding.titleBar.setMiddleText(getString(R.string.language_setting_title))

        // 检查是否有额外语言设置
        val sharedPrefs = getSharedPreferences("language_settings", MODE_PRIVATE)
        // A stored additional language wins over any main-language value, because selectLanguage
        // removes this key while selectAdditionalLanguage writes it.
        val additionalLanguage = sharedPrefs.getString("additional_language", null)
        
        // Only null counts as absent here, so even an empty stored string selects the
        // additional-language state.
        if (additionalLanguage != null) {
            // 如果有额外语言设置，显示选中的额外语言
            currentLanguageIndex = -1
            selectedAdditionalLanguage = additionalLanguage
        } else {
            // 从SharedPreferences获取当前语言设置，确保显示当前选择的语言
            val currentLanguageCode = sharedPrefs.getString("app_language", null)
            // Accepts both short and region forms. For example "en" and "en-US" both give 2, while
            // a missing value or "auto" falls through to 0.
            currentLanguageIndex = when (currentLanguageCode) {
                "zh-CN" -> 1  // 简体中文
                "en", "en-US" -> 2 // 英文
                "vi", "vi-VN" -> 3 // 越南语
                else -> 0 // 跟随系统
            }
        }
        // Must run after the fields above are set, since it reads both of them to choose which row
        // to highlight.
        updateLanguageDisplay()
        initClickListeners()
    }

    /**
     * The observer only logs. A null value is treated like failure because the check is success ==
     * true, and neither case changes the local language or the UI.
     */
    override fun initData() {
        // ✅ 只观察服务器更新结果，但不影响本地语言设置
        mViewModel.updateLanguageResult.observe(this) { success ->
            if (success == true) {
                // Success is only logged; the page may already be closing by then because of the
                // 300 ms exit delay.
                android.util.Log.d("LanguageSettingActivity", "服务器语言设置更新成功")
            } else {
                android.util.Log.w("LanguageSettingActivity", "服务器语言设置更新失败，但本地语言切换仍然生效")
                // 注意：这里不显示错误提示，因为本地语言切换已经成功
            }
        }
    }

    /**
     * The index passed for each main row must stay in step with the order of languageCodes and
     * with the when branches in updateLanguageDisplay.
     */
    private fun initClickListeners() {
        mBinding.clFollowSystem.onClick {
            selectLanguage(0)
        }

        mBinding.clChineseSimplified.onClick {
            selectLanguage(1)
        }

        mBinding.clEnglish.onClick {
            selectLanguage(2)
        }

        mBinding.clVietnamese.onClick {
            selectLanguage(3)
        }
        
        // 为额外的语言选项添加点击事件
        mBinding.clJa.onClick { selectAdditionalLanguage("ja") }
        // Each row passes the same code that setAdditionalLanguageSelected matches on; a code
        // missing from that when would save correctly but never show a check mark.
        mBinding.clKo.onClick { selectAdditionalLanguage("ko") }
        mBinding.clRu.onClick { selectAdditionalLanguage("ru") }
        mBinding.clFr.onClick { selectAdditionalLanguage("fr") }
        mBinding.clEs.onClick { selectAdditionalLanguage("es") }
        mBinding.clDe.onClick { selectAdditionalLanguage("de") }
        mBinding.clPt.onClick { selectAdditionalLanguage("pt") }
        mBinding.clIt.onClick { selectAdditionalLanguage("it") }
        mBinding.clEl.onClick { selectAdditionalLanguage("el") }
        mBinding.clUk.onClick { selectAdditionalLanguage("uk") }
        mBinding.clPl.onClick { selectAdditionalLanguage("pl") }
        mBinding.clNl.onClick { selectAdditionalLanguage("nl") }
        mBinding.clSv.onClick { selectAdditionalLanguage("sv") }
        mBinding.clRo.onClick { selectAdditionalLanguage("ro") }
        mBinding.clAr.onClick { selectAdditionalLanguage("ar") }
        mBinding.clTh.onClick { selectAdditionalLanguage("th") }
        mBinding.clHi.onClick { selectAdditionalLanguage("hi") }
        mBinding.clUr.onClick { selectAdditionalLanguage("ur") }
        mBinding.clBn.onClick { selectAdditionalLanguage("bn") }
        mBinding.clTa.onClick { selectAdditionalLanguage("ta") }
        mBinding.clKk.onClick { selectAdditionalLanguage("kk") }
        mBinding.clUz.onClick { selectAdditionalLanguage("uz") }
        mBinding.clMn.onClick { selectAdditionalLanguage("mn") }
        mBinding.clFa.onClick { selectAdditionalLanguage("fa") }
        mBinding.clMs.onClick { selectAdditionalLanguage("ms") }
        mBinding.clId.onClick { selectAdditionalLanguage("id") }
        mBinding.clFil.onClick { selectAdditionalLanguage("fil") }
        mBinding.clTr.onClick { selectAdditionalLanguage("tr") }
        mBinding.clCs.onClick { selectAdditionalLanguage("cs") }
        mBinding.clSw.onClick { selectAdditionalLanguage("sw") }
        mBinding.clHa.onClick { selectAdditionalLanguage("ha") }
        mBinding.clBg.onClick { selectAdditionalLanguage("bg") }
    }
    
    /**
     * 选择额外语言
     */
    private fun selectAdditionalLanguage(languageCode: String) {
        // 先取消所有其他选项的选中状态
        currentLanguageIndex = -1
        // Setting both fields here keeps the rule that an additional language means index -1, so
        // updateLanguageDisplay highlights no main row.
        selectedAdditionalLanguage = languageCode
        
        // ✅ 将 APP 语言保存为英文
        val success = LanguageUtils.saveLanguage(this, "en")
        
        // The same preferences file that initView and getCurrentLanguageCode read. The additional
        // code is written even if saving "en" failed.
        val sharedPrefs = getSharedPreferences("language_settings", MODE_PRIVATE)
        // apply() writes asynchronously; the in-memory preferences already return the new value to
        // later reads in this process.
        sharedPrefs.edit().putString("additional_language", languageCode).apply()
        // Repaints before the delayed exit so the user briefly sees the new check mark.
        updateLanguageDisplay()
        
        android.util.Log.d("LanguageSettingActivity", "选择额外语言: $languageCode, APP UI设置为英文")
        
        // ✅ 立即应用英文语言（UI保持英文）
        if (success) {
            // ✅ 只调用服务器更新接口，但不影响本地语言切换
            if (!isFromLogin) {
                // The server receives the raw additional code, for example "ko", unlike
                // selectLanguage, which sends the mapped UI code.
                mViewModel.updateLanguage(languageCode)
                android.util.Log.d("LanguageSettingActivity", "已调用接口更新服务器语言设置: $languageCode")
            }
            
            // ✅ 无论服务器更新是否成功，都要应用本地语言设置
            applyLanguageWithoutRestart("en")  // 应用英文语言
        } else {
            // On failure the page stays open and shows a toast. The new selection and the stored
            // additional key are not rolled back here.
            android.util.Log.e("LanguageSettingActivity", "语言设置保存失败")
            TipsToast.showTips(getString(com.almevio.common.R.string.default_save_fail))
        }
    }

    private fun selectLanguage(index: Int) {
        // Tapping the row that is already selected does nothing, unless an additional language is
        // active. In that case tapping, for example, English must still clear it.
        if (index == currentLanguageIndex && selectedAdditionalLanguage == null) return

        // Kept so a failed save can restore the index.
        val previousIndex = currentLanguageIndex
        
        // 清除其他额外语言的选中状态
        selectedAdditionalLanguage = null
        currentLanguageIndex = index
        // Index must be 0 to 3. For example index 3 gives "vi-VN", which the when below turns into
        // "vi" for LanguageUtils.
        val languageCode = languageCodes[index]

        val locale = when (languageCode) {
            "auto" -> "auto"
            "zh-CN" -> "zh-CN"
            "en-US" -> "en"
            "vi-VN" -> "vi"
            else -> "auto"
        }
        
        // The value saved is the short form: "auto", "zh-CN", "en" or "vi". initView and
        // getCurrentLanguageCode accept these forms.
        val success = LanguageUtils.saveLanguage(this, locale)
        
        val sharedPrefs = getSharedPreferences("language_settings", MODE_PRIVATE)
        // Removing the key lets initView and getCurrentLanguageCode fall back to the main-language
        // value on the next read.
        sharedPrefs.edit().remove("additional_language").apply()

        // Builds the code sent to the server, which uses "cn" for Chinese. With "auto" it follows
        // the device language; for example a system code of "zh-TW" gives "cn" and "fr" gives
        // "en".
        val uiLanguage = if (locale == "auto") {
            val systemLanguage = LanguageUtils.getSystemLanguageCode()
            when(systemLanguage) {
                "zh-CN", "zh-TW" -> "cn"
                "en" -> "en"
                "vi" -> "vi"
                else -> "en"
            }
        } else {
            // Maps the chosen locale to the same server code set. For example "zh-CN" gives "cn"
            // and "vi" gives "vi".
            when(locale) {
                "zh-CN" -> "cn"
                "en" -> "en"
                "vi" -> "vi"
                else -> "en"
            }
        }

        // On success the server call and the delayed exit both happen. The exit does not wait for
        // the server result.
        if (success) {
            // ✅ 只调用服务器更新接口，但不影响本地语言切换
            if (!isFromLogin) {
                // Skipped when the page was opened from login.
                mViewModel.updateLanguage(uiLanguage)
            }

            // ✅ 立即应用语言设置，无论服务器更新是否成功
            applyLanguageWithoutRestart(locale)
        } else {
            // Only the index is restored. selectedAdditionalLanguage and the removed preference
            // key stay cleared.
            currentLanguageIndex = previousIndex

            android.util.Log.e("LanguageSettingActivity", "语言设置保存失败，恢复原设置")
            TipsToast.showTips(getString(com.almevio.common.R.string.default_save_fail))
        }
    }

    /**
     * Changes this activity's resource configuration in place and refreshes the texts without
     * recreating the activity. It indexes languageCodes with currentLanguageIndex, so it expects
     * an index from 0 to 3.
     */
    private fun applyLanguageToCurrentActivity() {
        // LanguageUtils turns codes such as "zh-CN" or "auto" into a Locale.
        val languageCode = languageCodes[currentLanguageIndex]
        val locale = LanguageUtils.getLocaleFromCode(languageCode)

        val resources = resources
        // Works on a copy so the existing configuration object is not mutated before
        // updateConfiguration is called.
        val configuration = Configuration(resources.configuration)

        configuration.setLocale(locale)
        val localeList = LocaleList(locale)
        // Also changes the process-wide default LocaleList, not just this activity's resources.
        LocaleList.setDefault(localeList)
        configuration.setLocales(localeList)

        // After this, getString calls in this activity resolve against the new locale, which is
        // why updateUiTexts runs next.
        resources.updateConfiguration(configuration, resources.displayMetrics)

        // Views already on screen keep their old text until it is set again.
        updateUiTexts()
    }

    /**
     * Despite its name, this changes no configuration itself; it logs the saved code and schedules
     * the exit. The new language shows once activities are created again with the saved setting.
     */
    private fun applyLanguageWithoutRestart(languageCode: String) {
        android.util.Log.d("LanguageSettingActivity", "语言已保存为: $languageCode，isFromLogin=$isFromLogin")

        // 延迟关闭页面
        mBinding.root.postDelayed({
            // The 300 ms post on the root view lets the updated check mark render before the page
            // leaves.
            if (isFromLogin) {
                // 从登录页过来：只关闭当前页面，返回登录页
                android.util.Log.d("LanguageSettingActivity", "从登录页过来，只关闭当前页面")
                setResult(RESULT_OK)
                finish()
            } else {
                // 不是从登录页过来：重启 MainActivity
                android.util.Log.d("LanguageSettingActivity", "不是从登录页过来，重启 MainActivity")
                val intent = Intent(this, MainActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so the back
                    // stack holds only a fresh MainActivity. That activity receives
                    // "from_language_change" set to true.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra("from_language_change", true)
                }
                startActivity(intent)
                finish()
            }
        }, 300)
    }

    /**
     * Sets again the title and the four main option labels from the current resources;
     * additional-language rows are not touched.
     */
    private fun updateUiTexts() {
        // 更新标题
        mBinding.titleBar.setMiddleText(getString(R.string.language_setting_title))

        // 更新语言选项文本
        mBinding.tvFollowSystem.text = getString(R.string.language_option_follow_system)
        mBinding.tvSimplifiedChinese.text = getString(R.string.language_option_simplified_chinese)
        mBinding.tvEnglish.text = getString(R.string.language_option_english)
        mBinding.tvVietnamese.text = getString(R.string.language_option_vietnamese)
    }

    /**
     * Cannot be dismissed by back or outside taps, so the user must choose between restarting now
     * and closing the page.
     */
    private fun showRestartDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_tips)
            .setMessage(R.string.language_need_restart)
            .setPositiveButton(R.string.language_save) { dialog, _ ->
                dialog.dismiss()
                // Restarting is delegated entirely to LanguageUtils.
                LanguageUtils.restartApp(this)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()

                // 取消重启时延迟关闭页面
                mBinding.root.postDelayed({
                    // 返回成功结果
                    setResult(RESULT_OK)
                    // After a 500 ms delay the page reports RESULT_OK without restarting, so the
                    // caller sees success either way.
                    finish()
                }, 500)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Resets every main and additional row to the plain color and hides every check mark, then
     * highlights only the current selection, so no earlier mark can stay visible.
     */
    private fun updateLanguageDisplay() {
        // ✅ 重置所有勾选图标显示
        mBinding.ivFollowSystemCheck.visibility = android.view.View.GONE
        mBinding.ivChineseSimplifiedCheck.visibility = android.view.View.GONE
        mBinding.ivEnglishCheck.visibility = android.view.View.GONE
        mBinding.ivVietnameseCheck.visibility = android.view.View.GONE

        // ✅ 重置所有文本颜色
        mBinding.tvFollowSystem.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvSimplifiedChinese.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvEnglish.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvVietnamese.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        
        // 重置所有额外语言选项显示状态
        resetAdditionalLanguageDisplay()

        // ✅ 重新设置选中状态
        when (currentLanguageIndex) {
            // Only indexes 0 to 3 match; with -1 no main row lights up and the additional-language
            // step below handles the highlight.
            0 -> {
                mBinding.ivFollowSystemCheck.visibility = android.view.View.VISIBLE
                mBinding.tvFollowSystem.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
            }
            1 -> {
                mBinding.ivChineseSimplifiedCheck.visibility = android.view.View.VISIBLE
                mBinding.tvSimplifiedChinese.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
            }
            2 -> {
                mBinding.ivEnglishCheck.visibility = android.view.View.VISIBLE
                mBinding.tvEnglish.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
            }
            3 -> {
                mBinding.ivVietnameseCheck.visibility = android.view.View.VISIBLE
                mBinding.tvVietnamese.setTextColor(resources.getColor(com.almevio.common.R.color.color_5179FF))
            }
        }
        
        // 显示选中的额外语言
        selectedAdditionalLanguage?.let { languageCode ->
            setAdditionalLanguageSelected(languageCode, true)
        }
    }
    
    /**
     * 重置所有额外语言选项的显示状态
     */
    private fun resetAdditionalLanguageDisplay() {
        // Must cover every additional row that setAdditionalLanguageSelected can mark, or an
        // earlier check mark would survive a later selection.
        mBinding.ivJaCheck.visibility = android.view.View.GONE
        mBinding.ivKoCheck.visibility = android.view.View.GONE
        mBinding.ivRuCheck.visibility = android.view.View.GONE
        mBinding.ivFrCheck.visibility = android.view.View.GONE
        mBinding.ivEsCheck.visibility = android.view.View.GONE
        mBinding.ivDeCheck.visibility = android.view.View.GONE
        mBinding.ivPtCheck.visibility = android.view.View.GONE
        mBinding.ivItCheck.visibility = android.view.View.GONE
        mBinding.ivElCheck.visibility = android.view.View.GONE
        mBinding.ivUkCheck.visibility = android.view.View.GONE
        mBinding.ivPlCheck.visibility = android.view.View.GONE
        mBinding.ivNlCheck.visibility = android.view.View.GONE
        mBinding.ivSvCheck.visibility = android.view.View.GONE
        mBinding.ivRoCheck.visibility = android.view.View.GONE
        mBinding.ivArCheck.visibility = android.view.View.GONE
        mBinding.ivThCheck.visibility = android.view.View.GONE
        mBinding.ivHiCheck.visibility = android.view.View.GONE
        mBinding.ivUrCheck.visibility = android.view.View.GONE
        mBinding.ivBnCheck.visibility = android.view.View.GONE
        mBinding.ivTaCheck.visibility = android.view.View.GONE
        mBinding.ivKkCheck.visibility = android.view.View.GONE
        mBinding.ivUzCheck.visibility = android.view.View.GONE
        mBinding.ivMnCheck.visibility = android.view.View.GONE
        mBinding.ivFaCheck.visibility = android.view.View.GONE
        mBinding.ivMsCheck.visibility = android.view.View.GONE
        mBinding.ivIdCheck.visibility = android.view.View.GONE
        mBinding.ivFilCheck.visibility = android.view.View.GONE
        mBinding.ivTrCheck.visibility = android.view.View.GONE
        mBinding.ivCsCheck.visibility = android.view.View.GONE
        mBinding.ivSwCheck.visibility = android.view.View.GONE
        mBinding.ivHaCheck.visibility = android.view.View.GONE
        mBinding.ivBgCheck.visibility = android.view.View.GONE
        
        // 重置所有文本颜色为默认颜色
        mBinding.tvJa.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvKo.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvRu.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvFr.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvEs.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvDe.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvPt.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvIt.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvEl.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvUk.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvPl.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvNl.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvSv.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvRo.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvAr.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvTh.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvHi.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvUr.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvBn.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvTa.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvKk.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvUz.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvMn.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvFa.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvMs.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvId.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvFil.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvTr.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvCs.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvSw.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvHa.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
        mBinding.tvBg.setTextColor(resources.getColor(com.almevio.common.R.color.color_141))
    }
    
    /**
     * 设置额外语言选项的选中状态
     */
    private fun setAdditionalLanguageSelected(languageCode: String, selected: Boolean) {
        // The same helper can also clear a row by passing false, which restores the default color
        // and hides the mark.
        val visibility = if (selected) android.view.View.VISIBLE else android.view.View.GONE
        val color = if (selected) com.almevio.common.R.color.color_5179FF else com.almevio.common.R.color.color_141
        
        // A code with no branch matches nothing and leaves the views unchanged.
        when (languageCode) {
            "ja" -> { mBinding.ivJaCheck.visibility = visibility; mBinding.tvJa.setTextColor(resources.getColor(color)) }
            "ko" -> { mBinding.ivKoCheck.visibility = visibility; mBinding.tvKo.setTextColor(resources.getColor(color)) }
            "ru" -> { mBinding.ivRuCheck.visibility = visibility; mBinding.tvRu.setTextColor(resources.getColor(color)) }
            "fr" -> { mBinding.ivFrCheck.visibility = visibility; mBinding.tvFr.setTextColor(resources.getColor(color)) }
            "es" -> { mBinding.ivEsCheck.visibility = visibility; mBinding.tvEs.setTextColor(resources.getColor(color)) }
            "de" -> { mBinding.ivDeCheck.visibility = visibility; mBinding.tvDe.setTextColor(resources.getColor(color)) }
            "pt" -> { mBinding.ivPtCheck.visibility = visibility; mBinding.tvPt.setTextColor(resources.getColor(color)) }
            "it" -> { mBinding.ivItCheck.visibility = visibility; mBinding.tvIt.setTextColor(resources.getColor(color)) }
            "el" -> { mBinding.ivElCheck.visibility = visibility; mBinding.tvEl.setTextColor(resources.getColor(color)) }
            "uk" -> { mBinding.ivUkCheck.visibility = visibility; mBinding.tvUk.setTextColor(resources.getColor(color)) }
            "pl" -> { mBinding.ivPlCheck.visibility = visibility; mBinding.tvPl.setTextColor(resources.getColor(color)) }
            "nl" -> { mBinding.ivNlCheck.visibility = visibility; mBinding.tvNl.setTextColor(resources.getColor(color)) }
            "sv" -> { mBinding.ivSvCheck.visibility = visibility; mBinding.tvSv.setTextColor(resources.getColor(color)) }
            "ro" -> { mBinding.ivRoCheck.visibility = visibility; mBinding.tvRo.setTextColor(resources.getColor(color)) }
            "ar" -> { mBinding.ivArCheck.visibility = visibility; mBinding.tvAr.setTextColor(resources.getColor(color)) }
            "th" -> { mBinding.ivThCheck.visibility = visibility; mBinding.tvTh.setTextColor(resources.getColor(color)) }
            "hi" -> { mBinding.ivHiCheck.visibility = visibility; mBinding.tvHi.setTextColor(resources.getColor(color)) }
            "ur" -> { mBinding.ivUrCheck.visibility = visibility; mBinding.tvUr.setTextColor(resources.getColor(color)) }
            "bn" -> { mBinding.ivBnCheck.visibility = visibility; mBinding.tvBn.setTextColor(resources.getColor(color)) }
            "ta" -> { mBinding.ivTaCheck.visibility = visibility; mBinding.tvTa.setTextColor(resources.getColor(color)) }
            "kk" -> { mBinding.ivKkCheck.visibility = visibility; mBinding.tvKk.setTextColor(resources.getColor(color)) }
            "uz" -> { mBinding.ivUzCheck.visibility = visibility; mBinding.tvUz.setTextColor(resources.getColor(color)) }
            "mn" -> { mBinding.ivMnCheck.visibility = visibility; mBinding.tvMn.setTextColor(resources.getColor(color)) }
            "fa" -> { mBinding.ivFaCheck.visibility = visibility; mBinding.tvFa.setTextColor(resources.getColor(color)) }
            "ms" -> { mBinding.ivMsCheck.visibility = visibility; mBinding.tvMs.setTextColor(resources.getColor(color)) }
            "id" -> { mBinding.ivIdCheck.visibility = visibility; mBinding.tvId.setTextColor(resources.getColor(color)) }
            "fil" -> { mBinding.ivFilCheck.visibility = visibility; mBinding.tvFil.setTextColor(resources.getColor(color)) }
            "tr" -> { mBinding.ivTrCheck.visibility = visibility; mBinding.tvTr.setTextColor(resources.getColor(color)) }
            "cs" -> { mBinding.ivCsCheck.visibility = visibility; mBinding.tvCs.setTextColor(resources.getColor(color)) }
            "sw" -> { mBinding.ivSwCheck.visibility = visibility; mBinding.tvSw.setTextColor(resources.getColor(color)) }
            "ha" -> { mBinding.ivHaCheck.visibility = visibility; mBinding.tvHa.setTextColor(resources.getColor(color)) }
            "bg" -> { mBinding.ivBgCheck.visibility = visibility; mBinding.tvBg.setTextColor(resources.getColor(color)) }
        }
    }
    
    /**
     * 获取当前选择的语言代码（包括额外语言）
     */
    fun getCurrentSelectedLanguageCode(): String {
        // An additional code takes priority. Otherwise the index maps to a short code, for example
        // 1 gives "zh", and any other index, including -1, gives "auto".
        return selectedAdditionalLanguage ?: when (currentLanguageIndex) {
            0 -> "auto"
            1 -> "zh"
            2 -> "en"
            3 -> "vi"
            else -> "auto"
        }
    }

    // ✅ 应用保存的语言上下文
    override fun attachBaseContext(newBase: Context) {
        // The base context is replaced with the one LanguageUtils builds from the saved setting
        // before super runs, so this activity's resources use that language from creation.
        val context = LanguageUtils.applyLanguage(newBase)
        super.attachBaseContext(context)
    }

    companion object {
        /**
         * The flag defaults to false, so callers outside the login flow get the MainActivity
         * restart after a change.
         */
        fun start(context: Context, fromLogin: Boolean = false) {
            val intent = Intent(context, LanguageSettingActivity::class.java).apply {
                putExtra("fromLogin", fromLogin)
            }
            context.startActivity(intent)
        }

        /**
         * Reads the same preferences as the activity without needing an instance, and returns
         * either a stored additional code or a short main code.
         */
        fun getCurrentLanguageCode(context: Context): String {
            val sharedPrefs = context.getSharedPreferences("language_settings", Context.MODE_PRIVATE)
            
            // 首先检查是否有额外语言设置
            val additionalLanguage = sharedPrefs.getString("additional_language", null)
            // Unlike initView, an empty stored string counts as absent here and falls through to
            // the main-language value.
            if (!additionalLanguage.isNullOrEmpty()) {
                // 返回额外语言的代码
                return additionalLanguage
            }
            
            // 如果没有额外语言设置，检查主语言设置
            val saved = sharedPrefs.getString("app_language", null)

            // Both short and region forms collapse to one code. For example "vi-VN" and "vi" both
            // give "vi", "zh-CN" gives "zh", and any other value, including null, gives "auto".
            return when (saved) {
                "zh-CN" -> "zh"
                "en" -> "en"
                "vi" -> "vi"
                "en-US" -> "en"
                "vi-VN" -> "vi"
                else -> "auto"
            }
        }
    }
}
