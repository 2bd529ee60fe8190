/*
 * Renders language rows for a bottom list and shows the check icon only on the row whose position
 * equals selectedIndexHolder[0].
 */
package com.almevio.main.ui.translate

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.almevio.main.R
import com.almevio.main.utils.FontSizeHelper

/**
 * The holder array is shared by reference, so a write to [0] elsewhere moves the check on the next
 * bind of each row.
 */
class LanguageBottomAdapter(
    private val activity: TextTranslateActivity,
    private val selectedIndexHolder: IntArray, // [0] 保存当前选中索引
    resource: Int,
    objects: Array<String>
) : ArrayAdapter<String>(activity, resource, android.R.id.text1, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is reused when given, so check visibility is set on every bind rather than
        // left from the old row.
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.item_language_bottom, parent, false)

        val tvName = view.findViewById<TextView>(R.id.tv_lang_name)
        val ivCheck = view.findViewById<ImageView>(R.id.iv_check)

        // 设置语言名称，并自适应字体
        tvName.text = activity.languages[position]
        FontSizeHelper.applyFontSize(tvName, 16f, activity)

        // 设置选中状态
        ivCheck.visibility = if (position == selectedIndexHolder[0]) View.VISIBLE else View.GONE

        return view
    }
}
