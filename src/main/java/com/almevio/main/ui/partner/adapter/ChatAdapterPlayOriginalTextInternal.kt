/*
 * Plays a message's original text in its source language and moves one play button through
 * loading, playing and idle. On failure it clears both ids and stops that button's animations. The
 * last callback swaps the button's loading animation for anim_play_right and clears only the
 * loading id. The playing id stays set until completion, which resets the button and notifies
 * onTTSPlayCompleted.
 */
package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.util.Log
import android.widget.ImageView

import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.utils.XunfeiOnlineTTS

/**
 * 播放原文，并管理加载/播放动画和全局状态。
 */
internal suspend fun ChatAdapter.playOriginalTextCoroutine(ctx: Context, content: String, sourceLanguage: String, message: Message, adapter: ChatAdapter, playButton: ImageView?) {
    XunfeiOnlineTTS.synthesizeAndPlay(
        ctx,
        content,
        sourceLanguage,
        { success, error ->
            if (success) {
                Log.d("ChatAdapter", "原文播放成功: messageId=${message.id}")
            } else {
                Log.e("ChatAdapter", "原文播放失败: messageId=${message.id}, error=$error")
                currentPlayingMessageId = null
                currentLoadingMessageId = null
                // With a null playButton only the ids are reset, though the global loading stop
                // below still runs.
                playButton?.let {
                    stopPlayAnimation(it)
                    stopLoadingAnimation(it)
                }
                stopAllLoadingAnimations()
            }
        },
        {
            Log.d("ChatAdapter", "TTS播放完成: messageId=${message.id}")
            currentPlayingMessageId = null
            currentLoadingMessageId = null
            playButton?.let {
                stopPlayAnimation(it)
            }
            onTTSPlayCompleted?.invoke()
        },
        {
            // 合成完成后由加载动画切换为播放动画
            Log.d("ChatAdapter", "原文TTS合成完成，切换为播放动画: messageId=${message.id}")
            playButton?.let {
                stopLoadingAnimation(it)
                startPlayAnimation(
                    it,
                    R.drawable.anim_play_right
                )
            }
            // This runs even without a button, so loading state ends here while
            // currentPlayingMessageId stays set.
            currentLoadingMessageId = null
        }
    )
}
