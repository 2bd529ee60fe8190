/*
 * Reacts to a MineVipRefreshEvent by having the fragment's view model fetch VIP info again, but
 * only when getContentIfNotHandled returns content.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.Event
import com.almevio.common.model.MineVipRefreshEvent

internal class MineVipRefreshObserver(
    private val fragment: MineFragment
) : (Event<MineVipRefreshEvent>) -> Unit {
    override fun invoke(event: Event<MineVipRefreshEvent>) {
        val refreshEvent = event.getContentIfNotHandled()
        if (refreshEvent != null) {
            fragment.mViewModel.fetchVipInfo()
        }
    }
}
