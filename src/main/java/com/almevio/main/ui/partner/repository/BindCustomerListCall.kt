/*
 * Wraps one suspending API request for the customers bound to the given friend uid; invoking the
 * instance returns the raw response.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.Customer
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

internal class BindCustomerListCall(private val friendUid: String) {
    suspend operator fun invoke(): BaseResponse<List<Customer>> = ApiManager.api.getBindCustomerList(friendUid)
}
