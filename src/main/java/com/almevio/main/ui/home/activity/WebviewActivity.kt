/*
 * Shows a web page in a WebView. A caller launches it through start, which packs the URL and an
 * optional title into the Intent. initView reads them back, sets the title bar text only when a
 * title was given, enables JavaScript and DOM storage, and loads the URL. onDestroy blanks and
 * destroys the WebView before the base class's own teardown runs.
 */
package com.almevio.main.ui.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityWebviewBinding
import com.almevio.main.ui.mine.viewmodel.AboutViewModel

/**
 * 通用WebView页
 * extra_url: WebView链接地址
 * extra_title: WebView的title
 */
class WebviewActivity : BaseMvvmActivity<ActivityWebviewBinding, AboutViewModel>() {

    /**
     * Keys shared by start and initView; both sides must use the same strings, or initView falls
     * back to an empty URL and title.
     */
    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * 启动 WebviewActivity
         * @param context 上下文
         * @param url WebView链接不能为空
         * @param title 使用title默认空
         */
        fun start(
            context: Context,
            url: String,
            title: String = ""
        ) {
            // The title is always put, even when empty, so initView sees an empty string rather
            // than a missing extra.
            val intent = Intent(context, WebviewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            }
            context.startActivity(
                intent
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)

        // A missing URL extra becomes "", so loadUrl is never given null.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // With an empty title the title bar keeps whatever middle text it already has.
        if (title.isNotEmpty()) {
            // 如果传入标题，显示固定title
            mBinding.titleBar.setMiddleText(title)
        }
        val webSettings = mBinding.webView.getSettings()
        webSettings.setJavaScriptEnabled(true)

        // 支持存储
        webSettings.setDomStorageEnabled(true)

        // 加载页面
        mBinding.webView.loadUrl(url)
        Log.e(TAG, "initView: $url")
    }

    override fun onDestroy() {
        val webView = mBinding.webView
        // An empty HTML document replaces the current page before history is cleared and the view
        // destroyed; the WebView is torn down before super.onDestroy runs.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        webView.destroy()
        super.onDestroy()
    }
}
