/*
 * Resolves a media Uri to a local File: file Uris map straight to their path, and any other Uri is
 * copied into the app cache under media.
 */
package com.almevio.common.manager

import android.net.Uri
import android.provider.OpenableColumns
import com.almevio.framework.helper.SumAppHelper
import java.io.File

/**
 * 媒体文件管理
 */
object FileManager {

    /**
     * 将媒体Uri转为本地文件：file:// 直接返回，content:// 复制到缓存目录
     */
    fun getMediaUri2File(uri: Uri): File? {
        if (uri.scheme == "file") return uri.path?.let { File(it) }
        val resolver = SumAppHelper.getApplication().contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }?.let { File(it).name }?.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "media_${System.currentTimeMillis()}.jpg"
        val target = File(File(SumAppHelper.getApplication().cacheDir, "media").apply { mkdirs() }, name)
        val input = resolver.openInputStream(uri) ?: return null
        input.use { target.outputStream().use { out -> it.copyTo(out) } }
        return target
    }
}
