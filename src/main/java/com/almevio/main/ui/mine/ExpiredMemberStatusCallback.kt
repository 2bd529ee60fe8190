/*
 * Handles a member-status reply for an expired member on the UI thread. If the reply's remaining
 * times are below ChatLimitManager's chat limit, it shows the trial-member UI. If they are not, or
 * if the reply is null, it shows the expired-VIP UI for the stored package.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.common.model.MemberStatusResponse
import com.almevio.common.model.PackageResp
import com.almevio.main.manager.ChatLimitManager

internal class ExpiredMemberStatusCallback(
    private val fragment: MineFragment,
    private val packageResp: PackageResp
) : (MemberStatusResponse?) -> Unit {
    override fun invoke(response: MemberStatusResponse?) {
        if (!fragment.isAdded) {
            return
        }
        val activity = fragment.activity ?: return
        // isAdded is checked again inside the posted block because the fragment can detach after
        // the callback starts and before the block runs.
        activity.runOnUiThread {
            if (!fragment.isAdded) {
                return@runOnUiThread
            }
            if (response != null) {
                val remainingTimes = response.extraInt
                val chatLimit = ChatLimitManager.getChatLimit()
                if (remainingTimes < chatLimit) {
                    fragment.showTrialMemberUI(remainingTimes, chatLimit)
                    Log.d("MineFragment", "会员已过期但还有剩余次数，显示体验会员UI: $remainingTimes/${chatLimit}")
                } else {
                    fragment.disableVipGqUi(packageResp)
                    Log.d("MineFragment", "会员已过期且次数用完")
                }
            } else {
                fragment.disableVipGqUi(packageResp)
            }
        }
    }
}
