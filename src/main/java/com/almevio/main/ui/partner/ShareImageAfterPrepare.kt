/*
 * Prepares the image file and, when it exists, opens the share panel with an image-labelled
 * listener. A missing file is silently skipped, and panel errors are only logged.
 */
package com.almevio.main.ui.partner

import com.almevio.common.share.ShareHelper
import com.almevio.framework.log.LogUtil

suspend fun ImagePreviewActivity.shareImageAfterPrepare() {
    val imageFile = prepareImageFileForShareOrSave()
    if (imageFile != null && imageFile.exists()) {
        try {
            ShareHelper.openSharePanel(
                this,
                imageFile,
                createShareListener("图片")
            )
        } catch (e: Exception) {
            LogUtil.e("分享图片失败", e)
        }
    }
}
