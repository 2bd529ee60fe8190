/*
 * Lets the user type a keyword and finds matching text messages in the locally stored IM chat
 * history, showing one result row per conversation. Each text edit or search key press calls
 * performSearch, which cancels the previous search job and starts a coroutine in lifecycleScope.
 * That coroutine runs searchMessagesInAllConversations on the IO dispatcher, which loads the
 * conversation list and then searches each conversation, with both SDK callbacks wrapped as
 * suspending calls. Results replace the adapter data, and tvEmptyHint shows the idle, searching,
 * empty or failed state. Tapping a row builds a ChatActivity intent carrying the keyword and
 * locate ids, and passes it to PackageExpireHelper.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.databinding.ActivitySearchChatHistoryBinding
import com.almevio.main.ui.partner.adapter.SearchChatHistoryAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.utils.PackageExpireHelper
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageSearchParam
import com.tencent.imsdk.v2.V2TIMMessageSearchResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchChatHistoryActivity : BaseMvvmActivity<ActivitySearchChatHistoryBinding, PartnerViewModel>() {

    /**
     * Created in initView; performSearch reaches it only through safe calls, so nothing is updated
     * before it exists.
     */
    private var searchAdapter: SearchChatHistoryAdapter? = null
    /**
     * Holds the last result list handed to the adapter; it is cleared for an empty keyword and
     * replaced whole on each finished search.
     */
    private val searchResultList = mutableListOf<ChatSearchResult>()
    /**
     * The running search coroutine, kept so the next keyword can cancel it. An older keyword's
     * results are then not applied after a newer search has started.
     */
    private var searchJob: Job? = null

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, SearchChatHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Order of setup: status bar inset handling, adapter and list, search listeners, cancel
     * button, then focus and the idle hint.
     */
    override fun initView(savedInstanceState: Bundle?) {

        // 处理状态栏
        val statusBarPlaceholder = findViewById<android.view.View>(R.id.status_bar_placeholder)
        // The placeholder is looked up by id and may be absent from the layout, in which case
        // inset handling is skipped.
        if (statusBarPlaceholder != null) {
            // Sets the placeholder's height to the top status bar inset. For example, a 63 px
            // inset gives a 63 px tall view. The insets are returned unchanged so other views
            // still receive them.
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(statusBarPlaceholder) { view, insets ->
                val statusBarHeight = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars()).top
                // If resizing throws, the exception is swallowed and the view keeps its previous
                // height.
                try {
                    val layoutParams = view.layoutParams
                    layoutParams.height = statusBarHeight
                    view.layoutParams = layoutParams
                } catch (e: Exception) {

                }
                insets
            }
            // Requests a new inset dispatch so the listener runs even if insets were already
            // delivered before it was attached.
            androidx.core.view.ViewCompat.requestApplyInsets(statusBarPlaceholder)
        }

        // Row taps from the adapter go straight to gotoChatDetail with that row's result.
        searchAdapter = SearchChatHistoryAdapter { result ->
            gotoChatDetail(result)
        }
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = searchAdapter

        // 实现搜索功能
        initSearchFunction()

        mBinding.tvCancel.onClick {
            finish()
        }

        // Focus goes to the search field so typing can start at once; the hint matches the idle
        // text performSearch shows for an empty keyword.
        mBinding.etSearch.requestFocus()
        mBinding.tvEmptyHint.visibility = android.view.View.VISIBLE
        mBinding.tvEmptyHint.text = "搜索聊天记录"
    }

    private fun initSearchFunction() {
        // 搜索框文本变化监听
        mBinding.etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Fires after every edit, so each keystroke starts a new search and cancels the one
            // before it.
            override fun afterTextChanged(s: android.text.Editable?) {
                // Trimming turns "  hi " into "hi", and a field of only spaces becomes empty,
                // which resets the idle state.
                val keyword = s?.toString()?.trim() ?: ""
                performSearch(keyword)
            }
        })

        // 搜索按钮点击监听
        mBinding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // The search key re-runs the current keyword. Only IME_ACTION_SEARCH returns true
                // to consume the action; other actions fall through.
                val keyword = mBinding.etSearch.text?.toString()?.trim() ?: ""
                performSearch(keyword)
                true
            } else {
                false
            }
        }
    }

    private fun performSearch(keyword: String) {
        // The job is cancelled before the empty check, so an in-flight search cannot overwrite the
        // idle hint after the field is cleared.
        searchJob?.cancel()
        if (keyword.isEmpty()) {
            searchResultList.clear()
            searchAdapter?.updateData(emptyList())
            mBinding.tvEmptyHint.visibility = android.view.View.VISIBLE
            mBinding.tvEmptyHint.text = "搜索聊天记录"
            return
        }

        // 显示搜索中状态
        mBinding.tvEmptyHint.visibility = android.view.View.VISIBLE
        mBinding.tvEmptyHint.text = "搜索中..."

        // 使用协程进行后台搜索
        searchJob = lifecycleScope.launch {
            try {

                // Suspends until every conversation is searched. Because lifecycleScope dispatches
                // on the main thread, the binding updates below run there.
                val searchResults = searchMessagesInAllConversations(keyword)

                searchResultList.clear()
                searchResultList.addAll(searchResults)
                searchAdapter?.updateData(searchResults)

                if (searchResults.isEmpty()) {
                    mBinding.tvEmptyHint.visibility = android.view.View.VISIBLE
                    mBinding.tvEmptyHint.text = "未找到相关聊天记录"
                } else {
                    mBinding.tvEmptyHint.visibility = android.view.View.GONE
                }
            } catch (e: Exception) {
                // A cancelled search is rethrown so it ends quietly instead of showing the failure
                // text.
                if (e is CancellationException) throw e

                // 搜索失败时显示错误信息
                mBinding.tvEmptyHint.visibility = android.view.View.VISIBLE
                mBinding.tvEmptyHint.text = "搜索失败，请重试"
            }
        }
    }

    /**
     * 在所有会话中搜索消息
     */
    private suspend fun searchMessagesInAllConversations(
        keyword: String
    ): List<ChatSearchResult> {
        // Runs on the IO dispatcher. Any exception inside is caught here, so the failure hint
        // appears only for errors outside this block.
        return withContext(Dispatchers.IO) {
            val results = mutableListOf<ChatSearchResult>()

            // If loading the conversation list throws, the catch below leaves results empty and
            // the user sees the not-found hint.
            try {
                // 获取会话列表
                val imConversationList = getConversationListFromIM()
                // A null conversation list is treated as no conversations.
                val conversationList = imConversationList.conversationList ?: emptyList()

                // 在每个会话中搜索消息
                conversationList.forEach { conversation ->
                    try {
                        // A C2C conversation is keyed by userID and a group by groupID. Other
                        // types, or a null id, skip the conversation.
                        val conversationId = when (conversation.type) {
                            V2TIMConversation.V2TIM_C2C -> conversation.userID
                            V2TIMConversation.V2TIM_GROUP -> conversation.groupID
                            else -> return@forEach
                        } ?: return@forEach

                        val isGroup = conversation.type == V2TIMConversation.V2TIM_GROUP
                        // 搜索该会话中的消息
                        val messageInfos = searchMessagesInConversation(
                            conversationId,
                            keyword,
                            isGroup
                        )

                        // Produces one result per conversation. The first collected match supplies
                        // the preview and locate ids, and totalMatchCount is the number of
                        // matching text messages taken from the single result page.
                        if (messageInfos.isNotEmpty()) {
                            val firstMessage = messageInfos.first()
                            // The name falls back to the id and the avatar to an empty string. The
                            // SDK timestamp is in seconds, so 5 becomes 5000 milliseconds here.
                            results.add(
                                ChatSearchResult(
                                    conversationId = conversationId,
                                    conversationName = conversation.showName ?: conversationId,
                                    conversationAvatar = conversation.faceUrl ?: "",
                                    isGroup = isGroup,
                                    matchedMessage = firstMessage.text,
                                    messageTimestamp = firstMessage.timestamp * 1000,
                                    matchedText = keyword,
                                    totalMatchCount = messageInfos.size,
                                    locateMsgId = firstMessage.msgId,
                                    locateMsgSeq = firstMessage.seq
                                )
                            )
                        }
                    } catch (e: Exception) {

                    }
                }
            } catch (e: Exception) {

            }

            // 按时间顺序排序（新的在前）
            results.sortByDescending { it.messageTimestamp }
            // Sorted on the converted millisecond timestamp, newest first, before returning.
            results
        }
    }

    /**
     * 从IM获取会话列表
     */
    private suspend fun getConversationListFromIM(): V2TIMConversationResult {
        // Reads one page of up to 1000 conversations starting at offset 0; later pages are not
        // requested. An error resumes with an empty result, so a failure looks the same as having
        // no conversations.
        return kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
            V2TIMManager.getConversationManager().getConversationList(
                0L,
                1000, // 最多1000个会话
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(conversationResult: V2TIMConversationResult) {
                        continuation.resume(conversationResult) { }
                    }

                    override fun onError(code: Int, desc: String?) {

                        // 返回空结果
                        val emptyResult = V2TIMConversationResult()
                        continuation.resume(emptyResult) { }
                    }
                }
            )
        }
    }

    // 辅助数据类：消息信息
    data class MessageInfo(
        val text: String,
        val timestamp: Long,
        val msgId: String?,
        val seq: Long?
    )

    /**
     * 在指定会话中搜索消息
     * 搜索本地消息后按会话ID过滤
     */
    private suspend fun searchMessagesInConversation(
        conversationId: String,
        keyword: String,
        isGroup: Boolean
    ): List<MessageInfo> {
        /**
         * Builds the prefixed id the SDK search works with. For example, user "abc" becomes
         * "c2c_abc" and group "g1" becomes "group_g1"; the same string is used to filter result
         * items.
         */
        val fullConversationId = if (isGroup) "group_$conversationId" else "c2c_$conversationId"
        return kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
            val searchParam: V2TIMMessageSearchParam = V2TIMMessageSearchParam().apply {
                // A single keyword per search.
                keywordList = listOf(keyword)
                conversationID = fullConversationId
                pageIndex = 0
                // The search is limited to this conversation, and a single page of results is
                // read from it.
                pageSize = 10 // 每页10条结果
            }

            V2TIMManager.getMessageManager().searchLocalMessages(
                searchParam,
                object : V2TIMValueCallback<V2TIMMessageSearchResult> {
                    // A message is kept only when three checks pass: its item's conversation id
                    // equals the full id, its element type is text, and its text contains the
                    // keyword ignoring case. For example, keyword "Hi" matches "oh hi there".
                    override fun onSuccess(searchResult: V2TIMMessageSearchResult?) {
                        val infos = mutableListOf<MessageInfo>()

                        searchResult?.let { result ->
                            result.messageSearchResultItems?.forEach { messageSearchResultItem ->
                                // 检查这条消息是否属于目标会话
                                val msgConversationId = if (isGroup) {
                                    // This keeps an item only when its conversation ID equals
                                    // this conversation's full ID. The group and C2C branches
                                    // apply the same test.
                                    messageSearchResultItem.conversationID?.takeIf { it == fullConversationId }
                                } else {
                                    messageSearchResultItem.conversationID?.takeIf { it == fullConversationId }
                                }

                                if (msgConversationId != null) {
                                    // 从messageList中提取实际的消息内容
                                    messageSearchResultItem.messageList?.forEach { msg ->
                                        // 检查是否为文本消息
                                        if (msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                                            msg.textElem?.let { textElem ->
                                                val messageText = textElem.text
                                                // The SDK search is run again here as a
                                                // case-insensitive text check, so only text messages
                                                // containing the keyword are collected.
                                                if (messageText.contains(keyword, ignoreCase = true)) {
                                                    // 尝试获取msgID和seq用于定位
                                                    val msgId = try {
                                                        // If reading msgID or seq throws, that value becomes
                                                        // null and the matching extra is later left out of
                                                        // the chat intent.
                                                        msg.msgID
                                                    } catch (e: Exception) {
                                                        null
                                                    }
                                                    val seq = try {
                                                        msg.seq
                                                    } catch (e: Exception) {
                                                        null
                                                    }
                                                    infos.add(
                                                        MessageInfo(
                                                            text = messageText,
                                                            timestamp = msg.timestamp,
                                                            msgId = msgId,
                                                            seq = seq
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Resumes with every collected match, possibly none.
                        continuation.resume(infos) { }
                    }

                    override fun onError(code: Int, desc: String?) {

                        // A search error yields no matches, so this conversation adds no row.
                        continuation.resume(emptyList()) { }
                    }
                }
            )
        }
    }

    /**
     * 跳转到聊天详情页面
     */
    private fun gotoChatDetail(searchResult: ChatSearchResult) {
        // The intent carries the conversation identity, display name under "mz", avatar and
        // keyword. It is opened through PackageExpireHelper.checkPackageExpireAndNavigate rather
        // than a direct startActivity.
        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("is_group", searchResult.isGroup)
            putExtra("mz", searchResult.conversationName)
            putExtra("head_img", searchResult.conversationAvatar)
            putExtra("conversation_id", searchResult.conversationId)
            putExtra("search_keyword", searchResult.matchedText) // 传递搜索关键词

            // 传递用于定位的msgID
            searchResult.locateMsgId?.let {
                // Locate extras are added only when non-null, so the receiving screen sees them as
                // absent rather than null.
                putExtra("locate_msg_id", it)
            }
            // 传递消息序号用于精确定位
            searchResult.locateMsgSeq?.let {
                putExtra("locate_msg_seq", it)
            }
        }

        // 使用PackageExpireHelper进行页面跳转
        PackageExpireHelper.checkPackageExpireAndNavigate(
            this@SearchChatHistoryActivity,
            intent
        )
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // Looks up the platform dimen named status_bar_height. An id of 0 means it was not found,
        // and the method returns 0.
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 聊天搜索结果数据类
     */
    data class ChatSearchResult(
        val conversationId: String,
        val conversationName: String,
        val conversationAvatar: String,
        val isGroup: Boolean,
        val matchedMessage: String,
        val messageTimestamp: Long,
        val matchedText: String,
        val totalMatchCount: Int = 1,
        val locateMsgId: String? = null,
        val locateMsgSeq: Long? = null  // 消息序号，用于精确定位
    )
}
