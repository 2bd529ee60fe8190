/*
 * One-shot observer: on its first value it detaches from the contact LiveData, then opens
 * PartnerActivity for the user's uid tagged "xiaoyi", or only logs an error if the user or uid is
 * null or empty.
 */
package com.almevio.main.ui.partner.fragment

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.almevio.common.model.User
import com.almevio.main.ui.partner.PartnerActivity

    private class XiaoyiObserver(
        val contactLiveData: LiveData<User>,
        val fragment: PartnerFragmentNew
    ) : Observer<User?> {
        override fun onChanged(user: User?) {
            // Removal comes first, so any first value, even a failing one, ends observation.
            contactLiveData.removeObserver(this)
            if (user?.uid.isNullOrEmpty()) {
                Log.e(fragment.TAG, "获取小易信息失败，user为空或uid为空")
                return
            }
            PartnerActivity.start(fragment.requireContext(), user!!.uid!!, "xiaoyi")
        }
    }

internal fun xiaoyiObserver(contactLiveData: LiveData<User>, fragment: PartnerFragmentNew): Observer<User?> =
    XiaoyiObserver(contactLiveData, fragment)
