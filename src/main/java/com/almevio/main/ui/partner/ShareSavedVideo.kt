package com.almevio.main.ui.partner

import android.widget.Toast
import com.almevio.common.share.ShareHelper
import com.almevio.framework.log.LogUtil

internal suspend fun UnifiedVideoPlayerActivity.shareVideoFile()
{
    val videoFile = prepareVideoFileForShareOrSave()
    if (videoFile != null && videoFile.exists())
    {
        // Any exception from sharing is logged and shown as a failure toast rather than passed up
        // to the calling coroutine.
        try
        {
            ShareHelper.shareFile(this, videoFile, "video/*")
        }
        catch (e: Exception)
        {
            LogUtil.e("UnifiedVideoPlayer: 分享视频失败", e)
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show()
        }
    }
    else
    {
        Toast.makeText(this, "视频不存在", Toast.LENGTH_SHORT).show()
    }
}
