package com.almevio.main.utils

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 字体大小辅助工具类
 * 用于统一应用字体大小
 */
object FontSizeHelper {
    
    /**
     * 应用字体大小到 TextView 列表
     * @param textViews 需要应用字体大小的 TextView 列表
     * @param baseSize 基准字体大小
     * @param context 上下文
     */
    fun applyFontSizeToViews(
        context: Context,
        baseSize: Float,
        vararg textViews: TextView?
    ) {
        // The saved offset is read once and added to baseSize for every non-null view; nulls are
        // skipped. For example, base 14 with offset 4 gives 18sp.
        val adjustedSize = FontSizeManager.getAdjustedFontSize(context, baseSize)
        textViews.filterNotNull().forEach { textView ->
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, adjustedSize)
        }
    }
    
    /**
     * 应用字体大小到单个 TextView
     * @param textView 需要应用字体大小的 TextView
     * @param baseSize 基准字体大小
     * @param context 上下文
     */
    fun applyFontSize(textView: TextView?, baseSize: Float, context: Context) {
        // A null view returns before the preferences are read.
        textView?.let {
            val adjustedSize = FontSizeManager.getAdjustedFontSize(context, baseSize)
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, adjustedSize)
        }
    }
    
    /**
     * 应用字体大小到 ViewGroup 中的所有 TextView（递归）
     * @param viewGroup 根视图组
     * @param baseSize 基准字体大小
     * @param context 上下文
     * @param excludeIds 需要排除的视图ID列表
     */
    fun applyFontSizeToViewGroup(
        viewGroup: ViewGroup,
        baseSize: Float,
        context: Context,
        excludeIds: Set<Int> = emptySet()
    ) {
        // The offset is read once before the walk, so every view in the tree gets the same size.
        val adjustedSize = FontSizeManager.getAdjustedFontSize(context, baseSize)
        applyFontSizeRecursive(viewGroup, adjustedSize, excludeIds)
    }
    
    // 以每个 TextView 当前字号为基准，递归应用字体设置
    fun applyFontSizeRecursively(view: View, context: Context) {
        when (view) {
            is TextView -> applyFontSize(view, view.textSize / view.resources.displayMetrics.scaledDensity, context)
            is ViewGroup -> for (i in 0 until view.childCount) applyFontSizeRecursively(view.getChildAt(i), context)
        }
    }

    private fun applyFontSizeRecursive(
        view: View,
        adjustedSize: Float,
        excludeIds: Set<Int>
    ) {
        // An excluded id stops the walk here, so the whole subtree under an excluded ViewGroup
        // keeps its size.
        if (excludeIds.contains(view.id)) {
            return
        }
        
        // Anything that is a TextView, including subclasses such as Button and EditText, takes the
        // first branch.
        when (view) {
            is TextView -> {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, adjustedSize)
            }
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    applyFontSizeRecursive(view.getChildAt(i), adjustedSize, excludeIds)
                }
            }
        }
    }
    
    /**
     * 应用字体大小到 Activity 的所有 TextView（从根视图开始）
     * @param activity Activity 实例
     * @param baseSize 基准字体大小
     * @param excludeIds 需要排除的视图ID列表
     */
    fun applyFontSizeToActivity(
        activity: android.app.Activity,
        baseSize: Float,
        excludeIds: Set<Int> = emptySet()
    ) {
        // The walk starts at the content frame, so views the window adds outside it are not
        // resized.
        val contentView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        applyFontSizeToViewGroup(contentView, baseSize, activity, excludeIds)
    }
    
    /**
     * 刷新 RecyclerView 的字体大小（通过重新绑定数据）
     * @param recyclerView RecyclerView 实例
     */
    fun refreshRecyclerViewFontSize(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        // This only re-binds the rows. The new size shows only where the binding code applies it.
        // With no adapter, nothing happens.
        recyclerView.adapter?.notifyDataSetChanged()
    }
    
    /**
     * 获取调整后的字体大小
     * @param context 上下文
     * @param baseSize 基准字体大小
     * @return 调整后的字体大小
     */
    fun getAdjustedFontSize(context: Context, baseSize: Float): Float {
        return FontSizeManager.getAdjustedFontSize(context, baseSize)
    }
    
    /**
     * 获取字体偏移值
     * @param context 上下文
     * @return 字体偏移值
     */
    fun getFontOffset(context: Context): Float {
        return FontSizeManager.getFontOffset(context)
    }
}
