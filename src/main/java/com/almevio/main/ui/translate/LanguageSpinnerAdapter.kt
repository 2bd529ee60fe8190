/*
 * Supplies the views for a language spinner; both the collapsed view and each drop-down row take
 * their text from the activity's languages list by position, not from the array handed to the
 * adapter, and both apply the font size helper with a base of 16f.
 */
package com.almevio.main.ui.translate

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.almevio.main.R
import com.almevio.main.utils.FontSizeHelper

internal class LanguageSpinnerAdapter(private val activity: VoiceTranslateActivity, layout: Int, ss: Array<String>) : ArrayAdapter<String?>(activity, layout, android.R.id.text1, ss) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The base view may be a reused convertView, so every property below is set again on
            // each call.
            val view = super.getView(position, convertView, parent)
            
            // 设置初始value显示单行
            val tvText = view.findViewById<TextView>(android.R.id.text1)
            tvText.text = activity.languages[position]
            // These settings together keep a long language name on one line, ending in an
            // ellipsis.
            tvText.maxLines = 1
            tvText.ellipsize = TextUtils.TruncateAt.END
            tvText.isSingleLine = true
            // 应用字号调节功能
            FontSizeHelper.applyFontSize(tvText, 16f, activity)
            
            // 显示下拉图标（在选中时显示）
            val iconDropdown = view.findViewById<View>(R.id.icon_dropdown)
            // The icon is optional in the layout, so a missing one is tolerated.
            if (iconDropdown != null) {
                iconDropdown.visibility = View.VISIBLE
            }

            return view
        }

        /**
         * Inflates a new row on every call, without reusing convertView.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // 使用自定义下拉列表item布局
            val view = activity.layoutInflater.inflate(R.layout.item_spinner_dropdown, parent, false)

            // 设置下拉列表item的文本
            val tvText = view.findViewById<TextView>(android.R.id.text1)
            tvText.text = activity.languages[position]
            
            // 应用字号调节功能
            FontSizeHelper.applyFontSize(tvText, 16f, activity)
            return view
        }
    }
