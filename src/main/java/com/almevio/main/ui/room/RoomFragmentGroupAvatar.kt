/*
 * Builds a group avatar file and sets it as that group's conversation avatar only if the file
 * exists and is readable; any exception leaves the avatar unchanged.
 */
package com.almevio.main.ui.room

import com.almevio.main.utils.GroupAvatarGenerator
import java.io.File

/**
 * 生成并应用群组头像
 */
internal suspend fun RoomFragment.applyGroupAvatar(groupId: String) {
    try {
        val avatarPath = GroupAvatarGenerator.generateGroupAvatar(requireContext(), groupId, false)
        // A null path means no avatar was produced, so nothing is updated.
        if (avatarPath != null) {
            val avatarFile = File(avatarPath)
            // ✅ 验证头像文件是否存在且可读
            if (avatarFile.exists() && avatarFile.canRead()) {
                // 更新会话头像
                updateConversationAvatar(groupId, true, avatarPath)
            }
        }
    } catch (e: Exception) {
        // 生成头像失败时静默忽略
    }
}
