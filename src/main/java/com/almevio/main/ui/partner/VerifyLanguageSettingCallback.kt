/*
 * Reads the current user's profile to check whether the custom language field is set. If the field
 * is missing, it falls back to setting the device language; if it is present, it only logs the
 * value.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.text.Charsets

class VerifyLanguageSettingCallback(
    private val activity: ChatActivity
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onSuccess(userInfos: List<V2TIMUserFullInfo>?) {
        if (!userInfos.isNullOrEmpty()) {
            // Only the first profile in the list is examined.
            val userInfo = userInfos[0]
            val customInfo = userInfo.customInfo
            // The field value is expected to be a ByteArray; a missing key or a missing customInfo
            // leads to the fallback below.
            val languageBytes = customInfo?.get("Tag_Profile_Custom_language") as ByteArray?
            if (languageBytes != null) {
                val language = String(languageBytes, Charsets.UTF_8)
                Log.d(activity.TAG, "验证设置：语言设置成功 - $language")
            } else {
                // An absent language field triggers setCurrentDeviceLanguage, which fills in the
                // value.
                activity.setCurrentDeviceLanguage()
            }
        } else {
            Log.e(activity.TAG, "验证设置：未能获取到用户资料")
        }
    }

    override fun onError(code: Int, desc: String?) {
        // A failed profile fetch is only logged; no fallback or retry follows.
        Log.e(activity.TAG, "验证设置：获取用户资料失败: code=$code, desc=$desc")
    }
}
