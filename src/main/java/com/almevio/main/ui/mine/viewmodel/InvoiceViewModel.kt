/*
 * Loads the invoice list for a status and submits invoice applications, running each repository
 * call in viewModelScope and publishing the outcome to LiveData. A failed list load posts null. An
 * application posts a Result: success holding the returned message, or failure holding the caught
 * exception.
 */
package com.almevio.main.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.almevio.common.model.InvoiceItem
import com.almevio.main.ui.mine.repository.InvoiceRepository

import kotlinx.coroutines.launch

class InvoiceViewModel : ViewModel() {

    private val repository = InvoiceRepository()

    // 申请发票的结果
    val applyInvoiceResult = MutableLiveData<Result<String>>()

    /**
     * A null value here also stands for a failed load, so observers see a load error as a null
     * list.
     */
    private val _invoiceList = MutableLiveData<List<InvoiceItem>?>()
    val invoiceList: LiveData<List<InvoiceItem>?> = _invoiceList

    fun getInvoiceList(status: Int) {
        viewModelScope.launch {
            try {
                val data = repository.getInvoiceList(status)
                // Because viewModelScope runs on the main dispatcher, setting value directly is
                // allowed. A later call that finishes first can be overwritten by an earlier one.
                _invoiceList.value = data
            } catch (e: Exception) {
                // 一旦出错，就把结果设为 null
                _invoiceList.value = null
            }
        }
    }

    /**
     * 申请发票
     * 成功时 applyInvoiceResult 会是 Success(返回的信息)
     * 失败时会是 Failure(Throwable)
     */
    fun applyInvoice(map: HashMap<String, out Any?>) {
        viewModelScope.launch {
            try {
                val msg = repository.applyInvoice(map)
                applyInvoiceResult.value = Result.success(msg)
            } catch (e: Exception) {
                applyInvoiceResult.value = Result.failure(e)
            }
        }
    }
}
