/*
 * Saves the activity's prepared image file to the gallery under a timestamped JPG name. It shows a
 * toast for success, for failure, or when the file is missing.
 */
package com.almevio.main.ui.partner

import com.almevio.framework.toast.TipsToast

suspend fun ImagePreviewActivity.saveImageToGallery() {
    val imageFile = prepareImageFileForShareOrSave()
    if (imageFile != null && imageFile.exists()) {
        val fileName = "IMG_${System.currentTimeMillis()}.jpg"
        if (saveFileToGallery(imageFile, fileName)) {
            TipsToast.showTips("保存成功")
        } else {
            TipsToast.showTips("保存失败")
        }
    } else {
        TipsToast.showTips("图片不存在")
    }
}
