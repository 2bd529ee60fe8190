/*
 * Makes backspace remove an embedded audio, image or video tag as one edit, together with the line
 * break after it, instead of deleting one character at a time. The EditText gives the keyboard a
 * wrapped InputConnection, and both the soft-keyboard delete call and the hardware DEL key go
 * through the same lookup. That lookup searches backwards from the cursor for a tag end marker,
 * then further back for a start prefix, and extends the block forward to the next newline or tag.
 * If the cursor lies inside that span, the span is deleted and the call reports itself handled;
 * otherwise the default deletion runs.
 */
package com.almevio.main.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText

/**
 * 支持媒体块原子删除的EditText
 * 重写InputConnection来拦截退格键操作，将媒体标签作为一个整体删除
 *
 * 设计特点：
 * 1. 重写InputConnection来拦截退格键，实现原子删除
 * 2. 精确匹配<audio>标签格式，避免误删普通文本中的尖括号
 * 3. 支持音频(audio)、图片(img)、视频(video)三种媒体块
 */
class VoiceAwareEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * The three end markers are the same text, so every finder matches the end of any tag, and the
     * start prefix alone decides the type.
     */
    companion object {
        // 音频标签的起始模式
        private const val AUDIO_TAG_PREFIX = "<audio src=\""
        // 音频标签中的duration属性分隔符
        private const val AUDIO_TAG_SUFFIX = "\" duration=\""
        // 音频标签的结束模式
        private const val AUDIO_TAG_END = "\" />"
        // 图片标签的起始模式
        private const val IMAGE_TAG_PREFIX = "<img src=\""
        private const val IMAGE_TAG_SUFFIX = "\" />"
        // 视频标签的起始模式
        private const val VIDEO_TAG_PREFIX = "<video src=\""
        private const val VIDEO_TAG_SUFFIX = "\" />"
    }

    /**
     * 媒体类型枚举
     */
    enum class MediaType {
        AUDIO, IMAGE, VIDEO
    }

    /**
     * 媒体块信息
     */
    data class MediaBlockInfo(
        val startPos: Int,
        val endPos: Int,
        val type: MediaType
    )

    /**
     * 重写InputConnection来拦截删除操作
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val ic = super.onCreateInputConnection(outAttrs)
        return if (ic != null) {
            // Every call that is not overridden goes straight to the base connection, and mutable
            // true allows the target to be replaced later.
            MediaAwareInputConnection(ic, true)
        } else {
            super.onCreateInputConnection(outAttrs)!!
        }
    }

    /**
     * 媒体块感知的输入连接包装器
     * 拦截删除操作，将媒体标签作为原子单位处理
     */
    inner class MediaAwareInputConnection(target: InputConnection, mutable: Boolean) :
        InputConnectionWrapper(target, mutable) {

        /**
         * 拦截退格删除操作
         * beforeLength = 1, afterLength = 0 表示删除光标前一个字符
         */
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // 检查是否是退格操作（删除光标前的一个字符，且后面没有文本）
            if (beforeLength == 1 && afterLength == 0) {
                // Only the selection start is read, so with a range selected the block check is
                // made from its start. The text comes from the EditText itself, not through the
                // connection.
                val cursorPos = selectionStart
                val text = text?.toString() ?: ""

                // A cursor at 0 has nothing before it. The upper bound keeps the substring calls
                // in the finders in range.
                if (cursorPos > 0 && cursorPos <= text.length) {
                    // 检查光标是否位于某个媒体块的标签之后、块结束之前
                    val mediaBlock = findMediaBlockAtPosition(text, cursorPos)

                    if (mediaBlock != null) {
                        // 删除整个媒体块
                        this@VoiceAwareEditText.text?.delete(mediaBlock.startPos, mediaBlock.endPos)
                        // Returning true tells the keyboard the delete is done, so no single
                        // character is also removed.
                        return true // 已处理，不让默认行为执行
                    }
                }
            }

            // 调用默认行为
            return super.deleteSurroundingText(beforeLength, afterLength)
        }

        /**
         * 处理硬件退格键事件（备用方案）
         */
        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Only the key-down of DEL is checked; the matching key-up still goes to the base
            // connection.
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
                val cursorPos = selectionStart
                val text = text?.toString() ?: ""

                if (cursorPos > 0 && cursorPos <= text.length) {
                    val mediaBlock = findMediaBlockAtPosition(text, cursorPos)

                    if (mediaBlock != null) {
                        // 删除整个媒体块
                        this@VoiceAwareEditText.text?.delete(mediaBlock.startPos, mediaBlock.endPos)
                        return true
                    }
                }
            }

            return super.sendKeyEvent(event)
        }

        /**
         * 查找光标位置所在的媒体块
         * 光标需位于标签结束之后、媒体块结束位置之前（含）
         */
        private fun findMediaBlockAtPosition(text: String, cursorPos: Int): MediaBlockInfo? {
            // 检查音频块
            val audioBlock = findAudioBlockAtPosition(text, cursorPos)
            // Audio is tried first. Because the end markers are identical, the first finder whose
            // prefix is the last one found inside its window wins.
            if (audioBlock != null) {
                return audioBlock
            }

            // 检查图片块
            val imageBlock = findImageBlockAtPosition(text, cursorPos)
            if (imageBlock != null) {
                return imageBlock
            }

            // 检查视频块
            val videoBlock = findVideoBlockAtPosition(text, cursorPos)
            if (videoBlock != null) {
                return videoBlock
            }

            // null sends the caller back to the default deletion.
            return null
        }

        // 从光标位置向前回溯，查找最近的标签结束符，再从该处向前查找起始标签
        private fun findAudioBlockAtPosition(text: String, cursorPos: Int): MediaBlockInfo? {
            // 从光标位置向前回溯，查找可能的起始标签
            val startSearchPos = maxOf(0, cursorPos - 100)
            // Only the 100 characters before the cursor are searched for an end marker, so a
            // cursor more than 100 characters past a tag is never treated as inside its block.
            val searchPart = text.substring(startSearchPos, cursorPos)

            // 查找前一个音频标签结束的位置（" />）
            val audioTagEndIdx = searchPart.lastIndexOf(AUDIO_TAG_END)
            if (audioTagEndIdx < 0) {
                return null // 光标前方没有标签结束，不在media block中
            }

            val tagEndPos = startSearchPos + audioTagEndIdx + AUDIO_TAG_END.length

            // 验证有没有起始标签（从标签结束位置往前查）
            val tagStartSearchStart = maxOf(0, tagEndPos - 500)
            val tagSearchPart = text.substring(tagStartSearchStart, tagEndPos)
            // The prefix is searched for in the 500 characters ending at the tag end, so a longer
            // tag is not recognised and ordinary backspace applies.
            val tagStartIdx = tagSearchPart.lastIndexOf(AUDIO_TAG_PREFIX)

            // A later image or video prefix in the window means the found end marker closes that
            // tag, not this audio tag.
            if (tagStartIdx < 0 || hasLaterMediaPrefix(tagSearchPart, tagStartIdx)) {
                return null // 没有找到起始标签
            }

            val tagStartPos = tagStartSearchStart + tagStartIdx

            val blockEndPos = findMediaBlockEnd(text, tagEndPos)

            // 验证光标确实在media block内（tagStart -> blockEnd 的范围）
            if (cursorPos <= tagStartPos || cursorPos > blockEndPos) {
                // The cursor must be strictly after the tag start and no further than the block
                // end.
                return null
            }

            // endPos is exclusive, matching Editable.delete(start, end).
            return MediaBlockInfo(tagStartPos, blockEndPos, MediaType.AUDIO)
        }

        // 查找图片块
        private fun findImageBlockAtPosition(text: String, cursorPos: Int): MediaBlockInfo? {
            val startSearchPos = maxOf(0, cursorPos - 100)
            val searchPart = text.substring(startSearchPos, cursorPos)

            val tagEndIdx = searchPart.lastIndexOf(IMAGE_TAG_SUFFIX)
            if (tagEndIdx < 0) {
                return null
            }

            // For example, with <img src="p" /> at index 0 the prefix takes 10 characters, p sits
            // at 10 and the marker starts at 11, so tagEndPos is 15.
            val tagEndPos = startSearchPos + tagEndIdx + IMAGE_TAG_SUFFIX.length

            // Image and video windows reach back 300 characters, not the 500 used for audio.
            val tagStartSearchStart = maxOf(0, tagEndPos - 300)
            val tagSearchPart = text.substring(tagStartSearchStart, tagEndPos)
            val tagStartIdx = tagSearchPart.lastIndexOf(IMAGE_TAG_PREFIX)

            if (tagStartIdx < 0 || hasLaterMediaPrefix(tagSearchPart, tagStartIdx)) {
                return null
            }

            val tagStartPos = tagStartSearchStart + tagStartIdx

            val blockEndPos = findMediaBlockEnd(text, tagEndPos)

            if (cursorPos <= tagStartPos || cursorPos > blockEndPos) {
                return null
            }

            return MediaBlockInfo(tagStartPos, blockEndPos, MediaType.IMAGE)
        }

        // 查找视频块
        private fun findVideoBlockAtPosition(text: String, cursorPos: Int): MediaBlockInfo? {
            val startSearchPos = maxOf(0, cursorPos - 100)
            val searchPart = text.substring(startSearchPos, cursorPos)

            val tagEndIdx = searchPart.lastIndexOf(VIDEO_TAG_SUFFIX)
            if (tagEndIdx < 0) {
                return null
            }

            val tagEndPos = startSearchPos + tagEndIdx + VIDEO_TAG_SUFFIX.length

            val tagStartSearchStart = maxOf(0, tagEndPos - 300)
            val tagSearchPart = text.substring(tagStartSearchStart, tagEndPos)
            val tagStartIdx = tagSearchPart.lastIndexOf(VIDEO_TAG_PREFIX)

            // Here only a missing video prefix rejects the match.
            if (tagStartIdx < 0) {
                return null
            }

            val tagStartPos = tagStartSearchStart + tagStartIdx

            val blockEndPos = findMediaBlockEnd(text, tagEndPos)

            if (cursorPos <= tagStartPos || cursorPos > blockEndPos) {
                return null
            }

            return MediaBlockInfo(tagStartPos, blockEndPos, MediaType.VIDEO)
        }

        /**
         * The finder's own prefix has its last index exactly at startIdx, so only the other two
         * prefixes can make this true.
         */
        private fun hasLaterMediaPrefix(part: String, startIdx: Int): Boolean =
            listOf(AUDIO_TAG_PREFIX, IMAGE_TAG_PREFIX, VIDEO_TAG_PREFIX).any { part.lastIndexOf(it) > startIdx }

        // 查找媒体块的结束位置（块后的\n\n或\n，都没有则到文本末尾）
        private fun findMediaBlockEnd(text: String, tagEndPos: Int): Int {
            // The block runs to the end of the text when no newline or later tag follows it.
            var blockEndPos = text.length
            for (i in tagEndPos until text.length) {
                // The newline check runs before the '<' check. For example, <img src="p" />\n\nabc
                // gives tagEndPos 15, and text[15] and text[16] are both newlines, so the block
                // ends at 17 and a cursor at 17 deletes 0 to 17.
                if (text[i] == '\n') {
                    blockEndPos = i + 1
                    // 如果后面还有一个\n，也包含进来
                    if (i + 1 < text.length && text[i + 1] == '\n') {
                        blockEndPos = i + 2
                    }
                    break
                }
                // Because of the i + 1 bound, a '<' at the last index does not stop the scan. Any
                // other '<' ends the block just before it, which leaves the following tag intact.
                if (i + 1 < text.length && text[i] == '<') {
                    // 再次遇到新标签，就在这里停止
                    blockEndPos = i
                    break
                }
            }
            return blockEndPos
        }
    }
}
