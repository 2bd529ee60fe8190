/*
 * Reports share outcomes for the player activity, tagging every log line with the content type
 * label and the platform name. Success, error and cancel also show a short toast on the activity;
 * start only logs.
 */
package com.almevio.main.ui.partner

import android.widget.Toast
import com.almevio.framework.log.LogUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 统一分享监听器
 */
class UnifiedVideoPlayerShareListener(
    private val contentType: String,
    private val activity: UnifiedVideoPlayerActivity
) : UMShareListener {
    
    override fun onStart(share_media: SHARE_MEDIA?) {
        LogUtil.d("UnifiedVideoPlayer: 开始分享${contentType}到: ${share_media?.name}")
    }
    
    override fun onResult(share_media: SHARE_MEDIA?) {
        LogUtil.d("UnifiedVideoPlayer: ${contentType}分享成功: ${share_media?.name}")
        // The activity serves as the Toast context, so this listener keeps a reference to it for
        // as long as the listener lives.
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show()
    }
    
    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
        // Safe calls inside the template turn a null platform or throwable into the text "null"
        // rather than throwing.
        LogUtil.e("UnifiedVideoPlayer: ${contentType}分享失败: ${share_media?.name}, ${throwable?.message}")
        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
    }
    
    override fun onCancel(share_media: SHARE_MEDIA?) {
        LogUtil.d("UnifiedVideoPlayer: ${contentType}分享取消: ${share_media?.name}")
        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show()
    }
}
