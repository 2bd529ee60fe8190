/*
 * Sends a new status for one care message to the server and reports the outcome with a toast. On
 * success the adapter row at position is updated; server errors and exceptions only show a
 * message.
 */
package com.almevio.main.ui.partner

import android.util.Log
import kotlinx.coroutines.CancellationException
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.network.api.CareMessageItem
import com.almevio.network.manager.ApiManager

suspend fun ChatActivity.updateConcernStatus(item: CareMessageItem, newStatus: Int, position: Int) {
    try {
        // A null docId is sent as an empty string rather than being omitted.
        val params = hashMapOf<String, Any>(
            "docId" to item.docId.orEmpty(),
            "status" to newStatus
        )
        Log.d(TAG, "更新关注消息状态: docId=${item.docId}, status=$newStatus")

        // 调用更新状态接口
        val response = ApiManager.api.updateCareMessageStatus(params)
        // A null response is treated the same as success == false.
        if (response?.success == true) {
            Log.d(TAG, "更新状态成功")
            // 更新列表中的状态显示
            concernAdapter.updateItemStatus(position, newStatus)
            TipsToast.showTips(getString(R.string.memos_save_success))
        } else {
            Log.w(TAG, "更新状态失败: ${response?.msg}")
            // The server's msg is preferred; the generic network error text is used only when it
            // is null.
            val errorMsg = response?.msg ?: getString(R.string.net_error_default)
            TipsToast.showTips(errorMsg)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e(TAG, "更新状态异常", e)
        TipsToast.showTips(getString(R.string.net_error_default))
    }
}
