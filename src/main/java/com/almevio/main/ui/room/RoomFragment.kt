/*
 * Shows two tabs on one RecyclerView: IM conversations and followed (care) messages. The
 * showingCare flag selects the adapter and what refresh loads. refresh logs in to IM when needed,
 * then loads the current tab. For conversations, filterOneWayFriends checks single chats one by
 * one before updateConversationList sorts, stores and shows the list and starts loading missing
 * group avatars. The search box filters conversationList without changing it. Care voice items
 * play from a cache file, which is first downloaded from a URL or an IM message when missing,
 * through a single MediaPlayer.
 */
package com.almevio.main.ui.room

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.dialog.MessageDialog
import com.almevio.framework.base.BaseMvvmFragment
import com.almevio.main.R
import com.almevio.main.databinding.FragmentRoomBinding
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.room.adapter.CareMessageAdapter
import com.almevio.main.ui.room.adapter.RoomAdapter
import com.almevio.main.ui.room.model.ConversationInfo
import com.almevio.main.ui.room.viewmodel.RoomViewModel
import com.almevio.main.utils.PackageExpireHelper
import com.almevio.network.api.CareMessageItem
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 房间（会话）页：IM 会话列表（单聊、群聊）与关注消息两个标签
 */
class RoomFragment : BaseMvvmFragment<FragmentRoomBinding, RoomViewModel>() {

    private val roomAdapter = RoomAdapter()
    internal val careMessageAdapter = CareMessageAdapter()
    internal val careMessageList = mutableListOf<CareMessageItem>()
    /**
     * Sorted list from the last updateConversationList; the search box shows a filtered copy and
     * leaves it intact.
     */
    private var conversationList: List<ConversationInfo> = emptyList()
    /**
     * Decides what refresh loads and whether search edits re-filter the list.
     */
    private var showingCare = false
    /**
     * At most one player exists; it is released before being replaced and when the view is
     * destroyed.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Without a binding nothing is wired.
        val binding = mBinding ?: return
        binding.tvRoom.text = getString(R.string.room_tab_chats)
        binding.tvFocus.text = getString(R.string.room_tab_followed)
        binding.lianjie.visibility = View.GONE
        binding.lianjieError.visibility = View.GONE
        binding.roomRlv.layoutManager = LinearLayoutManager(requireContext())
        binding.roomRlv.adapter = roomAdapter

        roomAdapter.setOnItemClickListener { _, position -> roomAdapter.getItem(position)?.let { openChat(it) } }
        roomAdapter.onDeleteClickListener = { item, _ -> confirmDeleteConversation(item) }
        careMessageAdapter.setOnItemClickListener { _, position -> careMessageAdapter.getItem(position)?.let { openCareChat(it) } }
        // Each status change runs in its own coroutine in the fragment's lifecycle scope.
        careMessageAdapter.onCareStatusClickListener = { item, position, newStatus ->
            lifecycleScope.launch { applyCareMessageStatus(item, newStatus, position) }
        }
        careMessageAdapter.onCareItemLongClickListener = { item, position -> confirmUnfollow(item, position) }
        careMessageAdapter.onVoiceClickListener = { playCareMessageVoice(it) }

        binding.tvRoom.setOnClickListener { showTab(false) }
        binding.tvFocus.setOnClickListener { showTab(true) }
        binding.imgLd.setOnClickListener { SearchCareMessageActivity.start(requireContext()) }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // While the care tab is shown, typing changes nothing; showTab(false) later
                // re-reads the text.
                if (!showingCare) showConversations()
            }
        })

        ConversationListManager.addConversationListener()
        // Reloads on events such as the one CreateGroupActivity posts after creating a group; tied
        // to the view lifecycle.
        GroupEventBus.roomListRefreshLiveData.observe(viewLifecycleOwner, RoomFragmentObserver<Unit> { refresh() })
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the current tab.
        refresh()
    }

    /**
     * IM 未登录时先用当前用户登录，再加载会话列表（或关注消息）
     */
    fun refresh() {
        lifecycleScope.launch {
            val im = TencentIMManager.getInstance()
            // Login is awaited before loading, so the load runs with a logged-in IM session.
            if (!im.isLoggedIn()) im.login()
            if (showingCare) loadCareMessages() else loadConversationListAndApply(conversationList)
        }
    }

    private fun showTab(care: Boolean) {
        showingCare = care
        // The flag is set before the binding check, so later refreshes target the chosen tab even
        // without a view.
        val binding = mBinding ?: return
        // INVISIBLE keeps the tip's layout space, so the list does not shift when switching tabs.
        binding.showTip.visibility = if (care) View.INVISIBLE else View.VISIBLE
        binding.roomRlv.adapter = if (care) careMessageAdapter else roomAdapter
        if (care) loadCareMessages() else showConversations()
    }

    /**
     * Turns the IM callback into a suspend call and fetches from offset 0 with at most 100
     * conversations. The continuation is handed to ConversationListCallback.
     */
    internal suspend fun getConversationListFromIM(): V2TIMConversationResult = suspendCancellableCoroutine { continuation ->
        V2TIMManager.getConversationManager().getConversationList(0L, 100, ConversationListCallback(continuation))
    }

