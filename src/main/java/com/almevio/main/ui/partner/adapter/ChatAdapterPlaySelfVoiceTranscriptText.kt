/*
 * Speaks the recognized transcript of the user's own voice message in its detected language. Its
 * two callbacks only log, so the adapter's ids and animations are left untouched. No third
 * callback is passed, so nothing here switches from loading to play.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log

import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.XunfeiOnlineTTS

/**
 * 播放自己发出的语音（转写）文本 TTS。
 */
internal suspend fun ChatAdapter.playSelfVoiceTranscriptCoroutine(ctx: Context, transcript: String, detectedLanguage: String, message: Message) {
    XunfeiOnlineTTS.synthesizeAndPlay(
        ctx,
        transcript,
        detectedLanguage,
        { success, error ->
            if (success) {
                Log.d("ChatAdapter", "🎵 [Self] 语音识别文本播放成功: messageId=${message.id}")
            } else {
                Log.e("ChatAdapter", "🎵 [Self] 语音识别文本播放失败: messageId=${message.id}, error=$error")
            }
        },
        {
            Log.d("ChatAdapter", "🎵 [Self] TTS播放完成: messageId=${message.id}")
        }
    )
}
