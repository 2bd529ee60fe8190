/*
 * Ends a suspended OSS upload. On success it resumes the continuation with a URL for objectKey. On
 * failure it resumes it with an exception naming the client or service error. The URL parts are
 * read from service.ossInfo when the upload finishes, not when this callback is built.
 */
package com.almevio.main.utils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.almevio.framework.log.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class UploadFileToOssCallback(
    private val service: AliyunOssService,
    private val objectKey: String,
    private val bucketName: String,
    private val continuation: CancellableContinuation<String>
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        LogUtil.d("阿里云OSS上传成功")
        // result is declared nullable, so eTag is read null-safely.
        LogUtil.d("ETag: ${result?.eTag}")
        
        // 构建并返回完整的URL地址
        // 优先使用配置的domain，如果没有则使用bucket.endpoint格式
        val fileUrl = when {
            !service.ossInfo?.domain.isNullOrEmpty() -> {
                // 使用自定义域名
                "${service.ossInfo?.domain}/$objectKey"
            }
            // Unlike TempBucketUploadCallback, an endpoint that already has a scheme is used as it
            // stands, with no bucketName in the host.
            service.ossInfo?.endpoint?.startsWith("https://") == true || 
            service.ossInfo?.endpoint?.startsWith("http://") == true -> {
                // endpoint已经包含协议，直接使用
                "${service.ossInfo?.endpoint}/$objectKey"
            }
            else -> {
                // 使用bucket.endpoint格式
                val endpoint = service.ossInfo?.endpoint ?: ""
                "https://${bucketName}.$endpoint/$objectKey"
            }
        }
        
        continuation.resumeWith(Result.success(fileUrl))
    }

    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
        // A client exception wins over a service exception, and a generic message is used when
        // neither is present.
        val errorMsg = clientException?.let { "客户端异常: ${it.message}" }
            ?: serviceException?.let { "服务端异常: ${it.errorCode} - ${it.message}" }
            ?: "未知错误"
        
        LogUtil.e("阿里云OSS上传失败: $errorMsg")
        // The awaiting coroutine gets a plain Exception whose message is errorMsg.
        continuation.resumeWithException(Exception(errorMsg))
    }
}
