/*
 * Sends a team notify request that carries parentUid through the view model's repository. It
 * publishes the response to teamNotifyResult and logs before and after the call.
 */
package com.almevio.main.ui.mine.viewmodel

import android.util.Log

/*internal*/ class MineViewModelSendTeamNotify(private val parentUid: String, private val viewModel: MineViewModel) {
    /*internal*/ suspend operator fun invoke() {
        val params = HashMap<String, Any>().apply {
            // 直接使用传入的 parentUid
            put("parentUid", parentUid)
        }
        
        Log.d("MineViewModel", "发送团队通知，parentUid=$parentUid")
        
        val response = viewModel.mineRepository.teamNotify(params)
        // Set only after teamNotify returns. If that call throws, the exception propagates and
        // teamNotifyResult keeps its old value.
        viewModel.teamNotifyResult.value = response
        Log.d("MineViewModel", "发送团队通知成功: $response")
    }
}
