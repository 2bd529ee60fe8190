/*
 * Fetches an object through the TOS client and reads its whole content stream into memory.
 * Non-empty bytes go to the callback on the activity's UI thread. An empty body, a null result or
 * any exception instead dismisses the activity's loading indicator and shows a toast.
 */
package com.almevio.main.ui.partner

import com.almevio.framework.log.LogUtil
import com.volcengine.tos.TOSV2
import com.volcengine.tos.model.`object`.GetObjectV2Input

// Blocking TOS download; results and failures are delivered on the UI thread.
fun downloadImageWithTos(
    tosClient: TOSV2,
    getRequest: GetObjectV2Input,
    activity: ImagePreviewActivity,
    onSuccess: (ByteArray) -> Unit
) {
    try {
        val getOutput = tosClient.getObject(getRequest)
        if (getOutput != null) {
            LogUtil.d("TOS图片下载成功, 内容长度: ${getOutput.contentLength}")
            // The non-null assertion throws if the content is missing, and the catch below turns
            // that into the failure toast.
            val inputStream = getOutput.content!!
            // use closes the stream even when reading throws.
            val imageBytes = inputStream.use { it.readBytes() }
            if (imageBytes.isNotEmpty()) {
                LogUtil.d("TOS图片数据读取成功，字节数: ${imageBytes.size}")
                activity.runOnUiThread {
                    onSuccess(imageBytes)
                }
            } else {
                LogUtil.e("TOS图片数据为空")
                activity.runOnUiThread {
                    activity.dismissLoading()
                    activity.showToast("图片数据为空")
                }
            }
        } else {
            LogUtil.e("TOS图片下载失败，返回null")
            activity.runOnUiThread {
                activity.dismissLoading()
                activity.showToast("下载图片失败")
            }
        }
    } catch (e: Exception) {
        LogUtil.e("TOS下载图片异常", e)
        activity.runOnUiThread {
            activity.dismissLoading()
            activity.showToast("下载图片失败: ${e.message}")
        }
    }
}
