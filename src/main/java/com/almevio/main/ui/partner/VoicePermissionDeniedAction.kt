/*
 * Shows a tip saying recording permission is required. The list of denied permissions is ignored,
 * so every denial produces the same message.
 */
package com.almevio.main.ui.partner

import com.almevio.framework.toast.TipsToast

/**
 * 录音权限被拒绝处理
 *
 * 用户拒绝录音权限时的处理逻辑
 */
class VoicePermissionDeniedAction(
    private val activity: ChatActivity
) : (List<String>) -> Unit {

    override fun invoke(deniedPermissions: List<String>) {
        TipsToast.showTips(activity.getString(com.almevio.main.R.string.chat_record_permission_required))
    }
}
