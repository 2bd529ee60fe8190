/*
 * Shows and hides one reusable CenterLoadingView dialog for a given context, and can be called
 * from any thread. Each public call checks the current looper; off the main thread it posts the
 * work to a main-looper Handler, so all dialog work runs on the UI thread in post order. The
 * loadView field is shared by both paths, and every internal step swallows its exceptions.
 */
package com.almevio.framework.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.almevio.framework.R
import com.almevio.framework.loading.CenterLoadingView

class LoadingUtils(private val mContext: Context) {
    /**
     * Null until the first show; showLoadingInternal then creates it and keeps it for reuse.
     */
    private var loadView: CenterLoadingView? = null

    // 主线程Handler，用于在主线程执行UI更新
    private val mainHandler = Handler(Looper.getMainLooper())

    // 显示加载框：支持从任意线程调用，自动切到主线程
    fun showLoading(txt: String?) {
        // 检查是否在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The caller returns before the dialog appears, and queued shows and dismisses run in
            // the order they were posted.
            mainHandler.post {
                showLoadingInternal(txt)
            }
            return
        }
        showLoadingInternal(txt)
    }

    // 内部实际显示逻辑，确保在主线程执行
    private fun showLoadingInternal(txt: String?) {
        try {
            // 检查上下文是否有效
            if (mContext is Activity && (mContext.isFinishing || mContext.isDestroyed)) {
                return
            }

            // 若loadView为null或window未创建（窗口令牌为null），重新初始化
            if (loadView == null || loadView!!.window?.decorView?.windowToken == null) {
                loadView = CenterLoadingView(mContext, R.style.dialog)
            }

            // 先关闭正在显示的加载框
            if (loadView != null && loadView!!.isShowing) {
                try {
                    loadView!!.dismiss()
                } catch (e: Exception) {
                    // 忽略异常
                }
            }

            // 设置加载文本
            if (!TextUtils.isEmpty(txt)) {
                if (loadView != null) {
                    loadView!!.setTitle(txt!!)
                }
            }

            // 确保上下文有效后再显示加载框
            if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
                loadView?.show()
            }
        } catch (e: Exception) {
            // 捕获所有异常，避免崩溃
        }
    }

    // 关闭加载框：支持从任意线程调用，自动切到主线程
    fun dismissLoading() {
        // 检查是否在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                dismissLoadingInternal()
            }
            return
        }
        dismissLoadingInternal()
    }

    // 内部实际关闭逻辑，确保在主线程执行
    private fun dismissLoadingInternal() {
        try {
            // 检查上下文是否有效
            if (mContext is Activity && (mContext.isFinishing || mContext.isDestroyed) && loadView?.isShowing != true) {
                return
            }

            // 关闭时直接判断loadView，无需检查令牌
            loadView?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        } catch (e: Exception) {
            // 捕获所有异常，避免崩溃
        }
    }
}
