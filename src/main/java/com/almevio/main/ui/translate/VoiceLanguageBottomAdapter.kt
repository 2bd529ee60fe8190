/*
 * Builds language list rows, reusing convertView and checking the row at selIndex.
 */
package com.almevio.main.ui.translate

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.almevio.main.R
import com.almevio.main.utils.FontSizeHelper

internal class VoiceLanguageBottomAdapter(
    private val activity: VoiceTranslateActivity,
    private val selIndex: Int,
    layout: Int,
    ss: Array<String>
) : ArrayAdapter<String?>(activity, layout, android.R.id.text1, ss) {
    
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reused rows keep their old state, so both views are reset on every call.
        var view: View = convertView ?: activity.layoutInflater.inflate(R.layout.item_language_bottom, parent, false)
        
        val langNameView = view.findViewById<TextView>(R.id.tv_lang_name)
        val checkView = view.findViewById<ImageView>(R.id.iv_check)
        
        // Text comes from the activity's languages by position, not from the ss array.
        val languageName = activity.languages[position]
        langNameView.text = languageName
        FontSizeHelper.applyFontSize(langNameView, 16f, activity)
        
        // 显示选中标记
        checkView.visibility = if (position == selIndex) View.VISIBLE else View.GONE
        
        return view
    }
}
