/*
 * Builds object-storage keys and checks local files before upload. Each key generator joins a base
 * prefix (null becomes empty where `?: ""` is used), a folder name, a millisecond timestamp and
 * sometimes a 32-character hex string from a random UUID. The validation helpers and the
 * description and extension helpers all read the dotted arrays in SupportedTypes, so editing those
 * arrays changes every one of them together. getContentType keeps its own suffix list, separate
 * from those arrays. Nothing here holds mutable state, so the calls need no order.
 */
package com.almevio.main.ui.mine

import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * 对象存储服务 (TOS) 配置类
 *
 */
object TOSConfig {

    /**
     * 存储路径配置
     */
    object Path {
        /**
         * Every folder constant ends with a slash, so callers put a file name straight after it;
         * only generateThumbnailObjectKey's pathType overload relies on the caller supplying such
         * a value.
         */
        const val USER_AVATARS = "images/avatars/"
        const val CHUCHUANG_IMAGES = "shop_window/"
        const val PRODUCT = "product/"
        const val MOMENT = "moment/"
        const val MEMO = "memo/"
        const val QUICK_ARCHIVE = "qucik_user/"
        const val VIDEOS = "videos/"
        const val DOCUMENTS = "documents/"
        const val MEETING = "meeting/"
    }


    /**
     * 上传配置
     */
    object Upload {
        // 分片上传阈值 (5MB)
        const val MULTIPART_SIZE_MB = 5L

        // 最大文件大小限制 (150MB)
        const val MAX_FILE_SIZE_MB = 150L

        // 分片上传线程数
        const val MULTIPART_THREAD_NUM = 1

        // 连接超时时间 (120秒)
        const val CONNECTION_TIMEOUT = 120000

        // Socket 超时时间 (300秒)
        const val SOCKET_TIMEOUT = 300000

        // 最大并发上传任务数
        const val MAX_CONCURRENT_REQUEST = 1

        // 错误重试次数
        const val MAX_ERROR_RETRY = 10
    }

    /**
     * 文件类型配置
     */
    // 支持的格式文件类型
    object SupportedTypes {
        // 文档格式：DOCX, DOC, PDF, PPTX, PPT, XLSX, TXT, MARKDOWN
        val ALLOW_FILES_TYPE = arrayOf(".doc", ".docx", ".pdf", ".ppt", ".pptx", ".xlsx", ".txt", ".markdown")
        // 图片格式：JPG, JPEG, PNG, WEBP, BMP
        val ALLOW_IMAGE_TYPE = arrayOf(".jpg", ".jpeg", ".png", ".webp", ".bmp")
        // 视频格式：MP4, AVI, MOV
        val ALLOW_VIDEO_TYPE = arrayOf(".mp4", ".avi", ".mov")
        /**
         * Unlike the ALLOW_* arrays, these entries carry no leading dot, so they match the text
         * returned by substringAfterLast('.') without adding one.
         */
        val IMAGES = arrayOf(
            "jpg", "jpeg", "png", "webp", "bmp"
        )
        val VIDEOS = arrayOf(
            "mp4", "avi", "mov"
        )
        val DOCUMENTS = arrayOf(
            "pdf", "doc", "docx", "txt", "markdown", "xlsx", "pptx", "ppt"
        )
    }

    /**
     * 生成唯一的文件名
     * @param prefix 路径前缀
     * @param extension 文件扩展名
     * @return 唯一的文件名
     */
    fun generateFileName(prefix: String, extension: String): String {
        // With prefix "a" and extension "png", the result is "a/1000_<32 hex>.png"; a slash is
        // always inserted after the prefix, so the prefix itself should not end in one.
        val timestamp = System.currentTimeMillis()
        // Stripping the hyphens leaves only the 32 hex digits of the UUID, which keeps two keys
        // made in the same millisecond apart.
        val uuid = UUID.randomUUID().toString().replace("-", "")
        return "$prefix/${timestamp}_$uuid.$extension"
    }

    fun generateChuchuangObjectKey(basePathPrefix: String?, extension: String): String {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString().replace("-", "")
        return "$basePathPrefix/${Path.CHUCHUANG_IMAGES}${timestamp}_$uuid.$extension"
    }

    fun generateNewBaoObjectKey(basePathPrefix: String?,extension: String): String {
        val timestamp = System.currentTimeMillis()
       // The key depends only on the millisecond timestamp, so two calls in the same millisecond
       // with the same prefix and extension return the same key.
       return "$basePathPrefix/${Path.PRODUCT}$timestamp.$extension"
    }

    fun generateProductObjectKey(basePathPrefix: String?, extension: String): String {
        val timestamp = System.currentTimeMillis()
        // A null prefix gives a key that starts with "/", for example "/product/1000.jpg".
        return "${basePathPrefix ?: ""}/${Path.PRODUCT}$timestamp.$extension"
    }

