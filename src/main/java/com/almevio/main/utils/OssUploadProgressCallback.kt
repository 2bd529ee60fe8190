/*
 * Turns OSS upload byte counts into a whole percent and passes it to an optional listener.
 */
package com.almevio.main.utils

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

class OssUploadProgressCallback(
    private val onProgress: ((Int) -> Unit)?
) : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
        // A zero total would divide by zero, so nothing is reported.
        if (totalSize == 0L) return
        // Integer division truncates, so 1023 of 2048 bytes gives 49.
        val progress = (currentSize * 100 / totalSize).toInt()
        onProgress?.invoke(progress)
    }
}
