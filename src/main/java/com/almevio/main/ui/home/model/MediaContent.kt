package com.almevio.main.ui.home.model

/**
 * 首页内容数据类
 * @param type 内容类型：图片或音频
 * @param filePath 文件路径
 * @param description 描述内容
 * @param duration 时长
 */
data class MediaContent(
    val type: Int,
    val filePath: String,
    val description: String? = null,
    val duration: String? = null
) {
    /**
     * Codes start at 1, and type is an unchecked Int.
     */
    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_AUDIO = 2
    }
}
