/*
 * Holds a share landing address read from a system property with a default, and opens the partner
 * page for a uid.
 */
package com.almevio.main.utils

import android.content.Context
import android.content.Intent

/**
 * 页面跳转工具
 */
object JumpUtil {
    // 群二维码分享落地页
    val shareUrl1: String = System.getProperty("share.url", "https://share.example/group")!!

    // 打开该伙伴的资料页，在那里处理（移出）截图用户
    fun jumpPartnerKick(context: Context, uid: String) {
        // The target is named by a class-name string, so renaming that activity breaks the jump
        // without a compile error.
        val intent = Intent().setClassName(context, "com.almevio.main.ui.partner.PartnerActivity")
            .putExtra("uid", uid)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
