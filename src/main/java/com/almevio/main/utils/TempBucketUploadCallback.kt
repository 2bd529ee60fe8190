/*
 * Ends a suspended upload to the temporary bucket. On success it resumes the continuation with the
 * object's URL. On failure it resumes it with an exception that carries a readable message. The
 * URL uses the bucket's custom domain if one is set. Otherwise it uses the endpoint with
 * bucketName placed in front of the host.
 */
package com.almevio.main.utils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class TempBucketUploadCallback(
    private val tempBucket: TempBucketInfo,
    private val objectKey: String,
    private val bucketName: String,
    private val continuation: CancellableContinuation<String>
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        LogUtil.d("临时桶上传成功")
        // 构建并返回完整的URL地址
        val fileUrl = when {
            // A non-empty domain is joined to the key as it stands, with no scheme added.
            !tempBucket.domain.isNullOrEmpty() -> {
                // 使用自定义域名
                "${tempBucket.domain}/$objectKey"
            }
            tempBucket.endpoint?.startsWith("https://") == true || 
            tempBucket.endpoint?.startsWith("http://") == true -> {
                // endpoint已经包含协议，在协议后插入bucketName
                val endpoint = tempBucket.endpoint ?: ""
                "${endpoint.substringBefore("://")}://${bucketName}.${endpoint.substringAfter("://")}/$objectKey"
            }
            else -> {
                // 使用bucketName.endpoint格式
                val endpoint = tempBucket.endpoint ?: ""
                "https://${bucketName}.$endpoint/$objectKey"
            }
        }
        continuation.resumeWith(Result.success(fileUrl))
    }

    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
        // A client exception wins over a service exception, and a generic message is used when
        // both are null.
        val errorMsg = clientException?.let { "客户端异常: ${it.message}" } 
            ?: serviceException?.let { "服务端异常: ${it.errorCode} - ${it.message}" }
            ?: "未知错误"
        LogUtil.e("临时桶上传失败: $errorMsg")
        // Only the text is passed on, and the SDK exceptions are not attached as causes.
        continuation.resumeWithException(Exception(errorMsg))
    }
}
