/*
 * Click handler that opens a one-to-one ChatActivity with the user, passing displayName as the
 * shown name.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.view.View
import com.almevio.common.model.User
import com.almevio.main.utils.PackageExpireHelper

class FriendChatClick(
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
        // The intent goes through PackageExpireHelper instead of startActivity, so whether
        // navigation happens is left to that helper.
        PackageExpireHelper.checkPackageExpireAndNavigate(activity, intent)
    }
}
