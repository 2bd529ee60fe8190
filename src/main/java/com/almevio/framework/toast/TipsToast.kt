/*
 * Shows a toast with a custom layout, using the Application passed to init; before init, every
 * call does nothing. Calls from other threads are posted to the main looper. Each new toast
 * cancels the previous one, so rapid messages replace one another instead of queueing.
 */
package com.almevio.framework.toast

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.almevio.framework.R

/**
 * 自定义样式的 Toast 提示
 */
@SuppressLint("StaticFieldLeak")
object TipsToast {
    private var application: Application? = null
    private var toast: Toast? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(application: Application) {
        this.application = application
    }

    fun showTips(@StringRes stringId: Int) {
        val app = application ?: return
        showTips(app.getString(stringId))
    }

    fun showTips(msg: String?) {
        // Null or empty text stops here, which is also what makes the later msg!! hold.
        if (TextUtils.isEmpty(msg)) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show(msg!!) }
            return
        }
        show(msg!!)
    }

    @Suppress("DEPRECATION")
    private fun show(msg: String) {
        val app = application ?: return
        toast?.cancel()
        // Inflated with no parent, so the layout params on the layout's root are not applied.
        val view = LayoutInflater.from(app).inflate(R.layout.widget_tips_toast, null)
        view.findViewById<TextView>(R.id.tip_toast_txt)?.text = msg
        toast = Toast(app).apply {
            duration = Toast.LENGTH_SHORT
            this.view = view
            show()
        }
    }
}
