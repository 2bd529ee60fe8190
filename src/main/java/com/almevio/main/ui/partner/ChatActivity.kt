/*
 * Runs one C2C or group conversation on the Tencent IM SDK. ChatViewModel holds the message list
 * and performs sends. This activity renders that list through ChatAdapter, routes bubble actions,
 * and drives the media pickers, location, files and voice. A global IM listener feeds incoming and
 * revoked messages into the view model, and scrolling to the top pages in older history. The text,
 * media, file, location and voice sends check chatInputEnabled first; the trial chat limit or lost
 * group membership can clear it. Voice audio streams to a speech recognizer, and the clip is sent
 * with its transcript once recognition ends.
 */
package com.almevio.main.ui.partner

import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.LocationManager
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.manager.ConfigManager
import com.almevio.common.model.MemberStatusResponse
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.LanguageUtils
import com.almevio.main.R
import com.almevio.main.databinding.ActivityChatBinding
import com.almevio.main.im.TencentIMManager
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.manager.MemberStatusManager
import com.almevio.main.ui.partner.adapter.ChatAdapter
import com.almevio.main.ui.partner.adapter.ChatConcernAdapter
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.partner.viewmodel.ChatViewModel
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.ui.room.GroupEventBus
import com.almevio.main.databinding.LayoutVoiceOverlayBinding
import com.almevio.main.utils.AudioRecorderManager
import com.almevio.main.utils.BaiduDocTranslationHelper
import com.almevio.main.utils.NiuTranslationHelper
import com.almevio.main.utils.PermissionHelper
import com.almevio.main.utils.SparkChainLLMAsrClient
import com.almevio.main.utils.TranslationCacheManager
import com.almevio.network.manager.ApiManager
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMFriendshipManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.URL
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 单聊/群聊页面。由会话列表、好友资料、群列表、搜索、分享等页面以 conversation_id / is_group / mz /
 * head_img 等参数启动。
 */
class ChatActivity : BaseMvvmActivity<ActivityChatBinding, ChatViewModel>() {

    /**
     * Created in initView before anything observes messages; it is lateinit, so reading it earlier
     * throws.
     */
    lateinit var adapter: ChatAdapter

    /** ChatViewModel 以 getAdapter() 调用 */
    @JvmName("getChatAdapter")
    fun getAdapter(): ChatAdapter = adapter

    lateinit var concernAdapter: ChatConcernAdapter
    val partnerViewModel: PartnerViewModel by lazy { ViewModelProvider(this)[PartnerViewModel::class.java] }

    /**
     * Holds the peer uid for C2C or the group ID for groups. It is set once from the
     * conversation_id extra and serves as the IM receiver and the filter in belongsHere.
     */
    var conversationId: String = ""
    var isGroupChat: Boolean = false
    /**
     * Pushed to the adapter once in initView.
     */
    var isAutoTranslateEnabled: Boolean = true
    /**
     * Read by inputAllowed. disableChatInput clears it and enableChatInput sets it.
     */
    var chatInputEnabled: Boolean = true
    private var trialChats = false // not purchased: each sent chat counts against ChatLimitManager's limit
    var cachedUserInfo: User? = null
    private var partnerName: String = ""
    private var partnerHeadImg: String = ""

    // 语音录制与识别状态
    var voiceDialog: Dialog? = null
    var currentVoiceOverlayRoot: View? = null
    var voiceRecordingFile: File? = null
    var isInEditZone = false
    var isVoiceCanceled = false
    var isWaitingForRecognition = false
    var recognizedText: String = ""
    /**
     * Recognized text per segment ID. A later result for the same segId replaces the earlier text,
     * and keys are sorted when joined.
     */
    val segmentMap: MutableMap<Int, String> = mutableMapOf()
    /**
     * Both segment markers are written by onResult, and -1 means none yet.
     */
    var lastSegId = -1
    var lastCompletedSegId = -1
    /**
     * onConnected sets it without posting to the UI thread, while stopping and the edit pause
     * clear it; it is atomic so each side sees the other's writes.
     */
    val isWriteAudioData = AtomicBoolean(false)
    var llmAsrClient: com.almevio.main.utils.SparkChainLLMAsrClient? = null
    /**
     * Only one player is kept: each new playback releases the previous one, and onDestroy releases
     * the last.
     */
    private var mediaPlayer: MediaPlayer? = null
    /** 录音开始时刻，0 表示未在录音 */
    private var voiceStartedAt = 0L
    /**
     * Holds the duration in milliseconds of a stopped clip that is not yet sent, or -1 when
     * nothing is pending.
     */
    private var pendingVoiceDuration = -1L

    companion object {
        /**
         * The request codes tell onActivityResult which send method to call for each returned
         * path.
         */
        private const val REQUEST_IMAGE = 1001
        private const val REQUEST_VIDEO = 1002
        private const val REQUEST_FILE = 1003
        /**
         * Lower-case extensions that openFile hands to OfficePreviewActivity instead of an
         * external viewer.
         */
        private val OFFICE_TYPES = listOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt")
    }

