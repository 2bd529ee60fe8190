/*
 * Gathers per-field translation results that share one map and one counter. Each call counts
 * itself and stores a non-empty translation under fieldName. The call that brings the count to
 * totalCount builds a translated copy of the user, sets activity.userInfo, redraws on the UI
 * thread and saves the translations to the backend.
 */
package com.almevio.main.ui.partner

import android.util.Log
import com.almevio.common.model.User
import kotlin.jvm.internal.Ref

class TranslationResultCallback(
    private val translatedFields: MutableMap<String, String>,
    private val completedCount: Ref.IntRef,
    private val fieldName: String,
    private val originalText: String,
    private val totalCount: Int,
    private val user: User,
    private val activity: PartnerActivity,
    private val displayName: String
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, translatedText: String?) {
        // The shared map doubles as the lock, so counting and the completion check happen
        // atomically across all callbacks holding it.
        synchronized(translatedFields) {
            // Counted whether or not the translation succeeded, so a failed field still lets
            // completion happen.
            completedCount.element++

            if (success && !translatedText.isNullOrEmpty()) {
                translatedFields[fieldName] = translatedText
                Log.d(
                    "PartnerActivity",
                    "翻译成功存储: fieldName=$fieldName, originalText=$originalText, translatedText=$translatedText"
                )
            } else {
                Log.w(
                    "PartnerActivity",
                    "翻译失败或为空: fieldName=$fieldName, originalText=$originalText, success=$success, translatedText=$translatedText"
                )
            }

            // 当所有字段翻译完成后，更新UI
            if (completedCount.element == totalCount) {
                Log.d(
                    "PartnerActivity",
                    "所有字段翻译完成，开始更新UI. translatedFields=$translatedFields"
                )

                // 创建翻译后的用户信息对象
                val translatedUser = user.copy(
                    companyName = if (translatedFields["companyName"].isNullOrEmpty()) user.companyName else translatedFields["companyName"],
                    departName = if (translatedFields["departName"].isNullOrEmpty()) user.departName else translatedFields["departName"],
                    position = if (translatedFields["position"].isNullOrEmpty()) user.position else translatedFields["position"],
                    intro = if (translatedFields["intro"].isNullOrEmpty()) user.intro else translatedFields["intro"]
                )

                Log.d(
                    "PartnerActivity",
                    "创建翻译后的用户对象: companyName=${translatedUser.companyName}, departName=${translatedUser.departName}, position=${translatedUser.position}, intro=${translatedUser.intro}"
                )

                // 更新userInfo为翻译后的版本
                activity.userInfo = translatedUser

                // 在UI线程中更新显示
                activity.runOnUiThread {
                    activity.displayUserInfo(translatedUser, displayName)
                }

                // Untranslated fields are passed as null, and a null uid becomes an empty string.
                activity.saveTranslationToBackend(
                    user.uid ?: "",
                    translatedFields["companyName"],
                    translatedFields["departName"],
                    translatedFields["position"],
                    translatedFields["intro"]
                )
            }
        }
    }
}
