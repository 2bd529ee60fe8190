/*
 * Turns any throwable from a network call into an ApiException and decides what the user sees: a
 * login redirect, a VIP dialog, a framework tips toast or a native Android toast. handleException
 * first maps the throwable to an ApiException. Only an incoming ApiException can trigger the login
 * and VIP side effects. A final step then picks the toast from the code tables. Every UI step
 * takes the current screen from ActivityManager.top() and its context from
 * SumAppHelper.getApplication(). The only shared state is the fixed code tables, so calls need no
 * particular order.
 */
package com.almevio.network.error

import android.net.ParseException
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.almevio.common.dialog.VipDqDialog
import com.almevio.common.dialog.VipTqTyDialog
import com.almevio.common.dialog.VipZzhGqDialog
import com.almevio.common.provider.LoginServiceProvider
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.manager.ActivityManager
import com.almevio.framework.toast.TipsToast

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.launch

import org.json.JSONException

/**
 * Stateless singleton whose four code tables drive all routing. A code can sit in more than one
 * table. For example, 10109 is a legacy VIP code but is not in NO_TOAST_ERROR_CODES, so it gets no
 * dialog and still shows a toast.
 */
object ExceptionHandler {

    // VIP相关错误码配置
    private val VIP_DIALOG_ERROR_CODES = mapOf(
        ERROR.RESULT_PACKAGE_NOT_PURCHASED.code to VipDialogType.NOT_PURCHASED,           // 未购买
        ERROR.RESULT_PACKAGE_NORMAL_EXPIRED.code to VipDialogType.NORMAL_EXPIRED,         // 普通会员过期
        ERROR.RESULT_PACKAGE_TEAM_EXPIRED.code to VipDialogType.TEAM_EXPIRED              // 组针会员过期
    )

    // 原有的VIP错误码（保持兼容）
    private val LEGACY_VIP_ERROR_CODES = setOf(
        10107, 10109, 10119, 10125, 10126, 10127, 10129
    )

    // 需要显示原生Android Toast的错误码
    private val NATIVE_TOAST_ERROR_CODES = arrayOf(
        10611, // 今日添加好友数量已达上限，请明天再尝试添加
        10612, // 今日AI使用次数已达上限，请明天再试
        10904  // 会议资料整理中，请稍后再试
    )

    // 不需要弹出Toast的错误码（包括VIP相关和登录相关）
    private val NO_TOAST_ERROR_CODES = setOf(
        ERROR.UNLOGIN.code,                      // 登录失效
        ERROR.RESULT_INVALID_TOKEN.code,         // 无效的token
        10107, 10125, 10126, 10127, 10129
    ) + VIP_DIALOG_ERROR_CODES.keys

