/*
 * Downloads a care-message voice file off the main thread and, if the download throws, reports the
 * failure on the main thread.
 */
package com.almevio.main.ui.room

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun downloadAndPlayCareMessageVoiceFromUrl(fragment: RoomFragment, voiceUrl: String, localFile: File, messageId: String) {
    try {
        withContext(Dispatchers.IO) {
            fragment.downloadCareMessageVoice(voiceUrl, localFile, messageId)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            fragment.showVoiceDownloadFailed()
        }
    }
}
