/*
 * Failure callback that ignores its code and message and posts false to the result LiveData it was
 * given.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.MutableLiveData

class PartnerViewModelRemoveFromBlacklist1 internal constructor(
    private val result: MutableLiveData<Boolean>
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        this.result.value = false
    }
}
