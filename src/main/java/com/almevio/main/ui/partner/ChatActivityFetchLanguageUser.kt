/*
 * Suspends while the partner view model fetches the user with the stored ID.
 */
package com.almevio.main.ui.partner

/**
 * 从后端同步获取用户信息
 */
internal class ChatActivityFetchLanguageUser(
    private val activity: ChatActivity,
    private val userId: String
) {
    suspend operator fun invoke() = activity.partnerViewModel.getUserSync(userId)
}
