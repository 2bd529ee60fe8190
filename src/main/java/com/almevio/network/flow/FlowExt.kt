/*
 * Runs a suspending request inside a flow on the IO dispatcher with a 20-second timeout, and turns
 * a failed response into an ApiException. The loading callback gets true on start and false on
 * completion. Errors are logged, converted by ExceptionHandler and passed to errorBlock, then
 * swallowed, so nothing is emitted. requestFlow collects that flow and returns the response data,
 * or null.
 */
package com.almevio.network.flow

import com.almevio.framework.log.LogUtil
import com.almevio.network.error.ApiException
import com.almevio.network.error.ExceptionHandler
import com.almevio.network.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * 以 Flow 方式发起请求
 * 忽略掉返回对象，就传个 null 进来，同样的你不传就不接。
 *
 * @param errorBlock 错误回调
 * @param requestCall 请求的方法
 * @param showLoading 显示加载中对话框
 * @param showErrorToast 显示错误toast
 * @return 请求结果数据
 */
suspend fun <T> requestFlow(
    errorBlock: ((Int, String) -> Unit)? = null,
    requestCall: suspend () -> BaseResponse<T>?,
    showLoading: ((show: Boolean) -> Unit)? = null,
    showErrorToast: Boolean = true,
): T? {
    var result: T? = null
    requestFlowResponse(errorBlock, requestCall, showLoading, showErrorToast).collect {
        // At most one value is emitted, so result holds its data. It stays null if the request
        // failed or the response was null.
        result = it?.data
    }
    return result
}

/**
 * 以 Flow 方式发起请求.
 *
 * @param errorBlock 错误回调
 * @param requestCall 请求的方法
 * @param showLoading 显示加载中对话框
 * @param showErrorToast 显示错误toast
 * @return 请求响应的 Flow
 */
suspend fun <T> requestFlowResponse(
    errorBlock: ((code: Int, msg: String) -> Unit)? = null,
    requestCall: suspend () -> BaseResponse<T>?,
    showLoading: ((show: Boolean) -> Unit)? = null,
    showErrorToast: Boolean = true,
): Flow<BaseResponse<T>?> {
    return flow {
        // 请求超时 20 秒
        val response = withTimeout(20000L) {
            requestCall()
        }
        // A non-null failed response becomes an ApiException with its server message flagged for
        // use. A null response is emitted unchanged.
        if (response?.isFailed == true) {
            throw ApiException(response.code, response.msg, null, true)
        }
        emit(response)
    }.flowOn(Dispatchers.IO)
        .onStart {
            showLoading?.invoke(true)
        }
        .catch {
            it.printStackTrace()
            LogUtil.e(it)
            val exception = ExceptionHandler.handleException(it, showErrorToast)
            errorBlock?.invoke(exception.errCode, exception.errMsg)
        }
        .onCompletion {
            showLoading?.invoke(false)
        }
}
