/*
 * Download callback that runs the fetched bytes through ImageCompressUtils.compressImageToWidth
 * and then sends the returned bytes to the activity's translation request.
 */
package com.almevio.main.ui.partner

import com.almevio.main.utils.ImageCompressUtils

class DownloadTosImageForTranslateWithWidthCallback(private val activity: ImagePreviewActivity) :
    (ByteArray) -> Unit {
    override fun invoke(imageBytes: ByteArray) {
        val processedImageData = ImageCompressUtils.compressImageToWidth(imageBytes)
        activity.requestBaiduTranslate(processedImageData)
    }
}
