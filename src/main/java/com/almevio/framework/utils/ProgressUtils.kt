/*
 * Shows a non-cancelable progress dialog with a message, lets callers change its text, and hides
 * it, from any thread. Each public call posts its work to a main-looper Handler when called off
 * the main thread, so all UI work runs on the UI thread in post order. The dialog, progress bar
 * and text view are shared fields: show builds them fresh, update writes into the text view, and
 * dismiss hides the dialog and clears all three. Failures are logged and not rethrown.
 */
package com.almevio.framework.utils

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import com.almevio.framework.R
import com.almevio.framework.log.LogUtil

class ProgressUtils(private val context: Context) {
    /**
     * Non-null only between a show and the next dismiss; isShowing reads it.
     */
    private var progressDialog: Dialog? = null
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    
    // 主线程Handler，用于在主线程执行UI更新
    private val mainHandler = Handler(Looper.getMainLooper())

    // 显示进度对话框：支持从任意线程调用，自动切到主线程
    fun showProgress(message: String?) {
        // 检查是否在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                showProgressInternal(message)
            }
            return
        }
        showProgressInternal(message)
    }

    // 内部实际显示逻辑，确保在主线程执行
    private fun showProgressInternal(message: String?) {
        try {
            // 先关闭正在显示的进度框
            dismissProgressInternal()

            progressDialog = Dialog(context, R.style.progress_dialog_style)

            // 使用自定义进度条布局
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null)
            progressBar = view.findViewById(R.id.progress_bar)
            progressText = view.findViewById(R.id.progress_text)

            // 设置加载文本
            progressText?.text = message ?: "加载中..."

            progressDialog?.setContentView(view)
            // Back presses and outside taps cannot close the dialog; only dismissProgress can.
            progressDialog?.setCancelable(false)
            progressDialog?.setCanceledOnTouchOutside(false)

            progressDialog?.show()

            LogUtil.d("ProgressUtils: 显示进度对话框 - $message")

        } catch (e: Exception) {
            LogUtil.e("ProgressUtils: 显示进度对话框失败", e)
        }
    }

    // 更新进度文本：支持从任意线程调用，自动切到主线程
    fun updateProgress(message: String) {
        // 检查是否在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                updateProgressInternal(message)
            }
            return
        }
        updateProgressInternal(message)
    }

    // 内部实际更新逻辑，确保在主线程执行
    private fun updateProgressInternal(message: String) {
        try {
            // Before any show, or after a dismiss, the text view is null, so the update does
            // nothing.
            progressText?.text = message
        } catch (e: Exception) {
            LogUtil.e("ProgressUtils: 更新进度文本失败", e)
        }
    }

    // 关闭进度对话框：支持从任意线程调用，自动切到主线程
    fun dismissProgress() {
        // 检查是否在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                dismissProgressInternal()
            }
            return
        }
        dismissProgressInternal()
    }

    // 内部实际关闭逻辑，确保在主线程执行
    private fun dismissProgressInternal() {
        try {
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
            // The fields are cleared even when the dialog was not showing.
            progressDialog = null
            progressBar = null
            progressText = null
            LogUtil.d("ProgressUtils: 关闭进度对话框")
        } catch (e: Exception) {
            LogUtil.e("ProgressUtils: 关闭进度对话框失败", e)
        }
    }

    // 检查是否正在显示
    fun isShowing(): Boolean {
        // This reads state directly without switching threads, so a show posted from a worker may
        // not yet be reflected.
        return progressDialog?.isShowing == true
    }
}
