package com.almevio.main.utils

import com.almevio.common.model.TempBucketInfo
import com.almevio.framework.log.LogUtil
import com.volcengine.tos.TOSV2
import com.volcengine.tos.TosClientException
import com.volcengine.tos.TosServerException
import com.volcengine.tos.model.`object`.CompleteMultipartUploadV2Input
import com.volcengine.tos.model.`object`.CreateMultipartUploadInput
import com.volcengine.tos.model.`object`.PutObjectInput
import com.volcengine.tos.model.`object`.UploadPartBasicInput
import com.volcengine.tos.model.`object`.UploadPartFromFileInput
import com.volcengine.tos.model.`object`.UploadedPartV2

import java.io.ByteArrayInputStream
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TosService {
    private var tosClient: TOSV2? = null
    var tempBucketInfo: TempBucketInfo? = null
    //临时桶信息
    var OsInfo: TempBucketInfo? = null
    /**
     * 上传文件到指定桶并获取资源地址
     * @param localFilePath 本地文件路径
     * @param objectKey 对象存储中的唯一标识
     * @param bucketName 指定的存储桶名称
     * @param onProgress 上传进度回调（0-100）
     * @return 文件的完整访问URL
     * @throws Exception 上传失败时抛出异常
     */
    suspend fun uploadFileToTOS(
        localFilePath: String, 
        objectKey: String, 
        bucketName: String,
        onProgress: ((Int) -> Unit)? = null
    ): String = withContext(Dispatchers.IO) {
        // Every branch below must resume the continuation exactly once. The upload helpers resume
        // it themselves, so this block does not resume after calling them.
        suspendCoroutine<String> { continuation ->
            try {
                if (tosClient == null) {
                    continuation.resumeWithException(Exception("TOS客户端未初始化"))
                } else {
                    val file = File(localFilePath)
                    if (!file.exists()) {
                        continuation.resumeWithException(Exception("文件不存在: $localFilePath"))
                    } else {
                        val fileSizeBytes = file.length()
                        // Integer division truncates for the log, so a 4.9 MiB file logs as 4MB.
                        val fileSizeMB = fileSizeBytes / (1024 * 1024)

                        // 根据文件大小选择上传方式
                        if (fileSizeBytes < 5242880L) {
                            LogUtil.d("文件大小: ${fileSizeMB}MB, 使用普通上传")
                            uploadSmallFile(localFilePath, objectKey, bucketName, onProgress, continuation)
                        } else {
                            LogUtil.d("文件大小: ${fileSizeMB}MB, 使用分片上传")
                            uploadLargeFile(localFilePath, objectKey, bucketName, onProgress, continuation)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("上传异常", e)
                continuation.resumeWithException(e)
            }
        }
    }
    /**
     * 上传小文件（< 5MB），结果通过continuation返回
     */
    private fun uploadSmallFile(
        localFilePath: String,
        objectKey: String,
        bucketName: String,
        onProgress: ((Int) -> Unit)?,
        continuation: Continuation<String>
    ) {
        try {
            val file = File(localFilePath)
            onProgress?.invoke(0)
            // The whole file is read into memory, which this class only does for files under 5
            // MiB.
            val fileBytes = file.readBytes()
            val putObjectInput = PutObjectInput().setBucket(bucketName).setKey(objectKey)
                .setContent(ByteArrayInputStream(fileBytes))
            LogUtil.d("开始普通上传: $localFilePath -> $bucketName/$objectKey")
            onProgress?.invoke(50)
            var output = tosClient?.putObject(putObjectInput)
            if (output != null) {
                LogUtil.d("普通上传成功")
                LogUtil.d("ETag: ${output.etag}")
                onProgress?.invoke(100)
                // 有domain时直接拼接domain，否则根据endpoint拼接
                val domain = OsInfo?.domain.orEmpty()
                val url = if (domain.length > 0) {
                    "$domain/$objectKey"
                } else {
                    val endpoint = OsInfo?.endpoint.orEmpty()
                    if (endpoint.startsWith("https://") || endpoint.startsWith("http://")) {
                        "$endpoint/$objectKey"
                    } else {
                        "https://$bucketName.${endpoint.removePrefix("https://").removePrefix("http://")}/$objectKey"
                    }
                }
                continuation.resume(url)
            } else {
                continuation.resumeWithException(Exception("普通上传失败"))
            }
        } catch (e: TosClientException) {
            LogUtil.e("TOS客户端异常", e)
            continuation.resumeWithException(e)
        } catch (e: TosServerException) {
            LogUtil.e("TOS服务异常", e)
            continuation.resumeWithException(e)
        } catch (e: Exception) {
            LogUtil.e("普通上传异常", e)
            continuation.resumeWithException(e)
        }
    }
    /**
     * 使用指定客户端分片上传文件，结果通过continuation返回
     */
    private fun uploadLargeFileWithClient(client:TOSV2,localFilePath: String,
                                          objectKey: String,
                                          bucketName: String,
                                          onProgress: ((Int) -> Unit)?,
                                          continuation: Continuation<String>)
    {
        try {
            val file = File(localFilePath)
            // 初始化分片上传
            val createMultipartUploadInput = CreateMultipartUploadInput().setBucket(bucketName).setKey(objectKey)

            LogUtil.d("初始化分片上传: $localFilePath -> $bucketName/$objectKey")
            onProgress?.invoke(0)

            val createUploadOutput = client.createMultipartUpload(createMultipartUploadInput)
            // Each failure resumes and then returns at once, so the continuation is never resumed
            // twice on these paths.
            if (createUploadOutput == null) {
                continuation.resumeWithException(Exception("初始化分片上传失败"))
                return
            }
            val uploadId = createUploadOutput.uploadID
            if (uploadId == null) {
                continuation.resumeWithException(Exception("获取上传ID失败"))
                return
            }
            LogUtil.d("分片上传ID: $uploadId")
            onProgress?.invoke(5)

            // 计算分片数量和大小
            val fileSize = file.length()
            // This is ceiling division. For a 12582912-byte file it gives 2 full parts plus 1 for
            // the remaining 2097152 bytes, so 3 parts.
            val totalParts = (fileSize / 5242880L).toInt() + if (fileSize % 5242880L > 0L) 1 else 0
            val uploadedParts = mutableListOf<UploadedPartV2>()

            LogUtil.d("文件大小: ${fileSize}字节, 分片数: $totalParts, 每片大小: 5242880字节")

            // 顺序上传分片
            var partNumber = 0
            // A zero-length file gives zero parts, and this division then throws
            // ArithmeticException, which the generic catch below reports through the continuation.
            val progressPerPart = 85 / totalParts // 留出5%初始化和10%完成的进度

            while (partNumber < totalParts) {
                // The Long literal keeps the offset from overflowing Int on files past 2 GiB.
                val offset = partNumber * 5242880L
                // Only the last part may be shorter than 5242880 bytes. In the 3-part example it
                // is 2097152 bytes.
                val currentPartSize = if (partNumber + 1 == totalParts) {
                    // 最后一个分片，剩余的所有内容
                    (fileSize - offset)
                } else {
                    5242880L
                }

                // 构建上传分片输入
                val uploadPartBasicInput = UploadPartBasicInput().setBucket(bucketName).setKey(objectKey)
                    .setUploadID(uploadId).setPartNumber(partNumber + 1)

                val uploadPartOutput = client.uploadPartFromFile(
                    UploadPartFromFileInput().setUploadPartBasicInput(uploadPartBasicInput)
                        .setFilePath(localFilePath).setPartSize(currentPartSize).setOffset(offset)
                )
                if (uploadPartOutput == null) {
                    continuation.resumeWithException(Exception("上传分片${partNumber + 1}失败"))
                    return
                }

                val etag = uploadPartOutput.uploadPartV2Output?.etag
                if (etag == null) {
                    continuation.resumeWithException(Exception("获取分片${partNumber + 1}的ETag失败"))
                    return
                }
                // 记录分片信息
                uploadedParts.add(UploadedPartV2().setPartNumber(partNumber + 1).setEtag(etag))

                // Multiplying before dividing lets the last part land exactly on 90. With 3 parts
                // the values are 33, 61 and 90.
                val progress = (partNumber + 1) * 85 / totalParts + 5
                onProgress?.invoke(progress)

                LogUtil.d("分片${partNumber + 1}上传成功，ETag: ${uploadPartOutput.uploadPartV2Output?.etag}, 进度: $progress%")
                partNumber++
            }

            onProgress?.invoke(90)

            // 完成分片上传
            val completeMultipartUploadInput = CompleteMultipartUploadV2Input().setBucket(bucketName)
                .setKey(objectKey).setUploadID(uploadId).setUploadedParts(uploadedParts)

            LogUtil.d("完成分片上传")
            val completeOutput = client.completeMultipartUpload(completeMultipartUploadInput)
            if (completeOutput != null) {
                LogUtil.d("分片上传完成")
                LogUtil.d("ETag: ${completeOutput.etag}, Location: ${completeOutput.location}")
                onProgress?.invoke(100)
                // 构建文件访问URL
                val endpoint = tempBucketInfo?.endpoint?.removePrefix("https://")?.removePrefix("http://") ?: ""
                continuation.resume("https://$bucketName.$endpoint/$objectKey")
            } else {
                continuation.resumeWithException(Exception("完成分片上传失败"))
            }

        } catch (e: TosClientException) {
            LogUtil.e("TOS客户端异常", e)
            continuation.resumeWithException(e)
        } catch (e: TosServerException) {
            LogUtil.e("TOS服务异常", e)
            continuation.resumeWithException(e)
        } catch (e: Exception) {
            LogUtil.e("分片上传异常", e)
            continuation.resumeWithException(e)
        }
    }
}
