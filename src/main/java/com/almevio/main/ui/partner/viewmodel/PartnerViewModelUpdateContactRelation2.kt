/*
 * Suspend block that packs the friend uid, tag list and description into a ContactUpdateRequest
 * and sends it through the model's partnerRepository. It posts true once the call returns.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.ContactUpdateRequest

class PartnerViewModelUpdateContactRelation2(
    private val friendUid: String,
    private val tagList: List<String>,
    private val description: String,
    private val model: PartnerViewModel,
    private val result: MutableLiveData<Boolean>
) : suspend () -> Unit {
    override suspend fun invoke() {
        val request = ContactUpdateRequest(friendUid, tagList, description)
        Log.d("TAG", "updateContactRelation: friendUid=$friendUid, tagList=$tagList")

        val data = model.partnerRepository.updateContactRelation(request)
        Log.d("TAG", "updateContactRelation result: data=$data, success=true")

        // This line runs only if updateContactRelation returns without throwing. The returned data
        // is logged but never checked, so any normal return counts as success. Because setValue
        // requires the main thread, this block must run in a main-thread coroutine context.
        result.value = true
    }
}
