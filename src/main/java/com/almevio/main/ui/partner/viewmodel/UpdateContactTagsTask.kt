/*
 * Suspend block that sends one tag change, made of friend uid, type and tag, through the model's
 * partnerRepository and posts true to result when the call returns.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

class UpdateContactTagsTask(
    private val friendUid: String,
    private val type: Int,
    private val tag: String,
    private val model: PartnerViewModel,
    private val result: MutableLiveData<Boolean>
) : suspend () -> Unit {
    override suspend fun invoke() {
        Log.d("TAG", "updateContactTags: friendUid=$friendUid, type=$type, tag=$tag")

        val data = model.partnerRepository.updateContactTags(friendUid, type, tag)
        Log.d("TAG", "updateContactTags result: data=$data, success=true")

        // The returned data is only logged, so success is inferred from a normal return. A thrown
        // exception skips this assignment.
        result.value = true
    }
}
