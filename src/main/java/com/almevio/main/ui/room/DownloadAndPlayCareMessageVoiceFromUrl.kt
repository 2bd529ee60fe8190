package com.almevio.main.ui.room

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Failures of the download step are caught here and reported on the main thread, where the error
 * UI must be shown.
 */
private suspend fun downloadAndPlayCareMessageVoiceFromUrl(fragment: RoomFragment, voiceUrl: String, localFile: File, messageId: String) {
    try {
        withContext(Dispatchers.IO) {
            downloadCareMessageVoice(voiceUrl, localFile, fragment, messageId)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showCareMessageVoiceDownloadError(fragment)
        }
    }
}
