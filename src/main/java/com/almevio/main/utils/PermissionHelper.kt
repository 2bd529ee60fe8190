/*
 * Wraps an XXPermissions request with an explanatory banner drawn inside the activity window.
 * with() builds a helper for one Activity, permission() or permissions() return a
 * PermissionRequest builder, and request() shows the banner for the first permission, starts the
 * system request, and hides the banner in either result callback before calling the caller's
 * granted or denied callback. The banner state, permissionTipView and isShowing, lives on the
 * helper, so each helper shows one banner at a time. Banner text comes from
 * PERMISSION_RESOURCE_MAP, unless the caller overrides it or the permission is unmapped, in which
 * case default strings are used.
 */
package com.almevio.main.utils

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.almevio.framework.log.LogUtil
import com.almevio.main.R

/**
 * 权限申请辅助类
 *
 * 封装了 XXPermissions 库，添加了权限申请提示管理功能
 * 在申请权限时自动显示权限提示，申请完成后自动隐藏
 *
 * 使用示例：
 * ```
 * PermissionHelper.with(this)
 *     .permission(Permission.GET_ACCOUNTS)
 *     .onGranted {
 *         // 权限已授予的逻辑
 *     }
 *     .onDenied { deniedPermissions ->
 *         // 权限被拒绝的逻辑
 *     }
 *     .request()
 * ```
 *
 * 对于多个权限的请求：
 * ```
 * PermissionHelper.with(this)
 *     .permissions(
 *         "android.permission.CAMERA",
 *         "android.permission.RECORD_AUDIO"
 *     )
 *     .onGranted {
 *         // 所有权限都授予了
 *     }
 *     .onDenied { denied ->
 *         // 部分或全部权限被拒绝
 *     }
 *     .request()
 * ```
 */
class PermissionHelper private constructor(private val activity: Activity) {

    // 权限提示视图
    private var permissionTipView: View? = null
    // 是否正在显示权限提示
    private var isShowing = false
    
    // 权限资源映射表 - 根据权限类型返回对应的标题和消息资源ID
    private val PERMISSION_RESOURCE_MAP = mapOf(
        Manifest.permission.CALL_PHONE to (R.string.permission_call_phone_title to R.string.permission_call_phone_message),
        Manifest.permission.CAMERA to (R.string.permission_camera_title to R.string.permission_camera_message),
        Manifest.permission.READ_EXTERNAL_STORAGE to (R.string.permission_storage_title to R.string.permission_storage_message),
        Manifest.permission.WRITE_EXTERNAL_STORAGE to (R.string.permission_storage_title to R.string.permission_storage_message),
        Manifest.permission.READ_MEDIA_IMAGES to (R.string.permission_media_images_title to R.string.permission_media_images_message),
        Manifest.permission.READ_MEDIA_VIDEO to (R.string.permission_media_video_title to R.string.permission_media_video_message),
        Manifest.permission.RECORD_AUDIO to (R.string.permission_record_audio_title to R.string.permission_record_audio_message),
        Manifest.permission.ACCESS_FINE_LOCATION to (R.string.permission_location_title to R.string.permission_location_message),
        Manifest.permission.ACCESS_COARSE_LOCATION to (R.string.permission_location_title to R.string.permission_location_message)
    )

    /**
     * 请求单个权限
     */
    fun permission(permission: String): PermissionRequest {
        return PermissionRequest(this, listOf(permission))
    }

    /**
     * 请求多个权限
     */
    fun permissions(vararg permissions: String): PermissionRequest {
        // The vararg order is kept, so the first permission passed is the one whose text the
        // banner shows.
        return PermissionRequest(this, permissions.toList())
    }

