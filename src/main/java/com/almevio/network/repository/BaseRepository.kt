/*
 * Runs a suspending API call on the IO dispatcher under a 20-second timeout, then unwraps its data
 * or throws ApiException when it reports failure.
 */
package com.almevio.network.repository

import com.almevio.network.error.ApiException
import com.almevio.network.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

open class BaseRepository {
    suspend fun <T> requestResponse(requestCall: suspend () -> BaseResponse<T>?) =
        withContext(Dispatchers.IO) {
            withTimeout(20000) {
                requestCall()
            }
        }?.run {
            // A null response skips this block, so the call returns null.
            if (this.isFailed) {
                throw ApiException(this.code, this.msg, null, true)
            }
            this.data
        }
}
