/*
 * Binds language names into a spinner for either the source or the target side, chosen by isFrom.
 * The closed view reuses the base ArrayAdapter row and forces it to one ellipsized line. Each
 * dropdown row is freshly inflated and gets a check drawable when its position equals the
 * activity's selected index for that side. Both views read names from activity.languages by
 * position, so that list must be at least as long as items or indexing throws.
 */
package com.almevio.main.ui.translate

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.almevio.main.R
import com.almevio.main.utils.FontSizeHelper

class LanguageAdapter(
    private val activity: TextTranslateActivity,
    private val isFrom: Boolean,
    resource: Int,
    items: Array<String>
) : ArrayAdapter<String>(activity, resource, android.R.id.text1, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        // The text that super.getView took from items is replaced by the activity.languages entry
        // at the same position.
        textView.text = activity.languages[position]
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.isSingleLine = true
        FontSizeHelper.applyFontSize(textView, 16f, activity)
        // 下拉图标存在时显示
        val iconDropdown = view.findViewById<ImageView?>(R.id.icon_dropdown)
        if (iconDropdown != null) {
            iconDropdown.visibility = View.VISIBLE
        }
        Log.d(
            "TranslateActivity",
            "getView: isFrom=$isFrom, position=$position, text=${activity.languages[position]}"
        )
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call and convertView is ignored, so no checkmark state
        // carries over from a recycled view.
        val view = activity.layoutInflater.inflate(R.layout.item_spinner_dropdown, parent, false)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        textView.text = activity.languages[position]
        FontSizeHelper.applyFontSize(textView, 16f, activity)
        // isFrom picks which of the activity's two selection indices marks the checked row.
        val selectedIdx = if (isFrom) activity.selectedFromLanguageIndex else activity.selectedToLanguageIndex
        try {
            if (position == selectedIdx) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.checkbox_on_background, 0)
                // 8dp converted to pixels; for example, at density 2.0 the padding is 16px.
                textView.compoundDrawablePadding = (8 * activity.resources.displayMetrics.density).toInt()
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } catch (_: Exception) { }
        Log.d(
            "TranslateActivity",
            "getDropDownView: position=$position, text=${activity.languages[position]}, isFrom=$isFrom"
        )
        return view
    }
}