    /**
     * 显示权限提示
     */
    private fun showPermissionTip(permission: String, customTitle: String? = null, customMessage: String? = null) {
        // While a banner is up, further calls on the same helper do nothing, so a second request
        // keeps the first banner's text.
        if (isShowing) return
        try {
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            permissionTipView = createPermissionTipView(permission, customTitle, customMessage)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // The content root stacks children from the top, and this margin pushes the banner
            // below the status bar.
            params.topMargin = getStatusBarHeight()
            rootView.addView(permissionTipView, params)

            // 安全地加载并开始底部滑入动画（只有视图存在时才执行）
            permissionTipView?.let {
                try {
                    // If the enter animation fails, the failure is only logged and the banner
                    // stays added without animation.
                    val animation = AnimationUtils.loadAnimation(activity, com.almevio.framework.R.anim.dialog_bottom_in)
                    it.startAnimation(animation)
                } catch (e: Exception) {
                    // 动画加载或启动失败时忽略，不影响视图显示与后续操作
                    LogUtil.w("进入动画不存在: ${e.message}", tag = "PermissionHelper")
                }
            }

            // The flag is set only after addView has succeeded, so if view creation or addView
            // throws, the flag stays false and a later call tries again.
            isShowing = true
        } catch (e: Exception) {
            // 任何异常都不应导致流程中断
            LogUtil.e("显示权限提示失败: ${e.message}", tag = "PermissionHelper")
        }
    }

    /**
     * 隐藏权限提示并处理动画失败回退
     */
    private fun hidePermissionTip() {
        // Returns early when no banner is showing, so onDestroy and the two result callbacks can
        // all call this without checking first.
        if (!isShowing || permissionTipView == null) return
        try {
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            // The view is captured locally so that the animation-end listener removes the exact
            // view that was animating, even if a newer banner has replaced permissionTipView by
            // then.
            val tipView = permissionTipView
            try {
                val animation = AnimationUtils.loadAnimation(activity, com.almevio.framework.R.anim.dialog_bottom_out)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        tipView?.let { rootView.removeView(it) }
                        // The field is cleared only if it still refers to the animated view, so a
                        // newer banner shown during the exit animation is not lost.
                        if (permissionTipView === tipView) permissionTipView = null
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
                permissionTipView?.startAnimation(animation)
            } catch (e: Exception) {
                // 动画加载或启动失败时，直接移除视图
                permissionTipView?.let { rootView.removeView(it) }
                permissionTipView = null
            }
            // The flag is cleared as soon as the exit animation starts, not when it ends, so a new
            // showPermissionTip can add a fresh banner while the old one is still sliding out.
            isShowing = false
        } catch (e: Exception) {
            LogUtil.e("隐藏权限提示失败: ${e.message}", tag = "PermissionHelper")
            // If anything above threw, the view is removed directly with no animation so that no
            // banner is left stuck on screen.
            try {
                val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
                permissionTipView?.let { rootView.removeView(it) }
                permissionTipView = null
            } catch (ignored: Exception) {}
        }
    }

