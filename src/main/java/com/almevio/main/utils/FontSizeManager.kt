package com.almevio.main.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 字体大小管理工具类
 * 统一管理所有界面的字体大小
 * 
 * 使用方式：
 * 1. 保存偏移值：FontSizeManager.saveFontOffset(context, offset)
 * 2. 读取偏移值：FontSizeManager.getFontOffset(context)
 * 3. 计算调整后的字体大小：FontSizeManager.getAdjustedFontSize(context, baseSize)
 */
object FontSizeManager {
    
    private const val PREFS_NAME = "font_size_prefs"
    /**
     * The stored value is an offset from 18sp, not an absolute size.
     */
    private const val KEY_FONT_OFFSET = "font_size_offset" // 保存偏移值（相对于基准值18sp）
    
    // 支持的字体大小列表（sp）- 用于偏移计算的基准值（仅作为偏移计算的参考）
    @Deprecated("使用 PREVIEW_BASE_SIZE 或 getAdjustedFontSize 代替")
    const val FONT_SIZE_14 = 14f  // 小（基于基准值18sp，偏移-4）
    @Deprecated("使用 PREVIEW_BASE_SIZE 或 getAdjustedFontSize 代替")
    const val FONT_SIZE_16 = 16f  // 中小（基于基准值18sp，偏移-2）
    @Deprecated("使用 PREVIEW_BASE_SIZE 或 getAdjustedFontSize 代替")
    const val FONT_SIZE_18 = 18f  // 中（基准值）
    @Deprecated("使用 PREVIEW_BASE_SIZE 或 getAdjustedFontSize 代替")
    const val FONT_SIZE_20 = 20f  // 中大（基于基准值18sp，偏移+2）
    @Deprecated("使用 PREVIEW_BASE_SIZE 或 getAdjustedFontSize 代替")
    const val FONT_SIZE_22 = 22f  // 大（基于基准值18sp，偏移+4）
    
    // 偏移值（相对于基准值18sp）
    const val OFFSET_ZERO = 0f      // 不调整
    const val OFFSET_PLUS_2 = 2f    // 字号 +2
    const val OFFSET_PLUS_4 = 4f    // 字号 +4
    const val OFFSET_PLUS_6 = 6f    // 字号 +6
    const val OFFSET_PLUS_8 = 8f    // 字号 +8
    
    // 默认偏移值（0f表示不调整）
    private const val DEFAULT_OFFSET = OFFSET_ZERO
    
    // 预览和对照区域的基准字体大小（18sp）
    private const val PREVIEW_BASE_SIZE = 18f
    
    /**
     * The preferences are read on every call, so a newly saved offset is seen by the next lookup.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * 保存字体偏移值
     * @param context 上下文
     * @param offset 字体偏移值（相对于基准值18sp）：0f, 2f, 4f, 6f, 8f
     */
    fun saveFontOffset(context: Context, offset: Float) {
        // Any float is stored as given and is not checked against the 0 to 8 steps. apply() writes
        // in the background, but later reads of these preferences already see the new value.
        getPreferences(context).edit().putFloat(KEY_FONT_OFFSET, offset).apply()
    }
    
    /**
     * 获取保存的字体偏移值
     * @param context 上下文
     * @return 字体偏移值（相对于基准值18sp），默认为0f
     */
    fun getFontOffset(context: Context): Float {
        // Returns 0 when nothing has been saved yet.
        return getPreferences(context).getFloat(KEY_FONT_OFFSET, DEFAULT_OFFSET)
    }
    
    /**
     * 获取调整后的字体大小（在基准字体大小基础上应用偏移值）
     * @param context 上下文
     * @param baseSize 基准字体大小（sp）
     * @return 调整后的字体大小（sp）
     */
    fun getAdjustedFontSize(context: Context, baseSize: Float): Float {
        val offset = getFontOffset(context)
        // For example, base 16 with a saved offset of 6 gives 22sp.
        return baseSize + offset
    }
    
