/*
 * Resolves app-specific directories for pictures, movies, documents, downloads, music and cache.
 * It prefers external app storage and falls back to a same-named folder under internal storage
 * when the external location is null. Every getter creates its directory if it is missing before
 * returning it, and the share and temp getters just call getCacheDir with fixed subfolder names.
 * The remaining methods wipe both cache roots and measure storage, either as one file's length
 * formatted as B/KB/MB/GB or as a directory tree's total bytes summed recursively. The object
 * holds no state, so calls may come in any order.
 */
package com.almevio.main.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 应用私有目录的访问方法
 */
object AppFileManager {

    /**
     * 获取应用图片目录
     *
     * @param context 上下文
     * @return 图片目录
     */
    fun getImageDir(context: Context): File {
        // getExternalFilesDir returns null when external storage is unavailable, so the same call
        // can give an internal path at other times; the other media getters follow the same
        // pattern.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, "Pictures")

        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 获取应用视频目录
     *
     * @param context 上下文
     * @return 视频目录
     */
    fun getVideoDir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            ?: File(context.filesDir, "Movies")

        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 获取应用文档目录
     *
     * @param context 上下文
     * @return 文档目录
     */
    fun getDocumentDir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            ?: File(context.filesDir, "Documents")

        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 获取应用下载目录
     *
     * @param context 上下文
     * @return 下载目录
     */
    fun getDownloadDir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(context.filesDir, "Download")

        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 获取应用音频目录
     *
     * @param context 上下文
     * @return 音频目录
     */
    fun getAudioDir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            ?: File(context.filesDir, "Music")

        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 获取应用缓存目录
     *
     * @param context 上下文
     * @param subDir 子目录名，为 null 时返回缓存根目录
     * @return 缓存目录
     */
    fun getCacheDir(context: Context, subDir: String? = null): File {
        // External cache is used first and internal cacheDir when it is null; with subDir "temp"
        // the result is <base>/temp.
        val baseDir = context.externalCacheDir ?: context.cacheDir

        val cacheDir = if (subDir != null) {
            File(baseDir, subDir)
        } else {
            baseDir
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    /**
     * 获取分享缓存目录
     *
     * @param context 上下文
     * @return 分享缓存目录
     */
    fun getShareCacheDir(context: Context): File {
        return getCacheDir(context, "shared")
    }

    /**
     * 获取临时文件目录
     *
     * @param context 上下文
     * @return 临时文件目录
     */
    fun getTempDir(context: Context): File {
        return getCacheDir(context, "temp")
    }

    /**
     * 清理应用缓存
     *
     * @param context 上下文
     */
    fun clearCache(context: Context) {
        // Deletes the cache root folders themselves, not only their contents; a later getCacheDir
        // call recreates them through mkdirs.
        try {
            // 清理外部cache
            context.externalCacheDir?.deleteRecursively()
            // 清理内部cache
            context.cacheDir.deleteRecursively()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取文件大小（格式化）
     *
     * @param file 文件
     * @return 格式化的文件大小字符串
     */
    fun getFileSize(file: File): String {
        if (!file.exists()) return "0 B"

        val size = file.length()
        return when {
            // Thresholds step by 1024, so 1536 bytes gives 1536 / 1024.0 = 1.5, shown as "1.50
            // KB"; String.format uses the default locale, so the decimal mark may be a comma.
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> String.format("%.2f KB", size / 1024.0)
            size < 1024 * 1024 * 1024 -> String.format("%.2f MB", size / (1024.0 * 1024))
            else -> String.format("%.2f GB", size / (1024.0 * 1024 * 1024))
        }
    }

    /**
     * 获取目录大小
     *
     * @param dir 目录
     * @return 目录总大小 (bytes)
     */
    fun getDirSize(dir: File): Long {
        // A missing path or a regular file yields 0.
        if (!dir.exists() || !dir.isDirectory) return 0

        var size = 0L
        // listFiles() returns null on an I/O error, which is counted as an empty directory;
        // subdirectories are summed by recursion.
        dir.listFiles()?.forEach { file ->
            size += if (file.isDirectory) {
                getDirSize(file)
            } else {
                file.length()
            }
        }
        return size
    }
}
