/*
 * Click handler that copies the partner user's account to the system clipboard and confirms with a
 * toast.
 */
package com.almevio.main.ui.partner

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.almevio.common.model.User
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R

/**
 * 复制对方account到粘贴板
 */
class CopyAccountClick(
    private val user: User,
    private val activity: PartnerActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        // 复制账号
        val accountToCopy = user.account
        // A null or empty account does nothing: no clip is set and no toast is shown.
        if (!accountToCopy.isNullOrEmpty()) {
            val clipboard =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip is plain text labelled "account".
            val clip = ClipData.newPlainText("account", accountToCopy)
            clipboard.setPrimaryClip(clip)
            TipsToast.showTips(activity.getString(R.string.copy_success))
        }
    }
}
