package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.ui.room.repository.RoomRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ChatViewModel"
    }

    private val repository = RoomRepository()

    // 群聊主要语种缓存：groupId -> 主要语种代码
    private val groupMainLanguageCache = mutableMapOf<String, String>()

    // 群成员语种缓存：groupId -> Map<userId, language>
    private val groupMembersLanguageMap = mutableMapOf<String, MutableMap<String, String>>()

    /**
     * 获取群聊主要语种（排除当前用户语种）
     *
     * @param groupId 群聊ID
     * @return 群聊主要语种代码（排除当前用户后最多的语种）
     */
    suspend fun getGroupMainLanguage(groupId: String): String? = withContext(Dispatchers.IO) {
        // Any exception is logged and turned into null, which callers cannot tell apart from "no
        // translation needed".
        try {
            // A cached main language is returned without reading the member cache again.
            val temp = groupMainLanguageCache[groupId]
            if (temp != null) {
                Log.d(TAG, "从缓存获取群主要语种: $temp")
                return@withContext temp
            }
            val membersLanguage = groupMembersLanguageMap[groupId]
            // An empty map is treated the same as a group that was never preloaded.
            if (!membersLanguage.isNullOrEmpty()) {
                Log.d(TAG, "从预加载缓存获取群成员语种信息，成员数: ${membersLanguage.size}")
                val userInfo = UserServiceProvider.getUserInfo()
                val currentUserId = userInfo?.uid ?: ""
                Log.d(TAG, "========== 当前用户信息 ==========")
                Log.d(TAG, "当前用户ID: $currentUserId")
                // The current user's language is read from this group's member cache, not from
                // user info. If the user is not in the cache or has no language there, the method
                // returns null.
                val currentUserLanguageFromCache = membersLanguage[currentUserId]
                if (!currentUserLanguageFromCache.isNullOrEmpty()) {
                    val mappedCurrentUserLanguage = mapLanguageCodeForXunfei(currentUserLanguageFromCache)
                    Log.d(TAG, "========== 当前用户语种分析 ==========")
                    Log.d(TAG, "从群成员列表获取当前用户语种: $currentUserLanguageFromCache")
                    Log.d(TAG, "映射后当前用户语种: $mappedCurrentUserLanguage")
                    // 统计群成员语种
                    val languageCountMap = mutableMapOf<String, Int>()
                    Log.d(TAG, "开始统计群成员语种，总成员数: ${membersLanguage.size}")
                    membersLanguage.forEach { (userId, language) ->
                        Log.d(TAG, "用户ID: $userId, 语种: $language")
                        if (language.isNotEmpty()) {
                            val mappedLanguage = mapLanguageCodeForXunfei(language)
                            // Counting uses the mapped code, so raw codes that map to the same
                            // value are tallied together.
                            val beforeCount = languageCountMap[mappedLanguage] ?: 0
                            languageCountMap[mappedLanguage] = beforeCount + 1
                            Log.d(TAG, "语种 $mappedLanguage 计数: $beforeCount -> ${languageCountMap[mappedLanguage]}")
                        }
                    }
                    if (languageCountMap.isEmpty()) {
                        Log.w(TAG, "群成员语种统计为空")
                        return@withContext null
                    }

                    // 打印按数量降序排列的统计结果
                    val sortedBeforeFilter = languageCountMap.entries
                        .sortedByDescending { it.value }
                    Log.d(TAG, "群成员语种统计（降序）: ${sortedBeforeFilter.map { "${it.key}:${it.value}" }}")
                    Log.d(TAG, "当前用户语种: $mappedCurrentUserLanguage")

                    // 边界测试：如果我是en，群里en:2人 cn:1人，应该排除en取cn
                    Log.d(TAG, "========== 排除逻辑测试 ==========")
                    Log.d(TAG, "测试场景：如果我是en，群里en:2人 cn:1人，应该排除en取cn")
                    // This scenario uses fixed values and is only logged. It has no effect on the
                    // returned language.
                    val testLanguageList = listOf("en" to 2, "cn" to 1)
                        .sortedByDescending { it.second }
                    val testTopLanguage = if (testLanguageList[0].first == "en") {
                        if (testLanguageList.size > 1) testLanguageList[1].first else null
                    } else {
                        testLanguageList[0].first
                    }
                    Log.d(TAG, "测试结果：排除${testLanguageList[0].first}，选择$testTopLanguage ✓")
                    Log.d(TAG, "==========================================")

                    // 排除当前用户语种后，选择数量最多的语种
                    val sortedEntries = sortedBeforeFilter
                    // A single counted language means every member, the current user included,
                    // shares it, so null signals that no translation is needed. This check runs
                    // before the current user's language is excluded.
                    if (sortedEntries.size == 1) {
                        Log.d(TAG, "✅ 群里所有人语种都相同: ${sortedEntries.first().key}，不需要翻译")
                        return@withContext null
                    }
                    if (sortedEntries.isNotEmpty()) {
                        // 选择第一个（数量最多）
                        val topLanguage = sortedEntries.first().key
                        val topCount = sortedEntries.first().value
                        Log.d(TAG, "数量最多的语种: ${topLanguage} (数量: $topCount)")
                        Log.d(TAG, "当前用户语种: ${mappedCurrentUserLanguage}")
                        // 简化检查：只检查是否相同
                        val isSameAsCurrentUser = topLanguage == mappedCurrentUserLanguage
                        Log.d(TAG, "是否需要排除: $isSameAsCurrentUser")
                        // Entries are ordered by a stable sort on count, so on a tie the language
                        // first put into languageCountMap (member order in the cache) ranks first.
                        // Example: current user en, members en:2 cn:1, so en is top and cn is
                        // chosen.
                        val selectedLanguage = if (isSameAsCurrentUser) {
                            Log.d(TAG, "⚠️ 最多语种是当前用户语种，需要排除取第二个")
                            // 如果最多的就是当前用户语种，取第二个
                            if (sortedEntries.size > 1) {
                                sortedEntries[1].key.also { secondLanguage ->
                                    Log.d(TAG, "✅ 取第二多的语种: $secondLanguage (数量: ${sortedEntries[1].value})")
                                }
                            } else {
                                // 如果只有当前用户的语种，返回null表示不需要翻译
                                Log.d(TAG, "❌ 群里只有当前用户的语种，不需要翻译")
                                null
                            }
                        } else {
                            Log.d(TAG, "✅ 最多语种不是当前用户语种，直接使用: $topLanguage")
                            topLanguage
                        }
                        // Only non-null results are cached, so a group that needs no translation
                        // is recomputed on every call.
                        if (selectedLanguage != null) {
                            groupMainLanguageCache[groupId] = selectedLanguage
                        }
                        return@withContext selectedLanguage
                    }
                    Log.w(TAG, "❌ 排序后语种列表为空")
                    return@withContext null
                } else {
                    Log.e(TAG, "❌ 错误：缓存中未找到当前用户或语种为空")
                    return@withContext null
                }
            } else {
                Log.w(TAG, "⚠️ 群成员语种缓存为空，请先调用preloadGroupMembersLanguage: groupId=$groupId")
            }
            return@withContext null
        } catch (e: Exception) {
            Log.e(TAG, "获取群主要语种失败", e)
            return@withContext null
        }
    }

    /**
     * 预加载群成员语种信息
     * 已缓存的群跳过重复请求
     */
    suspend fun preloadGroupMembersLanguage(groupId: String): Unit = withContext(Dispatchers.IO) {
        // Only a non-empty fetched list is stored, so a null or empty result leaves the key absent
        // and a later call retries. Once a map is stored, even an empty one, this group is never
        // fetched again.
        if (groupMembersLanguageMap.containsKey(groupId)) {
            Log.d(TAG, "群成员语种已缓存，跳过重复请求: groupId=$groupId")
            return@withContext
        }
        try {
            Log.d(TAG, "🔥 预加载群成员语种信息: groupId=$groupId")
            val groupInfo = repository.getGroupMembers(groupId)
            if (groupInfo == null || groupInfo.memberList.isEmpty()) {
                Log.w(TAG, "获取群成员列表失败或为空")
                return@withContext
            }
            val membersLanguage = mutableMapOf<String, String>()
            groupInfo.memberList.forEach { member ->
                if (member.uid.isNotEmpty() && member.language.isNotEmpty()) {
                    membersLanguage[member.uid] = member.language
                }
            }
            groupMembersLanguageMap[groupId] = membersLanguage
            Log.d(TAG, "✅ 群成员语种缓存完成: 群ID=$groupId, 成员数=${membersLanguage.size}")
            Log.d(TAG, "缓存内容: $membersLanguage")
        } catch (e: Exception) {
            // A failed fetch stores nothing, so the next preload call for this group tries again.
            Log.e(TAG, "预加载群成员语种失败", e)
        }
    }

    /**
     * 从预加载的缓存中获取指定消息发送方的语种
     *
     * @param senderId 发送方用户ID
     * @param groupId 群聊ID
     * @return 发送方语种代码，如果获取失败或缓存中没有则返回null
     */
    suspend fun getSenderLanguage(senderId: String, groupId: String): String? = withContext(Dispatchers.IO) {
        try {
            val membersLanguage = groupMembersLanguageMap[groupId]
            // This is null when the group was never preloaded or the sender is not in its cached
            // members.
            val senderLanguage = membersLanguage?.get(senderId)
            if (senderLanguage != null) {
                Log.d(TAG, "✅ 从缓存获取发送方语种: senderId=$senderId, language=$senderLanguage")
            } else {
                Log.d(TAG, "⚠️ 缓存中没有该用户的语种信息: senderId=$senderId, groupId=$groupId (可能是注销用户)")
            }
            senderLanguage
        } catch (e: Exception) {
            Log.e(TAG, "获取发送方语种失败", e)
            null
        }
    }

    /**
     * 将文本翻译到目标语言
     *
     * @param text 待翻译文本
     * @param targetLang 目标语言代码
     * @return 翻译后的文本
     */
    suspend fun translateToLanguage(text: String, targetLang: String): String? = withContext(Dispatchers.IO) {
        return@withContext translateText(text, targetLang)
    }

    /**
     * 构建语音消息的多语言内容
     *
     * @param recognizedText 当前语种文字（语音识别结果）
     * @param groupId 群聊ID
     * @return 多语言内容字符串
     */
    suspend fun buildVoiceMultiLanguageMessage(recognizedText: String, groupId: String): String = withContext(Dispatchers.IO) {
        return@withContext buildVoiceMultiLanguageText(recognizedText, groupId)
    }

    /**
     * 构建私聊语音消息的多语言内容
     */
    suspend fun buildPrivateChatVoiceMultiLanguageMessage(recognizedText: String, partnerUserId: String): String = withContext(Dispatchers.IO) {
        return@withContext buildPrivateChatVoiceText(recognizedText, partnerUserId)
    }

    /**
     * 构建多语言消息内容（文字消息接收方处理）
     *
     * @param originalText 对方发送的原始文本（对方语种）
     * @param groupId 群聊ID
     * @return 多语言内容字符串
     */
    suspend fun buildMultiLanguageMessage(originalText: String, groupId: String): String = withContext(Dispatchers.IO) {
        return@withContext buildMultiLanguageText(originalText, groupId)
    }
}
