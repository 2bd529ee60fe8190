/*
 * Builds and shows the home screen's add menu as a drop-down under an anchor view, and returns the
 * popup so a caller can keep it and pass it back in. A newly created popup gets its rows shown or
 * hidden from the global group setting and the user's role, and each row's click starts a screen
 * or calls the share callback before dismissing. On every call, whether the popup is new or
 * reused, the content is measured, given a width between 120dp (or the anchor's width) and 70% of
 * the screen, and shown with its right edge on the anchor's right edge.
 */
package com.almevio.main.ext

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.ui.partner.SearchAddPartnerActivity
import com.almevio.main.ui.qrcode.MyQRCodeActivity
import com.almevio.main.ui.room.PartnerQlActivity
import com.almevio.main.ui.scan.ScanQRCodeActivity

/**
 * Given its own JVM name because this forwarding function and the extension below would otherwise
 * compile to the same static signature, since the receiver becomes the first parameter.
 */
@JvmName("showAddMenuPopupFor")
fun showAddMenuPopup(context: Context, anchorView: View, popupWindow: PopupWindow? = null, onShareClick: (() -> Unit)? = null) =
    context.showAddMenuPopup(anchorView, popupWindow, onShareClick)

/**
 * 显示添加菜单弹窗
 * @receiver 上下文
 * @param anchorView 锚点视图（用于定位和计算宽度）
 * @param popupWindow 可选的PopupWindow实例，如果为null则创建新的
 * @param onShareClick 请求二维码分享回调
 * @return 显示的PopupWindow实例
 */
