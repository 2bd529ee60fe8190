package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.FontSizeHelper
import com.almevio.main.utils.JumpUtil
import com.almevio.main.utils.QrCodeUtils
import com.almevio.main.utils.ZXingUtils
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The adapter keeps a reference to the caller's list and reads it by position. Any change to that
 * list must be followed by the matching notify call, or positions and counts drift.
 */
class ChatAdapter(
    private val context: Context,
    private val messages: MutableList<Message>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    // 点击事件回调
    var onRevokeEditClickListener: ((String) -> Unit)? = null
    // 群是否被解散或踢出的状态
    private var isGroupDisbandedOrKicked: Boolean = false
    // VIP是否过期的状态
    private var isVipExpired: Boolean = false
    
    // 设置群组解散或踢出状态
    fun setGroupDisbandedOrKicked(isDisbandedOrKicked: Boolean) {
        // Only the flag is stored, and nothing is redrawn. Rows already on screen keep their
        // button state until they are bound again.
        this.isGroupDisbandedOrKicked = isDisbandedOrKicked
    }
    
    // 设置VIP是否过期状态
    fun setVipExpired(isExpired: Boolean) {
        // Same as above: the caller has to trigger a rebind for visible QR rows to pick up the
        // change.
        this.isVipExpired = isExpired
    }
    
    /**
     * 群成员列表回调类，用于处理群成员获取成功或失败的情况
     */
    private class GroupMemberListCallback(
        private val context: Context,
        private val groupId: String,
        private val groupName: String,
        private val adapter: ChatAdapter
    ) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
        /**
         * This list belongs to one callback instance, and each click creates a new callback, so
         * every click starts from an empty list.
         */
        private val groupMemberList = ArrayList<GroupMemberData>()

        /**
         * 群成员数据类，用于存储群成员信息
         */
        private data class GroupMemberData(
            val userId: String,
            val nickName: String
        )
        
        override fun onSuccess(result: V2TIMGroupMemberInfoResult) {
            for (member in result.memberInfoList) {
                // Only members whose role is not the plain member role are kept. A matching
                // nickname on an ordinary member is never reported.
                if (member.role != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) {
                    groupMemberList.add(GroupMemberData(member.userID, member.nickName ?: ""))
                }
            }
            
            // nextSeq 为 0 表示成员已全部拉取完毕
            if (result.nextSeq == 0L) {
                checkForScreenshotUserAndShowDialog()
                return
            }
            
            // This passes the same callback instance again, so each page is appended to
            // groupMemberList. The check further down only runs after the final page, when nextSeq
            // is 0.
            V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, result.nextSeq, this)
        }
        
        /**
         * On failure, any pages already collected are dropped, and the QR dialog is shown instead
         * of the screenshot-user check.
         */
        override fun onError(error: Int, desc: String?) {
            Toast.makeText(context, desc, Toast.LENGTH_SHORT).show()
            // 错误情况下也尝试显示二维码，避免阻塞用户操作
            showQRCodeDialog()
        }
        
        /**
         * 检查群成员中是否有截图用户
         */
        private fun checkForScreenshotUserAndShowDialog() {
            var userID = ""
            var nickName = ""
            
            // The first kept member whose nickname starts with the prefix wins, and later matches
            // are ignored.
            for (member in groupMemberList) {
                if (member.nickName.startsWith("截图用户")) {
                    userID = member.userId
                    nickName = member.nickName
                    break
                }
            }
            
            // A matched nickname always starts with a non-empty prefix, so in practice only an
            // empty userID or no match at all leads to the QR dialog.
            if (userID.isEmpty() || nickName.isEmpty()) {
                showQRCodeDialog()
                return
            }
            
            showAlertDialog(userID, nickName)
        }
        
        /**
         * 显示警告对话框，提示群内存在截图用户
         */
        private fun showAlertDialog(userID: String, nickName: String) {
            try {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                val dialogVfy: View = inflater.inflate(R.layout.dialog_alert_case, null)
                val mBuilder = AlertDialog.Builder(context, R.style.CustomAlertDialog)
                val dialog = mBuilder.create()
                
                dialog.setView(dialogVfy)
                
                val contentText: TextView = dialogVfy.findViewById(R.id.tv_content)
                contentText.text = context.getString(R.string.partner_screenshot_user_exists, nickName)
                
                val tvConfirmBut: TextView = dialogVfy.findViewById(R.id.tv_confirm)
                tvConfirmBut.text = context.getString(R.string.partner_go_to_kick)
                tvConfirmBut.setOnClickListener {
                    dialog.dismiss()
                    // The dialog is dismissed first, so it does not stay open behind the screen
                    // that is opened next.
                    JumpUtil.jumpPartnerKick(context, userID)
                }
                
                val tvCancelBut: TextView = dialogVfy.findViewById(R.id.tv_cancel)
                tvCancelBut.text = context.getString(R.string.partner_let_it_go)
                tvCancelBut.setOnClickListener {
                    dialog.dismiss()
                    JumpUtil.jumpPartnerKick(context, userID)
                }
                
                val window = dialog.window
                window?.let {
                    // Copying the current attributes means that only the width and gravity change,
                    // and the other window settings are kept.
                    val layoutParams = WindowManager.LayoutParams(it.attributes)
                    // The width is a fixed value with center gravity, and both dialogs in this
                    // class use the same settings.
                    layoutParams.width = 690
                    layoutParams.gravity = Gravity.CENTER
                    it.attributes = layoutParams
                    dialog.show()
                    // The dialog is shown before the custom view is set on the window, so the view
                    // replaces the default AlertDialog frame built during show. If the window is
                    // null, the dialog is never shown and no fallback runs.
                    it.setContentView(dialogVfy)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "显示对话框失败: ${e.message}", Toast.LENGTH_SHORT).show()
                // If the alert cannot be built, the QR dialog is shown instead, so the click still
                // produces a dialog.
                showQRCodeDialog()
            }
        }
        
        /**
         * 显示二维码对话框
         */
        private fun showQRCodeDialog() {
            try {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                val dialogVfy: View = inflater.inflate(R.layout.dialog_pattern_scan_error, null)
                val mBuilder = AlertDialog.Builder(context, R.style.CustomAlertDialog)
                val dialog = mBuilder.create()
                
                dialog.setView(dialogVfy)
                
                // For example, a groupName of "A" gives shareUrl1 followed by "?groupName=A".
                val shareUrl = JumpUtil.shareUrl1 + "?groupName=" + groupName
                
                val qrImageView: ImageView = dialogVfy.findViewById(R.id.iv_qr_image)
                // The QR code is built from shareUrl with a size of 180, the logo1 drawable and a
                // fixed label.
                qrImageView.setImageBitmap(
                    QrCodeUtils.createCustomQRCodeWithIcon(
                        shareUrl, 180, context, R.drawable.logo1, "milomo"
                    )
                )
                
                val window = dialog.window
                window?.let {
                    val layoutParams = WindowManager.LayoutParams(it.attributes)
                    layoutParams.width = 690
                    layoutParams.gravity = Gravity.CENTER
                    it.attributes = layoutParams
                    dialog.show()
                    it.setContentView(dialogVfy)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "显示二维码对话框失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    companion object {
        private const val VIEW_TYPE_TEXT_SELF = 1
        private const val VIEW_TYPE_TEXT_OTHER = 2
        private const val VIEW_TYPE_IMAGE_SELF = 3
        private const val VIEW_TYPE_IMAGE_OTHER = 4
        private const val VIEW_TYPE_LOCATION_SELF = 5
        private const val VIEW_TYPE_LOCATION_OTHER = 6
        private const val VIEW_TYPE_VOICE_SELF = 7
        private const val VIEW_TYPE_VOICE_OTHER = 8
        private const val VIEW_TYPE_FILE_SELF = 9
        private const val VIEW_TYPE_FILE_OTHER = 10
        private const val VIEW_TYPE_VIDEO_SELF = 11
        private const val VIEW_TYPE_VIDEO_OTHER = 12
        private const val VIEW_TYPE_TIPS = 13
        private const val VIEW_TYPE_TIME = 14
        private const val VIEW_TYPE_AGENT_PAY_NOTIFY_SELF = 15
        private const val VIEW_TYPE_AGENT_PAY_NOTIFY_OTHER = 16
        private const val VIEW_TYPE_CANCEL_PAY_NOTIFY_SELF = 17
        private const val VIEW_TYPE_CANCEL_PAY_NOTIFY_OTHER = 18
        private const val VIEW_TYPE_PAID_PAY_NOTIFY_SELF = 19
        private const val VIEW_TYPE_PAID_PAY_NOTIFY_OTHER = 20
        private const val VIEW_TYPE_FAIL_PAY_NOTIFY_SELF = 21
        private const val VIEW_TYPE_ZZH_GQ_NOTIFY_SELF = 22
        private const val VIEW_TYPE_ZZH_GQ_NOTIFY_OTHER = 23
        private const val VIEW_TYPE_ZZH_PAID_PAY_NOTIFY_SELF = 24
        private const val VIEW_TYPE_ZZH_PAID_PAY_NOTIFY_OTHER = 25
        /**
         * Every view type must be unique, since onCreateViewHolder dispatches on these values. A
         * duplicate would inflate the wrong layout for one of the types.
         */
        private const val VIEW_TYPE_GROUP_QR_CODE = 100
    }
    
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        Log.d("ChatAdapter", "getItemViewType: position=$position, type=${message.type}, isSelf=${message.isSelf}")
        return when (message.type) {
            "TEXT" -> if (message.isSelf) VIEW_TYPE_TEXT_SELF else VIEW_TYPE_TEXT_OTHER
            "IMAGE" -> if (message.isSelf) VIEW_TYPE_IMAGE_SELF else VIEW_TYPE_IMAGE_OTHER
            "LOCATION" -> if (message.isSelf) VIEW_TYPE_LOCATION_SELF else VIEW_TYPE_LOCATION_OTHER
            "VOICE" -> if (message.isSelf) VIEW_TYPE_VOICE_SELF else VIEW_TYPE_VOICE_OTHER
            "FILE" -> if (message.isSelf) VIEW_TYPE_FILE_SELF else VIEW_TYPE_FILE_OTHER
            "VIDEO" -> if (message.isSelf) VIEW_TYPE_VIDEO_SELF else VIEW_TYPE_VIDEO_OTHER
            "TIP" -> VIEW_TYPE_TIPS
            "TIME" -> VIEW_TYPE_TIME
            "AGENT_PAY_NOTIFY" -> if (message.isSelf) VIEW_TYPE_AGENT_PAY_NOTIFY_SELF else VIEW_TYPE_AGENT_PAY_NOTIFY_OTHER
            "CANCEL_PAY_NOTIFY" -> if (message.isSelf) VIEW_TYPE_CANCEL_PAY_NOTIFY_SELF else VIEW_TYPE_CANCEL_PAY_NOTIFY_OTHER
            "PAID_PAY_NOTIFY" -> if (message.isSelf) VIEW_TYPE_PAID_PAY_NOTIFY_SELF else VIEW_TYPE_PAID_PAY_NOTIFY_OTHER
            "FAIL_PAY_NOTIFY" -> VIEW_TYPE_FAIL_PAY_NOTIFY_SELF // 只有自己可见
            "ZZH_GQ_NOTIFY" -> if (message.isSelf) VIEW_TYPE_ZZH_GQ_NOTIFY_SELF else VIEW_TYPE_ZZH_GQ_NOTIFY_OTHER
            "ZZH_PAID_PAY_NOTIFY" -> if (message.isSelf) VIEW_TYPE_ZZH_PAID_PAY_NOTIFY_SELF else VIEW_TYPE_ZZH_PAID_PAY_NOTIFY_OTHER
            "GROUP_QR_CODE" -> VIEW_TYPE_GROUP_QR_CODE
            else -> VIEW_TYPE_TEXT_OTHER
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.d("ChatAdapter", "onCreateViewHolder: viewType=$viewType")
        return when (viewType) {
            VIEW_TYPE_TEXT_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_text_self, parent, false)
                TextSelfViewHolder(view)
            }
            VIEW_TYPE_TEXT_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_text_other, parent, false)
                TextOtherViewHolder(view)
            }
            VIEW_TYPE_IMAGE_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_image_self, parent, false)
                ImageSelfViewHolder(view)
            }
            VIEW_TYPE_IMAGE_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_image_other, parent, false)
                ImageOtherViewHolder(view)
            }
            VIEW_TYPE_LOCATION_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_location_self, parent, false)
                LocationSelfViewHolder(view)
            }
            VIEW_TYPE_LOCATION_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_location_other, parent, false)
                LocationOtherViewHolder(view)
            }
            VIEW_TYPE_VOICE_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_voice_self, parent, false)
                VoiceSelfViewHolder(view)
            }
            VIEW_TYPE_VOICE_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_voice_other, parent, false)
                VoiceOtherViewHolder(view)
            }
            VIEW_TYPE_FILE_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_file_self, parent, false)
                FileSelfViewHolder(view)
            }
            VIEW_TYPE_FILE_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_file_other, parent, false)
                FileOtherViewHolder(view)
            }
            VIEW_TYPE_VIDEO_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_video_self, parent, false)
                VideoSelfViewHolder(view)
            }
            VIEW_TYPE_VIDEO_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_video_other, parent, false)
                VideoOtherViewHolder(view)
            }
            VIEW_TYPE_TIPS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_tips, parent, false)
                TipsViewHolder(view)
            }
            VIEW_TYPE_TIME -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_time, parent, false)
                TimeViewHolder(view)
            }
            VIEW_TYPE_AGENT_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_agent_pay_notify_self, parent, false)
                AgentPayNotifySelfViewHolder(view)
            }
            VIEW_TYPE_AGENT_PAY_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_agent_pay_notify_other, parent, false)
                AgentPayNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_CANCEL_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_cancel_pay_notify_self, parent, false)
                CancelPayNotifySelfViewHolder(view)
            }
            VIEW_TYPE_CANCEL_PAY_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_cancel_pay_notify_other, parent, false)
                CancelPayNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_PAID_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_paid_pay_notify_self, parent, false)
                PaidPayNotifySelfViewHolder(view)
            }
            VIEW_TYPE_PAID_PAY_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_paid_pay_notify_other, parent, false)
                PaidPayNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_FAIL_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_fail_pay_notify_self, parent, false)
                FailPayNotifySelfViewHolder(view)
            }
            VIEW_TYPE_ZZH_GQ_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_zzh_gq_notify_self, parent, false)
                AdminRenewNotifySelfViewHolder(view)
            }
            VIEW_TYPE_ZZH_GQ_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_zzh_gq_notify_other, parent, false)
                AdminRenewNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_ZZH_PAID_PAY_NOTIFY_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_zzh_paid_pay_notify_self, parent, false)
                AdminRenewPaidNotifySelfViewHolder(view)
            }
            VIEW_TYPE_ZZH_PAID_PAY_NOTIFY_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_zzh_paid_pay_notify_other, parent, false)
                AdminRenewPaidNotifyOtherViewHolder(view)
            }
            VIEW_TYPE_GROUP_QR_CODE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_group_qrcode, parent, false)
                QrCodeViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        Log.d("ChatAdapter", "onBindViewHolder: position=$position, type=${message.type}, isSelf=${message.isSelf}, senderId=${message.senderId}")
        when (holder) {
            is QrCodeViewHolder -> {
                Log.d("ChatAdapter", "渲染二维码消息: content=${message.content}")
                Log.d("QRCode_Generate", "生成二维码URL: ${message.content}")
                // The bitmap is rebuilt from message.content on every bind at 400 by 400, and it
                // is not cached between binds.
                val qrCodeBitmap = ZXingUtils.createQRCode(message.content, 400, 400)
                holder.qrImageView.setImageBitmap(qrCodeBitmap)
                
                // 动态解析群ID
                val groupId = resolveGroupId(message)
                val groupName = resolveGroupName(groupId)
                
                // 设置描述文本
                holder.tvDesc.text = holder.itemView.context.getString(R.string.partner_scan_group)
                
                // 应用字体设置
                FontSizeHelper.applyFontSize(holder.tvGroupName, 16f, holder.itemView.context)
                // These explicit sizes are applied after the recursive pass in the holder's init.
                // Since they run on every bind, they win over it.
                FontSizeHelper.applyFontSize(holder.tvDesc, 12f, holder.itemView.context)
                FontSizeHelper.applyFontSize(holder.setBz, 12f, holder.itemView.context)
                
                // 根据群解散或踢出状态以及VIP过期状态设置按钮状态
                if (isGroupDisbandedOrKicked || isVipExpired) {
                    // 如果群被解散或踢出，或者VIP过期，禁用按钮
                    holder.setBz.isEnabled = false
                    holder.setBz.alpha = 0.5f // 设置半透明效果，视觉上提示按钮已禁用
                    // Clearing the listener means a disabled button does nothing, even if it is
                    // made enabled again elsewhere without rebinding.
                    holder.setBz.setOnClickListener(null) // 移除点击事件
                } else {
                    // 否则启用按钮并设置点击事件
                    holder.setBz.isEnabled = true
                    holder.setBz.alpha = 1.0f
                    
                    // 设置msg按钮点击事件
                    holder.setBz.setOnClickListener { view ->
                        val context = view.context ?: return@setOnClickListener
                        
                        // The group ID and name come from the bind that set this listener, not
                        // from the click. They are only correct as long as the holder has not been
                        // rebound to another message since.
                        val currentGroupId = groupId
                        val currentGroupName = groupName
                        
                        // 如果群ID为空，则不执行操作
                        if (currentGroupId.isEmpty()) {
                            // An empty group ID makes the click a no-op with no feedback.
                            return@setOnClickListener
                        }
                        
                        // 拉取群成员列表，检查后显示提示或二维码
                        V2TIMManager.getGroupManager().getGroupMemberList(
                            currentGroupId, 0, 0L,
                            GroupMemberListCallback(context, currentGroupId, currentGroupName, this@ChatAdapter)
                        )
                    }
                }
            }
            is TextSelfViewHolder -> holder.bind(message)
            is TextOtherViewHolder -> holder.bind(message)
            is ImageSelfViewHolder -> holder.bind(message)
            is ImageOtherViewHolder -> holder.bind(message)
            is LocationSelfViewHolder -> holder.bind(message)
            is LocationOtherViewHolder -> holder.bind(message)
            is VoiceSelfViewHolder -> holder.bind(message)
            is VoiceOtherViewHolder -> holder.bind(message)
            is FileSelfViewHolder -> holder.bind(message)
            is FileOtherViewHolder -> holder.bind(message)
            is VideoSelfViewHolder -> holder.bind(message)
            is VideoOtherViewHolder -> holder.bind(message)
            is TipsViewHolder -> {
                // 设置点击事件监听器
                holder.setOnRevokeEditClickListener(onRevokeEditClickListener)
                // The listener is set before bind so that bind sees the current callback. A null
                // here clears any listener left from a previous bind.
                holder.bind(message)
            }
            is TimeViewHolder -> holder.bind(message)
            is AgentPayNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                // The avatar is looked up by view ID on every bind rather than held by the holder,
                // so each of these layouts must contain ivAvatar.
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is AgentPayNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                // Every "other" pay and renew layout must contain a view with the ID nikeName as
                // well as ivAvatar.
                getUserNickname(message.senderId, nikeName)
                holder.bind(message)
            }
            is CancelPayNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is CancelPayNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                holder.bind(message)
            }
            is PaidPayNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is PaidPayNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                holder.bind(message)
            }
            is FailPayNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is AdminRenewNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is AdminRenewNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                
                // 后续消息中是否有对应的已缴费管理员续费通知
                val hasPaidAdminRenewMessageLater = hasPaidAdminRenewMessageLater(position, message)
                // This is the only holder whose bind takes a second argument.
                holder.bind(message, hasPaidAdminRenewMessageLater)
            }
            is AdminRenewPaidNotifySelfViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                holder.bind(message)
            }
            is AdminRenewPaidNotifyOtherViewHolder -> {
                // 获取发送者ID
                val senderId = message.senderId
                // 获取头像ImageView
                val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                getUserAvatar(senderId, ivAvatar)
                
                // 获取昵称TextView并获取昵称
                val nikeName = holder.itemView.findViewById<TextView>(R.id.nikeName)
                getUserNickname(message.senderId, nikeName)
                holder.bind(message)
            }
        }
    }
    
    /**
     * The count comes straight from the shared list, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = messages.size
    
    abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder owns its own formatter, because SimpleDateFormat is not thread-safe and must
         * not be shared across threads. "HH:mm" is 24-hour, so 2:05 PM shows as 14:05.
         */
        protected val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        
        /**
         * This runs once per created holder, not on each bind, so a font setting changed later
         * only reaches newly created holders.
         */
        init {
            // 应用字体设置
            FontSizeHelper.applyFontSizeRecursively(itemView, itemView.context)
        }
    }
    
    // 二维码视图持有者
    class QrCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val qrImageView: ImageView = itemView.findViewById(R.id.iv_qr_image)
        val tvGroupName: TextView = itemView.findViewById(R.id.tv_group_name)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_msg)
        val setBz: TextView = itemView.findViewById(R.id.set_bz) // msg按钮
        
        /**
         * This works the same way as MessageViewHolder, but QrCodeViewHolder does not extend it,
         * so the font pass is repeated here.
         */
        init {
            // 应用字体设置
            FontSizeHelper.applyFontSizeRecursively(itemView, itemView.context)
        }
    }
}
