/*
 * Provides an edit text whose cursor uses the app's edit_text_cursor drawable, applied once from
 * the initializer. On API 29 and later the public textCursorDrawable property is set; on older
 * versions the drawable is written through reflection into the cursor field of TextView's internal
 * editor object.
 */
package com.almevio.login.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.almevio.login.R

/**
 * JvmOverloads emits the one-, two- and three-argument constructors, so XML inflation can use the
 * two-argument form with editTextStyle as the default style.
 */
class LoginEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle:Int = android.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyle) {
    //输入框聚焦时光标颜色
    init {
        setCursorDrawable()
    }
    private fun setCursorDrawable() {
        if (Build.VERSION.SDK_INT >= 29) {
            // Android 10 (API 29) 及以上版本
            textCursorDrawable = ContextCompat.getDrawable(context, R.drawable.edit_text_cursor)
        } else {
            // Android 10 以下版本，通过反射设置光标
            try {
                // Any lookup or access failure is caught below, leaving the platform default
                // cursor; the fields are declared on the platform TextView.
                val mCursorDrawableResField =
                    TextView::class.java.getDeclaredField("mCursorDrawableRes")

                mCursorDrawableResField.isAccessible = true

                val mEditorField =
                    TextView::class.java.getDeclaredField("mEditor")

                mEditorField.isAccessible = true
                val editor = mEditorField[this]

                // The field is looked up on the editor's runtime class, because it belongs to the
                // editor, not to TextView.
                val mCursorDrawableField = editor.javaClass.getDeclaredField("mCursorDrawable")
                mCursorDrawableField.isAccessible = true

                val drawable =
                    ContextCompat.getDrawable(context, R.drawable.edit_text_cursor)
                mCursorDrawableField[editor] = arrayOf(drawable, drawable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
