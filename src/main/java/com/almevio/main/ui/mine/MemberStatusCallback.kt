/*
 * Chooses on the UI thread between the trial-member UI and the disabled-VIP UI for the stored
 * package. Both branches compare a used count against a chat limit. A null reply takes the count
 * from ChatLimitManager.getDisplayCount(), and a present reply takes it from extraInt. The limit
 * comes from ChatLimitManager, but when that value is exactly 10 and the global config holds a
 * larger chatTimesLimit, the config value is used.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.MemberStatusResponse
import com.almevio.common.model.PackageResp
import com.almevio.main.manager.ChatLimitManager

internal class MemberStatusCallback(
    private val fragment: MineFragment,
    private val packageResp: PackageResp
) : (MemberStatusResponse?) -> Unit {
    override fun invoke(response: MemberStatusResponse?) {
        if (!fragment.isAdded) {
            return
        }
        val activity = fragment.activity ?: return
        activity.runOnUiThread {
            // Checked again because the fragment may detach before this posted block runs.
            if (!fragment.isAdded) {
                return@runOnUiThread
            }
            when (response) {
                null -> {
                    // With no reply, the locally tracked display count stands in for the used
                    // times.
                    val usedTimes = ChatLimitManager.getDisplayCount()
                    var chatLimit = ChatLimitManager.getChatLimit()
                    // A limit of 10 may be a stale default; prefer a larger value from the global config
                    if (chatLimit == 10) {
                        val configLimit = GlobalConfigManager.getGlobalConfig()?.chatTimesLimit
                        if (configLimit != null && configLimit > 10) {
                            chatLimit = configLimit
                            Log.d("MineFragment", "从 GlobalConfigManager 重新读取 chatLimit: $chatLimit")
                        }
                    }
                    if (usedTimes < chatLimit) {
                        fragment.showTrialMemberUI(usedTimes, chatLimit)
                    } else {
                        fragment.disableVipUi(packageResp)
                    }
                }
                else -> {
                    val usedTimes = response.extraInt
                    var chatLimit = ChatLimitManager.getChatLimit()
                    // Same override as in the null branch: a limit of 10 with a config value of 30
                    // becomes 30, so extraInt 12 shows the trial UI as 12/30 instead of disabling.
                    if (chatLimit == 10) {
                        val configLimit = GlobalConfigManager.getGlobalConfig()?.chatTimesLimit
                        if (configLimit != null && configLimit > 10) {
                            chatLimit = configLimit
                            Log.d("MineFragment", "从 GlobalConfigManager 重新读取 chatLimit: $chatLimit")
                        }
                    }
                    if (usedTimes < chatLimit) {
                        fragment.showTrialMemberUI(usedTimes, chatLimit)
                        Log.d("MineFragment", "体验会员，extraInt=$usedTimes/$chatLimit")
                    } else {
                        fragment.disableVipUi(packageResp)
                        Log.d("MineFragment", "未购买会员且次数用完，extraInt=$usedTimes")
                    }
                }
            }
        }
    }
}