    /** 边录边识别：分段结果按 segId 拼成 recognizedText，最后一段到达后发送等待中的语音 */
    private val voiceAsrCallback = object : SparkChainLLMAsrClient.AsrCallback {
        override fun onConnected() {
            // Audio is written only if recording is still in progress; if the user stopped before
            // the connection came up, voiceStartedAt is 0 and nothing streams.
            isWriteAudioData.set(voiceStartedAt > 0)
        }

        override fun onResult(result: SparkChainLLMAsrClient.AsrResult) = runOnUiThread {
            // A blank result keeps whatever text the segment already had.
            if (result.text.isNotBlank()) segmentMap[result.segId] = result.text.trim()
            lastSegId = result.segId
            if (result.type == "0" || result.isLast) lastCompletedSegId = result.segId
            // Example: if segment 2 gives "world" and then segment 1 gives "hello", the joined
            // text is "hello world" whatever the arrival order.
            recognizedText = segmentMap.toSortedMap().values.joinToString(" ")
            currentVoiceOverlayRoot?.findViewById<android.widget.TextView>(R.id.tv_voice_hint)?.text = recognizedText
            // The last result sends the clip only if stop has already been pressed.
            if (result.isLast) finishVoiceIfWaiting()
        }

        // An error or a close also releases a pending clip, which is then sent with whatever text
        // has arrived.
        override fun onError(error: SparkChainLLMAsrClient.AsrError) = runOnUiThread { finishVoiceIfWaiting() }

        override fun onClosed(isIdleTimeout: Boolean) = runOnUiThread { finishVoiceIfWaiting() }
    }

