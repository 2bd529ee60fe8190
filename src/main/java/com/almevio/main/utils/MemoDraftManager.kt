/*
 * Keeps a single memo draft (content, title and extra title) so it can be restored later, in three
 * layers: a private SharedPreferences store, a plain-file copy in the app's files directory, and a
 * timestamped emergency file written only when the normal save throws. saveDraft writes the
 * preferences synchronously, then writes the file copy on a background IO coroutine. getDraft
 * reads the layers in that order: preferences, then the regular file pair, then the newest
 * emergency file, and copies a file-found draft back into preferences. The media variants store
 * JSON text under the same content key as plain drafts, and clearDraft removes all three layers.
 */
package com.almevio.main.utils

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 备忘录草稿管理器：用于保存和恢复编辑内容
 */
object MemoDraftManager {
    
    private const val TAG = "MemoDraftManager"
    /**
     * Every key lives in this one preferences file, which clearDraft wipes completely, including
     * any media draft stored under the content key.
     */
    private const val PREF_NAME = "memo_draft"
    private const val KEY_CONTENT = "draft_content"
    private const val KEY_TITLE = "draft_title"
    private const val KEY_EXTRA_TITLE = "draft_extra_title"
    /**
     * Both file names resolve against context.filesDir, and each save overwrites them rather than
     * appending.
     */
    private const val DRAFT_FILE_NAME = "memo_draft.txt"
    private const val DRAFT_META_FILE_NAME = "memo_draft_meta.txt"
    
