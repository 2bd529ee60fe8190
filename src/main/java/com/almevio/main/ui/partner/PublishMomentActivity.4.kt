package com.almevio.main.ui.partner

import android.net.Uri
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.log.LogUtil
import com.almevio.framework.utils.ToastUtil
import com.almevio.main.databinding.ActivityPublishMomentBinding
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel
import com.almevio.main.utils.AliyunOssService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PublishMomentActivity : BaseMvvmActivity<ActivityPublishMomentBinding, MomentsViewModel>() {

    // 媒体相关数据
    private val selectedMediaList = mutableListOf<Uri>()
    private val mediaTypeMap = mutableMapOf<Uri, Int>() // 1=图片, 2=视频

    private var aliyunOssService: AliyunOssService? = null

    /**
     * Returns an empty list when nothing is selected, and null when the OSS service is missing,
     * fails to initialize, no file uploads, or an unexpected error escapes.
     */
    private suspend fun uploadMediaFiles(): List<Map<String, Any?>>? = withContext(Dispatchers.IO) {
        try {
            if (selectedMediaList.isEmpty()) {
                return@withContext emptyList()
            }

            if (aliyunOssService == null) {
                LogUtil.e("阿里云OSS服务未创建")
                return@withContext null
            }

            // 等待OSS客户端初始化完成
            val ossInitialized = aliyunOssService?.ensureOSSClientInitialized(10000) ?: false
            if (!ossInitialized) {
                LogUtil.e("阿里云OSS客户端初始化超时")
                withContext(Dispatchers.Main) {
                    ToastUtil.toast("上传服务初始化超时，请重试")
                }
                return@withContext null
            }

            // Without a logged-in uid, uploads go under "guest".
            val userId = UserServiceProvider.getUserInfo()?.uid ?: "guest"
            val mediaDataList = mutableListOf<Map<String, Any?>>()

            val totalFiles = selectedMediaList.size
            var successCount = 0
            var failCount = 0
            val failedFiles = mutableListOf<String>()

            // Files upload one at a time in selection order. Returning from the lambda skips only
            // the current file.
            selectedMediaList.forEachIndexed { index, uri ->
                try {
                    // 获取真实文件路径
                    var path = getPathFromUri(uri)
                    if (path.isNullOrEmpty()) {
                        LogUtil.e("无法获取文件路径: $uri")
                        failedFiles.add("文件${index + 1}")
                        withContext(Dispatchers.Main) {
                            ToastUtil.toast("跳过无效文件 ${index + 1}")
                        }
                        return@forEachIndexed
                    }

                    var file = File(path)
                    // Missing, unreadable or empty files are copied through ContentResolver into
                    // cacheDir. The temp name takes its extension from the resolved path and falls
                    // back to jpg.
                    if (!file.exists() || !file.canRead() || file.length() == 0L) {
                        LogUtil.w("文件无法直接访问: $path (存在:${file.exists()}, 可读:${file.canRead()}, 大小:${file.length()})")
                        LogUtil.d("尝试通过ContentResolver复制文件...")

                        // 尝试通过ContentResolver获取文件
                        try {
                            val input = contentResolver.openInputStream(uri)
                            if (input != null) {
                                val tempFile = File(
                                    cacheDir,
                                    "temp_upload_${System.currentTimeMillis()}.${file.extension.ifEmpty { "jpg" }}"
                                )
                                tempFile.outputStream().use { output ->
                                    input.copyTo(output)
                                }
                                input.close()
                                path = tempFile.absolutePath
                                file = tempFile
                                LogUtil.d("通过ContentResolver成功复制文件: ${tempFile.absolutePath}, 大小: ${tempFile.length()}")
                            } else {
                                LogUtil.e("无法打开输入流: $uri")
                                failedFiles.add(file.name)
                                withContext(Dispatchers.Main) {
                                    ToastUtil.toast("无法读取文件 ${index + 1}")
                                }
                                return@forEachIndexed
                            }
                        } catch (e: Exception) {
                            LogUtil.e("通过ContentResolver复制文件失败: ${e.message}")
                            failedFiles.add(file.name)
                            withContext(Dispatchers.Main) {
                                ToastUtil.toast("复制文件失败 ${index + 1}")
                            }
                            return@forEachIndexed
                        }
                    }

                    // 复制后再次校验文件
                    if (!file.exists() || !file.canRead() || file.length() == 0L) {
                        LogUtil.e("文件仍然无效: $path (存在:${file.exists()}, 可读:${file.canRead()}, 大小:${file.length()})")
                        failedFiles.add(file.name)
                        withContext(Dispatchers.Main) {
                            ToastUtil.toast("文件无效 ${index + 1}")
                        }
                        return@forEachIndexed
                    }

                    // 确定媒体类型
                    val type = mediaTypeMap[uri] ?: run {
                        val mimeType = contentResolver.getType(uri) ?: ""
                        if (mimeType.startsWith("video")) 2 else 1
                    }

                    // 上传重试机制
                    var retryCount = 0
                    val maxRetries = 2
                    var uploadSuccess = false

                    // retryCount <= maxRetries allows three attempts in all, the first plus two
                    // retries.
                    while (!uploadSuccess && retryCount <= maxRetries) {
                        try {
                            if (retryCount > 0) {
                                LogUtil.d("第${retryCount}次重试上传文件: ${file.name}")
                                withContext(Dispatchers.Main) {
                                    binding.tvCommunityPublishSave.text = "重试 ${index + 1}/$totalFiles"
                                }
                                delay(2000) // 重试前等待2秒
                            } else {
                                withContext(Dispatchers.Main) {
                                    binding.tvCommunityPublishSave.text = "${index + 1}/$totalFiles"
                                }
                            }

                            LogUtil.d("【SumTea】开始上传文件 ${index + 1}/$totalFiles: ${file.name}, 大小: ${file.length() / 1024}KB")
                            LogUtil.d("【SumTea】文件路径: $path")
                            LogUtil.d("【SumTea】文件扩展名: ${file.extension}")

                            // 上传文件到阿里云OSS
                            val uploadResult = aliyunOssService?.uploadMomentMediaFile(
                                filePath = path ?: file.absolutePath,
                                userId = userId,
                                onProgress = { progress ->
                                    // 在主线程更新进度UI
                                    runOnUiThread {
                                        // Integer division: with 3 files the step is 33, so index
                                        // 2 at 50% shows 66 + 16 = 82%, and the last file tops out
                                        // at 99%. totalFiles is nonzero because an empty selection
                                        // returned earlier.
                                        val step = 100 / totalFiles
                                        val basePercent = index * step
                                        val currentPercent = basePercent + (progress * step / 100)
                                        binding.tvCommunityPublishSave.text = "$currentPercent%"
                                    }
                                }
                            )

                            // An entry needs a non-empty filePath. Missing or non-numeric width
                            // and height values become 0.0, and sort keeps the index in the
                            // selection, so skipped files leave gaps.
                            if (uploadResult != null && !uploadResult["filePath"].isNullOrEmpty()) {
                                // 收集媒体数据
                                mediaDataList.add(
                                    hashMapOf(
                                        "mediaType" to type,
                                        "mediaName" to file.name,
                                        "originalPath" to uploadResult["filePath"],
                                        "thumbnailPath" to uploadResult["thumbnailPath"],
                                        "thumbnailWidth" to (uploadResult["thumbnailWidth"]?.toDoubleOrNull() ?: 0.0),
                                        "thumbnailHeight" to (uploadResult["thumbnailHeight"]?.toDoubleOrNull() ?: 0.0),
                                        "originalWidth" to (uploadResult["originalWidth"]?.toDoubleOrNull() ?: 0.0),
                                        "originalHeight" to (uploadResult["originalHeight"]?.toDoubleOrNull() ?: 0.0),
                                        "fileSize" to file.length(),
                                        "sort" to index
                                    )
                                )
                                successCount++
                                LogUtil.d(
                                    "文件上传成功: ${file.name}, originalPath: ${uploadResult["filePath"]}" +
                                        ", thumbnailPath: ${uploadResult["thumbnailPath"]}" +
                                        ", thumbnailSize: ${uploadResult["thumbnailWidth"]}x${uploadResult["thumbnailHeight"]}" +
                                        ", originalSize: ${uploadResult["originalWidth"]}x${uploadResult["originalHeight"]}"
                                )
                                uploadSuccess = true
                            } else {
                                LogUtil.e("文件上传失败: ${file.name}, uploadResult 为 null 或 filePath 为空")
                                retryCount++
                            }
                        } catch (e: Exception) {
                            LogUtil.e("上传过程异常(尝试${retryCount + 1}): ${e.message}")
                            e.printStackTrace()
                            retryCount++

                            if (retryCount > maxRetries) {
                                LogUtil.e("文件上传最终失败，已达到最大重试次数: ${file.name}")
                                failCount++
                                failedFiles.add(file.name)
                                withContext(Dispatchers.Main) {
                                    ToastUtil.toast("文件上传失败: ${file.name}")
                                }
                            }
                        }
                    }

                    if (!uploadSuccess && retryCount > maxRetries) {
                        LogUtil.e("文件上传失败: ${file.name}")
                    }
                } catch (e: Exception) {
                    LogUtil.e("处理文件异常: ${e.message}")
                    e.printStackTrace()
                    failCount++
                    failedFiles.add("文件${index + 1}")
                }
            }

            // 上传完成，显示统计结果
            LogUtil.d("上传完成，成功: $successCount, 失败: $failCount, 跳过: ${failedFiles.size}")

            // failedFiles holds both skipped and failed files, named either as "文件N" or by file
            // name, so its size in the log above is not only skips.
            if (failedFiles.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    ToastUtil.toast("以下文件上传失败: ${failedFiles.joinToString()}")
                }
            }

            // 返回结果
            when {
                // Any successful upload returns its list even if other files failed, so a partial
                // set goes through; null only when files were selected but none uploaded.
                mediaDataList.isNotEmpty() -> mediaDataList
                selectedMediaList.isNotEmpty() -> null
                else -> emptyList()
            }
        } catch (e: Exception) {
            // Any exception outside the per-file handling, including from the UI updates, abandons
            // the whole upload and returns null.
            LogUtil.e("上传媒体文件异常: ${e.message}")
            e.printStackTrace()
            null
        }
    }

}
