/*
 * Wraps an API payload with a code, a message and a success flag that together decide failure.
 */
package com.almevio.network.response

import com.almevio.network.error.ERROR

data class BaseResponse<T>(
    val data: T?,
    val code: Int = ERROR.RESULT_SUCCESS.code,
    val msg: String = "",
    var success: Boolean = true
) {
    /**
     * has Failed
     * @return Boolean
     */
    val isFailed: Boolean
        get() {
            // A success code overwrites the flag to true, so such a response never reads as
            // failed.
            if (code == ERROR.RESULT_SUCCESS.code) {
                success = true
            }
            return !success
        }

    @JvmName("hasFailed")
    fun isFailed(): Boolean = isFailed
}
