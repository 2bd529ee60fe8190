/*
 * Handles a profile-completion result delivered as a User. A non-null user closes and clears the
 * completion dialog, turns off the profile prompt and the overlay, and refreshes the RecyclerView
 * scroll state. It then asks the view model for random friends and merges nickname, gender and
 * area into the locally stored user. A null user changes nothing. userUpdateObserver wraps the
 * handler as a LiveData Observer.
 */
package com.almevio.main.ui.partner.fragment

import android.util.Log

import androidx.lifecycle.Observer

import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider

    private class ProfileUpdateSuccessHandler(
        val fragment: PartnerFragmentNew
    ) : Function1<User?, Unit> {
        override fun invoke(user: User?) {
            // 用户资料完善成功，关闭弹窗并更新状态
                    user?.let {
                        fragment.profileCompletionDialog?.dismissDialog()
                        // The field is nulled after dismissal, so any later check on it finds no
                        // open dialog.
                        fragment.profileCompletionDialog = null

                        Log.d(fragment.TAG, "资料提交成功")
                        fragment.shouldShowProfilePrompt = false

                        // 移除悬浮提示
                        fragment.unifiedAdapter.setShouldShowOverlay(false)

                        // 更新RecyclerView状态
                        fragment.updateRecyclerViewScrollState()

                        // 资料完善成功后，开始加载随机好友
                        Log.d(fragment.TAG, "资料完善成功，开始加载随机好友列表")
                        fragment.mViewModel.getRandomFriends()

                        // 更新本地用户信息
                        UserServiceProvider.getUserInfo()?.let { existingUser ->
                            if (it.nickname != null) {
                                val updatedUser = existingUser.copy(
                                    nickname = it.nickname,
                                    gender = it.gender,
                                    areaId = it.areaId,
                                    areaName = it.areaName
                                )
                                UserServiceProvider.saveUserInfo(updatedUser)
                                Log.d(fragment.TAG, "本地用户信息已更新")
                            }
                        }
                    }
        }
    }

internal fun userUpdateObserver(fragment: PartnerFragmentNew): Observer<User?> = Observer(ProfileUpdateSuccessHandler(fragment))
