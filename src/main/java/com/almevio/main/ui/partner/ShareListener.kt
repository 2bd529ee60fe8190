/*
 * Share callback that only logs each stage (start, success, error and cancel), tagged with the
 * given content type and the platform name. The name appears as "null" when no platform is passed.
 */
package com.almevio.main.ui.partner

import com.almevio.framework.log.LogUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareListener(private val contentType: String) : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA?) {
        LogUtil.d("开始分享${contentType}到: ${platform?.name}")
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        LogUtil.d("${contentType}分享成功: ${platform?.name}")
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        LogUtil.e("${contentType}分享失败: ${platform?.name}, ${t?.message}")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        LogUtil.d("${contentType}分享取消: ${platform?.name}")
    }
}
