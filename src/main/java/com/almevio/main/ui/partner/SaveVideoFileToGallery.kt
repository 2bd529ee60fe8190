/*
 * Saves the prepared video into the gallery and shows a toast with the result; a null or missing
 * file skips saving.
 */
package com.almevio.main.ui.partner

import android.widget.Toast

internal suspend fun UnifiedVideoPlayerActivity.saveVideoFileToGallery()
{
    val videoFile = prepareVideoFileForShareOrSave()
    if (videoFile != null && videoFile.exists())
    {
        // The name comes from the current epoch milliseconds, so two saves in the same millisecond
        // get the same name.
        val fileName = "VID_${System.currentTimeMillis()}.mp4"
        val success = saveVideoToGallery(videoFile, fileName)

        if (success)
        {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        }
        else
        {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
        }
    }
    else
    {
        Toast.makeText(this, "视频不存在", Toast.LENGTH_SHORT).show()
    }
}
