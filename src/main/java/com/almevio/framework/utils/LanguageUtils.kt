package com.almevio.framework.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import java.util.Locale

/**
 * 语言工具类
 */
object LanguageUtils {
    /**
     * Preference file behind every read and write here; getCurrentSelectedLanguageCode also reads
     * the additional_language key from this same file.
     */
    private const val SP_NAME = "language_settings"
    /**
     * Key under which saveLanguage stores the chosen code and from which getCurrentLanguage and
     * getCurrentSelectedLanguageCode read it back.
     */
    private const val KEY_LANGUAGE = "app_language"
    
    // 默认语言为auto(跟随系统)
    private const val DEFAULT_LANGUAGE = "auto"

    /**
     * 当前开放给用户选择的 UI 语言。
     */
    val SUPPORTED_UI_LANGUAGES = arrayOf("zh-CN", "en", "vi")
    
    /**
     * 获取语言设置的SharedPreferences
     */
    private fun getSharedPreferences(context: Context): android.content.SharedPreferences {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * 获取当前选择的语言
     */
    fun getCurrentLanguage(context: Context? = null): String {
        // Without a Context the preferences cannot be opened, so callers that omit it, such as
        // getApiLanguageCode(), always get "auto" and therefore the system-derived language.
        if (context == null) {
            return DEFAULT_LANGUAGE // 返回默认语言
        }
        
        return try {
            val sharedPreferences = getSharedPreferences(context)
            // An absent key is checked separately, so a never-set preference resolves to "auto".
            if (!sharedPreferences.contains(KEY_LANGUAGE)) {
                DEFAULT_LANGUAGE
            } else {
                // The elvis covers a stored null string value, keeping the return non-null.
                sharedPreferences.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE) ?: DEFAULT_LANGUAGE
            }
        } catch (e: Exception) {
            // Any failure while reading preferences is logged and collapses to "auto", so callers
            // never see an exception from this method.
            android.util.Log.e("LanguageUtils", "Failed to get language: ${e.message}")
            DEFAULT_LANGUAGE
        }
    }
    
    /**
     * 保存语言
     */
    fun saveLanguage(context: Context, language: String): Boolean {
        return try {
            // commit() writes synchronously and reports the result, so a caller that restarts
            // right after saving, for example through restartApp, reads the new value on the next
            // launch.
            val success = getSharedPreferences(context)
                .edit()
                .putString(KEY_LANGUAGE, language)
                .commit() // 使用同步方式，确保值立即被保存
            if (!success) {
                android.util.Log.e("LanguageUtils", "Failed to save language via commit")
            }
            success
        } catch (e: Exception) {
            android.util.Log.e("LanguageUtils", "Failed to save language: ${e.message}")
            // An exception is reported the same way as a failed commit: the message is logged and
            // false is returned.
            false
        }
    }
    
    /**
     * 根据语言代码获取Locale
     */
    fun getLocaleFromCode(languageCode: String): Locale {
        // Only "auto", "zh-CN", "en" and "vi" are matched; any other stored code falls through to
        // English. Saving "ja", which getCurrentSelectedLanguageCode accepts, still gives an
        // English UI locale here.
        return when (languageCode) {
            "auto" -> {
                // 使用系统语言
                val systemLocale = Resources.getSystem().configuration.locales[0]
                // Maps the first system locale to one of the three UI locales: zh_CN and zh_TW
                // both give simplified Chinese, any vi locale gives Vietnamese, and everything
                // else, including zh_HK, gives English.
                when {
                    systemLocale.language == "zh" && systemLocale.country == "CN" -> Locale.SIMPLIFIED_CHINESE
                    systemLocale.language == "zh" && systemLocale.country == "TW" -> Locale.SIMPLIFIED_CHINESE
                    systemLocale.language == "vi" -> Locale("vi")
                    systemLocale.language == "en" -> Locale.ENGLISH
                    else -> Locale.ENGLISH
                }
            }
            "zh-CN" -> Locale.SIMPLIFIED_CHINESE
            "en" -> Locale.ENGLISH
            "vi" -> Locale("vi")
            else -> Locale.ENGLISH // 默认英文
        }
    }
    
