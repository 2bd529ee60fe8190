/*
 * Starts a chat screen through an activity's lifecycle scope or directly, and maps the
 * package-expiry error codes 10128 and 10129 to a dialog path, a user message and a yes/no test.
 * handlePackageExpireResponse lets a successful response through, sends the two expiry codes to
 * showExpireDialog, and lets every other outcome through as well. navigateToPackagePage opens the
 * VIP page by class name and logs a failure instead of throwing it.
 */
package com.almevio.main.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.almevio.network.api.PackageExpireResponse
import com.almevio.network.response.BaseResponse
import kotlinx.coroutines.launch

/**
 * 套餐过期检测帮助类
 *
 * 错误码说明:
 * - 10128: 个人套餐已过期
 * - 10129: 团队套餐已过期
 *
 * 使用方式：
 * PackageExpireHelper.checkPackageExpireAndNavigate(context, chatIntent)
 */
object PackageExpireHelper {

    /**
     * 导航到聊天页面（FragmentActivity 时在其 lifecycleScope 中启动）
     *
     * @param context 上下文
     * @param chatIntent 聊天页面的Intent
     */
    fun checkPackageExpireAndNavigate(
        context: Context,
        chatIntent: Intent,
        onExpired: (() -> Unit)? = null
    ) {
        // A FragmentActivity starts the intent inside its lifecycleScope, whose coroutines are
        // cancelled when the activity is destroyed; any other context starts it at once.
        if (context is FragmentActivity) {
            context.lifecycleScope.launch {
                try {
                    context.startActivity(chatIntent)
                } catch (e: Exception) {
                    context.startActivity(chatIntent)
                }
            }
        } else {
            context.startActivity(chatIntent)
        }
    }

    /**
     * 处理套餐过期检测响应
     */
    private fun handlePackageExpireResponse(
        context: Context,
        response: BaseResponse<PackageExpireResponse>?,
        chatIntent: Intent,
        onExpired: () -> Unit
    ) {
        // Branch order matters: a non-null, non-failed response navigates first, and only failed
        // responses reach the code checks. For example, a failed response with code 10129 calls
        // showExpireDialog(context, 10129, onExpired), while a null response or a failed response
        // with code 500 falls through to startActivity.
        when {
            // 正常 - 允许跳转
            response != null && !response.isFailed() -> {
                context.startActivity(chatIntent)
            }
            // 套餐过期 - 根据错误码显示不同提示
            response?.code == 10128 -> {
                showExpireDialog(context, 10128, onExpired)
            }
            response?.code == 10129 -> {
                showExpireDialog(context, 10129, onExpired)
            }
            // 其他错误时允许继续跳转，避免阻断用户正常使用
            else -> {
                context.startActivity(chatIntent)
            }
        }
    }

    /**
     * 显示过期提示弹窗
     *
     * @param context 上下文
     * @param errorCode 错误码（10128=个人套餐，10129=团队套餐）
     * @param onExpired 过期回调
     */
    private fun showExpireDialog(
        context: Context,
        errorCode: Int,
        onExpired: () -> Unit
    ) {
        if (context is FragmentActivity) {
        }
    }

    /**
     * 跳转到 VIP 套餐页面
     *
     * @param context 上下文
     * @param hideTab 是否隐藏 Tab
     */
    private fun navigateToPackagePage(context: Context, hideTab: Boolean = false) {
        try {
            // The target activity is resolved by class name at run time, so a class that cannot be
            // found shows up as an exception from startActivity, which the catch below logs.
            val intent = Intent().apply {
                setClassName(context, "com.almevio.main.ui.mine.VipActivity")
                putExtra("targetType", 2)
                putExtra("hideTab", hideTab) // 隐藏Tab
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity,
                // such as the application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("PackageExpireHelper", "Failed to navigate to VipActivity", e)
        }
    }

    /**
     * 获取过期原因描述
     *
     * @param errorCode 错误码
     * @return 过期原因描述
     */
    fun getExpireErrorMessage(errorCode: Int): String {
        // Any code other than the two expiry codes gets the generic abnormal-status text.
        return when (errorCode) {
            10128 -> "您的个人套餐已过期，开通套餐即可继续使用附加功能"
            10129 -> "您的团队套餐已过期，开通套餐即可继续使用附加功能"
            else -> "套餐状态异常"
        }
    }

    /**
     * 判断是否是套餐过期错误
     *
     * @param errorCode 错误码
     * @return 是否是套餐过期错误
     */
    fun isPackageExpireError(errorCode: Int): Boolean {
        return errorCode == 10128 ||
                errorCode == 10129
    }
}
