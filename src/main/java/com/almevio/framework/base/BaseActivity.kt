/*
 * Base activity that applies the saved language to the context on attach and runs a fixed startup
 * order in onCreate: optional insets handling, then setContentLayout, then the error placeholder,
 * then initView and initData. The network error placeholder is one cached view. It is built by
 * getNetworkErrorView, added to the content root at startup, and toggled by the show and hide
 * methods. checkNetworkAndShowPlaceholder and handleNetworkError decide when to show it and store
 * the retry callback that the btn_retry click invokes. Loading dialogs go to the lazily created
 * ProgressUtils, or to LoadingUtils for the legacy methods. onDestroy drops the cached view and
 * the callback.
 */
package com.almevio.framework.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.almevio.framework.R
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.framework.utils.LoadingUtils
import com.almevio.framework.utils.NetworkUtil
import com.almevio.framework.utils.ProgressUtils

/**
 * Activity 基类
 *
 * 功能：
 * - 自动应用语言设置
 * - 加载状态管理
 * - 网络错误占位图统一管理
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Taken from the runtime class, so each subclass gets its own simple name; only subclasses can
     * reassign it.
     */
    var TAG: String = this.javaClass.simpleName
        protected set

    /**
     * Lazy, so the helper is only built on first use, when the activity already exists; only the
     * legacy loading methods use this one.
     */
    private val dialogUtils by lazy { LoadingUtils(this) }
    private val progressUtils by lazy { ProgressUtils(this) }

    /**
     * 缓存的网络错误占位图 View
     */
    private var networkErrorView: View? = null

    /**
     * 重试回调函数
     * 点击"去刷新"按钮时执行，由各个 Activity 在需要重试时设置
     */
    var onNetworkErrorRetry: (() -> Unit)? = null

    /**
     * The context is wrapped before the base class attaches it, so resources resolved from then on
     * use the language returned by LanguageUtils.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageUtils.applyLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 处理 Android 11+ 系统栏 insets 适配
        if (shouldSetupWindowInsets()) {
            setupWindowInsets()
        }

        // The content must exist before initNetworkErrorPlaceholder, because the placeholder is
        // appended after it as the last child and so is drawn above it.
        setContentLayout()

        // 初始化网络错误占位图（添加到 Activity 的根布局）
        initNetworkErrorPlaceholder()

        // 初始化（确保 initView 中的所有初始化都完成）
        initView(savedInstanceState)
        // Runs after initView, so data loading can rely on views and on the placeholder already
        // being attached.
        initData()
    }

    /**
     * 初始化网络错误占位图
     *
     * 功能：
     * - 预创建占位图View并添加到Activity的根布局
     * - 需要时调用 showNetworkErrorPlaceholder() 显示
     * - 重试点击事件统一处理，由各个 Activity 设置重试回调
     *
     * 布局适配说明：
     * - 自动识别根布局类型（RelativeLayout、FrameLayout 或 LinearLayout）
     * - 使用 MATCH_PARENT 填充整个父容器（覆盖所有View）
     * - 设置 LayoutParams 确保占位图能正确适配布局
     */
    private fun initNetworkErrorPlaceholder() {
        // 先创建 View
        val networkView = getNetworkErrorView(null)
        // 获取 Activity 的根布局（Android系统提供的content视图）
        // 这个根布局包含了Activity的所有View，占位图添加到这里就能覆盖所有View
        val contentView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // android.R.id.content is the window's content container. When it cannot be found, the
        // view stays cached but detached, and showing it only changes its visibility.
        if (contentView != null) {
            // ========== 布局适配处理 ==========
            // 1. 兼容 ScrollView 和 NestedScrollView
            //    检查根布局是否是滚动容器（ScrollView 或 NestedScrollView）
            //    如果是，需要获取其内部的第一个子View（实际的内容容器）
            val actualContentView = when {
                (contentView is NestedScrollView || contentView is ScrollView)
                        && contentView.childCount > 0 -> {
                    // A scroll container holds a single child, so the placeholder goes into that
                    // child rather than into the scroll view itself.
                    val childView = contentView.getChildAt(0)
                    if (childView is ViewGroup) {
                        // 直接返回第一个子View（通常是实际的内容容器）
                        childView
                    } else {
                        // 如果子 View 不是 ViewGroup（无法添加子 View），创建新容器包装它
                        val wrapper = FrameLayout(contentView.context)
                        // A child that cannot take children is moved into a new FrameLayout. The
                        // wrapper takes its index 0 slot, using the layout params read from
                        // contentView.
                        val oldLayoutParams = contentView.layoutParams
                        contentView.removeViewAt(0)
                        wrapper.addView(childView)
                        contentView.addView(wrapper, oldLayoutParams)
                        wrapper
                    }
                }
                else -> contentView
            }

            // 2. 根据根布局类型创建对应的 LayoutParams
            val layoutParams = when (actualContentView) {
                is RelativeLayout -> {
                    // Fills the RelativeLayout and is centred by a rule, so it covers siblings
                    // regardless of their rules.
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }

                is FrameLayout -> {
                    // Fills the FrameLayout; children of a FrameLayout stack, so the last added
                    // one draws on top.
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        gravity = android.view.Gravity.CENTER
                    }
                }

                is LinearLayout -> {
                    // Full-size params with no gravity or weight; it is appended after the
                    // existing children.
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }

                else -> {
                    // For any other ViewGroup, only plain MATCH_PARENT params are given.
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }

            // 3. 设置占位图的 LayoutParams 并添加到根布局
            networkView.layoutParams = layoutParams
            // 最后添加到根布局，位于其他子View之上
            actualContentView.addView(networkView)
        }
    }

    /**
     * 设置窗口 Insets 处理（Android 11+）
     *
     * 功能：
     * - 在 Android 11+ 上关闭 decorFitsSystemWindows，并按系统栏底部 insets 设置根布局底部 padding
     * - 更低版本不做处理（使用系统默认行为）
     *
     * 注意：
     * - 如果页面不需要统一处理 insets（如自定义了 root 布局的 insets），可以重写 shouldSetupWindowInsets() 返回 false
     */
    private fun setupWindowInsets() {
        // Build.VERSION_CODES.R is API 30; on lower versions nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The window now lays content out behind the system bars, so the listener below must
            // restore the bottom space.
            window.setDecorFitsSystemWindows(false)
            // Replaces the decor view's default insets handling.
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val systemBarsInsets = insets.getInsets(WindowInsets.Type.systemBars())
                // Only the bottom system bar inset becomes padding, and the other three sides are
                // reset to 0. For example, a 48px navigation bar gives padding (0, 0, 0, 48), and
                // the status bar area stays under the content.
                view.setPadding(
                    0,
                    0,
                    0,
                    systemBarsInsets.bottom
                )
                // Returned unconsumed, so child views still receive the same insets.
                insets
            }
        }
    }

    /**
     * 设置 contentView（子类可重写此方法实现自定义逻辑，如 ViewBinding、多 tabView 场景）
     * 默认实现：使用 getLayoutResId() 获取布局资源ID并调用 setContentView()
     */
    open fun setContentLayout() {
        // Default path; BaseDataBindActivity overrides this and never calls getLayoutResId.
        setContentView(getLayoutResId())
    }

    /**
     * 获取布局资源ID
     * @return 布局资源ID
     */
    abstract fun getLayoutResId(): Int

    /**
     * Empty hook, called once from onCreate after initView.
     */
    open fun initData() {
    }

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 是否应该处理窗口 Insets（导航栏适配）
     * 默认为 true，大部分情况应该开启
     *
     * @return true 表示自动处理 Insets，false 表示不处理
     */
    protected open fun shouldSetupWindowInsets(): Boolean = true

    /**
     * 显示加载中对话框（使用 ProgressUtils）
     */
    fun showLoading() {
        // Falls back to the default_loading string resource.
        showLoading(getString(R.string.default_loading))
    }

    /**
     * 显示加载中对话框（使用 ProgressUtils）
     * @param msg 提示信息
     */
    fun showLoading(msg: String?) {
        progressUtils.showProgress(msg)
    }

    /**
     * 显示加载中对话框（使用 ProgressUtils）
     * @param res 字符串资源ID
     */
    fun showLoading(res: Int) {
        showLoading(getString(res))
    }

    /**
     * 更新加载中对话框的提示信息（使用 ProgressUtils）
     * @param msg 更新后的提示信息
     */
    fun updateLoading(msg: String?) {
        // A null message is turned into an empty string before the update.
        progressUtils.updateProgress(msg ?: "")
    }

    /**
     * 隐藏加载中对话框（使用 ProgressUtils）
     */
    fun dismissLoading() {
        progressUtils.dismissProgress()
    }

    /**
     * 检查是否正在显示加载中对话框
     * @return true if showing, false otherwise
     */
    fun isLoadingShowing(): Boolean {
        // Reflects only the ProgressUtils dialog, not the legacy LoadingUtils one.
        return progressUtils.isShowing()
    }

    /**
     * 显示加载中对话框（保留原有的 LoadingUtils，用于兼容性）
     * @param msg 提示信息
     */
    fun showLoadingLegacy(msg: String?) {
        dialogUtils.showLoading(msg)
    }

    /**
     * 隐藏加载中对话框（保留原有的 LoadingUtils，用于兼容性）
     */
    fun dismissLoadingLegacy() {
        dialogUtils.dismissLoading()
    }

    /**
     * 显示 Toast（字符串）
     * @param msg 提示信息
     */
    fun showToast(msg: String) {
        TipsToast.showTips(msg)
    }

    /**
     * 显示 Toast（字符串资源）
     * @param resId 字符串资源ID
     */
    fun showToast(resId: Int) {
        TipsToast.showTips(resId)
    }

    /**
     * 获取网络错误占位图 View
     * 用于子类自定义显示位置
     *
     * @param container 用于生成布局参数的父容器，View 不会被添加到其中
     * @return 网络错误占位图 View
     */
    fun getNetworkErrorView(container: ViewGroup? = null): View {
        // The view is created once and then reused; later calls return the same instance and
        // ignore the container argument.
        if (networkErrorView == null) {
            val inflater = LayoutInflater.from(this)
            // 尝试使用 layout_network_error，找不到则创建简单 TextView
            val layoutResId = resources.getIdentifier("layout_network_error", "layout", packageName)
            if (layoutResId != 0) {
                // attachToRoot is false, so the container only supplies layout params; the caller
                // or initNetworkErrorPlaceholder attaches it.
                networkErrorView = inflater.inflate(layoutResId, container, false)

                // 设置重试点击事件
                val btnRetryId = resources.getIdentifier("btn_retry", "id", packageName)
                if (btnRetryId != 0) {
                    val btnRetry = networkErrorView?.findViewById<Button>(btnRetryId)
                    // The callback is read at click time, so a later assignment to
                    // onNetworkErrorRetry takes effect without rebuilding the view.
                    btnRetry?.setOnClickListener {
                        onNetworkErrorRetry?.invoke()
                    }
                }
            } else {
                // 找不到布局，创建简单的 TextView 作为占位
                networkErrorView = TextView(this).apply {
                    text = "网络出现故障啦~"
                    gravity = Gravity.CENTER
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
        }

        // Both branches above assign the field, so it is non-null here.
        return networkErrorView!!
    }

    /**
     * 显示网络错误占位图
     *
     * 功能：
     * - 显示网络错误占位图，覆盖在内容上方
     * - 将占位图移到父容器的最上层
     *
     * 注意：占位图 View 尚未创建时不做任何处理
     */
    fun showNetworkErrorPlaceholder() {
        // A local copy lets the null check smart-cast.
        val errorView = networkErrorView
        if (errorView != null) {
            // ========== 显示占位图 ==========
            // 1. 设置为可见
            errorView.visibility = View.VISIBLE

            // 2. 将占位图移到最上方，确保能覆盖所有View
            //    bringToFront() 会将View移到同级View的最上层
            errorView.bringToFront()

            // Removing and re-adding puts it at the last child index, above siblings that
            // bringToFront alone may not cover. A detached view (null parent) only has its
            // visibility changed.
            val owner = errorView.parent
            val parentContainer = owner as? ViewGroup
            if (parentContainer != null) {
                // 直接重新添加到父容器，将占位图移到最后（z-index 最高）
                // 这样可以确保占位图能覆盖所有其他View，包括父布局中的其他子View
                parentContainer.removeView(errorView)
                parentContainer.addView(errorView)
            }
        }
    }

    /**
     * 隐藏网络错误占位图
     */
    fun hideNetworkErrorPlaceholder() {
        val errorView = networkErrorView
        if (errorView != null) {
            // GONE rather than INVISIBLE, so it takes no layout space.
            errorView.visibility = View.GONE
        }
    }

    /**
     * 检查网络错误占位图是否正在显示
     *
     * @return true 表示占位图正在显示，false 表示未显示
     */
    fun isNetworkErrorPlaceholderShowing(): Boolean {
        // false when the view was never created or was cleared in onDestroy.
        return networkErrorView?.visibility == View.VISIBLE
    }

    /**
     * 检查网络连接状态，如果无网络则显示占位图并设置重试回调，如果有网络则隐藏占位图
     *
     * @param retryAction 重试回调函数，如果网络异常时点击"去刷新"按钮会执行此回调
     *                    为 null 时保留之前设置的回调
     * @return 返回 true 表示网络正常，false 表示网络异常
     */
    fun checkNetworkAndShowPlaceholder(retryAction: (() -> Unit)? = null): Boolean {
        // Not connected: the view is created if missing, the callback is replaced only when one is
        // passed, and the placeholder is shown. Connected: it is hidden and true is returned.
        return if (!NetworkUtil.isConnected(this)) {
            // 无网络：确保占位图View已创建并显示
            if (networkErrorView == null) {
                getNetworkErrorView(null)
            }

            // 设置重试回调（由调用方根据需要传递）
            retryAction?.let { onNetworkErrorRetry = it }

            showNetworkErrorPlaceholder()
            false
        } else {
            // 有网络：隐藏占位图
            hideNetworkErrorPlaceholder()
            true
        }
    }

    /**
     * 处理网络错误码
     * 自动判断错误码是否为网络异常，如果是则显示占位图
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息（可选）
     * @param retryAction 重试回调函数，如果网络异常时点击"去刷新"按钮会执行此回调
     *                    为 null 时保留之前设置的回调
     * @return 返回 true 表示是网络错误并已处理，false 表示不是网络错误
     */
    fun handleNetworkError(
        errorCode: Int?,
        errorMsg: String?,
        retryAction: (() -> Unit)? = null
    ): Boolean {
        // 判断是否为网络错误码
        val isNetworkError = when (errorCode) {
            // Only these five codes count as network errors. For example, 1003 shows the
            // placeholder and returns true, while null or 1005 returns false and leaves the
            // placeholder unchanged.
            1002,
            1003,
            1004,
            1006,
            1007
                -> true

            else -> false
        }

        // Same show path as checkNetworkAndShowPlaceholder; a null retryAction keeps the
        // previously stored callback.
        return if (isNetworkError) {
            // 确保占位图View已创建
            if (networkErrorView == null) {
                getNetworkErrorView(null)
            }

            // 设置重试回调（由调用方根据需要传递）
            retryAction?.let { onNetworkErrorRetry = it }

            showNetworkErrorPlaceholder()
            true
        } else {
            false
        }
    }

    /**
     * Both references are dropped before the base destroy, so later show calls find no view and do
     * nothing.
     */
    override fun onDestroy() {
        // 清理缓存的View，避免内存泄漏
        networkErrorView = null
        // 清理重试回调，避免内存泄漏
        onNetworkErrorRetry = null
        super.onDestroy()
    }
}
