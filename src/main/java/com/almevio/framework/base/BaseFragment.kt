/*
 * Runs a fixed view path. onCreateView wraps the subclass content in a FrameLayout, then
 * onViewCreated calls initView before initData. Resume, pause and hide changes all report through
 * onFragmentVisible. A network-error placeholder is built lazily inside that FrameLayout and is
 * shown when there is no connection or on certain error codes. Its retry button runs whatever
 * onNetworkErrorRetry holds at click time.
 */
package com.almevio.framework.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.almevio.framework.R
import com.almevio.framework.utils.LoadingUtils
import com.almevio.framework.utils.NetworkUtil

/**
 * Fragment 基类
 *
 * 功能：
 * - 布局加载与 initView/initData 流程
 * - 加载对话框
 * - 网络错误占位图（与 BaseActivity 相同的布局和错误码）
 * - 可见性回调 onFragmentVisible
 */
abstract class BaseFragment : Fragment() {

    /**
     * The first showLoading or dismissLoading must come while the fragment is attached, because
     * requireContext throws otherwise. After that the first instance is reused.
     */
    private val dialogUtils by lazy { LoadingUtils(requireContext()) }

    private var networkErrorView: View? = null

    var onNetworkErrorRetry: (() -> Unit)? = null

    @JvmName("setOnNetworkErrorRetryAction")
    fun setOnNetworkErrorRetry(action: () -> Unit) {
        onNetworkErrorRetry = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = getContentView(inflater, container)
        // 包一层 FrameLayout，网络错误占位图盖在内容之上
        return FrameLayout(inflater.context).apply {
            addView(content)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment that resumes is not reported as visible; onHiddenChanged reports it
        // once it is shown.
        if (!isHidden) onFragmentVisible(true)
    }

    override fun onPause() {
        super.onPause()
        // Pausing reports false even when the fragment is already hidden, so a subclass can
        // receive false twice in a row.
        onFragmentVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onFragmentVisible(!hidden)
    }

    override fun onDestroyView() {
        // Dropping the cached placeholder makes the next view build a new one inside its own
        // FrameLayout, rather than keep a view that belonged to the old root.
        networkErrorView = null
        super.onDestroyView()
    }

    open fun getLayoutResId(): Int = 0

    /**
     * getLayoutResId is 0 unless overridden, so a subclass must override this method or
     * getLayoutResId.
     */
    open fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(getLayoutResId(), container, false)

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    open fun initData() {
    }

    open fun onFragmentVisible(isVisibleToUser: Boolean) {
    }

    fun showLoading() {
        showLoading(getString(R.string.default_loading))
    }

    fun showLoading(msg: String?) {
        dialogUtils.showLoading(msg)
    }

    fun dismissLoading() {
        dialogUtils.dismissLoading()
    }

    private fun getNetworkErrorView(): View? {
        if (networkErrorView == null) {
            // Before onCreateView or after onDestroyView there is no root view, so no placeholder
            // is created and callers get null.
            val root = view as? ViewGroup ?: return null
            val ctx = root.context
            // The layout and the retry button are found by resource name at runtime, so an app
            // that defines them gets its own placeholder. Without the layout, a centered text view
            // is used instead.
            val layoutResId = resources.getIdentifier("layout_network_error", "layout", ctx.packageName)
            networkErrorView = if (layoutResId != 0) {
                LayoutInflater.from(ctx).inflate(layoutResId, root, false).also { errorView ->
                    val btnRetryId = resources.getIdentifier("btn_retry", "id", ctx.packageName)
                    if (btnRetryId != 0) {
                        errorView.findViewById<Button>(btnRetryId)?.setOnClickListener { onNetworkErrorRetry?.invoke() }
                    }
                }
            } else {
                TextView(ctx).apply {
                    text = "网络出现故障啦~"
                    gravity = Gravity.CENTER
                }
            }
            networkErrorView!!.visibility = View.GONE
            // Added last and at full size, so it covers the content, and it starts hidden until a
            // show call.
            root.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return networkErrorView
    }

    fun showNetworkErrorPlaceholder() {
        getNetworkErrorView()?.apply {
            visibility = View.VISIBLE
            bringToFront()
        }
    }

    fun hideNetworkErrorPlaceholder() {
        networkErrorView?.visibility = View.GONE
    }

    /**
     * @return true 网络正常；false 无网络并已显示占位图
     */
    fun checkNetworkAndShowPlaceholder(retryAction: (() -> Unit)? = null): Boolean {
        // With no context the result is false, yet no placeholder is shown.
        val ctx = context ?: return false
        return if (!NetworkUtil.isConnected(ctx)) {
            // A retry action passed here replaces the stored one; passing null leaves the earlier
            // action in place.
            retryAction?.let { onNetworkErrorRetry = it }
            showNetworkErrorPlaceholder()
            false
        } else {
            hideNetworkErrorPlaceholder()
            true
        }
    }

    /**
     * @return true 表示是网络错误码（1002/1003/1004/1006/1007）并已显示占位图
     */
    fun handleNetworkError(errorCode: Int?, errorMsg: String?, retryAction: (() -> Unit)? = null): Boolean {
        return when (errorCode) {
            1002, 1003, 1004, 1006, 1007 -> {
                retryAction?.let { onNetworkErrorRetry = it }
                showNetworkErrorPlaceholder()
                true
            }
            else -> false
        }
    }
}