    fun generateMemoObjectKey(basePathPrefix: String, extension: String): String {
        val timestamp = System.currentTimeMillis()
        // Normalises the prefix so exactly one slash precedes "memo/": "a" and "a/" both give
        // "a/memo/1000.txt", "a//" is trimmed to "a", and "" gives "/memo/1000.txt".
        val prefix = if (basePathPrefix.isEmpty()) {
            ""
        } else if (!basePathPrefix.endsWith("/")) {
            "$basePathPrefix"
        } else {
            basePathPrefix.trimEnd('/')
        }

        return "$prefix/${Path.MEMO}$timestamp.$extension"
    }


    /**
     * 生成图片的OSS对象键
     * @param basePathPrefix 基础路径前缀
     * @param extension 文件扩展名
     * @param userId 用户ID
     * @return OSS对象键
     */
    fun generateImageObjectKey(basePathPrefix: String?, extension: String, userId: String): String {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString().replace("-", "")
        // Writes into the same "shop_window/" folder as generateChuchuangObjectKey, and adds the
        // hex suffix so keys made in the same millisecond differ.
        return "${basePathPrefix ?: ""}/shop_window/${timestamp}_$uuid.$extension"
    }

    /**
     * 生成视频的OSS对象键
     * @param basePathPrefix 基础路径前缀
     * @param extension 文件扩展名
     * @param userId 用户ID
     * @return OSS对象键
     */
    fun generateVideoObjectKey(basePathPrefix: String?, extension: String, userId: String): String {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString().replace("-", "")
        // Uses the timestamp alone, so prefix "u" and "mp4" give "u/videos/1000.mp4".
        return "${basePathPrefix ?: ""}/videos/$timestamp.$extension"
    }

    /**
     * 生成文档的OSS对象键
     * @param basePathPrefix 基础路径前缀
     * @param extension 文件扩展名
     * @param userId 用户ID
     * @return OSS对象键
     */
    fun generateDocumentObjectKey(basePathPrefix: String?, extension: String, userId: String): String {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString().replace("-", "")
        return "${basePathPrefix ?: ""}/documents/$timestamp.$extension"
    }

    /**
     * 生成缩略图的OSS对象键
     * @param basePathPrefix 基础路径前缀
     * @param userId 用户ID
     * @return OSS对象键
     */
    fun generateThumbnailObjectKey(basePathPrefix: String?, userId: String): String {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString().replace("-", "")
        // The extension is fixed to jpg whatever the source image is.
        return "${basePathPrefix ?: ""}/shop_window/$timestamp.jpg"
    }

    /**
     * 生成缩略图的OSS对象键
     * @param basePathPrefix 基础路径前缀
     * @param pathType 路径类型
     * @param userId 用户ID
     * @return OSS对象键
     */
    fun generateThumbnailObjectKey(basePathPrefix: String?, pathType: String, userId: String): String {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString().replace("-", "")
        // pathType is inserted with no separator after it, so Path.MOMENT gives
        // "u/moment/1000.jpg", while "moment" without a slash would give "u/moment1000.jpg".
        return "${basePathPrefix ?: ""}/$pathType$timestamp.jpg"
    }
    /**
     * 生成会议文件的OSS对象键
     * 路径格式: {basePathPrefix}/meeting/{creatorUid}/meeting_{meetingUid}_{timestamp}.{extension}
     * @param basePathPrefix 基础路径前缀
     * @param creatorUid 创建会议用户ID
     * @param meetingUid 会议UID
     * @param extension 文件扩展名
     * @return OSS对象键
     */
    fun generateMeetingObjectKey(basePathPrefix: String?, creatorUid: String, meetingUid: String, extension: String): String {
        val timestamp = System.currentTimeMillis()
        // With prefix "u", creator "c1", meeting "m9" and "mp4", the key is
        // "u/meeting/c1/meeting_m9_1000.mp4", which groups each creator's files under their own
        // folder.
        return "${basePathPrefix ?: ""}/meeting/$creatorUid/meeting_${meetingUid}_$timestamp.$extension"
    }

    /**
     * 生成会议封面缩略图的OSS对象键
     * 路径格式: {basePathPrefix}/meeting/{creatorUid}/thumbnails/thumb_{meetingUid}_{timestamp}.jpg
     * @param basePathPrefix 基础路径前缀
     * @param creatorUid 创建会议用户ID
     * @param meetingUid 会议UID
     * @return OSS对象键
     */
    fun generateMeetingThumbnailObjectKey(basePathPrefix: String?, creatorUid: String, meetingUid: String): String {
        val timestamp = System.currentTimeMillis()
        // Thumbnails go into a "thumbnails" subfolder under the creator's meeting folder, so they
        // stay apart from the meeting files themselves.
        return "${basePathPrefix ?: ""}/meeting/$creatorUid/thumbnails/thumb_${meetingUid}_$timestamp.jpg"
    }

    /**
     * 生成头像的OSS对象键
     * @param basePathPrefix 基础路径前缀
     * @param extension 文件扩展名
     * @param userId 用户ID
     * @return OSS对象键
     */
    fun generateAvatarObjectKey(basePathPrefix: String?, extension: String, userId: String): String {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString().replace("-", "")
        // With prefix "u" and "png", the key is "u/images/avatars/1000.png"; the folder comes from
        // Path.USER_AVATARS, which already contains a slash in the middle.
        return "${basePathPrefix ?: ""}/${Path.USER_AVATARS}$timestamp.$extension"
    }

