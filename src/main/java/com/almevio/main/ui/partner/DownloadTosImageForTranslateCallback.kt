package com.almevio.main.ui.partner

/**
 * Download callback that passes the fetched image bytes unchanged to the activity's translation
 * request.
 */
class DownloadTosImageForTranslateCallback(private val activity: ImagePreviewActivity) :
    (ByteArray) -> Unit {
    override fun invoke(imageBytes: ByteArray) {
        activity.requestBaiduTranslate(imageBytes)
    }
}
