/*
 * Failure callback for a search that clears the result to null and, for connection-level error
 * codes, also reports the code and message through the model's networkErrorState.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.FriendSearchResponse
import com.almevio.network.error.ERROR

class PartnerViewModelSearchContactWithType1 internal constructor(
    private val result: MutableLiveData<FriendSearchResponse?>,
    private val model: PartnerViewModel
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        this.result.value = null
        // A null code, or any code outside these five ERROR entries, leaves networkErrorState
        // unchanged; only the cleared result is posted.
        if (code != null && code in setOf(ERROR.NETWORD_ERROR.code, ERROR.HTTP_ERROR.code, ERROR.SSL_ERROR.code, ERROR.TIMEOUT_ERROR.code, ERROR.UNKNOW_HOST.code)) {
            this.model.networkErrorState.value = Pair(code, error)
        }
    }
}
