package com.almevio.main.ui.partner.model

/**
 * One shape for text, image, video and file messages: every field is nullable and defaults to
 * null, so callers set only their kind's fields and must null-check anything they read.
 */
data class MessageContent(
        val text: String? = null, //  消息文本内容
        val url: String? = null,//图片下载地址
        val uuid: String? = null, //	图片uuid
        val fileSize: Long? = null, //	文件大小
        val fileName: String? = null, //	文件名称
        val downloadFlag: Int? = null, //文件下载标志
        val imageFormat: Int? = null, // 	图片格式
        val imageInfoArray: List<ImageInfo>? = null, // 	原图、大图和缩略图对象数组

        //视频消息
        val size: Long? = null,
        val second: Int? = null,
        val videoUrl: String? = null, //	视频下载地址
        val videoUUID: String? = null, //	视频uuid
        val videoSize: Long? = null, //	视频文件大小
        val videoSecond: Int? = null, //	视频时长
        val videoFormat: String? = null, //	视频格式
        val videoDownloadFlag: Int? = null, // 	视频文件下载标志
        //视频缩略图
        val thumbUrl: String? = null, //	视频缩略图下载地址
        val thumbUUID: String? = null, //	视频缩略图uuid
        val thumbSize: Long? = null, //	视频缩略图大小
        val thumbWidth: Int? = null, //	缩略图分辨率宽
        val thumbHeight: Int? = null, //	缩略图分辨率高
        val thumbFormat: String? = null, //	视频缩略图格式
        val thumbDownloadFlag: Int? = null)
