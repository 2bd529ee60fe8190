/*
 * Failure callback that ignores its code and message and posts null, so result observers receive
 * no UserCheckInfo.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.UserCheckInfo

class PartnerViewModelCheckUserInfo1 internal constructor(
    private val result: MutableLiveData<UserCheckInfo?>
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        this.result.value = null
    }
}
