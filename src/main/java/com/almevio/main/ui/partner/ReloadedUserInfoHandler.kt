/*
 * Takes re-fetched user info, dismisses the loading indicator and caches the user on the activity.
 * It puts the user's intro into the message box with the cursor at the end, shows imgFs and hides
 * imgYy and imgAdd. A null user or intro yields empty text plus a no-profile toast, and any
 * exception shows a failure toast instead.
 */
package com.almevio.main.ui.partner

import android.util.Log
import android.view.View
import android.widget.Toast
import com.almevio.common.model.User
import com.almevio.main.R

/**
 * 处理重新获取的用户信息回调
 * 更新缓存的用户信息，把简介填入编辑框并切换按钮显示状态；
 * 简介为空或处理异常时显示 Toast 提示
 */
class ReloadedUserInfoHandler(
    private val activity: ChatActivity
) : (User?) -> Unit {

    override fun invoke(user: User?) {
        try {
            activity.dismissLoading()
            activity.cachedUserInfo = user
            Log.d(activity.TAG, "重新获取的用户信息: ${user?.nickname}, intro=${user?.intro}")

            // The variable named nickname actually holds intro. Falling back to "" keeps
            // setSelection(nickname.length) at 0, which stays within range.
            val nickname = user?.intro ?: ""
            activity.mBinding.etMessage.setText(nickname)
            activity.mBinding.etMessage.setSelection(nickname.length)
            activity.mBinding.imgFs.visibility = View.VISIBLE
            activity.mBinding.imgYy.visibility = View.GONE
            activity.mBinding.imgAdd.visibility = View.GONE

            if (nickname.isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.chat_user_no_profile), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e(activity.TAG, "处理用户信息异常", e)
            Toast.makeText(activity, activity.getString(R.string.chat_user_profile_failed), Toast.LENGTH_SHORT).show()
        }
    }
}
