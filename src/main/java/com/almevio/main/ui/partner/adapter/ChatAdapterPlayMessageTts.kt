package com.almevio.main.ui.partner.adapter

import android.content.Context

import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.XunfeiOnlineTTS

/**
 * 播放消息文本的 TTS（通过讯飞 TTS）。
 */
private suspend fun ChatAdapter.playMessageTts(ctx: Context, textToPlay: String, targetLanguage: String, message: Message) {
    // The result, completion and failure handlers come from helpers bound to this message and
    // adapter.
    XunfeiOnlineTTS.synthesizeAndPlay(
        ctx,
        textToPlay,
        targetLanguage,
        playMessageTtsResult(message, this),
        playMessageTtsCompleted(message, this),
        playMessageTtsFailed(message, this)
    )
}
