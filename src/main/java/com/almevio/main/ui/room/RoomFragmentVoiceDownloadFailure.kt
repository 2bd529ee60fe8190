/*
 * Shows the voice-download-failed toast, and does nothing when the fragment has no attached
 * context.
 */
package com.almevio.main.ui.room

import android.widget.Toast
import com.almevio.main.R

/**
 * 显示语音下载失败提示的统一方法
 */
internal fun RoomFragment.showVoiceDownloadFailed() {
        val ctx = context ?: return
        Toast.makeText(ctx, ctx.getString(R.string.chat_voice_download_failed), Toast.LENGTH_SHORT).show()
    }