    /**
     * Always returns an ApiException, and the caller decides what to do with it. showToast only
     * controls the last step. A login redirect or a VIP dialog triggered by an ApiException input
     * still happens when showToast is false.
     */
    fun handleException(e: Throwable, showToast: Boolean = true, useServerMsg: Boolean = true): ApiException {
        val apiException = if (e is ApiException) {
            // Rebuilds the exception so the caller's useServerMsg applies even if the incoming
            // ApiException was built with another setting. The rebuilt one is what gets returned. It
            // carries the text the incoming one shows: the server's, else the app's own ERROR_<code>.
            val serverException = ApiException(e.errCode, e.getLocalizedMessage(SumAppHelper.getApplication()).ifBlank { e.errMsg }, e, useServerMsg)
            // UNAUTHORIZED triggers the redirect here but is not in NO_TOAST_ERROR_CODES, so that
            // code still reaches the toast step below. An HttpException with the same status takes
            // the HTTP branch and gets no redirect.
            val code = serverException.errCode
            if (code==ERROR.UNLOGIN.code||ERROR.UNAUTHORIZED.code==code||code==ERROR.RESULT_INVALID_TOKEN.code)
            {
                val msg = serverException.getLocalizedMessage(SumAppHelper.getApplication())
                android.util.Log.d("ExceptionHandler", "🔐 检测到登录失效，错误码: $code, 错误信息: $msg")
                android.util.Log.d("ExceptionHandler", "🔄 正在跳转到登录页面...")

                // 0. 触发IM强制登出，清空IM登录状态
                try {
                    // 使用反射调用TencentIMManager.getInstance().forceLogoutAndReset()
                    val imManagerClass = Class.forName("com.almevio.main.im.TencentIMManager")

                    // 尝试获取单例实例
                    val instance = try {
                        // 静态getInstance方法
                        val getInstanceMethod = imManagerClass.getDeclaredMethod("getInstance")
                        // Invoking with a null receiver only works for a static method. A
                        // NoSuchMethodException falls through to the Companion lookup. Any other
                        // failure, such as the class being absent, lands in the outer catch, so an
                        // IM logout failure never blocks the login redirect.
                        getInstanceMethod.invoke(null)
                    } catch (e: NoSuchMethodException) {
                        // 没有静态方法时，通过Companion字段获取伴生对象再调用getInstance
                        val companionField = imManagerClass.getDeclaredField("Companion")
                        val companion = companionField.get(null)
                        val companionGetInstance = companion.javaClass.getDeclaredMethod("getInstance")
                        companionGetInstance.invoke(companion)
                    }

                    if (instance != null) {
                        val forceLogoutMethod = imManagerClass.getDeclaredMethod("forceLogoutAndReset")
                        forceLogoutMethod.invoke(instance)
                    } else {
                        android.util.Log.e("ExceptionHandler", "IM强制登出失败: getInstance返回null")
                    }
                    android.util.Log.d("ExceptionHandler", "✅ 已触发IM强制登出")
                } catch (e: Exception) {
                    android.util.Log.e("ExceptionHandler", "IM强制登出失败: ${e.message}")
                }

                // 2. 检查ARouter是否已初始化，如果未初始化则延迟处理
                val isARouterInitialized = try {
                    // 使用反射调用ARouter.hasInit判断是否已初始化
                    val arouterClass = Class.forName("com.alibaba.android.arouter.launcher.ARouter")
                    val hasInitMethod = arouterClass.getDeclaredMethod("hasInit")
                    hasInitMethod.isAccessible = true
                    val initResult = hasInitMethod.invoke(null)
                    // A missing hasInit, a non-Boolean result or any reflection error all count as
                    // not initialised and send control to the delayed path.
                    initResult as? Boolean ?: false
                } catch (e: Exception) {
                    android.util.Log.w("ExceptionHandler", "检查 ARouter 初始化状态失败: ${e.message}")
                    false
                }

                // The delayed path retries only once, after 500 ms on the main looper, and does
                // not check ARouter again. serverException is captured so the lambda can still
                // pick the session-expired route.
                if (!isARouterInitialized) {
                    android.util.Log.w("ExceptionHandler", "⚠️ ARouter 未初始化，延迟处理登录失效")
                    // 延迟500ms后再处理
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                        try {
                            // Read inside the lambda, so this is whichever activity is on top 500
                            // ms later, not the one present when the error arrived.
                            val currentActivity = ActivityManager.top()
                            // 检查是否已经在登录页
                            val currentClassName = currentActivity?.javaClass?.name ?: ""
                            // Substring match on the class name, so any class whose name contains
                            // LoginActivity counts. A null top activity yields an empty name,
                            // passes this check, and then fails at the !! below. That failure is
                            // logged by the catch at the end of the lambda.
                            if (currentClassName.contains("LoginActivity")) {
                                android.util.Log.d("ExceptionHandler", "🚫 延迟跳转：已经在登录页，跳过")
                                return@postDelayed
                            }

                            // 根据错误码区分处理：会话过期需要清空栈并跳转
                            if (serverException.errCode == ERROR.RESULT_INVALID_TOKEN.code) {
                                // 会话过期：清空Activity栈，然后跳转到登录页
                                android.util.Log.d("ExceptionHandler", "🚫 会话过期，清空Activity栈跳转登录（延迟）")
                                LoginServiceProvider.loginForSessionExpired(currentActivity!!)
                            } else {
                                LoginServiceProvider.login(currentActivity!!)
                            }
                        } catch (e: Exception) {
                            android.util.Log.e("ExceptionHandler", "延迟跳转登录失败: ${e.message}")
                        }
                    }, 500)
                } else {
                    val currentActivity = ActivityManager.top()

                    // 检查当前是否已经在登录页
                    val currentClassName = currentActivity?.javaClass?.name ?: ""
                    if (currentClassName.contains("LoginActivity")) {
                        android.util.Log.d("ExceptionHandler", "🚫 已经在登录页，跳过跳转")
                    } else if (serverException.errCode == ERROR.RESULT_INVALID_TOKEN.code) {
                        // 会话过期：清空Activity栈，然后跳转到登录页
                        android.util.Log.d("ExceptionHandler", "🚫 会话过期，清空Activity栈跳转登录")
                        LoginServiceProvider.loginForSessionExpired(currentActivity!!)
                    } else {
                        LoginServiceProvider.login(currentActivity!!)
                    }
                }
            } else if (VIP_DIALOG_ERROR_CODES.keys.contains(code)) {
                // The localized message is passed only as fallback text, for when no
                // FragmentActivity is available.
                showVipDialogForCode(code, serverException.getLocalizedMessage(SumAppHelper.getApplication()))
            } else if (LEGACY_VIP_ERROR_CODES.contains(code)) {
                try {
                    // Only five of the seven legacy codes reach showVipYjDialog. Codes 10109 and
                    // 10119 skip it here and, since they are not in NO_TOAST_ERROR_CODES, still
                    // show a toast below.
                    if (arrayOf(10107, 10125, 10126, 10127, 10129).contains(code)) {
                        showVipYjDialog(code, serverException.getLocalizedMessage(SumAppHelper.getApplication()))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // This value becomes apiException, so the toast step reads the rebuilt code and
            // message.
            serverException
        } else if (e is NoNetWorkException) {
            // 处理网络不可用异常
            ApiException(ERROR.NETWORD_ERROR, e)
        } else if (e is retrofit2.HttpException) {
            // 处理HTTP异常
            val httpException = e
            // Known HTTP statuses map to their ERROR entries. A status matching none of them keeps
            // the status as the code and retrofit's message as the text, with useServerMsg passed
            // through.
            when (httpException.code()) {
                ERROR.UNAUTHORIZED.code -> ApiException(ERROR.UNAUTHORIZED, e)
                ERROR.FORBIDDEN.code -> ApiException(ERROR.FORBIDDEN, e)
                ERROR.NOT_FOUND.code -> ApiException(ERROR.NOT_FOUND, e)
                ERROR.REQUEST_TIMEOUT.code -> ApiException(ERROR.REQUEST_TIMEOUT, e)
                ERROR.GATEWAY_TIMEOUT.code -> ApiException(ERROR.GATEWAY_TIMEOUT, e)
                ERROR.INTERNAL_SERVER_ERROR.code -> ApiException(ERROR.INTERNAL_SERVER_ERROR, e)
                ERROR.BAD_GATEWAY.code -> ApiException(ERROR.BAD_GATEWAY, e)
                ERROR.SERVICE_UNAVAILABLE.code -> ApiException(ERROR.SERVICE_UNAVAILABLE, e)
                else -> ApiException(httpException.code(), httpException.message() ?: "", e, useServerMsg)
            }
        } else if (e is JsonParseException
            || e is JSONException
            || e is ParseException
            || e is MalformedJsonException) {
            // Four parser exception types, from Gson, org.json and android.net, all collapse into
            // one PARSE_ERROR.
            ApiException(ERROR.PARSE_ERROR, e)
        } else if (e is ConnectException) {
            // ConnectException is a subclass of SocketException, so this check must come before
            // the SocketException one. Otherwise a refused connection would be reported as
            // TIMEOUT_ERROR.
            ApiException(ERROR.NETWORD_ERROR, e)
        } else if (e is SocketException) {
            ApiException(ERROR.TIMEOUT_ERROR, e)
        } else if (e is SocketTimeoutException) {
            ApiException(ERROR.TIMEOUT_ERROR, e)
        } else if (e is UnknownHostException) {
            ApiException(ERROR.UNKNOW_HOST, e)
        } else {
            // 如果异常有具体消息，使用该消息；否则使用默认的UNKNOWN错误
            val exceptionMsg = e.message
            if (!exceptionMsg.isNullOrEmpty()) {
                // Any other throwable with a non-empty message becomes code 1000 carrying that
                // message. Only a null or empty message falls back to ERROR.UNKNOWN.
                ApiException(1000, exceptionMsg, e, useServerMsg)
            } else {
                ApiException(ERROR.UNKNOWN, e)
            }
        }

        // 如果需要显示吐司且错误码不在不显示Toast的列表中，则显示错误弹框
        if (showToast && !NO_TOAST_ERROR_CODES.contains(apiException.errCode)) {
            // Built from the final apiException, so the toast text follows whichever branch
            // produced it.
            val msg = apiException.getLocalizedMessage(SumAppHelper.getApplication())

            // 检查是否需要显示原生Toast
            if (NATIVE_TOAST_ERROR_CODES.contains(apiException.errCode)) {
                // The only three codes that take the native toast, each with fixed text that
                // ignores msg.
                showNativeErrorToast(apiException.errCode, msg)
            } else {
                showErrorToast(msg)
            }
        }
        return apiException
    }

    /**
     * 显示吐司错误提示
     * @param errorMsg 错误信息
     */
    private fun showErrorToast(errorMsg: String) {
        // The catch keeps a toast failure from escaping into handleException, which must still
        // return its ApiException.
        try {
            // 使用框架层面的TipsToast显示全局错误
            TipsToast.showTips(errorMsg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 使用原生Android Toast显示特定错误提示
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    private fun showNativeErrorToast(errorCode: Int, errorMsg: String) {
        try {
            // 根据错误码设置具体的提示信息
            val toastMessage = when (errorCode) {
                10611 -> "您今日添加好友的数量已达上限，请明天再尝试添加"
                10612 -> "您今日AI使用次数已达上限，请明天再试"
                10904 -> "会议资料整理中，请稍后再试"
                else ->   errorMsg
            }
            // Uses the application context, so no activity is needed. If makeText or show throws,
            // the catch falls back to TipsToast with the original message.
            Toast.makeText(SumAppHelper.getApplication(), toastMessage, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            // 降级：如果原生Toast失败，使用TipsToast
            showErrorToast(errorMsg)
        }
    }

    /**
     * VIP弹窗类型
     */
    private enum class VipDialogType {
        /**
         * Each value selects one dialog builder in showVipDialogForCode.
         */
        NOT_PURCHASED,    // 未购买
        NORMAL_EXPIRED,   // 普通会员过期
        TEAM_EXPIRED      // 组针会员过期
    }

    /**
     * 处理VIP限额错误，无可用FragmentActivity时降级显示Toast
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    private fun showVipYjDialog(errorCode: Int, errorMsg: String) {
        // Despite its name, this shows no dialog. It only toasts when no FragmentActivity is on
        // top, or when something throws. Otherwise it just logs.
        try {
            android.util.Log.d("ExceptionHandler", "开始处理VIP限额错误: code=$errorCode, msg=$errorMsg")
            
            // An activity that is not a FragmentActivity is treated the same as having none.
            val currentActivity = ActivityManager.top() as? FragmentActivity
            if (currentActivity == null) {
                android.util.Log.e("ExceptionHandler", "无法获取当前FragmentActivity，降级显示Toast")
                showErrorToast(errorMsg)
                return
            }

            android.util.Log.d("ExceptionHandler", "获取到当前Activity: ${currentActivity.javaClass.simpleName}")
            
            // VIP限额错误由Repository层处理，这里不重复显示Toast
            android.util.Log.d("ExceptionHandler", "VIP限额错误将由Repository层处理，不显示Toast")
        } catch (e: Exception) {
            android.util.Log.e("ExceptionHandler", "处理VIP错误失败: ${e.javaClass.simpleName} - ${e.message}")
            e.printStackTrace()
            showErrorToast(errorMsg)
        }
    }

    /**
     * 根据错误码显示VIP弹窗
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */
    private fun showVipDialogForCode(errorCode: Int, errorMsg: String) {
        // The dialog builders are given a FragmentActivity. A null top activity, or one of another
        // type, falls back to the tips toast.
        val currentActivity = ActivityManager.top() as? FragmentActivity
        if (currentActivity == null) {
            showErrorToast(errorMsg)
            return
        }

        // The else branch only runs for a code that is missing from VIP_DIALOG_ERROR_CODES, and
        // handleException never passes such a code.
        when (VIP_DIALOG_ERROR_CODES[errorCode]) {
            VipDialogType.NOT_PURCHASED -> {
                // 未购买
                VipTqTyDialog.Builder(currentActivity).show()
            }
            VipDialogType.NORMAL_EXPIRED -> {
                // 普通会员过期
                VipDqDialog.Builder(currentActivity).show()
            }
            VipDialogType.TEAM_EXPIRED -> {
                // 组针会员过期 - 弹窗带通知团队按钮
                VipZzhGqDialog.Builder(currentActivity)
                    .setOnNotifyClickListener {
                        // 调用团队通知接口
                        callTeamNotify()
                    }
                    .show()
            }
            else -> showErrorToast(errorMsg)
        }
    }
    
    /**
     * 调用团队通知接口
     */
    private fun callTeamNotify() {
        // Called from the dialog button. With no user info or an empty parentUid, it logs a
        // warning and sends nothing.
        try {
            val userInfo = UserServiceProvider.getUserInfo()
            val parentUid = userInfo?.parentUid
            
            if (!parentUid.isNullOrEmpty()) {
                // 在协程中调用接口
                kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                    try {
                        val params = hashMapOf<String, Any>()
                        // parentUid is smart-cast to a non-null String by the isNullOrEmpty check
                        // above.
                        params["parentUid"] = parentUid
                        
                        // The response is only logged, and neither success nor failure is shown to
                        // the user.
                        val response = com.almevio.network.manager.ApiManager.getApi().teamNotify(params)
                        
                        // 成功时只记录日志，不显示Toast
                        android.util.Log.d("ExceptionHandler", "团队通知接口调用成功: $response")
                    } catch (e: Exception) {
                        android.util.Log.e("ExceptionHandler", "团队通知接口调用失败", e)
                        // 失败时不显示Toast
                    }
                }
            } else {
                android.util.Log.w("ExceptionHandler", "parentUid为空，无法调用团队通知接口")
            }
        } catch (e: Exception) {
            // Covers failures in getUserInfo and in starting the coroutine. Errors inside the
            // coroutine are handled by its own catch.
            android.util.Log.e("ExceptionHandler", "调用团队通知接口失败", e)
        }
    }
}
