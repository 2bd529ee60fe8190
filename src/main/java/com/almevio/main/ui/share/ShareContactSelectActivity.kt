/*
 * Lets the user pick one of their recent chat conversations as the target for shared text or
 * media, or for forwarding a message. initView reads the launch extras, and a non-empty message ID
 * switches the screen into forward mode. Conversations are fetched page by page from the IM SDK's
 * conversation manager off the main thread and turned into ContactItem rows in contactList. Those
 * rows are copied into filteredList, which the adapter shows and the search box rebuilds. Tapping
 * a row opens a confirm dialog: in forward mode the choice goes back to the caller as an activity
 * result, otherwise ChatActivity is opened with the share extras.
 */
package com.almevio.main.ui.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.framework.base.BaseActivity
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityShareContactSelectBinding
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.partner.ChatActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 分享目标联系人选择器
 * 支持：
 * 1. 文本分享 (TYPE_TEXT)
 * 2. 图片分享 (TYPE_IMAGE)
 * 3. 视频分享 (TYPE_VIDEO)
 * 4. 文件分享 (TYPE_FILE)
 * 5. 消息转发 (EXTRA_MESSAGE_ID)
 */
class ShareContactSelectActivity : BaseActivity() {

    /**
     * sendShareToContact reuses the EXTRA_SHARE_* keys when it passes the share data on to
     * ChatActivity, so they serve both as input and output keys.
     */
    companion object {
        private const val TAG = "ShareContactSelect"

        const val EXTRA_SHARE_TYPE = "share_type"
        const val EXTRA_SHARE_FILE_PATH = "share_file_path"
        const val EXTRA_SHARE_TEXT = "share_text"
        const val EXTRA_MESSAGE_ID = "message_id"

        const val TYPE_TEXT = "text"
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
        const val TYPE_FILE = "file"
        
        /** 转发请求码 */
        const val REQUEST_CODE_FORWARD = 1001
        
        /** 返回结果键：选中的联系人ID */
        const val RESULT_CONTACT_ID = "contact_id"
        /** 返回结果键：是否为群组 */
        const val RESULT_IS_GROUP = "is_group"

        /**
         * Share mode starts with plain startActivity, so no result comes back. A null filePath or
         * text is still written as an extra and reads back as null in initView.
         */
        fun start(context: Context, shareType: String, filePath: String? = null, text: String? = null) {
            val intent = Intent(context, ShareContactSelectActivity::class.java).apply {
                putExtra(EXTRA_SHARE_TYPE, shareType)
                putExtra(EXTRA_SHARE_FILE_PATH, filePath)
                putExtra(EXTRA_SHARE_TEXT, text)
            }
            context.startActivity(intent)
        }
        
        /**
         * 启动转发模式
         * @param activity 调用的Activity
         * @param messageId 要转发的消息ID
         * @param requestCode 请求码，用于在onActivityResult中区分
         */
        fun startForForward(activity: Activity, messageId: String, requestCode: Int = REQUEST_CODE_FORWARD) {
            // Forward mode sets only the message ID, so shareType, shareFilePath and shareText
            // stay null here. The caller receives the chosen contact in onActivityResult under the
            // given requestCode.
            val intent = Intent(activity, ShareContactSelectActivity::class.java).apply {
                putExtra(EXTRA_MESSAGE_ID, messageId)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var binding: ActivityShareContactSelectBinding
    private lateinit var adapter: SimpleContactAdapter

    private var shareType: String? = null
    private var shareFilePath: String? = null
    private var shareText: String? = null
    
    /** 要转发的消息ID */
    private var messageId: String? = null
    /** 是否为转发模式 */
    private var isForwardMode: Boolean = false

    /**
     * contactList holds every loaded conversation. filteredList is the same list object handed to
     * the adapter, so it is changed in place and followed by notifyDataSetChanged rather than
     * replaced.
     */
    private val contactList = mutableListOf<ContactItem>()
    private val filteredList = mutableListOf<ContactItem>()

    override fun setContentLayout() {
        binding = ActivityShareContactSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_share_contact_select
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.statusBarLightMode(this)

        // 获取分享参数
        shareType = intent.getStringExtra(EXTRA_SHARE_TYPE)
        shareFilePath = intent.getStringExtra(EXTRA_SHARE_FILE_PATH)
        shareText = intent.getStringExtra(EXTRA_SHARE_TEXT)
        messageId = intent.getStringExtra(EXTRA_MESSAGE_ID)
        
        // 判断是否为转发模式（有messageId）
        isForwardMode = !messageId.isNullOrEmpty()

        // setupViews must run before loadContacts because the loading coroutine calls
        // adapter.notifyDataSetChanged, and the lateinit adapter is only assigned in setupViews.
        setupViews()
        loadContacts()
        showPreview()
    }

    private fun setupViews() {
        // 搜索框
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            // Runs after each edit. Clearing the box passes an empty string, which restores the
            // full list.
            override fun afterTextChanged(s: Editable?) {
                filterContacts(s?.toString() ?: "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 创建新聊天
        binding.createNewChat.setOnClickListener {
            // 跳转到分享联系人列表页
            ShareContactListActivity.start(this, shareType ?: "", shareFilePath, shareText)
            // The share type (an empty string when null), file path and text were passed to the
            // other list screen on the line above, and this picker then closes.
            finish()
        }

        // 联系人列表
        adapter = SimpleContactAdapter(filteredList) { contact ->
            onContactSelected(contact)
        }
        binding.rvContacts.layoutManager = LinearLayoutManager(this)
        binding.rvContacts.adapter = adapter
    }

    private fun loadContacts() {
        Log.d(TAG, "开始加载联系人列表")
        // The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // Everything after withContext runs back on the main thread, where the lists and adapter
        // are touched.
        lifecycleScope.launch {
            try {
                val conversations = withContext(Dispatchers.IO) {
                    getConversationList()
                }

                Log.d(TAG, "获取到 ${conversations.size} 个会话")

                // Cleared first so a repeated load does not duplicate rows.
                contactList.clear()
                // The ID is the user ID for one-to-one chats and the group ID otherwise, or an
                // empty string if both are null. For example, a group conversation with a null
                // userID and groupID "g1" gives userId "g1" and isGroup true. remark is always
                // empty.
                conversations.forEach { conversation ->
                    val userId = conversation.userID ?: conversation.groupID ?: ""
                    val name = conversation.showName ?: ""
                    Log.d(TAG, "会话: userId=$userId, name=$name, type=${conversation.type}")

                    contactList.add(
                        ContactItem(
                            userId = userId,
                            name = name,
                            avatar = conversation.faceUrl ?: "",
                            isGroup = conversation.type == V2TIMConversation.V2TIM_GROUP,
                            remark = ""
                        )
                    )
                }

                // Before any search, the visible list starts as a copy of the full list.
                filteredList.clear()
                filteredList.addAll(contactList)
                adapter.notifyDataSetChanged()
                Log.d(TAG, "联系人列表更新完成，共 ${filteredList.size} 个联系人")

                // 如果列表为空，显示提示
                if (filteredList.isEmpty()) {
                    // This also appears when every page request failed, because
                    // getConversationList returns what it collected instead of throwing.
                    TipsToast.showTips("暂无联系人")
                }

            } catch (e: Exception) {
                // Cancellation is rethrown so teardown ends the coroutine quietly instead of
                // showing an error toast.
                if (e is CancellationException) throw e
                Log.e(TAG, "加载联系人失败: ${e.message}", e)
                e.printStackTrace()
                TipsToast.showTips("加载联系人失败: ${e.message}")
            }
        }
    }

    /**
     * Pages of 100 are requested starting from seq 0, and each page's nextSeq feeds the next
     * request. The loop stops when a page reports isFinished or when a request yields null. For
     * example, 250 conversations take three calls returning 100, 100 and 50, and the third is
     * finished. A null conversationList on a page adds nothing.
     */
    private suspend fun getConversationList(): List<V2TIMConversation> = withContext(Dispatchers.IO) {
        val conversations = mutableListOf<V2TIMConversation>()
        var nextSeq = 0L

        try {
            // 分页拉取，直到拉取完毕或请求失败
            do {
                // A null result ends the loop, and the conversations gathered from earlier pages
                // are kept.
                val result = suspendGetConversations(nextSeq, 100)
                if (result != null) {
                    conversations.addAll(result.conversationList ?: emptyList())
                    nextSeq = result.nextSeq
                }
            } while (result != null && !result.isFinished)

            return@withContext conversations
        } catch (e: Exception) {
            // Any exception also returns the partial list rather than propagating to loadContacts.
            Log.e(TAG, "获取会话列表异常: ${e.message}", e)
            return@withContext conversations
        }
    }

    /**
     * Turns the callback API into a suspend call. Success resumes with the SDK result, which may
     * be null, and an error is logged and resumed with null, so the caller treats both the same
     * way. The empty lambda is the onCancellation handler passed to resume.
     */
    private suspend fun suspendGetConversations(nextSeq: Long, count: Int): V2TIMConversationResult? {
        return suspendCancellableCoroutine { continuation ->
            V2TIMManager.getConversationManager().getConversationList(
                nextSeq,
                count,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(result: V2TIMConversationResult?) {
                        continuation.resume(result) {}
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.e(TAG, "获取会话列表失败: code=$code, desc=$desc")
                        continuation.resume(null) {}
                    }
                }
            )
        }
    }

    /**
     * Rebuilds filteredList from contactList each time. An empty query shows everything; otherwise
     * a row is kept if its name or userId contains the query, ignoring case. For example, "ab"
     * matches the name "Abby" and the userId "xab12".
     */
    private fun filterContacts(query: String) {
        filteredList.clear()

        if (query.isEmpty()) {
            filteredList.addAll(contactList)
        } else {
            contactList.forEach { contact ->
                if (contact.name.contains(query, ignoreCase = true) ||
                    contact.userId.contains(query, ignoreCase = true)) {
                    filteredList.add(contact)
                }
            }
        }

        adapter.notifyDataSetChanged()
    }

    private fun onContactSelected(contact: ContactItem) {
        Log.d(TAG, "选中联系人: ${contact.name}, userId=${contact.userId}, isGroup=${contact.isGroup}")
        showShareConfirmDialog(contact)
    }

    private fun showShareConfirmDialog(contact: ContactItem) {
        // The view is inflated with a null parent because the dialog hosts it through setView.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share_confirm, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val ivAvatar = dialogView.findViewById<ImageView>(R.id.ivContactAvatar)
        val tvName = dialogView.findViewById<TextView>(R.id.tvContactName)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        val btnSend = dialogView.findViewById<TextView>(R.id.btnSend)

        tvName.text = contact.name
        if (contact.isGroup) {
            // An empty avatar URL becomes null through takeIf, so the loaders get null instead of
            // "" and receive the name as well.
            ivAvatar.loadGroupAvatar(contact.avatar.takeIf { it.isNotEmpty() }, contact.name)
        } else {
            ivAvatar.loadUserAvatar(contact.avatar.takeIf { it.isNotEmpty() }, contact.name)
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // Both branches fall through to dismiss. In forward mode the activity is already finishing
        // at that point.
        btnSend.setOnClickListener {
            if (isForwardMode) {
                // 转发模式：返回选中的联系人ID给调用方
                val resultIntent = Intent().apply {
                    // Besides the two public result keys, the name and avatar go out under the
                    // literal keys "contact_name" and "contact_avatar".
                    putExtra(RESULT_CONTACT_ID, contact.userId)
                    putExtra(RESULT_IS_GROUP, contact.isGroup)
                    putExtra("contact_name", contact.name)
                    putExtra("contact_avatar", contact.avatar)
                }
                setResult(RESULT_OK, resultIntent)
                finish()
            } else {
                // 普通分享模式
                sendShareToContact(contact)
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun sendShareToContact(contact: ContactItem) {
        Log.d(TAG, "发送分享到: ${contact.name}, userId=${contact.userId}")

        // 跳转到ChatActivity，并传递分享参数
        val intent = Intent(this, ChatActivity::class.java).apply {
            // The conversation ID, group flag, avatar and name travel under literal keys. The
            // three share extras reuse this activity's keys and may be null when the launch
            // omitted them.
            putExtra("conversation_id", contact.userId)
            putExtra("is_group", contact.isGroup)
            putExtra("head_img", contact.avatar)
            putExtra("mz", contact.name)
            // 传递分享参数给ChatActivity
            putExtra(EXTRA_SHARE_TYPE, shareType)
            putExtra(EXTRA_SHARE_FILE_PATH, shareFilePath)
            putExtra(EXTRA_SHARE_TEXT, shareText)
        }
        Log.d(TAG, "启动ChatActivity: conversationId=${contact.userId}, shareType=$shareType, filePath=$shareFilePath")
        startActivity(intent)
        // The picker closes after launching the chat, so it is not left in the back stack.
        finish()
    }

    private fun showPreview() {
    }
}