    /**
     * 获取预览和对照区域的字体大小（固定18sp基准，应用偏移值）
     * @param offset 字体偏移值
     * @return 调整后的字体大小（sp）
     */
    fun getPreviewFontSize(offset: Float): Float {
        // This uses the offset passed in, not the saved one, so a preview can show a slider
        // position before it is saved. For example, offset 4 gives 22sp.
        return PREVIEW_BASE_SIZE + offset
    }
    
    /**
     * 从保存的偏移值获取显示的字体大小
     * @param context 上下文
     * @return 当前字体大小（基准值18sp + 偏移值）
     */
    @Deprecated("使用 getAdjustedFontSize 代替", ReplaceWith("getAdjustedFontSize(context, baseSize)"))
    fun getFontSize(context: Context): Float {
        // The base is always 18, whatever base size a screen uses.
        return PREVIEW_BASE_SIZE + getFontOffset(context)
    }
    
    /**
     * 保存字体大小（兼容旧代码，转换为偏移值保存）
     * @deprecated 使用 saveFontOffset 代替
     */
    @Deprecated("使用 saveFontOffset 代替", ReplaceWith("saveFontOffset(context, fontSize - 16f)"))
    fun saveFontSize(context: Context, fontSize: Float) {
        // 将实际字体大小转换为偏移值保存
        val offset = fontSize - PREVIEW_BASE_SIZE
        // For example, a size of 22 is saved as offset 4.
        saveFontOffset(context, offset)
    }
    
    /**
     * 根据偏移值获取对应的 SeekBar 进度
     * @param offset 字体偏移值
     * @return SeekBar 进度值 (0-4)
     */
    fun getFontOffsetProgress(offset: Float): Int {
        // This uses exact float equality. Any offset outside the table, such as 3f or -2f, maps to
        // progress 0, the same as no adjustment.
        return when (offset) {
            OFFSET_ZERO -> 0
            OFFSET_PLUS_2 -> 1
            OFFSET_PLUS_4 -> 2
            OFFSET_PLUS_6 -> 3
            OFFSET_PLUS_8 -> 4
            else -> 0 // 默认不调整
        }
    }
    
    /**
     * 根据 SeekBar 进度获取对应的字体偏移值
     * @param progress SeekBar 进度值 (0-4)
     * @return 字体偏移值
     */
    fun getFontOffsetByProgress(progress: Int): Float {
        // Each step adds 2: progress 3 gives offset 6. Progress outside 0 to 4 gives offset 0.
        return when (progress) {
            0 -> OFFSET_ZERO
            1 -> OFFSET_PLUS_2
            2 -> OFFSET_PLUS_4
            3 -> OFFSET_PLUS_6
            4 -> OFFSET_PLUS_8
            else -> OFFSET_ZERO // 默认不调整
        }
    }
    
    /**
     * 根据字体大小获取 SeekBar 进度（保留用于兼容）
     * @deprecated 使用 getFontOffsetProgress 代替
     */
    @Deprecated("使用 getFontOffsetProgress 代替")
    fun getFontSizeProgress(fontSize: Float): Int {
        // 将实际字体大小转换为偏移值
        val offset = fontSize - PREVIEW_BASE_SIZE
        // For example, size 20 becomes offset 2, which is progress 1.
        return getFontOffsetProgress(offset)
    }
    
    /**
     * 根据 SeekBar 进度获取字体大小（保留用于兼容）
     * @deprecated 使用 getFontOffsetByProgress 代替
     */
    @Deprecated("使用 getFontOffsetByProgress 代替")
    fun getFontSizeByProgress(progress: Int): Float {
        // 将偏移值转换为实际字体大小
        val offset = getFontOffsetByProgress(progress)
        // For example, progress 3 gives 18 + 6 = 24.
        return PREVIEW_BASE_SIZE + offset
    }
}
