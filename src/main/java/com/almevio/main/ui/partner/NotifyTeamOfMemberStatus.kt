/*
 * Posts the parent uid to the team notification API and logs the response; any Exception is logged
 * and not thrown on to the caller.
 */
package com.almevio.main.ui.partner

import com.almevio.network.manager.ApiManager

suspend fun notifyTeamOfMemberStatus(activity: ChatActivity, parentUid: String) {
    try {
        val requestData = HashMap<String, Any>()
        requestData["parentUid"] = parentUid

        val response = ApiManager.getApi().teamNotify(requestData)
        android.util.Log.d(activity.TAG, "团队通知接口调用成功: $response")
    } catch (e: Exception) {
        android.util.Log.e(activity.TAG, "团队通知接口调用失败", e)
    }
}