    /**
     * 获取系统语言代码
     */
    fun getSystemLanguageCode(): String {
        // Same mapping as the "auto" branch of getLocaleFromCode, but it returns a code string,
        // and only ever "zh-CN", "vi" or "en".
        val systemLocale = Resources.getSystem().configuration.locales[0]
        return when {
            systemLocale.language == "zh" && systemLocale.country == "CN" -> "zh-CN"
            systemLocale.language == "zh" && systemLocale.country == "TW" -> "zh-CN"
            systemLocale.language == "vi" -> "vi"
            systemLocale.language == "en" -> "en"
            else -> "en" // 默认英文
        }
    }
    
    /**
     * 获取API请求使用的语言代码
     */
    fun getApiLanguageCode(context: Context? = null): String {
        // Example: a stored "pt-BR" reaches the fallback in normalizeLanguageCode and comes back
        // as "pt"; a stored "auto" on a Vietnamese system gives "vi".
        return normalizeLanguageCode(getCurrentLanguage(context))
    }

    /**
     * 获取当前用户实际选择的语言代码
     *
     * 该方法优先读取 `additional_language`。
     */
    fun getCurrentSelectedLanguageCode(context: Context): String {
        val sharedPreferences = getSharedPreferences(context)
        // A non-empty additional_language wins outright and is returned unmapped, skipping the
        // normalisation applied to app_language below.
        val additionalLanguage = sharedPreferences.getString("additional_language", null)
        if (!additionalLanguage.isNullOrEmpty()) {
            return additionalLanguage
        }

        // Unlike getCurrentLanguage, a missing key arrives here as null and is folded into the
        // "auto" case below.
        val currentLanguage = sharedPreferences.getString(KEY_LANGUAGE, null)
        // Region forms are reduced to base codes ("en-US" to "en", "vi-VN" to "vi") and "tl"
        // becomes "fil". Unlisted codes such as "pt-BR" become "en" here, whereas
        // normalizeLanguageCode would give "pt".
        return when (currentLanguage) {
            "zh-CN" -> "zh"
            "en", "en-US" -> "en"
            "vi", "vi-VN" -> "vi"
            "tl" -> "fil"
            "fil" -> "fil"
            "ar" -> "ar"
            "bn" -> "bn"
            "cs" -> "cs"
            "de" -> "de"
            "el" -> "el"
            "es" -> "es"
            "fa" -> "fa"
            "fr" -> "fr"
            "ha" -> "ha"
            "hi" -> "hi"
            "id" -> "id"
            "it" -> "it"
            "ja" -> "ja"
            "kk" -> "kk"
            "ko" -> "ko"
            "mn" -> "mn"
            "ms" -> "ms"
            "nl" -> "nl"
            "pl" -> "pl"
            "pt" -> "pt"
            "ro" -> "ro"
            "ru" -> "ru"
            "sv" -> "sv"
            "sw" -> "sw"
            "ta" -> "ta"
            "th" -> "th"
            "tr" -> "tr"
            "uk" -> "uk"
            "ur" -> "ur"
            "uz" -> "uz"
            // Follows the system language, narrowed to "zh", "vi" or "en".
            null, "auto" -> when (getSystemLanguageCode()) {
                "zh-CN" -> "zh"
                "vi" -> "vi"
                else -> "en"
            }
            else -> "en"
        }
    }

