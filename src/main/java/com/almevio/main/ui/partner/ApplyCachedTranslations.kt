/*
 * Fills in missing message translations from the translation cache, looked up by conversation,
 * message key and target language. It then refreshes the chat list once on the main thread, and
 * only if at least one message changed.
 */
package com.almevio.main.ui.partner

import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.TranslationCacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从缓存中恢复消息的翻译结果
 */
internal class ApplyCachedTranslations(
    private val messages: List<Message>,
    private val activity: ChatActivity,
) {
    suspend operator fun invoke() {
        // Set when any message is filled, so the whole list is redrawn at most once instead of
        // once per message.
        var hasUpdates = false
        messages.forEach { message ->
            if (!message.translation.isNullOrEmpty()) return@forEach
            val targetLanguage = activity.resolveTargetLanguageForMessage(message)
            val key = activity.getMessageTranslationKey(message) ?: return@forEach
            val cached = TranslationCacheManager.getTranslation(
                activity.applicationContext,
                activity.conversationId,
                key,
                targetLanguage
            )
            // An empty cached string counts as a miss, so the message stays untranslated and is
            // looked up again on the next call.
            if (!cached.isNullOrEmpty()) {
                message.translation = cached
                hasUpdates = true
            }
        }

        if (hasUpdates) {
            // The adapter is notified on the main dispatcher because invoke may run on any
            // coroutine context.
            withContext(Dispatchers.Main) {
                activity.adapter.notifyDataSetChanged()
            }
        }
    }
}
