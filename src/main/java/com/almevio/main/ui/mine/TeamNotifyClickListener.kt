/*
 * On click, sends a team notification for the user's parentUid through the fragment's view model.
 * It observes the returned result for the fragment's lifecycle and shows a toast for each non-null
 * value.
 */
package com.almevio.main.ui.mine

import android.util.Log
import android.view.View
import com.almevio.common.model.User

internal class TeamNotifyClickListener(
    private val user: User,
    private val fragment: MineFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        Log.d("MineFragment", "点击发送团队通知")
        val parentUid = user.parentUid
        Log.d("MineFragment", "发送团队通知，parentUid=$parentUid")
        val notifyResult = fragment.mViewModel.sendTeamNotify(parentUid)
        val handler = TeamNotifyToastHandler(fragment)
        notifyResult.observe(fragment) { it?.let(handler) }
    }
}
