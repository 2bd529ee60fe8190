/*
 * Failure callback that ignores its code and message and posts null, so observers of result
 * receive no User.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.User

class PartnerViewModelGetUserFullInfo1 internal constructor(
    private val result: MutableLiveData<User?>
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        this.result.value = null
    }
}
