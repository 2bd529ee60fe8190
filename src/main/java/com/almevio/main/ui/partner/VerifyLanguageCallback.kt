/*
 * Handles the IM profile query result for selfId by checking its custom info for a saved language.
 * A saved value is only logged, while a missing one makes ChatActivity apply the device language.
 * Error 6014 triggers an IM re-login and a repeated query.
 */
package com.almevio.main.ui.partner

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.im.TencentIMManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.text.Charsets
import kotlinx.coroutines.launch

class VerifyLanguageCallback(
    private val activity: ChatActivity,
    private val selfId: String
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {

    override fun onSuccess(userInfos: List<V2TIMUserFullInfo>?) {
        // A null or empty list is only logged, and only the first profile is read.
        if (userInfos != null && userInfos.isNotEmpty()) {
            val profile = userInfos[0]
            // A missing key, or a value that is not a ByteArray, gives null and takes the else
            // branch.
            val savedLang = profile.customInfo
                ?.get("Tag_Profile_Custom_language") as? ByteArray

            if (savedLang != null) {
                val langStr = savedLang.toString(Charsets.UTF_8)
                Log.d(activity.TAG, "验证设置：语言设置成功 - $langStr")
            } else {
                activity.setCurrentDeviceLanguage()
            }
        } else {
            Log.e(activity.TAG, "验证设置：未能获取到用户资料")
        }
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(activity.TAG, "验证设置：获取用户资料失败: code=$code, desc=$desc")

        // On error 6014 with a logged-in user, log in to IM again and repeat the profile query
        if (code == 6014 && UserServiceProvider.getUserInfo() != null) {
            activity.lifecycleScope.launch {
                // login() suspends inside lifecycleScope, so the retry is cancelled if the
                // activity is destroyed first.
                val success = TencentIMManager.getInstance().login()
                if (success) {
                    // A fresh callback handles the retry, so another 6014 starts another re-login
                    // round.
                    V2TIMManager.getInstance()
                        .getUsersInfo(listOf(selfId), VerifyLanguageCallback(activity, selfId))
                } else {
                    TipsToast.showTips(activity.getString(R.string.chat_im_reconnect_failed))
                }
            }
        }
    }
}
