/*
 * Wraps the Umeng ShareAction API for sharing images, bitmaps, web links, text, video and files,
 * and Android's system chooser for sharing local files. Each direct-share method builds a media
 * object, attaches it to a ShareAction for one platform, sets the caller's listener or a logging
 * default as callback, and calls share(). The panel methods instead limit the display list to
 * WEIXIN and WEIXIN_CIRCLE and call open(). Errors thrown while the share is being built or
 * started are caught, logged, and passed to the caller's listener if one was given. The object
 * keeps no state between calls beyond the log tag.
 */
package com.almevio.common.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import java.io.File

/**
 * 分享工具类
 * 提供便捷的分享功能
 */
object ShareHelper {

    /**
     * Tag for every log line written here, including the lines from the default listener.
     */
    private const val TAG = "ShareHelper"

    /**
     * 分享图片
     * @param activity Activity
     * @param platform 分享平台
     * @param imageFile 图片文件
     * @param listener 分享监听器（可选）
     */
    fun shareImage(
        activity: Activity,
        platform: SHARE_MEDIA,
        imageFile: File,
        listener: UMShareListener? = null
    ) {
        // The catch covers building and starting the share only; the result of the share itself
        // arrives later through the callback set below.
        try {
            // The file's existence is not checked here, unlike the file overload of
            // openSharePanel, so a missing file surfaces only through the SDK or the exception
            // path.
            val umImage = UMImage(activity, imageFile)
            // 压缩图片
            umImage.compressStyle = UMImage.CompressStyle.SCALE

            // 设置平台
            val umShare = ShareAction(activity)
                .setPlatform(platform)
                .withMedia(umImage)

            // 设置监听器
            umShare.setCallback(listener ?: createDefaultShareListener())

            // 执行分享
            umShare.share()

            // This is logged once share() has returned, so it records that the share was started,
            // not that it succeeded.
            Log.d(TAG, "开始分享图片到: ${platform.name}")
        } catch (e: Exception) {
            val errorMsg = "分享图片失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            // onError is called only for a caller-supplied listener; with a null listener the
            // default listener is not invoked on this path, so the log line above is the only
            // record.
            listener?.onError(platform, e)
        }
    }

    /**
     * 分享图片（Bitmap）
     * @param activity Activity
     * @param platform 分享平台
     * @param bitmap 图片 Bitmap
     * @param listener 分享监听器（可选）
     */
    fun shareImage(
        activity: Activity,
        platform: SHARE_MEDIA,
        bitmap: Bitmap,
        listener: UMShareListener? = null
    ) {
        // Same flow as the File overload, but the image is built from an in-memory Bitmap instead
        // of a file.
        try {
            val umImage = UMImage(activity, bitmap)
            // 压缩图片
            umImage.compressStyle = UMImage.CompressStyle.SCALE

            // 设置平台
            val umShare = ShareAction(activity)
                .setPlatform(platform)
                .withMedia(umImage)

            // 设置监听器
            umShare.setCallback(listener ?: createDefaultShareListener())

            // 执行分享
            umShare.share()

            Log.d(TAG, "开始分享Bitmap到: ${platform.name}")
        } catch (e: Exception) {
            val errorMsg = "分享Bitmap失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            // The platform passed in is reported as the failing platform, so callers can tell
            // which target failed.
            listener?.onError(platform, e)
        }
    }

    /**
     * 分享网页
     * @param activity Activity
     * @param platform 分享平台
     * @param title 标题
     * @param description 描述
     * @param thumbUrl 缩略图URL
     * @param targetUrl 目标URL
     * @param listener 分享监听器（可选）
     */
    fun shareWeb(
        activity: Activity,
        platform: SHARE_MEDIA,
        title: String,
        description: String,
        thumbUrl: String,
        targetUrl: String,
        listener: UMShareListener? = null
    ) {
        // Builds a web card: the target URL is the link, and title, description and thumbnail
        // decorate it.
        try {
            val umWeb = UMWeb(targetUrl)
            umWeb.title = title
            umWeb.description = description
            // The thumbnail is always built from thumbUrl, even when it is empty; shareVideo, by
            // contrast, skips an empty thumbUrl.
            umWeb.setThumb(UMImage(activity, thumbUrl))

            // 设置平台
            val umShare = ShareAction(activity)
                .setPlatform(platform)
                .withMedia(umWeb)

            // 设置监听器
            umShare.setCallback(listener ?: createDefaultShareListener())

            // 执行分享
            umShare.share()

            Log.d(TAG, "开始分享网页到: ${platform.name}")
        } catch (e: Exception) {
            val errorMsg = "分享网页失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(platform, e)
        }
    }

