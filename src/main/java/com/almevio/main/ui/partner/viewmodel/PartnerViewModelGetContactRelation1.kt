/*
 * Failure callback that ignores its code and message and posts null, so result observers receive
 * no ContactRelationDetail.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.ContactRelationDetail

class PartnerViewModelGetContactRelation1 internal constructor(
    private val result: MutableLiveData<ContactRelationDetail?>
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        this.result.value = null
    }
}