    /**
     * 创建权限提示视图
     */
    private fun createPermissionTipView(permission: String, customTitle: String? = null, customMessage: String? = null): View {
        // 创建容器布局
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Each side gets 16dp of padding, converted with dpToPx; for example, 16dp at density
            // 2.0 gives 32px.
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
            background = ContextCompat.getDrawable(activity, R.drawable.shape_fff_8)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // 创建标题布局
        val titleLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // 应用图标和名称
        val appNameView = TextView(activity).apply {
            // The app name label carries the small logo as a left compound drawable, spaced 3dp
            // from the text.
            text = activity.getString(R.string.app_name)
            textSize = 14f
            setTextColor(ContextCompat.getColor(activity, R.color.black))
            compoundDrawablePadding = dpToPx(3)
            // 尝试设置应用图标
            try {
                // If the logo cannot be loaded, the exception is swallowed and the label shows the
                // name with no icon.
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(activity, com.almevio.main.R.drawable.icon_logo_s),
                    null, null, null
                )
            } catch (e: Exception) {

            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // 权限标题
        val title = customTitle ?: getPermissionTitle(permission)
        val titleView = TextView(activity).apply {
            // The resolved title is substituted into the permission_request_title format string.
            text = activity.getString(R.string.permission_request_title, title)
            textSize = 14f
            setTextColor(ContextCompat.getColor(activity, R.color.black))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        titleLayout.addView(appNameView)
        titleLayout.addView(titleView)

        // 权限描述
        val message = customMessage ?: getPermissionMessage(permission)
        val messageView = TextView(activity).apply {
            text = message
            textSize = 14f
            setTextColor(ContextCompat.getColor(activity, R.color.black))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        container.addView(titleLayout)
        container.addView(messageView)

        return container
    }

    /**
     * 获取权限资源（从资源文件中获取）
     */
    private fun getPermissionTitle(permission: String): String {
        // For example, ACCESS_COARSE_LOCATION shares the location title with ACCESS_FINE_LOCATION,
        // while an unmapped permission such as GET_ACCOUNTS falls back to
        // permission_default_title.
        val resources = PERMISSION_RESOURCE_MAP[permission]
        return resources?.first?.let { activity.getString(it) } 
            ?: activity.getString(R.string.permission_default_title)
    }

    /**
     * Works the same way as getPermissionTitle but reads the message resource, the second item of
     * the pair, and falls back to permission_default_message.
     */
    private fun getPermissionMessage(permission: String): String {
        val resources = PERMISSION_RESOURCE_MAP[permission]
        return resources?.second?.let { activity.getString(it) } 
            ?: activity.getString(R.string.permission_default_message)
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        return try {
            // getIdentifier returns 0 when the dimension does not exist, which gives a margin of
            // 0; the 24dp fallback is used only when an exception is thrown.
            val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                activity.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        } catch (e: Exception) {
            dpToPx(24)
        }
    }

    /**
     * dp转px
     */
    private fun dpToPx(dp: Int): Int {
        val density = activity.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density
        // 2.75 is 8.25 + 0.5 = 8.75, which becomes 8px.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * 销毁时清理资源
     */
    fun onDestroy() {
        // Starts the exit animation for a banner that is still showing; the view is removed when
        // that animation ends, or at once if the animation fails.
        hidePermissionTip()
    }

    /**
     * 权限请求构建器
     */
    class PermissionRequest(
        private val helper: PermissionHelper,
        private val permissions: List<String>
    ) {
        /**
         * All four fields are optional, and a callback left null is simply not invoked.
         */
        private var onGranted: (() -> Unit)? = null
        private var onDenied: ((deniedPermissions: List<String>) -> Unit)? = null
        private var customTitle: String? = null
        private var customMessage: String? = null

        fun onGranted(callback: () -> Unit): PermissionRequest {
            this.onGranted = callback
            return this
        }

        fun onDenied(callback: (deniedPermissions: List<String>) -> Unit): PermissionRequest {
            this.onDenied = callback
            return this
        }

        fun setCustomTitle(title: String): PermissionRequest {
            this.customTitle = title
            return this
        }

        fun setCustomMessage(message: String): PermissionRequest {
            this.customMessage = message
            return this
        }

        fun request() {
            // An empty permission list counts as granted and never shows a banner or a system
            // dialog.
            if (permissions.isEmpty()) {
                onGranted?.invoke()
                return
            }

            // 检查权限是否已经授予
            if (XXPermissions.isGrantedPermissions(helper.activity, permissions)) {
                onGranted?.invoke()
                return
            }

            // 显示权限提示
            helper.showPermissionTip(
                permissions.first(),
                customTitle,
                customMessage
            )

            // 开始权限申请
            XXPermissions.with(helper.activity)
                .permission(permissions)
                .request(object : OnPermissionCallback {
                    // The flag makes the caller's onDenied run at most once per request, even if
                    // both the partial-grant path and onDenied are reported.
                    private var deniedHandled = false
                    override fun onGranted(grantedPermissions: MutableList<String>, allGranted: Boolean) {
                        helper.hidePermissionTip()
                        if (allGranted) {
                            onGranted?.invoke()
                        } else if (!deniedHandled) {
                            deniedHandled = true
                            // The denied list is worked out from the requested list; for example,
                            // requesting CAMERA and RECORD_AUDIO with only CAMERA granted gives a
                            // denied list of RECORD_AUDIO.
                            val deniedPermissions = permissions.filter { !grantedPermissions.contains(it) }
                            onDenied?.invoke(deniedPermissions)
                        }
                    }

                    // The banner is hidden and the library's denied list is passed on unchanged,
                    // guarded by the same flag as the partial-grant path.
                    override fun onDenied(deniedPermissions: MutableList<String>, never: Boolean) {
                        helper.hidePermissionTip()
                        if (!deniedHandled) {
                            deniedHandled = true
                            onDenied?.invoke(deniedPermissions)
                        }
                    }
                })
        }
    }

    companion object {
        /**
         * Each call builds a new helper with its own banner state, so onDestroy has to be called
         * on the same instance that made the request.
         */
        fun with(activity: Activity): PermissionHelper {
            return PermissionHelper(activity)
        }
    }
}