    /**
     * 保存草稿
     */
    fun saveDraft(context: Context, content: String, title: String?, extraTitle: String?) {
        // Empty content returns before anything is written, so an earlier draft stays in place
        // rather than being cleared, and a title with no content is never saved.
        try {
            // 如果内容为空，则不保存草稿
            if (content.isEmpty()) {
                Log.d(TAG, "内容为空，不保存草稿")
                return
            }
            
            // 首先尝试使用SharedPreferences保存（快速方式）
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // Null titles are stored as empty strings, so getDraft never reads a null title back
            // from preferences.
            val editor = sharedPref.edit()
            
            // 保存内容
            editor.putString(KEY_CONTENT, content)
            
            // 保存标题
            editor.putString(KEY_TITLE, title ?: "")
            
            // 保存额外标题
            editor.putString(KEY_EXTRA_TITLE, extraTitle ?: "")
            
            // 同步提交确保数据写入
            val success = editor.commit()
            
            // 验证保存是否成功
            val savedContent = sharedPref.getString(KEY_CONTENT, null)
            // The check compares only emptiness and length against the input, and a failure just
            // logs a warning; the file backup below still runs either way.
            if (savedContent.isNullOrEmpty() || savedContent.length != content.length || !success) {
                Log.w(TAG, "SharedPreferences保存草稿可能不完整: commit=$success, 期望长度=${content.length}, 实际长度=${savedContent?.length ?: 0}")
            } else {
                Log.d(TAG, "保存草稿成功: 内容长度=${content.length}, 标题=\"$title\", 副标题=\"${extraTitle ?: ""}\"")
                
                // 记录草稿内容的前30个字符
                val firstChars = content.take(30) + "..."
                Log.d(TAG, "草稿内容前30个字符: $firstChars")
            }
            
            // 在后台线程也将草稿备份到文件
            CoroutineScope(Dispatchers.IO).launch {
                // This coroutine uses a fresh scope tied to no lifecycle, and saveDraft returns
                // before it runs, so right after a save only preferences are guaranteed to hold
                // the new draft.
                try {
                    // 保存主要内容
                    val file = File(context.filesDir, DRAFT_FILE_NAME)
                    file.writeText(content)
                    
                    // 保存元数据
                    val metaContent = "title=${title ?: ""}\nextraTitle=${extraTitle ?: ""}\ntime=${System.currentTimeMillis()}"
                    // Metadata is one key=value pair per line, and getDraft reads each value up to
                    // the next newline.
                    val metaFile = File(context.filesDir, DRAFT_META_FILE_NAME)
                    metaFile.writeText(metaContent)
                    
                    Log.d(TAG, "文件方式备份草稿成功: ${file.absolutePath}, 大小: ${file.length()}")
                } catch (e: Exception) {
                    Log.e(TAG, "文件方式备份草稿失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Only failures on the calling thread land here; exceptions in the background file
            // write are logged inside the coroutine.
            Log.e(TAG, "保存草稿失败: ${e.message}")
            e.printStackTrace()
            
            // 紧急回退: 尝试最基础的方式保存
            try {
                // The millisecond timestamp gives each failed save its own file, and getDraft
                // later picks the newest by modification time.
                val file = File(context.filesDir, "emergency_draft_${System.currentTimeMillis()}.txt")
                // String templates write a null title or extra title as the text null, and
                // getDraft splits the file on these exact marker lines.
                file.writeText("$content\n===TITLE===\n$title\n===EXTRA===\n$extraTitle")
                Log.d(TAG, "紧急备份草稿到文件: ${file.absolutePath}")
            } catch (e2: Exception) {
                Log.e(TAG, "紧急备份也失败: ${e2.message}")
            }
        }
    }
    
    /**
     * 保存带有媒体的草稿
     */
    fun saveDraftWithMedia(context: Context, data: JSONObject) {
        try {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            
            // 保存为JSON字符串
            editor.putString(KEY_CONTENT, data.toString())
            // apply writes asynchronously, unlike commit in saveDraft. The title keys are left as
            // they were, so getDraft would return this JSON text as content alongside the previous
            // titles.
            editor.apply()
            
            Log.d(TAG, "保存带媒体的草稿成功: 数据长度=${data.toString().length}")
        } catch (e: Exception) {
            Log.e(TAG, "保存带媒体的草稿失败: ${e.message}")
        }
    }
    
    /**
     * 获取保存的草稿
     * @return Triple<String, String, String>? 包含 内容、标题 和 额外标题，如果没有草稿或读取失败则返回null
     */
    fun getDraft(context: Context): Triple<String, String, String>? {
        return try {
            // 首先尝试从SharedPreferences获取
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            
            // 获取内容
            val content = sharedPref.getString(KEY_CONTENT, null)
            
            // 获取标题
            val title = sharedPref.getString(KEY_TITLE, "") ?: ""
            
            // 获取额外标题
            val extraTitle = sharedPref.getString(KEY_EXTRA_TITLE, "") ?: ""
            
            // 如果SharedPreferences中有内容，则返回
            if (!content.isNullOrEmpty()) {
                Log.d(TAG, "从SharedPreferences获取草稿成功: 内容长度=${content.length}, 标题=\"$title\"")
                
                // 记录草稿内容的前30个字符
                val firstChars = content.take(30) + "..."
                Log.d(TAG, "草稿内容前30个字符: $firstChars")
                
                return Triple(content, title, extraTitle)
            }
            
            // SharedPreferences中没有内容，尝试从文件读取
            Log.d(TAG, "SharedPreferences中未找到草稿，尝试从文件读取")
            
            // 读取常规草稿文件
            val file = File(context.filesDir, DRAFT_FILE_NAME)
            // A zero-length file counts as no draft, so the lookup falls through to the emergency
            // backups.
            if (file.exists() && file.length() > 0) {
                val draftContent = file.readText()
                
                // 尝试读取元数据
                val metaFile = File(context.filesDir, DRAFT_META_FILE_NAME)
                // If the metadata file is missing, the titles fall back to whatever preferences
                // still held for them.
                var draftTitle = title
                var draftExtraTitle = extraTitle
                
                if (metaFile.exists()) {
                    val metaContent = metaFile.readText()
                    // For metadata "title=Plan\nextraTitle=Sub\ntime=1", titleMatch is "Plan" and
                    // extraTitleMatch is "Sub".
                    val titleMatch = metaContent.substringAfter("title=").substringBefore("\n")
                    val extraTitleMatch = metaContent.substringAfter("extraTitle=").substringBefore("\n")
                    
                    draftTitle = titleMatch
                    draftExtraTitle = extraTitleMatch
                }
                
                Log.d(TAG, "从文件获取草稿成功: 内容长度=${draftContent.length}, 标题=\"$draftTitle\"")
                
                // 将文件中的内容恢复到SharedPreferences
                try {
                    // Copying the file draft back means the next getDraft is served from
                    // preferences; if this copy fails, the draft is still returned.
                    sharedPref.edit()
                        .putString(KEY_CONTENT, draftContent)
                        .putString(KEY_TITLE, draftTitle)
                        .putString(KEY_EXTRA_TITLE, draftExtraTitle)
                        .apply()
                    
                    Log.d(TAG, "已将文件草稿同步到SharedPreferences")
                } catch (e: Exception) {
                    Log.e(TAG, "同步到SharedPreferences失败: ${e.message}")
                }
                
                return Triple(draftContent, draftTitle, draftExtraTitle)
            }
            
            // 连文件都没有，尝试搜索紧急备份
            Log.d(TAG, "常规文件中未找到草稿，尝试查找紧急备份")
            val emergencyFiles = context.filesDir.listFiles { file -> 
                file.name.startsWith("emergency_draft_") && file.name.endsWith(".txt") 
            }
            
            if (!emergencyFiles.isNullOrEmpty()) {
                // 找最新的紧急备份
                val latestFile = emergencyFiles.maxBy { it.lastModified() }
                if (latestFile.length() > 0) {
                    val fullContent = latestFile.readText()
                    
                    // 从紧急备份中提取内容、标题和副标题
                    val content = fullContent.substringBefore("\n===TITLE===\n")
                    // For "Hi\n===TITLE===\nT\n===EXTRA===\nE", the split gives content "Hi",
                    // title "T" and extra title "E". With no EXTRA marker, the extra title
                    // defaults to "".
                    val title = fullContent.substringAfter("\n===TITLE===\n").substringBefore("\n===EXTRA===\n")
                    val extraTitle = fullContent.substringAfter("\n===EXTRA===\n", "")
                    
                    Log.d(TAG, "从紧急备份获取草稿成功: 内容长度=${content.length}, 标题=\"$title\"")
                    return Triple(content, title, extraTitle)
                }
            }
            
            Log.d(TAG, "没有找到草稿内容")
            null
        } catch (e: Exception) {
            Log.e(TAG, "获取草稿失败: ${e.message}")
            e.printStackTrace()
            
            // 紧急回退: 尝试最基础的方式读取
            try {
                // 尝试读取常规草稿文件
                val file = File(context.filesDir, DRAFT_FILE_NAME)
                // This fallback reads only the regular draft file and returns empty titles,
                // skipping both the metadata and the emergency backups.
                if (file.exists() && file.length() > 0) {
                    val draftContent = file.readText()
                    Log.d(TAG, "异常恢复：直接读取文件成功，长度=${draftContent.length}")
                    return Triple(draftContent, "", "")
                }
            } catch (e2: Exception) {
                Log.e(TAG, "异常恢复也失败: ${e2.message}")
            }
            
            null
        }
    }
    
    /**
     * 获取保存的带媒体的草稿
     */
    fun getDraftWithMedia(context: Context): JSONObject? {
        return try {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // A missing key returns null. Plain-text content saved by saveDraft fails to parse in
            // the JSONObject constructor, and the catch below turns that into null as well.
            val content = sharedPref.getString(KEY_CONTENT, null) ?: return null
            
            JSONObject(content)
        } catch (e: Exception) {
            Log.e(TAG, "获取带媒体的草稿失败: ${e.message}")
            null
        }
    }
    
    /**
     * 清除保存的草稿
     */
    fun clearDraft(context: Context) {
        // clear removes every key in the preferences file, and apply lets this return before the
        // change reaches disk.
        try {
            // 清除SharedPreferences
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
            
            // 删除草稿文件
            val file = File(context.filesDir, DRAFT_FILE_NAME)
            // The result of delete is not checked, so a file that could not be removed is left
            // without notice.
            if (file.exists()) {
                file.delete()
            }
            
            // 删除元数据文件
            val metaFile = File(context.filesDir, DRAFT_META_FILE_NAME)
            if (metaFile.exists()) {
                metaFile.delete()
            }
            
            // 清除可能存在的紧急备份文件
            CoroutineScope(Dispatchers.IO).launch {
                // Emergency backups are deleted on a background coroutine, so they may still exist
                // for a short time after clearDraft returns.
                try {
                    val emergencyFiles = context.filesDir.listFiles { file -> 
                        file.name.startsWith("emergency_draft_") && file.name.endsWith(".txt") 
                    }
                    emergencyFiles?.forEach { it.delete() }
                } catch (e: Exception) {
                    Log.e(TAG, "清除紧急备份文件失败: ${e.message}")
                }
            }
            
            // This message is logged before the background deletion of emergency files has
            // finished.
            Log.d(TAG, "草稿已全部清除")
        } catch (e: Exception) {
            Log.e(TAG, "清除草稿失败: ${e.message}")
            e.printStackTrace()
        }
    }
}