    /**
     * 分享文本
     * @param activity Activity
     * @param platform 分享平台
     * @param text 文本内容
     * @param listener 分享监听器（可选）
     */
    fun shareText(
        activity: Activity,
        platform: SHARE_MEDIA,
        text: String,
        listener: UMShareListener? = null
    ) {
        // Text-only share: no media object is built, so the platform receives just the string.
        try {
            val umShare = ShareAction(activity)
                .setPlatform(platform)
                .withText(text)

            // 设置监听器
            umShare.setCallback(listener ?: createDefaultShareListener())

            // 执行分享
            umShare.share()

            Log.d(TAG, "开始分享文本到: ${platform.name}")
        } catch (e: Exception) {
            val errorMsg = "分享文本失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(platform, e)
        }
    }

    /**
     * 分享视频
     * @param activity Activity
     * @param platform 分享平台
     * @param videoUrl 视频URL
     * @param title 标题（可选）
     * @param description 描述（可选）
     * @param thumbUrl 缩略图URL（可选）
     * @param listener 分享监听器（可选）
     */
    fun shareVideo(
        activity: Activity,
        platform: SHARE_MEDIA,
        videoUrl: String,
        title: String = "",
        description: String = "",
        thumbUrl: String = "",
        listener: UMShareListener? = null
    ) {
        // Optional fields use the empty string as "not given", so the defaults leave the video's
        // title, description and thumbnail unset.
        try {
            val umVideo = UMVideo(videoUrl)
            // For example, shareVideo(a, p, url, title = "T") sets only the title; description and
            // thumbnail keep whatever UMVideo starts with.
            if (title.isNotEmpty()) {
                umVideo.title = title
            }
            if (description.isNotEmpty()) {
                umVideo.description = description
            }
            if (thumbUrl.isNotEmpty()) {
                umVideo.setThumb(UMImage(activity, thumbUrl))
            }

            // 设置平台
            val umShare = ShareAction(activity)
                .setPlatform(platform)
                .withMedia(umVideo)

            // 设置监听器
            umShare.setCallback(listener ?: createDefaultShareListener())

            // 执行分享
            umShare.share()

            Log.d(TAG, "开始分享视频到: ${platform.name}")
        } catch (e: Exception) {
            val errorMsg = "分享视频失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(platform, e)
        }
    }

    /**
     * 分享视频（本地文件）
     * @param activity Activity
     * @param platform 分享平台
     * @param videoFile 视频文件
     * @param title 标题（可选）
     * @param description 描述（可选）
     * @param thumbFile 缩略图文件（可选）
     * @param listener 分享监听器（可选）
     */
    fun shareVideoFile(
        activity: Activity,
        platform: SHARE_MEDIA,
        videoFile: File,
        title: String = "",
        description: String = "",
        thumbFile: File? = null,
        listener: UMShareListener? = null
    ) {
        // Here the video is sent as a file attachment rather than as a UMVideo, with the title,
        // description and thumbnail carried by the ShareAction itself.
        try {
            // A video media object carries only a web address, so the local file goes out as a file.
            val umShare = ShareAction(activity)
                .setPlatform(platform)
                .withFile(videoFile)
            // An empty title adds no subject, and an empty description adds no text.
            if (title.isNotEmpty()) {
                umShare.withSubject(title)
            }
            if (description.isNotEmpty()) {
                umShare.withText(description)
            }
            // A null thumbFile adds no extra image; when a thumbnail is given, it goes in as an
            // extra UMImage.
            if (thumbFile != null) {
                umShare.withExtra(UMImage(activity, thumbFile))
            }

            // 设置监听器
            umShare.setCallback(listener ?: createDefaultShareListener())

            // 执行分享
            umShare.share()

            Log.d(TAG, "开始分享视频文件到: ${platform.name}")
        } catch (e: Exception) {
            val errorMsg = "分享视频文件失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(platform, e)
        }
    }

