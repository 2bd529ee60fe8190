/*
 * Failure callback that first forwards the code and message to the wrapped onError handler, then
 * clears the model's friendCheckSimpleData to null.
 */
package com.almevio.main.ui.partner.viewmodel

class PartnerViewModelCheckFriendWithError1 internal constructor(
    private val onError: Function2<Int?, String?, Unit>,
    private val model: PartnerViewModel
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        this.onError.invoke(code, error)
        this.model.friendCheckSimpleData.value = null
    }
}
