/*
 * Failure callback that logs the code and message at error level under the tag "TAG", then posts
 * false to result.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

class PartnerViewModelUpdateContactRelation1 internal constructor(
    private val result: MutableLiveData<Boolean>
) : Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, error: String?) {
        Log.e("TAG", "updateContactRelation failed: code=$code, error=$error")
        this.result.value = false
    }
}
