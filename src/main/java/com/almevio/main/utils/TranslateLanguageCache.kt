/*
 * Stores the chosen source and target language indexes as two ints in a private SharedPreferences
 * file. Each call reopens the preferences from the given Context, so no state is held in the
 * object itself. Getters fall back to fixed defaults when nothing has been saved.
 */
package com.almevio.main.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 翻译语言选择缓存工具类
 * 使用SharedPreferences持久化存储用户的源语言和目标语言选择
 */
object TranslateLanguageCache {

    /**
     * Renaming the file or either key makes previously saved selections unreachable.
     */
    private const val PREF_NAME = "translate_language_cache"
    private const val KEY_FROM_LANGUAGE_INDEX = "from_language_index"
    private const val KEY_TO_LANGUAGE_INDEX = "to_language_index"

    // 默认值
    private const val DEFAULT_FROM_INDEX = 0
    /**
     * On first run, or after clearCache, the source index is 0 and the target index is 1.
     */
    private const val DEFAULT_TO_INDEX = 1

    /**
     * 获取SharedPreferences实例
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 保存源语言选择索引
     */
    fun saveFromLanguageIndex(context: Context, index: Int) {
        // apply updates memory at once and writes to disk in the background, so an immediate get
        // already returns the new value.
        getSharedPreferences(context).edit()
            .putInt(KEY_FROM_LANGUAGE_INDEX, index)
            .apply()
    }

    /**
     * 保存目标语言选择索引
     */
    fun saveToLanguageIndex(context: Context, index: Int) {
        getSharedPreferences(context).edit()
            .putInt(KEY_TO_LANGUAGE_INDEX, index)
            .apply()
    }

    /**
     * 获取保存的源语言索引
     */
    fun getFromLanguageIndex(context: Context): Int {
        return getSharedPreferences(context)
            .getInt(KEY_FROM_LANGUAGE_INDEX, DEFAULT_FROM_INDEX)
    }

    /**
     * 获取保存的目标语言索引
     */
    fun getToLanguageIndex(context: Context): Int {
        return getSharedPreferences(context)
            .getInt(KEY_TO_LANGUAGE_INDEX, DEFAULT_TO_INDEX)
    }

    /**
     * 保存两个语言选择（合并接口，同时保存）
     */
    fun saveLanguageSelection(context: Context, fromIndex: Int, toIndex: Int) {
        // Both values go through one editor, so they are applied together rather than as two
        // separate writes.
        getSharedPreferences(context).edit()
            .putInt(KEY_FROM_LANGUAGE_INDEX, fromIndex)
            .putInt(KEY_TO_LANGUAGE_INDEX, toIndex)
            .apply()
    }

    /**
     * 清除保存的语言选择
     */
    fun clearCache(context: Context) {
        // Removes every key in this preferences file, after which both getters return their
        // defaults.
        getSharedPreferences(context).edit()
            .clear()
            .apply()
    }
}
