/*
 * Loads one page of IM history, using lastMessage as the paging anchor, and merges it into the
 * chat's message list. Messages arrive newest first and are reversed. Group invite payloads are
 * scanned for user IDs without a cached nickname, which in a group triggers an asynchronous member
 * lookup answered by GroupMemberListCallback. Unseen messages are converted, stripped of type 999
 * and blank text, and given time headers. They are then prepended when isLoadingMore is set, or
 * replace the list otherwise, and are published through _messages. _hasMoreMessages follows
 * whether a full page came back.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import org.json.JSONObject
import kotlin.text.Charsets
import kotlin.coroutines.cancellation.CancellationException

private const val TAG = "ChatViewModel"

suspend fun ChatViewModel.loadHistoryMessages(
    conversationId: String,
    count: Int,
    isGroup: Boolean,
) {
    try {
        Log.d(TAG, "🔥🔥🔥 开始加载历史消息: conversationId=$conversationId, count=$count, isGroup=$isGroup")
        Log.d(TAG, "🔥🔥🔥 当前partnerLanguage值: $partnerLanguage")
        Log.d(TAG, "🔥🔥🔥 线程: ${Thread.currentThread().name}")

        // Suspends until the page is returned. count is also the threshold later used to decide
        // whether more history exists.
        val imMessages = TencentIMManager.Companion.getInstance().getHistoryMessages(
            conversationId,
            isGroup,
            count,
            lastMessage
        )

        if (imMessages.isNotEmpty()) {
            // 反转列表，让最旧的消息在前面，最新的消息在后面
            val reversedMessages = imMessages.reversed()

            // 预扫描：在转换前收集所有需要查询昵称的用户ID
            Log.d(TAG, "🔍 开始预扫描 ${reversedMessages.size} 条原始消息")
            // Collects the operatedUids of every group_invite custom message and drops empty IDs.
            // For example, batches [a, b] and [b, c] become [a, b, c] after flatten and distinct.
            val userIdsToQuery = reversedMessages
                .mapIndexedNotNull { index, imMessage ->
                    Log.d(TAG, "[$index] elemType=${imMessage.elemType}, hasCustomElem=${imMessage.customElem != null}, groupID=${imMessage.groupID}")
                    if (imMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                        try {
                            val customData = imMessage.customElem?.data?.let { String(it, Charsets.UTF_8) }
                            Log.d(TAG, "[$index] customData=$customData")
                            // Missing custom data parses as an empty object, whose customizeType
                            // is empty, so that message contributes no IDs.
                            val customMsg = JSONObject(customData ?: "{}")
                            val customizeType = customMsg.optString("customizeType", "")
                            Log.d(TAG, "[$index] customizeType=$customizeType")
                            if (customizeType == "group_invite") {
                                val operatedUids = customMsg.optJSONArray("operatedUids")
                                Log.d(TAG, "[$index] ✅ 找到 group_invite，operatedUids=$operatedUids")
                                operatedUids?.let { array ->
                                    buildList<String> {
                                        for (i in 0 until array.length()) {
                                            val uid = array.optString(i)
                                            if (uid.isNotEmpty()) {
                                                add(uid)
                                                Log.d(TAG, "[$index] 添加用户ID: $uid")
                                            }
                                        }
                                    }
                                }
                            } else null
                        } catch (e: Exception) {
                            // A malformed payload only drops that one message from the scan; the
                            // load continues.
                            Log.e(TAG, "[$index] 解析失败: ${e.message}", e)
                            null
                        }
                    } else null
                }
                .flatten()
                .distinct()

            Log.d(TAG, "预扫描完成，收集到 ${userIdsToQuery.size} 个用户ID: $userIdsToQuery")

            // 从缓存中获取已有的昵称，检查哪些需要查询
            val imManager = TencentIMManager.Companion.getInstance()
            // IDs with a cached nickname are skipped, so a page whose invitees are all cached
            // makes no member lookup.
            val needToQuery = userIdsToQuery.filter { 
                imManager.getCachedNickname(it) == null
            }

            Log.d(TAG, "需要查询的用户ID: ${needToQuery.size} 个 (总共 ${userIdsToQuery.size} 个)")

            // 只有当需要查询昵称时，才从群成员列表查询
            if (needToQuery.isNotEmpty() && isGroup) {
                Log.d(TAG, "📥 从群成员列表查询昵称: ${needToQuery.size} 个")

                // The lookup is not awaited. Its callback runs later and only republishes the
                // list, while this function carries on converting messages.
                V2TIMManager.getGroupManager()
                    .getGroupMemberList(
                        conversationId,
                        0,
                        0L,
                        GroupMemberListCallback(this, needToQuery)
                    )
            } else {
                Log.d(TAG, "✅ 所有用户昵称都已缓存，无需查询")
            }

            // 过滤重复消息和状态为6的消息
            val existingMessageIds = messageList.map { it.id }.toSet()
            // Drops locally revoked messages and any msgID already in messageList, so reloading an
            // overlapping page adds no duplicates.
            val newMessages = reversedMessages.filterNot { it.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED || existingMessageIds.contains(it.msgID) }
            // Moves lastMessage to the oldest fetched message before returning, so the next request
            // continues further back. finally still resets the loading flags.
            if (newMessages.isEmpty()) {
                Log.d(TAG, "所有加载的消息都已存在，但可能还有更多历史消息")
                lastMessage = reversedMessages.first()
                // 即使所有消息都重复，也要检查是否可能还有更多历史消息
                _hasMoreMessages.value = imMessages.size >= count
                return
            }

            // 更新最后一条消息（用于下一次加载）
            lastMessage = newMessages.first()

            for (imMessage in newMessages) {
                // Registers each new SDK message by msgID; processImageMessages reads this map to
                // find the image element for a converted message.
                messageIdToV2TIMMessage[imMessage.msgID] = imMessage
            }

            // 转换消息格式，并过滤类型999的消息和空白文本消息
            val originalMessages = newMessages.map { 
                // Conversion runs before the type 999 and blank-text filter, so dropped messages
                // still count as fetched, and lastMessage has already moved past them.
                convertV2TIMMessageToMessage(it, true)
            }.filterNot { it.type == 999 || (it.type == Message.TYPE_TEXT && it.content.isBlank()) }

            // 如果不是加载更多，完全清空列表
            if (!isLoadingMore || messageList.isEmpty()) {
                // Without isLoadingMore, the list is rebuilt from this page alone.
                messageList.clear()
            }

            // 计算时间戳，间隔超过300时插入类型102的时间消息
            val messagesWithTimestamp = mutableListOf<Message>()
            for (i in originalMessages.indices) {
                val currentMessage = originalMessages[i]
                // Time items already in the batch are skipped; headers are regenerated below.
                if (currentMessage.type == Message.TYPE_TIME) continue

                val needsTimestamp = when {
                    i == 0 -> {
                        if (isLoadingMore && messageList.isNotEmpty()) {
                            // The batch's first (oldest) message is compared with the current head
                            // of the list. With the head at 10000 and this message at 9600, the
                            // gap of 400 exceeds 300, so a header is added.
                            messageList.first().timestamp - currentMessage.timestamp > 300L
                        } else {
                            // On a fresh load, the first message always gets a header.
                            true
                        }
                    }
                    else -> {
                        // Walks back past time items to the nearest real message; if none remains,
                        // no header is added.
                        var previousRealIndex = i - 1
                        while (previousRealIndex >= 0 && originalMessages[previousRealIndex].type == Message.TYPE_TIME) {
                            previousRealIndex--
                        }
                        val previousRealMessage = if (previousRealIndex >= 0) originalMessages[previousRealIndex] else null

                        previousRealMessage?.let {
                            // For example, 1000 then 1350 gives an interval of 350, above 300, so
                            // a time item goes before the second message; 1000 then 1300 gives
                            // none.
                            val interval = currentMessage.timestamp - it.timestamp
                            interval > 300L
                        } ?: false
                    }
                }

                if (needsTimestamp) {
                    // The header reuses the message's timestamp and groupId, and its id is built
                    // from the timestamp, so two messages with the same timestamp produce equal
                    // header ids.
                    val timestampMessage = Message(
                        "time_${currentMessage.timestamp}",
                        Message.TYPE_TIME,
                        "",
                        "",
                        "",
                        currentMessage.groupId,
                        currentMessage.timestamp,
                        1
                    )
                    messagesWithTimestamp.add(timestampMessage)
                }
                messagesWithTimestamp.add(currentMessage)
            }

            if (isLoadingMore) {
                // Older history goes in front of what is already shown, keeping oldest-first
                // order.
                messageList.addAll(0, messagesWithTimestamp)
            } else {
                // 首次加载，完全替换
                messageList.clear()
                messageList.addAll(messagesWithTimestamp)
            }

            // 更新 UI
            _messages.value = messageList.toList()

            // 异步处理图片消息
            processImageMessagesAsync(originalMessages)

            Log.d(TAG, "历史消息加载完成: ${originalMessages.size} 条消息, 当前总数: ${messageList.size}")
        } else {
            Log.d(TAG, "没有更多历史消息")
            // 当返回空结果时，设置hasMoreMessages为false
            _hasMoreMessages.value = false
        }

        // 更新hasMoreMessages状态
        if (_hasMoreMessages.value != false) {
            // This is reached only for a non-empty page with new messages. A full page, such as 20
            // of count 20, means more may exist; 12 of 20 means the end. A false value already set
            // is left unchanged.
            _hasMoreMessages.value = imMessages.size >= count
            Log.d(TAG, "更新hasMoreMessages状态: imMessages.size=${imMessages.size}, count=$count, hasMore=${imMessages.size >= count}")
        }

    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops normally; other errors are logged and
        // swallowed.
        if (e is CancellationException) throw e
        Log.e(TAG, "加载历史消息异常: ${e.message}")
    } finally {
        // Runs on every exit, including the early return for all-duplicate pages and after errors,
        // so the loading flags are always cleared.
        isLoadingMore = false
        _isLoading.value = false
    }
}