    /**
     * 分享文件
     * @param activity Activity
     * @param file 文件对象
     * @param mimeType MIME类型
     */
    fun shareFile(
        activity: Activity,
        file: File,
        mimeType: String = "*/*"
    ) {
        // Bypasses Umeng entirely and hands the file to the system chooser, so no listener is
        // involved and failures are only logged.
        try {
            // The authority is the package name plus ".fileprovider", e.g.
            // "com.example.app.fileprovider"; a FileProvider with that authority must be declared
            // and must cover the file's directory, otherwise getUriForFile throws and the catch
            // below logs it.
            val uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".fileprovider",
                file
            )

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant lets the receiving app open the content URI, which it could not
                // read otherwise.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // Wrapping in createChooser shows the picker every time, even if the user has set a
            // default handler.
            activity.startActivity(Intent.createChooser(shareIntent, "分享文件"))
            Log.d(TAG, "开始分享文件: ${file.name}")
        } catch (e: Exception) {
            Log.e(TAG, "分享文件失败: ${e.message}", e)
        }
    }

    /**
     * 分享多个文件
     * @param activity Activity
     * @param files 文件列表
     * @param mimeType MIME类型
     */
    fun shareMultipleFiles(
        activity: Activity,
        files: List<File>,
        mimeType: String = "*/*"
    ) {
        // Unlike the single-file version, the work is split into two stages: first every file is
        // turned into a content URI, then one intent carries them all.
        try {
            val uris = ArrayList<Uri>()
            // Each file goes through the same FileProvider authority; one file outside the
            // provider's paths throws, which aborts the whole share before any intent is started.
            files.forEach { file ->
                uris.add(
                    FileProvider.getUriForFile(
                        activity,
                        activity.packageName + ".fileprovider",
                        file
                    )
                )
            }

            val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = mimeType
                // The URIs must travel as a parcelable ArrayList for ACTION_SEND_MULTIPLE; the
                // ArrayList built above exists for this call.
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            activity.startActivity(Intent.createChooser(shareIntent, "分享文件"))
            // The count logged is the input list size; an empty list still opens the chooser with
            // no streams.
            Log.d(TAG, "开始分享多个文件，数量: ${files.size}")
        } catch (e: Exception) {
            Log.e(TAG, "分享多个文件失败: ${e.message}", e)
        }
    }

    /**
     * 分享带图片和文本
     * @param activity Activity
     * @param platform 分享平台
     * @param text 文本内容
     * @param imageFile 图片文件
     * @param listener 分享监听器（可选）
     */
    fun shareImageWithText(
        activity: Activity,
        platform: SHARE_MEDIA,
        text: String,
        imageFile: File,
        listener: UMShareListener? = null
    ) {
        // Text and a compressed image are sent together in one ShareAction to a single platform.
        try {
            val umImage = UMImage(activity, imageFile)
            // 压缩图片
            umImage.compressStyle = UMImage.CompressStyle.SCALE

            // 设置平台
            val umShare = ShareAction(activity)
                .setPlatform(platform)
                .withText(text)
                .withMedia(umImage)

            // 设置监听器
            umShare.setCallback(listener ?: createDefaultShareListener())

            // 执行分享
            umShare.share()

            Log.d(TAG, "开始分享图文到: ${platform.name}")
        } catch (e: Exception) {
            val errorMsg = "分享图文失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(platform, e)
        }
    }

    /**
     * 分享带图片和文本（Bitmap）
     * @param activity Activity
     * @param platform 分享平台
     * @param text 文本内容
     * @param bitmap 图片 Bitmap
     * @param listener 分享监听器（可选）
     */
    fun shareImageWithText(
        activity: Activity,
        platform: SHARE_MEDIA,
        text: String,
        bitmap: Bitmap,
        listener: UMShareListener? = null
    ) {
        // Bitmap variant of the image-and-text share, with the same compression and error
        // handling.
        try {
            val umImage = UMImage(activity, bitmap)
            // 压缩图片
            umImage.compressStyle = UMImage.CompressStyle.SCALE

            // 设置平台
            val umShare = ShareAction(activity)
                .setPlatform(platform)
                .withText(text)
                .withMedia(umImage)

            // 设置监听器
            umShare.setCallback(listener ?: createDefaultShareListener())

            // 执行分享
            umShare.share()

            Log.d(TAG, "开始分享图文到: ${platform.name}")
        } catch (e: Exception) {
            val errorMsg = "分享图文失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(platform, e)
        }
    }

    /**
     * 打开分享面板（显示微信和微信朋友圈）
     * @param activity Activity
     * @param imageFile 图片文件
     * @param listener 分享监听器（可选）
     */
    fun openSharePanel(
        activity: Activity,
        imageFile: File,
        listener: UMShareListener? = null
    ) {
        // Opens the Umeng panel rather than sharing to one platform, so errors report
        // SHARE_MEDIA.GENERIC instead of a chosen platform.
        try {
            // 验证图片文件是否存在
            if (!imageFile.exists()) {
                Log.e(TAG, "分享图片文件不存在: ${imageFile.absolutePath}")
                listener?.onError(SHARE_MEDIA.GENERIC, Exception("图片文件不存在"))
                return
            }

            val umImage = UMImage(activity, imageFile)
            umImage.compressStyle = UMImage.CompressStyle.SCALE
            // The thumbnail is a second UMImage of the same file, so the preview and the full
            // image come from one source.
            umImage.setThumb(UMImage(activity, imageFile))
            // Logs the path and size in bytes to help trace failures reported later through the
            // callback.
            Log.d(TAG, "准备分享图片: ${imageFile.absolutePath}, 大小: ${imageFile.length()} bytes")

            // 设置显示平台（微信、微信朋友圈）
            ShareAction(activity)
                .withMedia(umImage)
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                )
                .setCallback(listener ?: createDefaultShareListener())
                .open()

            Log.d(TAG, "打开分享面板")
        } catch (e: Exception) {
            val errorMsg = "打开分享面板失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(SHARE_MEDIA.GENERIC, e)
        }
    }

    /**
     * 打开分享面板（Bitmap）
     * @param activity Activity
     * @param bitmap 图片 Bitmap
     * @param listener 分享监听器（可选）
     */
    fun openSharePanel(
        activity: Activity,
        bitmap: Bitmap,
        listener: UMShareListener? = null
    ) {
        try {
            // Same panel flow as the File overload, minus the existence check, which has no
            // meaning for a Bitmap.
            val umImage = UMImage(activity, bitmap)
            umImage.compressStyle = UMImage.CompressStyle.SCALE
            // As with the file version, the bitmap serves as both the shared image and its own
            // thumbnail.
            umImage.setThumb(UMImage(activity, bitmap))

            Log.d(TAG, "准备分享Bitmap: ${bitmap.width}x${bitmap.height}")

            // 设置显示平台（微信、微信朋友圈）
            ShareAction(activity)
                .withMedia(umImage)
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                )
                .setCallback(listener ?: createDefaultShareListener())
                .open()

            Log.d(TAG, "打开分享面板")
        } catch (e: Exception) {
            val errorMsg = "打开分享面板失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(SHARE_MEDIA.GENERIC, e)
        }
    }

    /**
     * 打开分享面板（文本）
     * @param activity Activity
     * @param text 文本内容
     * @param listener 分享监听器（可选）
     */
    fun openSharePanelWithText(
        activity: Activity,
        text: String,
        listener: UMShareListener? = null
    ) {
        try {
            // The panel offers only the two WEIXIN targets; the listener receives whichever one
            // the user picks.
            ShareAction(activity)
                .withText(text)
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                )
                .setCallback(listener ?: createDefaultShareListener())
                .open()

            Log.d(TAG, "打开文本分享面板")
        } catch (e: Exception) {
            val errorMsg = "打开文本分享面板失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(SHARE_MEDIA.GENERIC, e)
        }
    }

    /**
     * 打开分享面板（视频）
     * @param activity Activity
     * @param videoFile 视频文件
     * @param title 标题（可选）
     * @param description 描述（可选）
     * @param thumbFile 缩略图文件（可选）
     * @param listener 分享监听器（可选）
     */
    fun openSharePanelWithVideo(
        activity: Activity,
        videoFile: File,
        title: String = "",
        description: String = "",
        thumbFile: File? = null,
        listener: UMShareListener? = null
    ) {
        try {
            // The local file goes out as a file, as in shareVideoFile.
            val umShare = ShareAction(activity).withFile(videoFile)
            // Same optional-field rules as shareVideoFile: empty strings and a null thumbFile
            // leave those parts out.
            if (title.isNotEmpty()) {
                umShare.withSubject(title)
            }
            if (description.isNotEmpty()) {
                umShare.withText(description)
            }
            if (thumbFile != null) {
                umShare.withExtra(UMImage(activity, thumbFile))
            }

            // 设置显示平台
            umShare
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                )
                .setCallback(listener ?: createDefaultShareListener())
                .open()

            Log.d(TAG, "打开视频分享面板")
        } catch (e: Exception) {
            val errorMsg = "打开视频分享面板失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(SHARE_MEDIA.GENERIC, e)
        }
    }

    /**
     * 打开分享面板（带图片和文本）
     * @param activity Activity
     * @param text 文本内容
     * @param imageFile 图片文件
     * @param listener 分享监听器（可选）
     */
    fun openSharePanelWithImageAndText(
        activity: Activity,
        text: String,
        imageFile: File,
        listener: UMShareListener? = null
    ) {
        try {
            // Unlike openSharePanel, this image gets no explicit thumbnail and the file is not
            // checked for existence.
            val umImage = UMImage(activity, imageFile)
            umImage.compressStyle = UMImage.CompressStyle.SCALE

            // 设置显示平台
            ShareAction(activity)
                .withText(text)
                .withMedia(umImage)
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                )
                .setCallback(listener ?: createDefaultShareListener())
                .open()

            Log.d(TAG, "打开图文分享面板")
        } catch (e: Exception) {
            val errorMsg = "打开图文分享面板失败: ${e.message}"
            Log.e(TAG, errorMsg, e)
            listener?.onError(SHARE_MEDIA.GENERIC, e)
        }
    }

    /**
     * 创建默认分享监听器
     */
    private fun createDefaultShareListener(): UMShareListener {
        // Each call builds a fresh listener that only writes logs; callers that need UI feedback
        // or cleanup must pass their own listener.
        return object : UMShareListener {
            /**
             * media is nullable in the interface, so the safe call logs "null" rather than
             * throwing.
             */
            override fun onStart(media: SHARE_MEDIA?) {
                Log.d(TAG, "分享开始: ${media?.name}")
            }

            override fun onResult(media: SHARE_MEDIA?) {
                Log.d(TAG, "分享成功: ${media?.name}")
            }

            /**
             * The stack trace is not logged here, only the message, which may itself be null.
             */
            override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
                Log.e(TAG, "分享失败: ${media?.name}, ${t?.message}")
            }

            override fun onCancel(media: SHARE_MEDIA?) {
                Log.d(TAG, "分享取消: ${media?.name}")
            }
        }
    }

    /**
     * 检查应用是否安装
     * @param activity Activity
     * @param platform 分享平台
     * @return 是否安装
     */
    fun isAppInstalled(activity: Activity, platform: SHARE_MEDIA): Boolean {
        // getPackageInfo throws when the package is absent; the catch turns that into false, so
        // the return value is true only when the lookup succeeds.
        return try {
            when (platform) {
                // WEIXIN and WEIXIN_CIRCLE are served by the same app, so both check one package
                // name.
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE -> {
                    activity.packageManager.getPackageInfo("com.tencent.mm", 0)
                    true
                }
                // QQ and QZONE likewise share one package.
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE -> {
                    activity.packageManager.getPackageInfo("com.tencent.mobileqq", 0)
                    true
                }
                SHARE_MEDIA.DINGTALK -> {
                    activity.packageManager.getPackageInfo("com.alibaba.android.rimet", 0)
                    true
                }
                else -> false
            }
        } catch (e: Exception) {
            // Any lookup failure, including a missing package, reads as not installed.
            false
        }
    }
}
