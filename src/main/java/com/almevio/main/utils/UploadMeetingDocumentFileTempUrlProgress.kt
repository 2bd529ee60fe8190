/*
 * A no-op progress listener: invoking it with any value does nothing.
 */
package com.almevio.main.utils

object UploadMeetingDocumentFileTempUrlProgress : (Int) -> Unit {
    override fun invoke(progress: Int) {
    }
}
