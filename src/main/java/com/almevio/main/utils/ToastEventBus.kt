/*
 * Process-wide LiveData holders: showToast and refreshExhibitionPlanList post a string that
 * observers receive on the main thread.
 */
package com.almevio.main.utils

import androidx.lifecycle.MutableLiveData

/**
 * Toast事件总线
 * 用于传递Toast消息
 */
object ToastEventBus {

    val toastMessageLiveData = MutableLiveData<String>()

    /**
     * 展的变更通知，参数为展会codeTrade
     */
    val exhibitionPlanRefreshLiveData = MutableLiveData<String>()

    /**
     * 显示Toast消息
     * @param message 消息内容
     */
    fun showToast(message: String) {
        this.toastMessageLiveData.postValue(message)
    }

    /**
     * 通知展会计划列表刷新
     * @param exhibitionCode 展会的codeTrade
     */
    fun refreshExhibitionPlanList(exhibitionCode: String) {
        // postValue may be called from any thread; several posts before delivery leave only the
        // last value.
        this.exhibitionPlanRefreshLiveData.postValue(exhibitionCode)
    }
}
