/*
 * Generic IM outcome: success() sets isSuccess true with the data, while failure() sets it false
 * with a message and null data.
 */
package com.almevio.main.im

/**
 * IM 操作的结果封装
 */
data class Result<T>(
    val isSuccess: Boolean,
    val data: T? = null,
    val errorMessage: String? = null
) {
    companion object {
        // 创建成功结果
        fun <T> success(data: T): Result<T> = Result(true, data)

        // 创建失败结果
        fun <T> failure(errorMessage: String): Result<T> = Result(false, null, errorMessage)
    }
}