    /**
     * Groups use groupID as the id and single chats use userID. Null strings become "" and a
     * missing last message gives time 0.
     */
    internal fun convertToConversationInfoList(conversations: List<V2TIMConversation>): List<ConversationInfo> =
        conversations.map { conversation ->
            val isGroup = conversation.type == V2TIMConversation.V2TIM_GROUP
            ConversationInfo(
                conversationId = (if (isGroup) conversation.groupID else conversation.userID) ?: "",
                name = conversation.showName ?: "",
                avatar = conversation.faceUrl ?: "",
                lastMessage = describeMessage(conversation.lastMessage),
                unreadCount = conversation.unreadCount,
                lastMessageTime = conversation.lastMessage?.timestamp ?: 0L,
                isGroup = isGroup
            )
        }

    /**
     * Text messages show their body, the listed media types show a localized label, and a null or
     * any other type gives "".
     */
    private fun describeMessage(message: V2TIMMessage?): String = when (message?.elemType) {
        null -> ""
        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> message.textElem?.text ?: ""
        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> getString(R.string.message_type_image)
        V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> getString(R.string.message_type_voice)
        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> getString(R.string.message_type_video)
        V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> getString(R.string.message_type_file)
        V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> getString(R.string.message_location)
        else -> ""
    }

    /**
     * 单聊会话逐个检查好友关系，群聊直接保留；全部检查完后由回调更新列表
     */
    internal fun filterOneWayFriends(list: List<ConversationInfo>) {
        // filtered and checkedCount are shared by every callback of this pass; each callback also
        // gets list.size. With an empty list no callback is created.
        val filtered = mutableListOf<ConversationInfo>()
        val checkedCount = Ref.IntRef()
        list.forEach { conversation ->
            val callback = OneWayFriendCheckCallback(filtered, conversation, checkedCount, list.size, conversationList.size, this)
            // Groups skip the friend check and are counted at once as kept.
            if (conversation.isGroup) {
                callback(true)
            } else {
                // Single chats are checked one id per request, each with its own callback.
                V2TIMManager.getFriendshipManager().checkFriend(listOf(conversation.conversationId), 2, FriendRelationCallback(callback))
            }
        }
    }

    fun updateConversationList(list: List<ConversationInfo>) {
        // The list is stored already sorted, so search filters start from that order.
        conversationList = list.sortedWith(RoomFragmentConversationListComparator())
        if (!showingCare) showConversations()
        // Each group without an avatar gets its own coroutine to fetch one.
        conversationList.filter { it.isGroup && it.avatar.isEmpty() }.forEach {
            lifecycleScope.launch { applyGroupAvatar(it.conversationId) }
        }
    }

    internal fun updateConversationAvatar(conversationId: String, isGroup: Boolean, avatarPath: String) {
        // Both the id and isGroup must match, so a single chat and a group with the same id string
        // stay apart.
        val item = conversationList.firstOrNull { it.conversationId == conversationId && it.isGroup == isGroup } ?: return
        item.avatar = avatarPath
        // The item is looked up in the adapter's current data, so an item hidden by the search
        // gets the new avatar but is not redrawn.
        val position = roomAdapter.getData().indexOf(item)
        if (position >= 0) roomAdapter.notifyItemChanged(position)
    }

    private fun showConversations() {
        val keyword = mBinding?.etSearch?.text?.toString()?.trim().orEmpty()
        // The search matches the name or the last message, ignoring case, and re-sorts the
        // matches. An empty keyword shows the full sorted list.
        val shown = if (keyword.isEmpty()) conversationList
        else conversationList.filter { it.name.contains(keyword, true) || it.lastMessage.contains(keyword, true) }
            .sortedWith(RoomFragmentSearchComparator())
        roomAdapter.setData(shown)
        showEmptyPlaceholder(shown.isEmpty())
        if (shown.isEmpty()) mBinding?.txtEmpty?.text = getString(R.string.room_list_empty)
    }