fun Context.showAddMenuPopup(
    anchorView: View,
    popupWindow: PopupWindow? = null,
    onShareClick: (() -> Unit)? = null
): PopupWindow {
    // A passed-in popup is used as it is: the visibility rules and click listeners below are set
    // up only when the popup is created here.
    val popup = popupWindow ?: run {
        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_home_add_menu, null)
        PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            // A fully transparent background, so only the drawables set on menuView below show
            // around the rows.
            setBackgroundDrawable(ColorDrawable(0x00000000))
            
            // 设置点击事件
            popupView.findViewById<LinearLayout>(R.id.ll_create_group).let { ll_create_group ->
                val menuView = popupView.findViewById<LinearLayout>(R.id.menu_view)
                val qlZw = popupView.findViewById<View>(R.id.qlZw)
                val qlZw1 = popupView.findViewById<View>(R.id.qlZw1)
                val qlZw2 = popupView.findViewById<View>(R.id.qlZw2)
                val qlZw3 = popupView.findViewById<View>(R.id.qlZw3)
                val globalConfig = GlobalConfigManager.getGlobalConfig()
                val groupEnable = globalConfig?.groupEnable

                // A null config or a null groupEnable also counts as "not 2", so the create-group
                // row is shown unless the value is exactly 2.
                if (groupEnable != 2) {
                    ll_create_group.visibility = View.VISIBLE
                    qlZw.visibility = View.VISIBLE
                    qlZw1.visibility = View.VISIBLE
                    menuView.setBackgroundResource(R.drawable.more_bg)
                    ll_create_group.setOnClickListener {
                        this@showAddMenuPopup.startActivity(Intent(this@showAddMenuPopup, PartnerQlActivity::class.java))
                        dismiss()
                    }
                } else{
                    // With the row gone, the shorter menu uses the more_s_bg background, and qlZw1
                    // stays visible.
                    ll_create_group.visibility = View.GONE
                    qlZw.visibility = View.GONE
                    qlZw1.visibility = View.VISIBLE
                    menuView.setBackgroundResource(R.drawable.more_s_bg)
                }
                popupView.findViewById<LinearLayout>(R.id.ll_tjhy).let { ll_tjhy ->
                    popupView.findViewById<LinearLayout>(R.id.ll_scan_qrcode).let { ll_scan_qrcode ->
                        popupView.findViewById<LinearLayout>(R.id.ll_my_qrcode).let { ll_my_qrcode ->
                            popupView.findViewById<LinearLayout>(R.id.ll_share).let { ll_share ->
                                val userInfo = UserServiceProvider.getUserInfo()
                                // Only role 6 hides the remaining rows and dividers, leaving a
                                // one-row menu with its own background. A null user or role
                                // changes nothing. This runs after the group check, so it can hide
                                // views that the check made visible.
                                userInfo?.role?.let { role ->
                                    if (role == 6) {
                                        ll_tjhy.visibility = View.GONE
                                        qlZw.visibility = View.GONE
                                        ll_scan_qrcode.visibility = View.GONE
                                        ll_my_qrcode.visibility = View.GONE
                                        ll_share.visibility = View.GONE
                                        qlZw.visibility = View.GONE
                                        qlZw1.visibility = View.GONE
                                        qlZw2.visibility = View.GONE
                                        qlZw3.visibility = View.GONE
                                        menuView.setBackgroundResource(R.drawable.more_one_bg)
                                    }
                                }
                                // Each row starts its screen, or runs the callback, and then
                                // dismisses the popup. Listeners are attached even to rows hidden
                                // above.
                                ll_tjhy.setOnClickListener {
                                    SearchAddPartnerActivity.start(this@showAddMenuPopup)
                                    dismiss()
                                }
                                ll_scan_qrcode.setOnClickListener {
                                    ScanQRCodeActivity.start(this@showAddMenuPopup)
                                    dismiss()
                                }

                                ll_my_qrcode.setOnClickListener {
                                    MyQRCodeActivity.start(this@showAddMenuPopup)
                                    dismiss()
                                }
                                ll_share.setOnClickListener {
                                    onShareClick?.invoke()
                                    dismiss()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    // 计算合适的弹窗宽度
    val contentView = popup.contentView
    // Measuring with unspecified specs gives the content's natural width, which the rules below
    // then clamp.
    contentView?.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // 0 when there is no content view, which leads to the case below that forces no width.
    val contentWidth = contentView?.measuredWidth ?: 0
    val displayMetrics = anchorView.context.resources.displayMetrics
    val screenWidth = displayMetrics.widthPixels
    // Example: on a screen 1080 px wide at density 3, maxWidth is 756 and the minimum is 360. With
    // a 100 px anchor, targetWidth is 360, so content 500 px wide gives 500, 200 gives 360 and 900
    // gives 756. targetWidth is capped at maxWidth, so the coerceIn bounds stay ordered.
    val density = displayMetrics.density
    
    // 设置最大宽度（屏幕宽度的70%）
    val maxWidth = (screenWidth * 0.70).toInt()
    
    // 计算目标宽度：至少是最小宽度，最大不超过最大宽度
    val targetWidth = anchorView.width.coerceAtLeast((120 * density).toInt()).coerceAtMost(maxWidth)
    
    // 确定最终弹窗宽度
    val popupWidth = when {
        // 目标宽度超过最大宽度，使用最大宽度
        targetWidth > maxWidth -> maxWidth
        // 内容宽度限制在目标宽度与最大宽度之间
        contentWidth > 0 -> contentWidth.coerceIn(targetWidth, maxWidth)
        // 未知宽度，不强制宽度
        else -> -1
    }
    
    // 设置contentView的LayoutParams宽度
    if (popupWidth > 0 && popupWidth != contentWidth) {
        // Entered only when the chosen width differs from the measured one. Any failure just skips
        // forcing the width, and popup.width is still set below.
        try {
            contentView?.layoutParams?.let { params ->
                params.width = popupWidth
                contentView.layoutParams = params
            } ?: run {
                // When the content view has no layout params, new ones carry the chosen width and
                // a wrapped height.
                contentView?.layoutParams = LinearLayout.LayoutParams(
                    popupWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            contentView?.requestLayout()
        } catch (e: Exception) {
            Log.w("PopupMenuExt", "设置弹窗宽度失败，跳过强制宽度: ${e.message}")
        }
    }
    
    // 显示弹窗（右侧与锚点对齐）
    popup.width = if (popupWidth > 0) popupWidth else ViewGroup.LayoutParams.WRAP_CONTENT
    // Passed to showAsDropDown as the y offset, so the popup sits 5 px below the anchor.
    val offsetX = 5  // 纵向偏移
    // An x offset of anchor width minus popup width lines up the right edges; for example, a 500
    // px popup under a 100 px anchor shifts 400 px left.
    popup.showAsDropDown(anchorView, -popup.width + anchorView.width, offsetX)
    
    return popup
}
