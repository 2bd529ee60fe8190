package com.almevio.network.response

data class BaseResponse<T>(
    val data: T?,
    val code: Int = 10000,
    val msg: String = "",
    var success: Boolean = true
) {
    /**
     * has Failed
     * @return Boolean
     */
    val isFailed: Boolean
        get() {
            // A code of 10000 forces success to true, overriding a false flag.
            if (code == 10000) {
                success = true
            }
            return !success
        }

    @JvmName("hasFailed")
    fun isFailed(): Boolean = isFailed
}
