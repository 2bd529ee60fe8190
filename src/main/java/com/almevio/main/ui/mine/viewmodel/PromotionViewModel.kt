/*
 * Loads promotion details and submits withdrawal requests through ApiManager inside launchUI, then
 * publishes the results to LiveData. A response succeeds only when its code is 0 or 10000 and its
 * success flag is true; any other response, or an error in launchUI, publishes null or false.
 */
package com.almevio.main.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.PromotionDetails
import com.almevio.network.manager.ApiManager
import com.almevio.network.viewmodel.BaseViewModel

class PromotionViewModel : BaseViewModel() {
    /**
     * Null means the load failed, so observers must handle null.
     */
    val promotionDetails = MutableLiveData<PromotionDetails?>()
    val withdrawResult = MutableLiveData<Boolean>()

    fun loadPromotionDetails() {
        launchUI(
            error = { _, _ -> promotionDetails.value = null },
            block = {
                val response = ApiManager.api.getPromotionDetails()
                val isSuccess = (response?.code == 0 || response?.code == 10000) && response.success
                if (isSuccess) {
                    promotionDetails.value = response.data
                } else {
                    promotionDetails.value = null
                }
            }
        )
    }

    /**
     * Sends the amount under the "unsettledAmount" key and sets withdrawResult to true only for a
     * successful response.
     */
    fun applyWithdraw(unsettledAmount: Double) {
        launchUI(
            error = { _, _ -> withdrawResult.value = false },
            block = {
                val params = hashMapOf<String, Any>("unsettledAmount" to unsettledAmount)
                val response = ApiManager.api.applyPromotionWithdraw(params)
                val isSuccess = (response?.code == 0 || response?.code == 10000) && response.success
                if (isSuccess) {
                    withdrawResult.value = true
                } else {
                    withdrawResult.value = false
                }
            }
        )
    }
}