    /**
     * 生成快速存档用户文件的OSS对象键
     * 路径格式: {basePathPrefix}/qucik_user/{userId}/{timestamp}.{extension}
     * @param basePathPrefix 基础路径前缀
     * @param extension 文件扩展名
     * @param userId 用户ID
     * @return OSS对象键
     */
    fun generateQuickArchiveObjectKey(basePathPrefix: String?, extension: String, userId: String): String {
        val timestamp = System.currentTimeMillis()
        // The userId segment gives each user a separate folder, for example
        // "u/qucik_user/42/1000.pdf".
        return "${basePathPrefix ?: ""}/${Path.QUICK_ARCHIVE}$userId/$timestamp.$extension"
    }

    /**
     * 获取文件的 Content-Type
     * @param filePath 文件路径
     * @return Content-Type 字符串
     */
    fun getContentType(filePath: String): String {
        // Every test ignores case, so "a.JPG" maps to image/jpeg. Suffixes not listed here, such
        // as .pptx, .xlsx, .bmp or .markdown, fall through to application/octet-stream even though
        // isFileTypeSupported accepts some of them.
        return when {
            filePath.endsWith(".jpg", true) || filePath.endsWith(".jpeg", true) -> "image/jpeg"
            filePath.endsWith(".png", true) -> "image/png"
            filePath.endsWith(".gif", true) -> "image/gif"
            filePath.endsWith(".webp", true) -> "image/webp"
            filePath.endsWith(".mp4", true) -> "video/mp4"
            filePath.endsWith(".avi", true) -> "video/avi"
            filePath.endsWith(".mov", true) -> "video/mov"
            filePath.endsWith(".3gp", true) -> "video/3gp"
            filePath.endsWith(".pdf", true) -> "application/pdf"
            filePath.endsWith(".doc", true) -> "application/msword"
            filePath.endsWith(".docx", true) -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            filePath.endsWith(".txt", true) -> "text/plain"
            filePath.endsWith(".xls", true) -> "application/vnd.ms-excel"
            filePath.endsWith(".xml", true) -> "application/xml"
            else -> "application/octet-stream"
        }
    }

    /**
     * 检查文件大小是否在限制范围内
     * @param filePath 文件路径
     * @return 是否允许上传
     */
    fun isFileSizeValid(filePath: String): Boolean {
        val file = File(filePath)
        // A path that does not exist is rejected outright rather than being measured as zero
        // bytes.
        if (!file.exists()) return false

        // Integer division drops the fraction: a 150.9 MiB file counts as 150 and passes, while a
        // file of 151 MiB or more fails.
        val sizeMB = file.length() / (1024 * 1024)
        return sizeMB <= Upload.MAX_FILE_SIZE_MB
    }

    /**
     * 检查文件类型是否支持
     * @param filePath 文件路径
     * @return 是否支持该文件类型
     */
    fun isFileTypeSupported(filePath: String): Boolean {
        // The name is lowercased before the extension is taken, so "Report.PDF" becomes ".pdf". A
        // name with no dot yields ".", which matches no list and returns false.
        val fileName = File(filePath).name.lowercase(Locale.ROOT)
        val extension = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
        val ext = ".$extension"
        return when {
            SupportedTypes.ALLOW_FILES_TYPE.contains(ext) -> {
                // xlsx文件仅允许文件名包含faq
                if(ext == ".xlsx"){
                    // An .xlsx file is accepted only when its lowercased name contains "faq":
                    // "FAQ_list.xlsx" passes and "sales.xlsx" does not.
                    fileName.contains("faq")
                }else {
                    true
                }
            }
            // Images and videos are accepted on their extension alone, with no condition on the
            // name.
            SupportedTypes.ALLOW_IMAGE_TYPE.contains(ext) -> true
            SupportedTypes.ALLOW_VIDEO_TYPE.contains(ext) -> true
            else -> false
        }
    }

    /**
     * 获取支持的文件类型描述
     * @return 格式化的文件类型描述
     */
    fun getSupportedFileTypesDescription(): String {
        // The entries keep their leading dot, so the text reads ".DOC, .DOCX, …".
        val docs = SupportedTypes.ALLOW_FILES_TYPE.joinToString(", ") { it.uppercase(Locale.ROOT) }
        val images = SupportedTypes.ALLOW_IMAGE_TYPE.joinToString(", ") { it.uppercase(Locale.ROOT) }
        val videos = SupportedTypes.ALLOW_VIDEO_TYPE.joinToString(", ") { it.uppercase(Locale.ROOT) }
        return "支持的文档格式：${docs}\n支持的图片格式：${images}\n支持的视频格式：${videos}"
    }

    /**
     * 获取所有支持的文件扩展名
     * @return 支持的文件扩展名数组
     */
    fun getSupportedFileExtensions(): Array<String> {
        // The result lists documents first, then images, then videos, each entry keeping its
        // leading dot.
        return SupportedTypes.ALLOW_FILES_TYPE + SupportedTypes.ALLOW_IMAGE_TYPE + SupportedTypes.ALLOW_VIDEO_TYPE
    }
}
