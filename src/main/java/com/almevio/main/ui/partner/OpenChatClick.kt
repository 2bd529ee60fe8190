/*
 * Opens a one-to-one chat with the user through PackageExpireHelper; unlike the other chat clicks
 * it takes the shown name from user.nickname.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.view.View
import com.almevio.common.model.User
import com.almevio.main.utils.PackageExpireHelper

class OpenChatClick(
    private val activity: PartnerActivity,
    private val user: User
) : (View) -> Unit {
    override fun invoke(view: View) {
        val intent = Intent(activity, ChatActivity::class.java).apply {
            // The conversation is keyed by the user's uid and flagged as not a group.
            putExtra("conversation_id", user.uid)
            putExtra("is_group", false)
            putExtra("mz", user.nickname)
            putExtra("head_img", user.headImg)
        }
        PackageExpireHelper.checkPackageExpireAndNavigate(activity, intent)
    }
}
