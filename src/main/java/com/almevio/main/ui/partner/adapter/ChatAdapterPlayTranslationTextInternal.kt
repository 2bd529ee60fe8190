/*
 * Plays a message's translation in the target language and resets one play button and the
 * adapter's playing and loading ids when playback ends or fails. It passes no third callback,
 * unlike the original-text player. So nothing here switches the button from loading to play or
 * clears the loading id partway through playback.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log
import android.widget.ImageView

import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.XunfeiOnlineTTS

/**
 * 播放消息的译文文本 TTS（内部实现），在 TTS 回调中更新 UI 动画与全局状态。
 */
internal suspend fun ChatAdapter.playTranslationTextCoroutine(ctx: Context, translation: String, targetLanguage: String, message: Message, adapter: ChatAdapter, playButton: ImageView?) {
    XunfeiOnlineTTS.synthesizeAndPlay(
        ctx,
        translation,
        targetLanguage,
        { success, error ->
            if (success) {
                Log.d("ChatAdapter", "翻译播放成功: messageId=${message.id}")
            } else {
                Log.e("ChatAdapter", "翻译播放失败: messageId=${message.id}, error=$error")
                // Failure stops this button's animations and then every loading animation, so a
                // loading animation on another row also ends.
                currentPlayingMessageId = null
                currentLoadingMessageId = null
                playButton?.let {
                    stopPlayAnimation(it)
                    stopLoadingAnimation(it)
                }
                stopAllLoadingAnimations()
            }
        },
        {
            Log.d("ChatAdapter", "TTS播放完成: messageId=${message.id}")
            // Completion stops the play animation and clears the playing and loading ids before
            // onTTSPlayCompleted runs.
            playButton?.let {
                stopPlayAnimation(it)
            }
            currentPlayingMessageId = null
            currentLoadingMessageId = null

            onTTSPlayCompleted?.invoke()
        }
    )
}
