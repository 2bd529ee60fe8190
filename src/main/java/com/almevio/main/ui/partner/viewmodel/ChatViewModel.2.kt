package com.almevio.main.ui.partner.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.almevio.common.provider.UserServiceProvider
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    // Builds the default offline push info for a message
    private fun createDefaultOfflinePushInfo(message: Message): com.tencent.imsdk.v2.V2TIMOfflinePushInfo {
        // Any failure while building the push info falls back to an empty V2TIMOfflinePushInfo, so
        // this method never throws and never returns null.
        try {
            // A message counts as a group message only when groupId is non-null. The same test is
            // repeated in buildExtInfo and sendVoiceMessage, so all three must agree.
            val isGroup = message.groupId != null
            val senderName = if (isGroup) {
                // Group chats use the group name as push title
                getGroupName(message.groupId)
                    ?: application.getString(R.string.group_chat_message)
            } else {
                // One-to-one chats use the sender nickname as push title
                getSenderName(message.senderId)
                    ?: application.getString(R.string.new_message_title)
            }
            val messageContent = when (message.type) {
                // Text is cut to its first 50 characters, and "..." is added only when something
                // was cut. A 60-character text gives 50 characters plus "...", 53 in all. Text of
                // 50 characters or fewer passes through unchanged.
                1 -> message.content.take(50) + if(message.content.length > 50) "..." else ""  // text
                2 -> application.getString(R.string.message_image)  // image
                3 -> application.getString(R.string.message_video)  // video
                4 -> application.getString(R.string.message_file)  // file
                5 -> application.getString(R.string.message_location)  // location
                6 -> application.getString(R.string.message_voice)  // voice
                else -> application.getString(R.string.new_message_notification)
            }
            
            // Extension info (conversation id, sender info, ...); falls back to a minimal JSON
            val extInfo = try {
                // If the full extension JSON fails, a reduced JSON with only conversation_id and
                // is_group is used instead, so the push still carries its routing fields.
                buildExtInfo(message)
            } catch (e: Exception) {
                Log.w("ChatViewModel", "\u6784\u5efa\u6269\u5c55\u4fe1\u606f\u5f02\u5e38\uff0c\u4f7f\u7528\u7b80\u5355\u683c\u5f0f: "+e.message)
                """{"conversation_id":"${message.groupId ?: message.receiverId}","is_group":$isGroup}"""
            }
            
            // Build the push info object
            return try {
                    // A failure here yields an empty push info. The title and text computed above
                    // are then dropped.
                    createOfflinePushInfo(senderName, messageContent, extInfo)
                } catch (e: Exception) {
                    Log.e("ChatViewModel", "\u521b\u5efa\u63a8\u9001\u4fe1\u606f\u5bf9\u8c61\u5f02\u5e38\uff0c\u8fd4\u56de\u9ed8\u8ba4\u5bf9\u8c61: "+e.message)
                    com.tencent.imsdk.v2.V2TIMOfflinePushInfo()
                }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "\u521b\u5efa\u79bb\u7ebf\u63a8\u9001\u4fe1\u606f\u5f02\u5e38: "+e.message)
            return com.tencent.imsdk.v2.V2TIMOfflinePushInfo()
        }
    }

    private fun getSenderName(senderId: String?): String? {
        // Nickname of the current user, or the sender id
        val userInfo = UserServiceProvider.getUserInfo()
        // This reads the current user's info from UserServiceProvider. senderId is returned only
        // when that info or its nickname is null.
        return userInfo?.nickname ?: senderId
    }

    private fun getGroupName(groupId: String?): String? {
        return if (groupId != null) {
            // For any non-null groupId this returns the same fixed string resource. The
            // group_chat_message fallback above is therefore reached only when groupId is null.
            application.getString(R.string.group_chat_title)
        } else {
            null
        }
    }

    private fun getUserAvatar(userId: String?): String? {
        val userInfo = UserServiceProvider.getUserInfo()
      return  userInfo?.headImg
    }
    
    // Builds the push extension info
    private fun buildExtInfo(message: Message): String {
        val isGroup = message.groupId != null
        val conversationId = if (isGroup) {
            // groupId is known to be non-null here, so the empty-string fallback is never taken.
            message.groupId ?: ""
        } else {
            message.receiverId
        }
        val senderName = getSenderName(message.senderId)
        val senderAvatar = getUserAvatar(message.senderId)
        
        // Extension info as JSON
        return """
            {
                "conversation_id": "$conversationId",
                "is_group": $isGroup,
                "sender_id": "${message.senderId}",
                "mz": "${senderName ?: ""}",
                "head_img": "${senderAvatar ?: ""}",
                "message_id": "${message.id}"
            }
        """.trimIndent()
    }

    fun sendMessage(
        message: Message,
        offlinePushInfo: V2TIMOfflinePushInfo? = null,
        customContent: String? = null
    ) {
        // This is fire-and-forget: the caller gets no result. The work is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            sendMessageTask(customContent, message, offlinePushInfo)
        }
    }

    // Sends an image message
    fun sendImageMessage(message: com.almevio.main.ui.partner.model.Message, imagePath: String) {
        viewModelScope.launch {
            sendImageMessageTask(imagePath, message)
        }
    }


    /**
     * Checks the friend relation with the recipient and then sends the image message.
     */
    private fun checkFriendRelationAndSendImageMessage(originalMessage:  com.almevio.main.ui.partner.model.Message, imagePath: String, originalRecipientId: String) {
        // 2: two-way friend check
        V2TIMManager.getFriendshipManager().checkFriend(listOf(originalRecipientId), 2,
            object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                override fun onSuccess(results: List<V2TIMFriendCheckResult>?) {
                    // 3: both sides are friends
                    val isMutualFriend = results?.firstOrNull()?.resultType == 3
                    sendImageMessageDirect(originalMessage, imagePath, originalRecipientId, isMutualFriend)
                }

                override fun onError(code: Int, desc: String?) {
                    // A failed friend check still sends the image, treated as not mutual.
                    sendImageMessageDirect(originalMessage, imagePath, originalRecipientId, false)
                }
            })
    }
    
    /**
     * Sends an image message that is not counted as unread.
     */
    fun sendImageMessageExcludedFromUnreadCount(message: com.almevio.main.ui.partner.model.Message, imagePath: String) {
        viewModelScope.launch {
            sendImageMessageExcludedFromUnreadCountTask(imagePath, message)
        }
    }
    
    /**
     * Sends the image message without translation.
     */
    fun sendImageMessageWithTranslation(message:  com.almevio.main.ui.partner.model.Message, offlinePushInfo: V2TIMOfflinePushInfo?, senderLanguage: String, imagePath: String) {
        sendImageMessage(message, imagePath)
    }
    
    /**
     * Sends the image message without translation, not counted as unread.
     */
    fun sendImageMessageWithTranslationExcludedFromUnreadCount(message:  com.almevio.main.ui.partner.model.Message, offlinePushInfo: V2TIMOfflinePushInfo?, senderLanguage: String, imagePath: String) {
        sendImageMessageExcludedFromUnreadCount(message, imagePath)
    }
    
    /**
     * Sends the image message directly.
     */
    private fun sendImageMessageDirect(originalMessage: com.almevio.main.ui.partner.model.Message, imagePath: String, targetId: String, isMutualFriend: Boolean = true) {
        viewModelScope.launch {
            sendImageMessageDirectTask(originalMessage, targetId, isMutualFriend, imagePath)
        }
    }


    /**
     * Sends a video message on the IO dispatcher.
     */
    suspend fun sendVideoMessage(message: Message, videoPath: String): Boolean {
        // The send runs on the IO dispatcher, so callers may invoke this from the main thread.
        return withContext(Dispatchers.IO) {
            sendVideoMessageTask(videoPath, message)
        }
    }

    
    /**
     * Checks the friend relation and then sends the video message.
     */
    private suspend fun checkFriendRelationAndSendVideoMessage(message: Message, videoPath: String, targetId: String): Boolean = suspendCancellableCoroutine { continuation ->
        // 2: two-way friend check
        V2TIMManager.getFriendshipManager().checkFriend(listOf(targetId), 2,
            object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                // Whether the check succeeds or fails, the video is sent the same way, so the
                // check only affects timing.
                override fun onSuccess(results: List<V2TIMFriendCheckResult>?) {
                    viewModelScope.launch {
                        val sendResult = sendVideoMessageDirect(message, videoPath, targetId)
                        // Resuming is skipped if the waiting coroutine was cancelled while the
                        // send ran.
                        if (continuation.isActive) {
                            continuation.resume(sendResult)
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    viewModelScope.launch {
                        val sendResult = sendVideoMessageDirect(message, videoPath, targetId)
                        if (continuation.isActive) {
                            continuation.resume(sendResult)
                        }
                    }
                }
            })
    }
    
    /**
     * Sends the video message directly.
     */
   private suspend fun sendVideoMessageDirect(message: Message, videoPath: String, targetId: String): Boolean {
        return withContext(Dispatchers.IO) {
            sendVideoMessageDirectTask(message, videoPath, targetId)
        }
    }

    /**
     * Sends a video message that is not counted as unread.
     */
    private suspend fun sendVideoMessageExcludedFromUnreadCount(message: Message, videoPath: String, targetId: String): Boolean {
        return withContext(Dispatchers.IO) {
            sendVideoMessageExcludedFromUnreadCountTask(message, videoPath, targetId)
        }
    }
    
    /**
     * Creates a JPEG thumbnail for the video and returns its path, or null.
     */
    private fun createVideoThumbnail(videoPath: String,msgID:String?=null): String? {
        var retriever: MediaMetadataRetriever? = null
        var bitmap: Bitmap? = null
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoPath)
            
            // Frame at 1s, nearest sync frame
            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            
            // No frame means no thumbnail. The finally block still releases the retriever.
            if (bitmap == null) {
                return null
            }
            
            val thumbnailFile = if (!msgID.isNullOrEmpty()) {
                // Named after the message id
                val snapshotDir = File(android.os.Environment.getExternalStorageDirectory(), 
                    "Android/data/${application.packageName}/files/snapshots")
                if (!snapshotDir.exists()) {
                    // The result of mkdirs is not checked. If the folder is missing, opening the
                    // stream below throws, and this method returns null.
                    snapshotDir.mkdirs()
                }
                // Hyphens become underscores, so "a-b" gives thumb_a_b.jpg. A repeated call with
                // the same msgID overwrites the same file.
                File(snapshotDir, "thumb_${msgID.replace("-", "_")}.jpg")
            } else {
                // Without a message id, use a timestamp in the cache dir
                val appCacheDir = application.cacheDir
                // Without an id, each call creates a new timestamp-named file in the cache dir.
                File(appCacheDir, "thumb_${System.currentTimeMillis()}.jpg")
            }
            
            // Compression writes JPEG at quality 80. The returned path points to the written file,
            // not the bitmap.
            FileOutputStream(thumbnailFile).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            }
            return thumbnailFile.absolutePath
        } catch (e: Exception) {
            Log.e("ChatViewModel", "\u521b\u5efa\u89c6\u9891\u7f29\u7565\u56fe\u65f6\u51fa\u9519: ${e.message}")
            return null
        } finally {
            // This runs on every path, including the early null return and exceptions. It recycles
            // the bitmap only after it has been written.
            retriever?.release()
            bitmap?.recycle()
        }
    }

    /**
     * Sends a file message.
     */
    fun sendFileMessage(
        message: com.almevio.main.ui.partner.model.Message,
        filePath: String
    ) {
        viewModelScope.launch {
            sendFileMessageTask(filePath, message)
        }
    }


    /**
     * Checks the friend relation and then sends the file message.
     */
    private fun checkFriendRelationAndSendFileMessage(
        message: com.almevio.main.ui.partner.model.Message,
        filePath: String,
        targetId: String
    ) {
        V2TIMManager.getFriendshipManager().checkFriend(
            listOf(targetId), 
            2,
            object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                // The check result is not inspected, so the file is sent on success or failure
                // alike.
                override fun onSuccess(results: List<V2TIMFriendCheckResult>?) {
                    sendFileMessageDirect(message, filePath, targetId)
                }

                override fun onError(code: Int, desc: String?) {
                    sendFileMessageDirect(message, filePath, targetId)
                }
            }
        )
    }
    
    /**
     * Sends the file message directly.
     */
    private fun sendFileMessageDirect(
        message: com.almevio.main.ui.partner.model.Message,
        filePath: String,
        targetId: String
    ) {
        viewModelScope.launch {
            sendFileMessageDirectTask(message, filePath, targetId)
        }
    }

    /**
     * Sends a file message that is not counted as unread.
     */
    private fun sendFileMessageExcludedFromUnreadCount(
        message: com.almevio.main.ui.partner.model.Message,
        filePath: String,
        targetId: String
    ) {
        viewModelScope.launch {
            sendFileMessageExcludedFromUnreadCountTask(message, filePath, targetId)
        }
    }

    /**
     * Sends a voice message.
     */
    suspend fun sendVoiceMessage(message: Message, filePath: String, duration: Int): Boolean {
        // Exceptions from either send path are logged, and false is returned instead of
        // rethrowing.
        return try {
            Log.d("ChatViewModel", "\u5f00\u59cb\u53d1\u9001\u8bed\u97f3\u6d88\u606f: $filePath, duration: $duration, recognizedText: ${message.cloudCustomData}")
            
            val isGroup = message.groupId != null
            // groupId is non-null whenever isGroup is true, so the empty string is never used.
            val targetId = if (isGroup) message.groupId ?: "" else message.receiverId
            
            // Group chats send directly without a friend check
            if (isGroup) {
                sendVoiceMessageDirect(message, filePath, duration, targetId)
            } else {
                // One-to-one chats check the friend relation first
                checkFriendRelationAndSendVoiceMessage(message, filePath, duration, targetId)
            }
        } catch (e: Exception) {
            Log.e("ChatViewModel", "\u53d1\u9001\u8bed\u97f3\u6d88\u606f\u5f02\u5e38", e)
            false
        }
    }

}