    /**
     * 将语言代码规范化为API使用的语言代码
     */
    private fun normalizeLanguageCode(languageCode: String?): String {
        if (languageCode.isNullOrBlank()) {
            return "zh"
        }

        if (languageCode == "auto") {
            return when (getSystemLanguageCode()) {
                "zh-CN", "zh-TW" -> "zh"
                "vi" -> "vi"
                else -> "en"
            }
        }

        return when (languageCode) {
            "zh-CN", "zh-TW" -> "zh"
            "en" -> "en"
            "vi" -> "vi"
            "tl", "fil" -> "fil"
            else -> {
                // Fallback for codes not matched above: underscores become hyphens, the region is
                // dropped and case is folded. For example, "PT_br" becomes "pt" and "zh_HK"
                // becomes "zh".
                val baseLanguage = languageCode
                    .replace("_", "-")
                    .substringBefore("-")
                    .lowercase(Locale.ROOT)

                // Only the listed base languages pass through. "cn" is accepted as Chinese, "tl"
                // is renamed "fil", and any unknown base becomes "en".
                when (baseLanguage) {
                    "zh", "cn" -> "zh"
                    "en" -> "en"
                    "ja" -> "ja"
                    "ko" -> "ko"
                    "fr" -> "fr"
                    "de" -> "de"
                    "es" -> "es"
                    "pt" -> "pt"
                    "it" -> "it"
                    "ru" -> "ru"
                    "ar" -> "ar"
                    "hi" -> "hi"
                    "tr" -> "tr"
                    "id" -> "id"
                    "ms" -> "ms"
                    "vi" -> "vi"
                    "th" -> "th"
                    "nl" -> "nl"
                    "pl" -> "pl"
                    "ro" -> "ro"
                    "uk" -> "uk"
                    "cs" -> "cs"
                    "el" -> "el"
                    "sv" -> "sv"
                    "tl" -> "fil"
                    "fil" -> "fil"
                    "fa" -> "fa"
                    "bn" -> "bn"
                    "ha" -> "ha"
                    "sw" -> "sw"
                    "kk" -> "kk"
                    "uz" -> "uz"
                    "ur" -> "ur"
                    "ta" -> "ta"
                    "mn" -> "mn"
                    else -> "en"
                }
            }
        }
    }
    
    /**
     * 应用语言设置到Context
     */
    fun applyLanguage(context: Context): Context {
        val language = getCurrentLanguage(context)
        val locale = getLocaleFromCode(language)
        
        // This sets the process-wide default locale as a side effect, so formatting anywhere in
        // the process changes, not only in the returned Context.
        Locale.setDefault(locale)
        
        val resources = context.resources
        // The current configuration is copied, so only the locale differs and the original
        // resources configuration is left untouched.
        val configuration = Configuration(resources.configuration)
        
        configuration.setLocales(LocaleList(locale))
        
        // Returns a new Context and leaves the passed one unchanged; the locale only shows in
        // resources loaded through the returned Context.
        return context.createConfigurationContext(configuration)
    }
    
    /**
     * 应用语言到Application
     */
    fun applyLanguageToApplication(application: Application) {
        val language = getCurrentLanguage(application)
        val locale = getLocaleFromCode(language)
        
        // 设置默认Locale
        Locale.setDefault(locale)
        
        val resources = application.resources
        val configuration = Configuration(resources.configuration)
        // Display metrics are passed back unchanged because updateConfiguration takes them
        // alongside the configuration.
        val metrics = resources.displayMetrics
        
        // 更新应用级资源配置
        configuration.setLocales(LocaleList(locale))
        // Unlike applyLanguage, this changes the Application's own Resources in place, so strings
        // loaded through them afterwards use the new locale.
        resources.updateConfiguration(configuration, metrics)
    }
    
    /**
     * 重启应用以应用语言设置
     */
    fun restartApp(context: Context) {
        com.almevio.framework.log.LogUtil.d("\u91cd\u542f\u5e94\u7528\u4ee5\u5e94\u7528\u8bed\u8a00\u8bbe\u7f6e")
        
        val packageManager: PackageManager = context.packageManager
        // This is null when the package has no launch activity; the let below then skips both the
        // restart and the finishing of activities.
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        
        intent?.let {
            // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK with it empties
            // the existing task so the launch activity starts fresh.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The launch is requested before ActivityManager.finishAllActivity() closes the
            // tracked activities.
            context.startActivity(it)
            
            // 关闭所有Activity
            com.almevio.framework.manager.ActivityManager.finishAllActivity()
        }
    }
}
