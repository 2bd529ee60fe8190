/*
 * Suspend block that builds a UserTranslationRequest from a user uid, a language and four profile
 * text fields. It sends the request through the model's partnerRepository, then posts true to
 * result once the call returns.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.almevio.common.model.UserTranslationRequest

class UpdateUserTranslationTask(
    private val userUid: String,
    private val language: String,
    private val companyName: String,
    private val departName: String,
    private val position: String,
    private val intro: String,
    private val model: PartnerViewModel,
    private val result: MutableLiveData<Boolean>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The arguments are positional, so their order must match the UserTranslationRequest
        // constructor: uid, language, company, department, position, intro.
        val request = UserTranslationRequest(
            userUid,
            language,
            companyName,
            departName,
            position,
            intro
        )
        Log.d("PartnerViewModel", "updateUserTranslation: userUid=$userUid, language=$language")

        val data = model.partnerRepository.updateUserTranslation(request)
        Log.d("PartnerViewModel", "updateUserTranslation result: data=$data, success=true")

        // This line is reached only after a normal return, and the returned data is not inspected.
        // setValue must be called on the main thread, so the caller needs a main-thread context.
        result.value = true
    }
}
