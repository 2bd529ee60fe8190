/*
 * Shows original images in the adapter, using local copies where it can. Qualifying items already
 * saved in the external "images" folder are applied at once. Only the rest need the OSS token, so
 * they are downloaded afterward, one at a time.
 */
package com.almevio.main.ui.home

import com.almevio.common.model.MediaItem
import com.almevio.framework.log.LogUtil

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 下载原图媒体项
 */
internal suspend fun ShopDetailActivity.downloadOriginalImages(mediaList: List<MediaItem>) {
    try {
        // Only items with mediaType 1 and a non-empty originalUrl pass, so the later !! calls
        // cannot fail.
        val imageItems = mediaList.filter { it.mediaType == 1 && !it.originalUrl.isNullOrEmpty() }
        val imagesDir = File(getExternalFilesDir(null), "images")
        val imagesToDownload = mutableListOf<MediaItem>()

        for (item in imageItems) {
            val originalUrlValue = item.originalUrl!!
            // The cache key is the text after the last '/', so a URL ending in /a/p1.jpg maps to
            // images/p1.jpg.
            val fileName = originalUrlValue.substringAfterLast('/')
            val cachedFile = File(imagesDir, fileName)
            // A zero-length file counts as missing, so it is queued for download again.
            if (cachedFile.exists() && cachedFile.length() > 0) {
                LogUtil.d("本地已有原图,直接使用: " + cachedFile.absolutePath)
                withContext(Dispatchers.Main) {
                    imageAdapter.updateImagePath(originalUrlValue, cachedFile.absolutePath)
                }
            } else {
                imagesToDownload.add(item)
            }
        }

        if (imagesToDownload.isEmpty()) {
            LogUtil.d("所有图片都已在本地,无需下载")
            return
        }

        LogUtil.d("有 " + imagesToDownload.size + " 张图片需要下载,开始获取 OSS Token")
        val ossTokenInfo = mViewModel.getOssTokenSync()
        if (ossTokenInfo == null) {
            LogUtil.e("获取OSS Token失败")
            return
        }

        // If aliyunOssService is null, init and download are both skipped and cachePath stays
        // null.
        aliyunOssService?.initOSSClient(ossTokenInfo)

        for (item in imagesToDownload) {
            try {
                LogUtil.d("开始下载原图: " + item.originalUrl)
                val cachePath = aliyunOssService?.downloadImage(
                    item.originalUrl!!,
                    ossTokenInfo,
                    "images"
                )
                if (cachePath != null) {
                    withContext(Dispatchers.Main) {
                        imageAdapter.updateImagePath(item.originalUrl!!, cachePath)
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops. Any other failure skips only
                // this image.
                if (e is CancellationException) throw e
                LogUtil.e("下载图片失败: " + item.originalUrl + ", 错误: " + e.message)
            }
        }
    } catch (e: Exception) {
        LogUtil.e("下载图片异常: " + e.message)
    }
}
