package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.FriendSearchResponse

class PartnerViewModelSearchContactWithType1 internal constructor(
    private val result: MutableLiveData<FriendSearchResponse?>,
    private val model: PartnerViewModel
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        this.result.value = null
        // A null code, or one outside this set such as 1005, only clears the result.
        if (code != null && code in setOf(1002, 1003, 1004, 1006, 1007)) {
            this.model.networkErrorState.value = Pair(code, error)
        }
    }
}
