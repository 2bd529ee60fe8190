/*
 * Failure callbacks for requests; both methods default to doing nothing.
 */
package com.almevio.network.callback

/**
 * 接口请求错误回调；提示与跳转登录已由 ExceptionHandler 处理
 */
interface IApiErrorCallback {
    fun onError(code: Int?, error: String?) {}

    fun onLoginFail(code: Int?, error: String?) {}
}
