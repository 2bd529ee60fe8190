/*
 * Starts online TTS for a message's text and builds the callbacks that keep ChatAdapter's playing
 * and loading ids and its icon animations in step. The suspend function passes three lambdas made
 * by the factories below. The first resets everything on failure. The second clears state and
 * notifies onTTSPlayCompleted. The last swaps the loading animations for this message's play
 * animation.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log

import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.XunfeiOnlineTTS

/**
 * 播放消息文本的 TTS（通过讯飞 TTS）。
 */
internal suspend fun ChatAdapter.playMessageTtsCoroutine(ctx: Context, textToPlay: String, targetLanguage: String, message: Message, adapter: ChatAdapter) {
    XunfeiOnlineTTS.synthesizeAndPlay(
        ctx,
        textToPlay,
        targetLanguage,
        playMessageTtsResult(message, this),
        playMessageTtsCompleted(message, this),
        playMessageTtsFailed(message, this)
    )
}

/** 合成结果：失败时清除播放/加载状态并停止所有动画。 */
internal fun playMessageTtsResult(message: Message, adapter: ChatAdapter): (Boolean, String?) -> Unit = { success, error ->
    if (!success) {
        // Failure resets every row, not just this message: both ids are cleared and all play and
        // loading animations stop.
        Log.e("ChatAdapter", "TTS播放失败: messageId=${message.id}, error=$error")
        adapter.currentPlayingMessageId = null
        adapter.currentLoadingMessageId = null
        adapter.stopAllPlayAnimations()
        adapter.stopAllLoadingAnimations()
    }
}

/** 播放完成：清除状态，恢复图标，通知外部。 */
internal fun playMessageTtsCompleted(message: Message, adapter: ChatAdapter): () -> Unit = {
    Log.d("ChatAdapter", "TTS播放完成: messageId=${message.id}")
    adapter.currentPlayingMessageId = null
    adapter.currentLoadingMessageId = null
    adapter.stopAllPlayAnimations()
    adapter.onTTSPlayCompleted?.invoke()
}

/** 合成完成：由加载动画切换为播放动画。 */
internal fun playMessageTtsFailed(message: Message, adapter: ChatAdapter): () -> Unit = {
    adapter.stopAllLoadingAnimations()
    adapter.findAndStartPlayAnimation(message)
}
