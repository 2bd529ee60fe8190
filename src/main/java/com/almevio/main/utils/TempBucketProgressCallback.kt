/*
 * Reports upload progress as a whole percent to a listener that may be null, using the same
 * arithmetic as OssUploadProgressCallback.
 */
package com.almevio.main.utils

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

class TempBucketProgressCallback(
    private val onProgress: ((Int) -> Unit)?
) : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
        // Returns early because a zero total would divide by zero.
        if (totalSize == 0L) return
        // Multiplying before dividing keeps whole percents, so 512 of 2048 gives 25.
        val progress = (currentSize * 100 / totalSize).toInt()
        onProgress?.invoke(progress)
    }
}