    internal fun showEmptyPlaceholder(show: Boolean) {
        mBinding?.listEmpty?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun loadCareMessages() {
        // Always asks for page 1 with 20 items and blank filters.
        val params = hashMapOf<String, Any>("keyword" to "", "userUid" to "", "sessionId" to "", "pageNum" to 1, "pageSize" to 20)
        mViewModel.getCareMessages(params).observe(viewLifecycleOwner) { response ->
            careMessageList.clear()
            response?.list?.let { careMessageList.addAll(it) }
            careMessageAdapter.setData(careMessageList)
            // The response may arrive after the user switches back to conversations, so the
            // placeholder is changed only while the care tab is shown.
            if (showingCare) {
                showEmptyPlaceholder(careMessageList.isEmpty())
                if (careMessageList.isEmpty()) mBinding?.txtEmpty?.text = getString(R.string.chat_follow_empty)
            }
        }
    }

    /**
     * Shared by both open paths; the chat screen is addressed by class name.
     */
    private fun chatIntent(conversationId: String, isGroup: Boolean, name: String, avatar: String) = Intent().apply {
        setClassName(requireContext(), "com.almevio.main.ui.partner.ChatActivity")
        putExtra("conversation_id", conversationId)
        putExtra("is_group", isGroup)
        putExtra("mz", name)
        putExtra("head_img", avatar)
    }

    private fun openChat(item: ConversationInfo) {
        PackageExpireHelper.checkPackageExpireAndNavigate(requireContext(), chatIntent(item.conversationId, item.isGroup, item.name, item.avatar))
    }

    private fun openCareChat(item: CareMessageItem) {
        // A null chatType counts as a single chat; the comparison with "GROUP" ignores case.
        val isGroup = item.chatType?.equals("GROUP", ignoreCase = true) == true
        // The title falls back from sessionName to sessionId to "", and the avatar is always
        // empty.
        val intent = chatIntent(item.sessionId ?: "", isGroup, item.sessionName ?: item.sessionId ?: "", "").apply {
            item.msgId?.let { putExtra("locate_msg_id", it) }
            // msgSeq is always added; msgId only when present.
            putExtra("locate_msg_seq", item.msgSeq)
        }
        PackageExpireHelper.checkPackageExpireAndNavigate(requireContext(), intent)
    }

    private fun confirmDeleteConversation(item: ConversationInfo) {
        MessageDialog.Builder(requireActivity())
            .setTitle(getString(com.almevio.common.R.string.dialog_tips_title))
            .setMessage(getString(R.string.room_delete_conversation))
            .setCancel(getString(com.almevio.common.R.string.default_cancel))
            .setConfirm(getString(com.almevio.common.R.string.default_confirm))
            .setonCancelListener(dismissDeleteDialog)
            .setonConfirmListener { dialog ->
                dismissDeleteDialog(dialog)
                // Deletion is awaited before refresh runs in the same coroutine, so the reload no
                // longer shows the conversation.
                lifecycleScope.launch {
                    TencentIMManager.getInstance().deleteConversation(item.conversationId, item.isGroup)
                    refresh()
                }
            }
            .show()
    }

    private fun confirmUnfollow(item: CareMessageItem, position: Int) {
        MessageDialog.Builder(requireActivity())
            .setTitle(getString(com.almevio.common.R.string.dialog_tips_title))
            .setMessage(getString(R.string.room_unfollow_message))
            .setCancel(getString(com.almevio.common.R.string.default_cancel))
            .setConfirm(getString(com.almevio.common.R.string.default_confirm))
            .setonCancelListener(dismissConfirmDialog)
            .setonConfirmListener { dialog ->
                dismissConfirmDialog(dialog)
                // A null docId is passed as "".
                lifecycleScope.launch { deleteCareMessage(item.docId ?: "", position) }
            }
            .show()
    }

    /**
     * 关注的语音：本地已有直接播放；有 URL 则下载，否则从 IM 消息下载
     */
    private fun playCareMessageVoice(item: CareMessageItem) {
        // msgId is preferred, with docId as fallback; when both are null, nothing happens.
        val messageId = item.msgId ?: item.docId ?: return
        val localFile = File(requireContext().cacheDir, "care_voice/$messageId")
        // A zero-length file is treated as missing and downloaded again.
        if (localFile.exists() && localFile.length() > 0) {
            playLocalCareMessageVoice(localFile.absolutePath, messageId)
            return
        }
        val url = item.msgContent?.get("url")?.toString()
        if (!url.isNullOrEmpty()) {
            lifecycleScope.launch { downloadAndPlayCareMessageVoiceFromUrl(this@RoomFragment, url, localFile, messageId) }
            return
        }
        // The IM download writes straight to localFile, so its folder is created first.
        localFile.parentFile?.mkdirs()
        V2TIMManager.getMessageManager().findMessages(listOf(messageId), object : com.tencent.imsdk.v2.V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(messages: List<V2TIMMessage>?) {
                val message = messages?.firstOrNull()
                // A missing message or sound element reports a failure instead of downloading.
                val soundElem = message?.soundElem ?: return showVoiceDownloadFailed()
                soundElem.downloadSound(localFile.absolutePath, VoiceDownloadCallback(localFile.absolutePath, this@RoomFragment, message))
            }

            override fun onError(code: Int, desc: String?) = showVoiceDownloadFailed()
        })
    }

    fun playLocalCareMessageVoice(path: String, messageId: String) {
        // The previous playback is released first, so only one voice plays at a time.
        mediaPlayer?.release()
        val player = MediaPlayer()
        // prepare runs synchronously. On any exception the new player is released, a failure is
        // shown and mediaPlayer stays null.
        mediaPlayer = try {
            player.apply {
                setDataSource(path)
                prepare()
                start()
            }
        } catch (e: Exception) {
            player.release()
            showVoiceDownloadFailed()
            null
        }
    }

    override fun onDestroyView() {
        // Releases the player with the view so playback does not outlive it.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroyView()
    }
}