    private val msgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // The advanced message listener is global to the IM SDK, so messages for other
            // conversations are dropped here.
            if (!belongsHere(msg)) return
            mViewModel.receiveNewMessage(msg)
            // 会话打开期间收到的消息即为已读
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) TencentIMManager.getInstance().markMessageAsRead(conversationId, isGroupChat)
        }

        override fun onRecvMessageRevoked(msgID: String) {
            // Marks the message by ID with the other party's revoke tip.
            mViewModel.markMessageRevoked(msgID, getString(R.string.chat_revoked_tips_other))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The mz extra is the display name and falls back to the conversation ID. The head_img
        // extra is the peer avatar given to the adapter.
        conversationId = intent.getStringExtra("conversation_id") ?: ""
        isGroupChat = intent.getBooleanExtra("is_group", false)
        partnerName = intent.getStringExtra("mz") ?: conversationId
        partnerHeadImg = intent.getStringExtra("head_img") ?: ""
        mBinding.tvTitle.text = partnerName

        val me = UserServiceProvider.getUserInfo()
        adapter = ChatAdapter(
            onFileDownload = { ctx, message -> openMessageFile(ctx, message) },
            onTranslateDoc = { message -> lifecycleScope.launch { translateDocument(message) } },
            myHeadImg = me?.headImg ?: "",
            partnerHeadImg = partnerHeadImg,
            isGroupChat = isGroupChat,
            context = this
        )
        adapter.setTranslationVisibility(isAutoTranslateEnabled)
        concernAdapter = ChatConcernAdapter()
        concernAdapter.onStatusClickListener = { item, position, status ->
            lifecycleScope.launch { updateConcernStatus(item, status, position) }
        }
        // Needs the adapter created above.
        wireAdapter()
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter

        mViewModel.setConversationId(conversationId)
        mViewModel.messages.observe(this) { list ->
            val lastShown = adapter.messages.lastOrNull()?.id
            // lastShown is read before this replace. Example: after a history page, [a,b] becomes
            // [x,a,b] and the last item is still b, so the view does not scroll. A new c at the
            // end does scroll to it.
            adapter.updateMessages(list)
            // 加载更早的一页时停在原处，末尾有新消息才滚到底部
            if (list.isNotEmpty() && list.last().id != lastShown) mBinding.recyclerView.scrollToPosition(list.size - 1)
            // Runs on each list update until the target message is found and its extra removed.
            locateMessageIfAsked(list)
        }
        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 上滑到顶部时加载更早的历史消息
                if (dy < 0 && !recyclerView.canScrollVertically(-1) && mViewModel.hasMoreMessages.value != false) {
                    // Only upward scrolls at the very top trigger a load. A null hasMoreMessages
                    // still allows it; only false stops it.
                    mViewModel.loadHistoryMessages(conversationId, 20, isGroupChat)
                }
            }
        })
        findViewById<View>(R.id.tvSearchHistory).setOnClickListener { SearchChatHistoryActivity.start(this) }
        findViewById<View>(R.id.tvGroupSetting).apply {
            visibility = if (isGroupChat) View.VISIBLE else View.GONE
            setOnClickListener { openGroupSettings() }
        }
        mViewModel.errorMessage.observe(this) { msg ->
            if (!msg.isNullOrEmpty()) {
                TipsToast.showTips(msg)
                // Clearing the error keeps the same text from being shown again when the observer
                // is re-attached.
                mViewModel.clearErrorMessage()
            }
        }
        // Events for any other group are ignored.
        GroupEventBus.groupCloseLiveData.observe(this) { if (it == conversationId) finish() }
        GroupEventBus.groupInputDisabledLiveData.observe(this) { if (it == conversationId) GroupMembershipDisableInputA(this).update() }
        // a rename or invite asks the open group chat to refresh: its title is the IM group's name
        GroupEventBus.chatRefreshLiveData.observe(this) { gid ->
            if (gid != conversationId) return@observe
            // The title is set through runOnUiThread, and an error leaves the old title in place.
            V2TIMManager.getGroupManager().getGroupsInfo(listOf(gid), object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                override fun onSuccess(results: List<V2TIMGroupInfoResult>) {
                    results.firstOrNull()?.groupInfo?.groupName?.let { runOnUiThread { mBinding.tvTitle.text = it } }
                }
                override fun onError(code: Int, desc: String?) {}
            })
        }

        mBinding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val empty = s.isNullOrEmpty()
                // Send and plus swap places: text in the box shows send, and an empty box shows
                // the toggle for the more panel.
                mBinding.imgFs.visibility = if (empty) View.GONE else View.VISIBLE
                mBinding.imgAdd.visibility = if (empty) View.VISIBLE else View.GONE
            }
        })
        mBinding.imgFs.setOnClickListener {
            // Whitespace-only input sends nothing and is left in the box.
            val text = mBinding.etMessage.text.toString().trim()
            if (text.isNotEmpty()) {
                sendTextMessage(text)
                // The box is cleared as soon as sendTextMessage returns, without waiting for the
                // IM send.
                mBinding.etMessage.setText("")
            }
        }
        mBinding.imgAdd.setOnClickListener {
            mBinding.llMore.visibility = if (mBinding.llMore.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        mBinding.imgYy.setOnClickListener {
            // voiceStartedAt > 0 means recording, so a second tap stops it with the elapsed
            // milliseconds. Otherwise the microphone permission is requested first.
            if (voiceStartedAt > 0) stopVoiceRecording(System.currentTimeMillis() - voiceStartedAt)
            else PermissionHelper.with(this).permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(StartVoiceRecordingAction(this)).onDenied(VoicePermissionDeniedAction(this)).request()
        }
        // fileType 1 asks the picker for images and 2 for videos, and the request code routes the
        // result.
        mBinding.tvSendImage.setOnClickListener { pickMedia(1, REQUEST_IMAGE) }
        mBinding.tvSendVideo.setOnClickListener { pickMedia(2, REQUEST_VIDEO) }
        mBinding.tvSendFile.setOnClickListener { LocalDocumentSelectActivity.start(this, REQUEST_FILE) }
        mBinding.tvSendLocation.setOnClickListener {
            // Only a grant is handled, so a denial sends nothing.
            PermissionHelper.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION).onGranted { sendCurrentLocation() }.request()
        }

        // Removed again in onDestroy.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener)
        // Trial accounts that have already reached ChatLimitManager's limit get input locked at
        // once.
        MemberStatusManager.checkMemberStatus(this, false) { status ->
            CanChatCallback(this)(status)
            trialChats = status?.memberStatus == MemberStatusManager.MEMBER_STATUS_NOT_PURCHASED
            if (trialChats && ChatLimitManager.isLimitReached()) disableChatInput()
            // 群成员检查放在会员判断之后：被踢或群解散时锁定，会员次数用尽时不再放开
            if (isGroupChat && chatInputEnabled) checkGroupMembership()
        }
        // LoadHistoryAfterLoginAction is the completion, so it runs after the partner language
        // lookup, or at once for groups.
        fetchPartnerLanguage(LoadHistoryAfterLoginAction(this))

        val shareType = intent.getStringExtra("share_type")
        // Content shared into the app arrives as share_type with a file path or text, and is
        // handed to handleShareDataAfterDelay in a coroutine.
        if (shareType != null) {
            lifecycleScope.launch {
                handleShareDataAfterDelay(shareType, intent.getStringExtra("share_file_path"), intent.getStringExtra("share_text"))
            }
        }
    }

    /**
     * Hooks each bubble action to its handler. The revoke-edit and resend callbacks work on
     * adapter.messages, the list currently shown.
     */
    private fun wireAdapter() {
        adapter.onMessageCopy = { message ->
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("message", message.content))
            TipsToast.showTips(getString(R.string.chat_copied))
        }
        adapter.onMessageTranslate = { message -> translateMessageByHand(message) }
        adapter.onMessageRevoke = { message -> revokeMessage(message) }
        adapter.onMessageShare = { message -> shareMessage(message) }
        adapter.onMessageForward = { message -> forwardMessage(message) }
        adapter.onMessageFocus = { message -> focusMessage(message) }
        adapter.onRevokeEditClickListener = { msgId ->
            // 撤回提示行回传消息 id，取回撤回前的原文
            val text = adapter.messages.firstOrNull { it.id == msgId }?.revokedContent ?: ""
            mBinding.etMessage.setText(text)
            mBinding.etMessage.setSelection(text.length)
        }
        // The failed bubble is removed and its text sent as a new message with a new UUID, so the
        // input check and the chat count apply again.
        adapter.onResendClickListener = { message ->
            mViewModel.removeMessage(message.id)
            sendTextMessage(message.content)
        }
        adapter.onPlayAudio = { message -> playVoice(message) }
        adapter.onAvatarClickListener = { uid -> PartnerActivity.start(this, uid) }
    }

    /** 群设置：群二维码与扫码页解析的格式一致（注册地址?qrcode=qrcode_group_群ID） */
    private fun openGroupSettings() {
        // group_name is read from the title, which the chat refresh event keeps equal to the IM
        // group name.
        startActivity(Intent(this, GroupSettingActivity::class.java)
            .putExtra("gid", conversationId)
            .putExtra("group_name", mBinding.tvTitle.text.toString())
            .putExtra("qr_code", "${ConfigManager.getRegisterUrl()}?qrcode=qrcode_group_$conversationId"))
    }

    override fun onResume() {
        super.onResume()
        // Opening or returning to the chat marks the whole conversation read.
        TencentIMManager.getInstance().markMessageAsRead(conversationId, isGroupChat)
    }

    private fun pickMedia(fileType: Int, requestCode: Int) {
        startActivityForResult(Intent(this, PhotoOrVideoSelectActivity::class.java).putExtra("fileType", fileType), requestCode)
    }

    /** 选择器返回：PhotoOrVideoSelectActivity 给 path / pathList，LocalDocumentSelectActivity 给 selected_files */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data do nothing.
        if (resultCode != RESULT_OK || data == null) return
        // selected_files wins over pathList, which wins over a single path; no path at all gives
        // an empty list. Example: a single picked photo returns only path, so paths is [path].
        val paths = data.getStringArrayListExtra("selected_files") ?: data.getStringArrayListExtra("pathList")
            ?: listOfNotNull(data.getStringExtra("path"))
        mBinding.llMore.visibility = View.GONE
        // Each path becomes its own message, and an unknown request code sends nothing.
        for (path in paths) when (requestCode) {
            REQUEST_IMAGE -> sendImageFromShare(path)
            REQUEST_VIDEO -> sendVideoFromShare(path)
            REQUEST_FILE -> sendFileFromShare(path)
        }
    }

    /** 发送设备当前位置：最近一次定位，地址取自 Geocoder，取不到时用经纬度 */
    private fun sendCurrentLocation() {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            // Takes the newest fix among the enabled providers' last known locations. No fresh fix
            // is requested, so a device with no cached location gets the unavailable toast.
            lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            // A missing location permission also yields null and the same toast.
            null
        }
        if (location == null) {
            TipsToast.showTips(getString(R.string.chat_location_unavailable))
            return
        }
        lifecycleScope.launch {
            // Geocoding runs on IO, and any failure or empty result falls back to coordinates.
            val address = withContext(Dispatchers.IO) {
                try {
                    @Suppress("DEPRECATION")
                    Geocoder(this@ChatActivity).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.getAddressLine(0)
                } catch (e: Exception) {
                    null
                }
            }
            // Locale.US keeps a decimal point. Example: 31.230416, 121.473701 becomes "31.23042,
            // 121.47370".
            sendLocation(address ?: String.format(java.util.Locale.US, "%.5f, %.5f", location.latitude, location.longitude),
                location.latitude, location.longitude)
        }
    }

    /**
     * Group chats match on groupID. C2C matches only messages without a group whose userID or
     * sender is the peer, so that person's group messages stay out.
     */
    private fun belongsHere(msg: V2TIMMessage): Boolean =
        if (isGroupChat) msg.groupID == conversationId
        else msg.groupID.isNullOrEmpty() && (msg.userID == conversationId || msg.sender == conversationId)

    // ==================== 历史消息 ====================

    fun loadHistoryMessages() {
        // Same page size of 20 as the scroll-triggered load, but with force set.
        mViewModel.loadHistoryMessages(conversationId, 20, isGroupChat, force = true)
    }

    /** 从搜索进入时定位到指定消息 */
    private fun locateMessageIfAsked(list: List<Message>) {
        // The extra is read on each list update and removed once the message is on screen, so
        // later updates stop jumping there.
        val msgId = intent.getStringExtra("locate_msg_id") ?: return
        // Both IDs are checked because a message sent from this device keeps a UUID as its id.
        val index = list.indexOfFirst { it.id == msgId || it.imMsgId == msgId }
        if (index >= 0) {
            mBinding.recyclerView.scrollToPosition(index)
            intent.removeExtra("locate_msg_id")
        } else if (list.isNotEmpty()) {
            lifecycleScope.launch {
                val found = findImMessage(msgId)
                if (found != null && adapter.messages.none { it.id == msgId }) {
                    // When IM knows the message but it is not loaded yet, another history page is
                    // forced. The observer then calls this again, repeating until the message
                    // appears or the lookup returns null.
                    mViewModel.loadHistoryMessages(conversationId, 20, isGroupChat, force = true)
                }
            }
        }
    }

    // ==================== 语种 ====================

    private fun fetchPartnerLanguage(onComplete: () -> Unit) {
        // Group chats have no single partner language, so the completion runs at once.
        if (isGroupChat) {
            onComplete()
            return
        }
        V2TIMManager.getFriendshipManager().getFriendsInfo(listOf(conversationId), FriendInfoCallback(this) {
            // 好友资料没有语种（如非好友）时取对方后端资料的语种
            if (!mViewModel.partnerLanguage.isNullOrEmpty()) onComplete()
            else lifecycleScope.launch {
                // The language comes from ChatActivityFetchLanguageUser's result, or null if
                // absent, and onComplete runs in both cases.
                ChatActivityLanguageFallbackCallback(this@ChatActivity) { lang ->
                    if (lang != null) {
                        mViewModel.setPartnerLanguage(lang)
                        mBinding.lg.text = getLanguageDisplayText(lang)
                        updateTranslationIconVisibility()
                    }
                    onComplete()
                }(ChatActivityFetchLanguageUser(this@ChatActivity, conversationId)()?.language)
            }
        })
    }

    /**
     * The LanguageNormalizer result is parsed as a language tag and named in the device locale. An
     * unknown tag gives an empty name, so the raw code is shown instead.
     */
    fun getLanguageDisplayText(lang: String): String = java.util.Locale.forLanguageTag(LanguageNormalizer(lang)).displayLanguage.ifEmpty { lang }

    fun updateTranslationIconVisibility() {
        val partner = mViewModel.partnerLanguage
        // The language label stays hidden until a partner language is known.
        mBinding.lg.visibility = if (partner.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setCurrentDeviceLanguage() {
        mViewModel.setPartnerLanguage(mViewModel.partnerLanguage)
    }

    /**
     * Own messages translate into the partner's language, defaulting to "en"; received messages
     * translate into the user's selected app language.
     */
    fun resolveTargetLanguageForMessage(message: Message): String =
        if (message.isSelf) (mViewModel.partnerLanguage ?: "en")
        else LanguageUtils.getCurrentSelectedLanguageCode(this)

    /**
     * The IM message ID is preferred, then the local ID; an empty local ID gives null and caching
     * is skipped.
     */
    fun getMessageTranslationKey(message: Message): String? = message.imMsgId ?: message.id.ifEmpty { null }

    fun cacheTranslationAsync(message: Message, targetLang: String, text: String) {
        val key = getMessageTranslationKey(message) ?: return
        // Saved on IO under the conversation, the message key and the target language.
        lifecycleScope.launch(Dispatchers.IO) {
            TranslationCacheManager.saveTranslation(applicationContext, conversationId, key, targetLang, text)
        }
    }

    private fun translateMessageByHand(message: Message) {
        val targetLang = LanguageUtils.getCurrentSelectedLanguageCode(this)
        // Voice messages translate their transcript, or an empty string if they have none; other
        // types translate their content.
        val text = if (message.type == Message.TYPE_VOICE) message.voiceTranscript ?: "" else message.content
        // The source language is "auto", and the callback class depends on whether it is a voice
        // message.
        NiuTranslationHelper.translate(text, "auto", targetLang,
            if (message.type == Message.TYPE_VOICE) TranslateVoiceMessageCallback(this, text, message, targetLang)
            else TranslateTextMessageResultCallback(this, message, targetLang))
    }

    // ==================== 发送 ====================

    private fun newOutgoing(type: Int, content: String, mediaPath: String? = null): Message {
        // senderId falls back to an empty string when there is no user info. The timestamp is in
        // whole seconds, so 12,345 ms becomes 12. The status starts as sending.
        val me = UserServiceProvider.getUserInfo()?.uid ?: ""
        return Message(
            id = UUID.randomUUID().toString(),
            type = type,
            content = content,
            senderId = me,
            receiverId = conversationId,
            groupId = if (isGroupChat) conversationId else null,
            timestamp = System.currentTimeMillis() / 1000,
            status = Message.STATUS_SENDING,
            mediaPath = mediaPath,
            isSelf = true
        )
    }

    private fun inputAllowed(): Boolean {
        // The disabled tip is shown on each refused attempt.
        if (!chatInputEnabled) TipsToast.showTips(getString(R.string.chat_input_disabled))
        return chatInputEnabled
    }

    fun sendTextMessage(text: String) {
        if (!inputAllowed()) return
        val me = UserServiceProvider.getUserInfo()
        val message = newOutgoing(Message.TYPE_TEXT, text)
        // The bubble appears at once in the sending state. The chat count rises for each text
        // send, but only trial accounts get locked when the limit is reached.
        mViewModel.addMessage(message)
        ChatLimitManager.incrementChatCount()
        if (trialChats && ChatLimitManager.isLimitReached()) disableChatInput()
        val deviceLanguage = LanguageUtils.getCurrentSelectedLanguageCode(this)
        if (isGroupChat) {
            lifecycleScope.launch {
                // Group sends carry a multi-language JSON built by the view model, plus offline
                // push info.
                val json = mViewModel.buildMultiLanguageMessage(text, conversationId)
                val push = TencentIMManager.getInstance().prepareOfflinePushInfo(conversationId, me?.nickname ?: "", text, true, me?.uid ?: "", true)
                mViewModel.sendMessageWithTranslation(message, push, deviceLanguage, json)
            }
        } else {
            // C2C payloads carry only the original text. FriendCheckCallback receives everything
            // needed for the send once the friend check returns.
            val json = JSONObject().put("original", text).toString()
            V2TIMManager.getFriendshipManager().checkFriend(
                listOf(conversationId), 2, // 2: two-way check
                FriendCheckCallback(this, me?.nickname ?: "", text, me?.uid ?: "", json, message, deviceLanguage)
            )
        }
    }

    fun sendImageFromShare(path: String) {
        if (!inputAllowed()) return
        val message = newOutgoing(Message.TYPE_IMAGE, "", path)
        mViewModel.addMessage(message)
        mViewModel.sendImageMessage(message, path)
    }

    fun sendVideoFromShare(path: String) {
        if (!inputAllowed()) return
        // A video keeps its path in videoFilePath rather than mediaPath.
        val message = newOutgoing(Message.TYPE_VIDEO, "").copy(videoFilePath = path)
        mViewModel.addMessage(message)
        lifecycleScope.launch { sendVideoMessageInternal(this@ChatActivity, File(path), message, path) }
    }

    fun sendFileFromShare(path: String) {
        if (!inputAllowed()) return
        val file = File(path)
        // The file name becomes the content, which obtainLocalFile and translateDocument later use
        // as the file name.
        val message = newOutgoing(Message.TYPE_FILE, file.name, path)
        mViewModel.addMessage(message)
        mViewModel.sendFileMessage(message, path)
    }

    fun sendLocation(desc: String, latitude: Double, longitude: Double) {
        if (!inputAllowed()) return
        // mediaPath holds "latitude,longitude", so 31.2 and 121.4 become "31.2,121.4".
        val message = newOutgoing(Message.TYPE_LOCATION, desc, "$latitude,$longitude")
        mViewModel.addMessage(message)
        lifecycleScope.launch {
            // C2C goes through sendLocationMessageDirect, which takes longitude before latitude.
            // Only group locations are sent and have their status set here.
            if (!isGroupChat) return@launch sendLocationMessageDirect(desc, longitude, latitude, conversationId, this@ChatActivity, message)
            val result = TencentIMManager.getInstance().sendLocationMessage(
                receiver = conversationId, isGroup = isGroupChat, latitude = latitude, longitude = longitude, description = desc
            )
            mViewModel.updateMessageStatus(message.id, if (result.isSuccess) Message.STATUS_SENT else Message.STATUS_FAILED)
        }
    }

    fun sendVoiceMessageWithText(path: String, seconds: Int, text: String) {
        if (!inputAllowed()) return
        // The text is stored both as content and as voiceTranscript, which manual translation
        // reads.
        val message = newOutgoing(Message.TYPE_VOICE, text, path).copy(mediaDuration = seconds, voiceTranscript = text)
        mViewModel.addMessage(message)
        adapter.setVoiceMessageSending(message.id, true)
        lifecycleScope.launch {
            // cloudCustomData is filled before the send so the translations travel with the voice
            // message.
            message.cloudCustomData = if (isGroupChat) mViewModel.buildVoiceMultiLanguageMessage(text, conversationId)
            else mViewModel.buildPrivateChatVoiceMultiLanguageMessage(text, conversationId)
            mViewModel.sendVoiceMessage(message, path, seconds)
            adapter.setVoiceMessageSending(message.id, false)
        }
    }

    suspend fun sendForwardMessage(forwardMessage: V2TIMMessage, receiverId: String, isGroup: Boolean): Boolean {
        val result = TencentIMManager.getInstance().sendMessage(forwardMessage, receiverId, isGroup)
        // Success needs both error code 0 and a message ID.
        return result.errorCode == 0 && result.msgId != null
    }

    private fun forwardMessage(message: Message) {
        val intent = Intent(this, com.almevio.main.ui.share.ShareContactListActivity::class.java)
        // Every type other than text and image is shared as "file", using mediaPath as the file.
        intent.putExtra("share_type", when (message.type) {
            Message.TYPE_TEXT -> "text"
            Message.TYPE_IMAGE -> "image" // 图片转发后仍是图片消息
            else -> "file"
        })
        intent.putExtra("share_text", message.content)
        intent.putExtra("share_file_path", message.mediaPath)
        startActivity(intent)
    }

    // ==================== 撤回 ====================

    private fun revokeMessage(message: Message) {
        val msgId = message.v2TIMMessage?.msgID ?: message.imMsgId
        // Only the user's own messages with a known IM ID can be revoked.
        if (!message.isSelf || msgId == null) {
            TipsToast.showTips(getString(R.string.chat_revoke_failed))
            return
        }
        lifecycleScope.launch {
            // 本机发出的消息只记下了 imMsgId，按 ID 找回 IM 消息再撤回
            val v2 = message.v2TIMMessage ?: findImMessage(msgId)
            if (v2 != null && TencentIMManager.getInstance().revokeMessage(v2)) {
                // 文字消息的提示带“重新编辑”，提示行据此在 120 秒内给出链接
                val tips = getString(R.string.chat_revoked_tips)
                mViewModel.markMessageRevoked(message.id, if (message.type == Message.TYPE_TEXT) "$tips ${getString(R.string.chat_revoke_re_edit)}" else tips)
            } else {
                TipsToast.showTips(getString(R.string.chat_revoke_failed))
            }
        }
    }

    /** IM 中按 ID 找回的消息，找不到时为 null */
    private suspend fun findImMessage(msgId: String): V2TIMMessage? = suspendCancellableCoroutine { cont ->
        V2TIMManager.getMessageManager().findMessages(listOf(msgId), ChatActivityFindMessagesCallback(cont, listOf(msgId), this))
    }

    // ==================== 关注 ====================

    private fun focusMessage(message: Message) {
        // Messages without any IM ID are ignored silently.
        val msgId = message.v2TIMMessage?.msgID ?: message.imMsgId ?: return
        lifecycleScope.launch {
            // 本机发出的消息只记下了 imMsgId，按 ID 找回 IM 消息再关注
            val v2 = message.v2TIMMessage ?: findImMessage(msgId) ?: return@launch
            // Loading shows only after the lookup, and submitCareMessage dismisses it on success
            // or failure.
            showLoading(getString(R.string.chat_loading))
            when (message.type) {
                Message.TYPE_FILE -> FileFocusSubmit(this@ChatActivity, message, v2, message.fileUrl ?: message.mediaPath)()
                Message.TYPE_VOICE -> VoiceFocusSubmit(this@ChatActivity, message, v2, message.fileUrl ?: message.mediaPath)()
                // Videos first resolve a snapshot URL through VideoThumbCallback. When the message
                // has no video element, getSnapshotUrl is not called and the message is submitted
                // directly.
                Message.TYPE_VIDEO -> v2.videoElem?.getSnapshotUrl(VideoThumbCallback(this@ChatActivity, message, v2, message.fileUrl ?: message.mediaPath))
                    ?: submitCareMessage(buildCareMessageParams(message, v2))
                else -> submitCareMessage(buildCareMessageParams(message, v2))
            }
        }
    }

    /**
     * Example: a group image message gives chatType GROUP, msgType TIMImageElem, and msgContent
     * with text plus imageInfoArray entries of type and url. msgId falls back to the local UUID
     * when the IM message has none.
     */
    fun buildCareMessageParams(message: Message, v2TIMMessage: V2TIMMessage): HashMap<String, Any> {
        // 字段名与关注列表（CareMessageItem）读取的一致
        val content = hashMapOf<String, Any>("text" to message.content)
        // 图片：关注列表从 imageInfoArray 取地址
        v2TIMMessage.imageElem?.let { content["imageInfoArray"] = it.imageList.map { img -> mapOf("type" to img.type, "url" to img.url) } }
        val msgType = when (message.type) {
            Message.TYPE_IMAGE -> "TIMImageElem"
            Message.TYPE_VIDEO -> "TIMVideoFileElem"
            Message.TYPE_FILE -> "TIMFileElem"
            Message.TYPE_VOICE -> "TIMSoundElem"
            Message.TYPE_LOCATION -> "TIMLocationElem"
            else -> "TIMTextElem"
        }
        return hashMapOf(
            "content" to message.content,
            "chatType" to if (isGroupChat) "GROUP" else "C2C",
            "sessionId" to conversationId,
            "sessionName" to partnerName,
            "msgSeq" to v2TIMMessage.seq,
            "msgId" to (v2TIMMessage.msgID ?: message.id),
            "msgType" to msgType,
            "senderId" to message.senderId,
            "msgTime" to message.timestamp,
            "msgContent" to content
        )
    }

    /**
     * The server's message is shown whatever its code; only an exception shows the follow-failed
     * text with the exception message.
     */
    suspend fun submitCareMessage(params: HashMap<String, Any>) {
        try {
            val response = ApiManager.api.addCareMessage(params)
            dismissLoading()
            TipsToast.showTips(response.msg ?: "")
        } catch (e: Exception) {
            dismissLoading()
            TipsToast.showTips(getString(R.string.chat_follow_failed, e.message ?: ""))
        }
    }

    // ==================== 输入限制 ====================

    fun disableChatInput() {
        // Only the flag and the views change, and undoing it needs enableChatInput.
        chatInputEnabled = false
        disableInputArea()
    }

    fun enableChatInput() {
        chatInputEnabled = true
        // imgFs and llMore, hidden by disableInputArea, are not restored here; imgFs returns with
        // the next text change.
        mBinding.etMessage.isEnabled = true
        mBinding.imgYy.isEnabled = true
        mBinding.imgAdd.isEnabled = true
        mBinding.etMessage.hint = getString(R.string.chat_input_hint)
    }

    fun disableInputArea() {
        mBinding.etMessage.isEnabled = false
        mBinding.imgYy.isEnabled = false
        mBinding.imgAdd.isEnabled = false
        mBinding.imgFs.visibility = View.GONE
        mBinding.llMore.visibility = View.GONE
        mBinding.etMessage.hint = getString(R.string.chat_input_disabled)
    }

    fun showMemberStatusToast(response: MemberStatusResponse) {
        // Shows extraInt from the response against the local limit from ChatLimitManager.
        TipsToast.showTips(getString(R.string.chat_member_limit, response.extraInt, ChatLimitManager.getChatLimit()))
    }

    private fun checkGroupMembership() {
        // Without a uid the check is skipped and input stays as it is.
        val me = UserServiceProvider.getUserInfo()?.uid ?: return
        // 非群成员（被踢出）或群已解散时拉取成员列表失败
        V2TIMManager.getGroupManager().getGroupMemberList(conversationId, 0, 0,
            object : com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult> {
                override fun onSuccess(t: com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult?) {
                    GroupMembershipEnableInput(this@ChatActivity).update()
                }

                override fun onError(code: Int, desc: String?) {
                    GroupMembershipDisableInputB(this@ChatActivity).update()
                }
            })
    }

    // ==================== 文件 ====================

    private fun openMessageFile(context: Context, message: Message) {
        lifecycleScope.launch {
            // Loading is dismissed before the file opens, and a null file ends without opening
            // anything.
            ChatActivityDownloadShowLoading(this@ChatActivity)()
            val file = obtainLocalFile(message)
            ChatActivityDownloadDismissLoadingOne(this@ChatActivity)()
            if (file != null) ChatActivityDownloadOpenFile(this@ChatActivity, file.absolutePath)()
        }
    }

    /** 文档翻译：取到本地文件后交给百度文档翻译，译文由 TranslateDocCallback 打开 */
    private suspend fun translateDocument(message: Message) {
        showLoading(getString(R.string.chat_loading))
        val localFile = translateDocLocalFile(message)
        if (localFile == null) {
            dismissLoading()
            showToast(getString(R.string.chat_file_not_exist))
            return
        }
        // The bytes are read off the UI thread. The content, or the local file's name when content
        // is empty, is sent as the document name.
        val bytes = withContext(Dispatchers.IO) { TranslateDocReadBytes(localFile, this@ChatActivity)() }
        BaiduDocTranslationHelper.translateDocument(bytes, message.content.ifEmpty { localFile.name }, context = this,
            callback = TranslateDocCallback(this, this, localFile))
    }

    suspend fun obtainLocalFile(message: Message): File? = withContext(Dispatchers.IO) {
        val local = message.mediaPath?.let { File(it) }
        // An existing local file is returned as is. Otherwise the URL is fileUrl, then one fetched
        // from the IM file element, then mediaPath itself; with none of these the result is null.
        if (local != null && local.exists()) return@withContext local
        // 收到的文件：本机没有时经消息的文件元素取下载地址（同气泡点击）
        val url = message.fileUrl ?: message.v2TIMMessage?.fileElem?.let { elem ->
            CompletableDeferred<String?>().also { getFileUrlStep(elem, it) }.await()
        } ?: message.mediaPath ?: return@withContext null
        // The name is the content, or else the URL's last segment, so ".../docs/report.pdf" gives
        // "report.pdf".
        val name = message.content.ifEmpty { url.substringAfterLast('/') }
        downloadFile(this@ChatActivity, url, name)?.let { File(it) }
    }

    suspend fun downloadFile(context: Context, url: String, fileName: String): String? = withContext(Dispatchers.IO) {
        try {
            val dir = File(context.cacheDir, "chat_files").apply { mkdirs() }
            // File(fileName).name drops any directory part, so "a/b.txt" is saved as b.txt in
            // chat_files, overwriting a file of that name.
            val target = File(dir, File(fileName).name)
            URL(url).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    fun openFile(context: Context, path: String) {
        val file = File(path)
        if (!file.exists()) {
            Toast.makeText(context, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show()
            return
        }
        // Office and text files open in the in-app preview, with no FileProvider intent.
        if (file.extension.lowercase() in OFFICE_TYPES) return OfficePreviewActivity.start(context, path)
        // getUriForFile throws unless a FileProvider is registered with this authority; the read
        // grant lets the viewer open the content URI.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show()
        }
    }

    // ==================== 语音 ====================

    fun startVoiceRecording() {
        if (!inputAllowed()) return
        // Each recording gets a new timestamped wav in cacheDir.
        val file = File(cacheDir, "voice_${System.currentTimeMillis()}.wav")
        voiceRecordingFile = file
        resetVoiceRecordingSession()
        val overlay = LayoutVoiceOverlayBinding.inflate(layoutInflater)
        // The overlay's action repeats the mic button's click, which stops the recording because
        // voiceStartedAt is set by then.
        overlay.voiceOverlayAction.setOnClickListener { mBinding.imgYy.performClick() }
        currentVoiceOverlayRoot = overlay.root
        // Back presses and outside touches cannot dismiss the dialog.
        voiceDialog = Dialog(this).apply { setContentView(overlay.root); setCancelable(false); show(); window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        // One ASR client is created on first use and reused for later recordings.
        val asr = llmAsrClient ?: SparkChainLLMAsrClient("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_API_SECRET").also { llmAsrClient = it }
        asr.setCallback(voiceAsrCallback)
        // Set before asr.start so that onConnected sees a recording in progress and turns on audio
        // writing.
        voiceStartedAt = System.currentTimeMillis()
        val asrStarted = asr.start(LanguageUtils.getCurrentSelectedLanguageCode(this))
        // asrStarted tells RecordingAudioCallback whether the recognizer is running.
        AudioRecorderManager.getInstance().registerCallBack(RecordingAudioCallback(asrStarted, this))
        AudioRecorderManager.getInstance().startRecord(file)
    }

    /** 结束录音：等识别的最后一段到达后连同文本发送；识别未连接时直接发送 */
    fun stopVoiceRecording(durationMillis: Long) {
        // Clearing these first stops audio from reaching the recognizer and makes the next mic tap
        // start a new recording.
        voiceStartedAt = 0L
        isWriteAudioData.set(false)
        AudioRecorderManager.getInstance().stopRecord()
        AudioRecorderManager.getInstance().unregisterCallBack()
        pendingVoiceDuration = durationMillis
        // The send waits for the final result only if the recognizer is connected and accepts the
        // end signal. Otherwise the clip goes at once with whatever text has arrived.
        if (llmAsrClient?.isConnected() == true && llmAsrClient?.sendEndSignal() == true) StopVoiceRecordShowLoading(this)()
        else finishVoiceIfWaiting()
    }

    private fun finishVoiceIfWaiting() {
        // The clip is sent once: the first of stop, last result, error or close to find a pending
        // duration sends it, and the reset to -1 blocks the rest.
        if (pendingVoiceDuration < 0) return
        val duration = pendingVoiceDuration
        pendingVoiceDuration = -1L
        StopVoiceRecordHideLoading(this)()
        llmAsrClient?.close()
        // Hands the joined recognized text and the pending duration in milliseconds to
        // StopVoiceRecordFinish.
        StopVoiceRecordFinish(true, this, recognizedText, duration)()
    }

    fun resetVoiceRecordingSession() {
        // Runs at the start of each recording so text from an earlier clip never carries into the
        // next.
        recognizedText = ""
        segmentMap.clear()
        lastSegId = -1
        lastCompletedSegId = -1
        isInEditZone = false
        isVoiceCanceled = false
        isWaitingForRecognition = false
    }

    fun showVoiceOverlayStateNoRecognition() {
        currentVoiceOverlayRoot?.findViewById<View>(R.id.lyProgress)?.visibility = View.GONE
    }

    fun showVoiceLoadingAnimation() {
        currentVoiceOverlayRoot?.findViewById<View>(R.id.lyProgress)?.visibility = View.VISIBLE
    }

    fun hideVoiceLoadingAnimation() {
        currentVoiceOverlayRoot?.findViewById<View>(R.id.lyProgress)?.visibility = View.GONE
    }

    fun pauseRecordingForEdit() {
        // Only stops streaming audio to the recognizer; the recorder keeps running.
        isWriteAudioData.set(false)
    }

    fun setVoiceOverlayEditMode(editing: Boolean, root: View) {
        root.findViewById<View>(R.id.bottom_ll)?.visibility = if (editing) View.VISIBLE else View.GONE
    }

    private fun playVoice(message: Message) {
        val path = message.mediaPath
        if (path != null && File(path).exists()) {
            startMediaPlayerWithConvertedPath(this, path, message.id, !message.isSelf, message)
        } else {
            // With no local file and no URL, nothing plays.
            val url = message.fileUrl ?: return
            adapter.setVoiceDownloadingState(message.id, true)
            // The download is saved under the message ID with an .m4a extension.
            lifecycleScope.launch { downloadAndShowVoice(this@ChatActivity, this@ChatActivity, url, "${message.id}.m4a", message) }
        }
    }

    fun startMediaPlayerWithPath(path: String, messageId: String, isReceivedMessage: Boolean, message: Message) {
        trySystemMediaPlayer(path, messageId)
    }

    fun trySystemMediaPlayer(path: String, messageId: String) {
        // Releasing first stops any clip already playing, so only one plays at a time.
        mediaPlayer?.release()
        adapter.setCurrentPlayingMessageId(messageId)
        mediaPlayer = MediaPlayer().apply {
            try {
                setDataSource(path)
                setOnCompletionListener { adapter.setCurrentPlayingMessageId(null) }
                // prepare is synchronous; if any step throws, the playing marker is cleared and
                // this player is released on the next play or in onDestroy.
                prepare()
                start()
            } catch (e: Exception) {
                adapter.setCurrentPlayingMessageId(null)
            }
        }
    }

    override fun onDestroy() {
        // Unregistering keeps the global IM listener from holding this finished activity.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener)
        // A positive report count from ChatLimitManager is passed to
        // MemberStatusManager.updateChatTimes when the page closes.
        if (ChatLimitManager.getReportCount() > 0) {
            MemberStatusManager.updateChatTimes(ChatLimitManager.getReportCount(), ReportChatTimesOnCloseCallback(this))
        }
        mediaPlayer?.release()
        mediaPlayer = null
        if (voiceStartedAt > 0) { // 录音中离开页面：停止录音，不发送
            AudioRecorderManager.getInstance().stopRecord()
            AudioRecorderManager.getInstance().unregisterCallBack()
            cancelRecordingAndDismiss(this)
        }
        // The ASR client is closed whether or not a recording was active.
        llmAsrClient?.close()
        super.onDestroy()
    }
}
