/*
 * Failure callback that ignores its code and message and posts null, so result observers receive
 * no FriendSearchResponse.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.FriendSearchResponse

class PartnerViewModelSearchTeam1 internal constructor(
    private val result: MutableLiveData<FriendSearchResponse?>
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        this.result.value = null
    }
}
