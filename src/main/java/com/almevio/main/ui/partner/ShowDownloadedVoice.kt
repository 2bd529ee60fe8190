/*
 * Clears the message's downloading state, then opens the file only when a path was returned; a
 * null path only clears the state.
 */
package com.almevio.main.ui.partner

import android.content.Context

import com.almevio.main.ui.partner.model.Message

fun showDownloadedVoice(activity: ChatActivity, message: Message, downloadedPath: String?, context: Context) {
    activity.adapter.setVoiceDownloadingState(message.id, false)
    downloadedPath?.let { activity.openFile(context, it) }
}
