/*
 * Builds the same one-to-one chat intent as FriendChatClick, keyed by the user's uid, with
 * displayName as the shown name and the user's head image.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.view.View
import com.almevio.common.model.User
import com.almevio.main.utils.PackageExpireHelper

class NonFriendChatClick(
    private val activity: PartnerActivity,
    private val user: User,
    private val displayName: String
) : (View) -> Unit {
    override fun invoke(view: View) {
        val intent = Intent(activity, ChatActivity::class.java).apply {
            putExtra("conversation_id", user.uid)
            putExtra("is_group", false)
            putExtra("mz", displayName)
            putExtra("head_img", user.headImg)
        }
        // Navigation is handed to PackageExpireHelper rather than started directly.
        PackageExpireHelper.checkPackageExpireAndNavigate(activity, intent)
    }
}
