/*
 * Runs request code in viewModelScope on the main dispatcher and passes any exception other than
 * plain cancellation to ExceptionHandler. The result becomes an error code and a message. The
 * launchUI overloads all delegate to the three-argument form, which only reports failures.
 * launchUIWithResult also unwraps a BaseResponse through BaseRepository and sends login failures
 * to a separate callback.
 */
package com.almevio.network.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.almevio.framework.log.LogUtil
import com.almevio.network.callback.IApiErrorCallback
import com.almevio.network.error.ERROR
import com.almevio.network.error.ExceptionHandler
import com.almevio.network.repository.BaseRepository
import com.almevio.network.response.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch

/**
 * 在主线程发起请求，异常统一交给 ExceptionHandler 处理后回调错误码和信息
 */
open class BaseViewModel : ViewModel() {

    fun launchUI(onError: (Int, String?) -> Unit, block: suspend () -> Unit) {
        launchUI(errorBlock = onError, block = block, showErrorToast = true)
    }

    /**
     * Runs request when one is given, otherwise block. If both are null, the coroutine completes
     * without doing anything.
     */
    fun launchUI(error: (Int, String?) -> Unit, request: (suspend () -> Unit)? = null, block: (suspend () -> Unit)? = null) {
        launchUI(errorBlock = error, block = { (request ?: block)?.invoke() }, showErrorToast = true)
    }

    fun launchUI(errorBlock: (Int, String?) -> Unit, isThrow: Boolean, block: suspend () -> Unit) {
        launchUI(errorBlock = errorBlock, block = block, showErrorToast = true)
    }

    fun launchUI(errorBlock: (Int, String?) -> Unit, block: suspend () -> Unit, showErrorToast: Boolean = true) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                block()
            } catch (e: Exception) {
                // Ordinary cancellation, for example when the ViewModel is cleared, is rethrown so
                // the coroutine simply ends. TimeoutCancellationException is a subclass of
                // CancellationException but is reported as an error instead.
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                LogUtil.e(e)
                val exception = ExceptionHandler.handleException(e, showErrorToast)
                // errorBlock runs on the main dispatcher, so it can update UI state directly.
                errorBlock(exception.errCode, exception.errMsg)
            }
        }
    }

    /**
     * 请求并解开 BaseResponse，成功时回调 data；登录失效走 onLoginFail，其余错误走 onError
     */
    fun <T> launchUIWithResult(
        request: suspend () -> BaseResponse<T>?,
        error: IApiErrorCallback?,
        success: (T?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            val data = try {
                // A new BaseRepository is made for each call, and its possibly null result is what
                // success receives.
                BaseRepository().requestResponse(request)
            } catch (e: Exception) {
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                LogUtil.e(e)
                val exception = ExceptionHandler.handleException(e)
                val code = exception.errCode
                // UNLOGIN, UNAUTHORIZED and RESULT_INVALID_TOKEN go to onLoginFail, and every
                // other code goes to onError. With a null callback the error is only logged.
                if (code == ERROR.UNLOGIN.code || code == ERROR.UNAUTHORIZED.code || code == ERROR.RESULT_INVALID_TOKEN.code) {
                    error?.onLoginFail(code, exception.errMsg)
                } else {
                    error?.onError(code, exception.errMsg)
                }
                // Leaving here keeps success from running after a failure.
                return@launch
            }
            success(data)
        }
    }
}
