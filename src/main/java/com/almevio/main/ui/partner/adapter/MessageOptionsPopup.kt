/*
 * Builds, fills and places a PopupWindow of actions for one chat message. show inflates the layout
 * and picks a left or right background by sender. It wires each row to its optional callback, then
 * enables or dims rows by message type and by a revoke time window, and finally measures the
 * content and places the window. Each row's click runs its callback and then dismiss, which closes
 * the window held in popupWindow and clears the field. A message of unknown type returns from show
 * before any window is created.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message

class MessageOptionsPopup(
    private val context: Context,
    private val message: Message,
    private val onFocus: ((Message) -> Unit)? = null,
    private val onCopy: ((Message) -> Unit)? = null,
    private val onTranslate: ((Message) -> Unit)? = null,
    private val onRevoke: ((Message) -> Unit)? = null,
    private val onShare: ((Message) -> Unit)? = null,
    private val onForward: ((Message) -> Unit)? = null
) {
    /**
     * Assigned only on the last line of show, so it is null before show, after dismiss, or when
     * show returned early for an unknown type.
     */
    private var popupWindow: PopupWindow? = null

    companion object {
        /**
         * Maximum age of one's own message, in seconds, for revoke to be enabled; canRevokeMessage
         * compares against it inclusively.
         */
        private const val REVOKE_LIMIT_SECONDS = 120L
    }


    fun show(anchor: View) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_message_options, null)
        
        val popItem = contentView.findViewById<LinearLayout>(R.id.popItem)
        if (message.isSelf) {
            popItem.setBackgroundResource(R.drawable.popup_right_bg)
        } else {
            popItem.setBackgroundResource(R.drawable.popup_left_bg)
        }
        
        val llFocus = contentView.findViewById<LinearLayout>(R.id.llFocus)
        val llCopy = contentView.findViewById<LinearLayout>(R.id.llCopy)
        val llTranslate = contentView.findViewById<LinearLayout>(R.id.llTranslate)
        val llRevoke = contentView.findViewById<LinearLayout>(R.id.llRevoke)
        val llShare = contentView.findViewById<LinearLayout>(R.id.llShare)
        val llZf = contentView.findViewById<LinearLayout>(R.id.llZf)

        // Unlike the other rows there is no isEnabled check here, but every handled type enables
        // this row anyway.
        llFocus.setOnClickListener {
            onFocus?.invoke(message)
            dismiss()
        }
        llCopy.setOnClickListener {
            // Only an enabled row acts; when the callback is null the click still closes the
            // popup.
            if (llCopy.isEnabled) {
                onCopy?.invoke(message)
                dismiss()
            }
        }
        llTranslate.setOnClickListener {
            if (llTranslate.isEnabled) {
                onTranslate?.invoke(message)
                dismiss()
            }
        }
        llRevoke.setOnClickListener {
            if (llRevoke.isEnabled) {
                onRevoke?.invoke(message)
                dismiss()
            }
        }
        
        llShare.setOnClickListener {
            System.out.println("========== MessageOptionsPopup 分享按钮被点击 (鸿蒙调试) ==========")
            System.out.println("llShare.isEnabled: ${llShare.isEnabled}")
            System.out.println("onShare: $onShare")
            System.out.println("message.type: ${message.type}")
            System.out.println("message.id: ${message.id}")
            Log.d("MessageOptionsPopup", "分享按钮被点击")
            Log.d("MessageOptionsPopup", "llShare.isEnabled: ${llShare.isEnabled}")
            Log.d("MessageOptionsPopup", "onShare: $onShare")
            if (llShare.isEnabled) {
                System.out.println("分享按钮启用，准备调用onShare回调")
                onShare?.invoke(message)
                dismiss()
            } else {
                System.out.println("ERROR: 分享按钮已禁用")
            }
        }
        
        llZf.setOnClickListener {
            if (llZf.isEnabled) {
                onForward?.invoke(message)
                dismiss()
            }
        }

        // 初始化所有按钮为可见状态
        llFocus.visibility = View.VISIBLE
        llCopy.visibility = View.VISIBLE
        llTranslate.visibility = View.VISIBLE
        llRevoke.visibility = View.VISIBLE
        llShare.visibility = View.VISIBLE

        // 根据消息类型启用/禁用按钮，未知类型不显示弹窗
        val canRevoke = canRevokeMessage()
        // canRevoke is computed before this branch, so its log line appears even when an unknown
        // type makes show return early.
        when (message.type) {
            Message.TYPE_TEXT -> {
                setOptionEnabled(llFocus, true)
                setOptionEnabled(llCopy, true)
                setOptionEnabled(llTranslate, true)
                setOptionEnabled(llShare, true)
                setOptionEnabled(llZf, true)
            }
            
            Message.TYPE_IMAGE, Message.TYPE_VIDEO -> {
                setOptionEnabled(llFocus, true)
                setOptionEnabled(llCopy, false)
                setOptionEnabled(llTranslate, true)
                setOptionEnabled(llShare, true)
                setOptionEnabled(llZf, true)
            }
            
            Message.TYPE_FILE -> {
                setOptionEnabled(llFocus, true)
                setOptionEnabled(llCopy, false)
                // For files, translate depends only on whether the caller passed onTranslate, not
                // on the message content.
                setOptionEnabled(llTranslate, onTranslate != null)
                setOptionEnabled(llShare, true)
                setOptionEnabled(llZf, true)
            }
            
            Message.TYPE_LOCATION -> {
                setOptionEnabled(llFocus, true)
                setOptionEnabled(llCopy, false)
                setOptionEnabled(llTranslate, false)
                setOptionEnabled(llShare, false)
                setOptionEnabled(llZf, true)
            }

            Message.TYPE_VOICE -> {
                // Either a transcript or non-empty cloudCustomData counts as text to copy; if both
                // are null or empty, copy is dimmed.
                val hasVoiceResult = !message.voiceTranscript.isNullOrEmpty() || !message.cloudCustomData.isNullOrEmpty()
                setOptionEnabled(llFocus, true)
                setOptionEnabled(llCopy, hasVoiceResult)
                // Voice translate is offered only for messages from the other side.
                setOptionEnabled(llTranslate, !message.isSelf)
                setOptionEnabled(llShare, false)
                setOptionEnabled(llZf, true)
            }

            else -> return
        }

        // 撤回按钮的状态由撤回时限决定
        if (canRevoke) {
            // Revoke availability does not depend on the type, only on sender and elapsed time.
            setOptionEnabled(llRevoke, true)
        } else {
            setOptionEnabled(llRevoke, false)
        }

        // With focusable set, the window takes focus; the transparent background together with
        // isOutsideTouchable lets a touch outside close it.
        val window = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isTouchable = true
        }

        // 测量弹窗内容尺寸
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The content is measured with UNSPECIFIED specs before showing, giving its natural size,
        // which the offsets below need.
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight

        // 计算锚点在屏幕上的位置
        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        val anchorX = anchorLocation[0]

        // 获取屏幕宽度
        val screenWidth = anchor.context.resources.displayMetrics.widthPixels

        // 计算弹窗相对于锚点的偏移量，让弹窗在屏幕水平居中显示
        val xOffset = (screenWidth - popupWidth) / 2 - anchorX
        
        // 垂直偏移量：让弹窗显示在锚点上方
        val yOffset = -(anchor.height + popupHeight + 20)

        Log.d("MessageOptionsPopup", "弹窗尺寸: popupWidth=$popupWidth, popupHeight=$popupHeight")
        Log.d("MessageOptionsPopup", "锚点位置: anchorX=$anchorX, screenWidth=$screenWidth")
        // Worked example: a screen 1080 wide, a popup 600 wide and anchorX 300 give centred left
        // 240, so xOffset is 240 - 300 = -60.
        Log.d("MessageOptionsPopup", "弹窗居中位置: popupX=${(screenWidth - popupWidth) / 2}")
        Log.d("MessageOptionsPopup", "偏移量: xOffset=$xOffset, yOffset=$yOffset")

        // showAsDropDown starts below the anchor's bottom edge, so yOffset moves the popup up by
        // the anchor height plus its own height plus 20 px, leaving a 20 px gap above the anchor;
        // for example, an anchor 100 high and a popup 150 high give -270.
        window.showAsDropDown(anchor, xOffset, yOffset, Gravity.NO_GRAVITY)
        popupWindow = window
    }

    /**
     * Calling this before show or a second time only leaves the field null.
     */
    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }


    /**
     * Sets the row and its direct children to the enabled state and dims a disabled row to 40%
     * opacity; deeper descendants keep their own enabled state.
     */
    private fun setOptionEnabled(layout: LinearLayout, enabled: Boolean) {
        layout.isEnabled = enabled
        layout.alpha = if (enabled) 1.0f else 0.4f
        for (i in 0 until layout.childCount) {
            layout.getChildAt(i).isEnabled = enabled
        }
    }

    /**
     * Returns false for messages not sent by self and for timestamps of zero or below, before any
     * time arithmetic runs.
     */
    private fun canRevokeMessage(): Boolean {
        if (!message.isSelf) {
            Log.d("MessageOptionsPopup", "canRevokeMessage: 不是自己发送的消息, type=${message.type}")
            return false
        }
        
        val timestamp = message.timestamp
        if (timestamp <= 0) {
            Log.d("MessageOptionsPopup", "canRevokeMessage: 时间戳无效, type=${message.type}, timestamp=$timestamp")
            return false
        }

        // 兼容毫秒/秒两种时间戳格式：超过 10000000000 按毫秒处理，否则按秒处理
        val timestampSeconds = if (timestamp > 10_000_000_000L) timestamp / 1000 else timestamp
        // A value above 10_000_000_000 is taken as milliseconds and divided by 1000, while a
        // smaller one is already seconds, so both forms reach the same unit.
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        val elapsedSeconds = currentTimeSeconds - timestampSeconds

        // 仅允许撤回时限内的消息
        val canRevoke = elapsedSeconds in 0..REVOKE_LIMIT_SECONDS
        // Elapsed 120 s gives true and 121 s gives false; a negative elapsed value, meaning the
        // timestamp is ahead of the device clock, also gives false.
        Log.d("MessageOptionsPopup", "canRevokeMessage: type=${message.type}, isSelf=${message.isSelf}, status=${message.status}, timestamp=$timestamp(${if (timestamp > 10_000_000_000L) "ms" else "s"}), elapsed=${elapsedSeconds}s, limit=${REVOKE_LIMIT_SECONDS}s, canRevoke=$canRevoke")
        
        return canRevoke
    }
}
