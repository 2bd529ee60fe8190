/*
 * Singleton bus carrying six kinds of app events, each on its own MutableLiveData with values
 * wrapped in Event. Senders call the post overload for the event type, and observers subscribe to
 * the read-only LiveData from the matching observe method. Every caller shares the one bus
 * returned by getInstance.
 */
package com.almevio.common.model

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * 简单的应用级事件总线，基于 LiveData 实现。
 */
class EventBus private constructor() {

    /**
     * LiveData keeps only its latest value and hands it to observers that start later, so a new
     * subscriber also sees the last event.
     */
    private val mineVipRefreshLiveData = MutableLiveData<Event<MineVipRefreshEvent>>()
    private val teamMemberPaymentSuccessLiveData = MutableLiveData<Event<TeamMemberPaymentSuccessEvent>>()
    private val chatCountUpdateLiveData = MutableLiveData<Event<ChatCountUpdateEvent>>()
    private val momentPublishLiveData = MutableLiveData<Event<MomentPublishEvent>>()
    private val momentLikeLiveData = MutableLiveData<Event<MomentLikeEvent>>()
    private val momentDeleteLiveData = MutableLiveData<Event<MomentDeleteEvent>>()

    fun post(event: MineVipRefreshEvent) {
        // postValue works from any thread but defers delivery to the main thread, and several
        // posts made before it runs deliver only the last.
        mineVipRefreshLiveData.postValue(Event(event))
    }

    fun post(event: TeamMemberPaymentSuccessEvent) {
        teamMemberPaymentSuccessLiveData.postValue(Event(event))
    }

    fun post(event: ChatCountUpdateEvent) {
        chatCountUpdateLiveData.postValue(Event(event))
    }

    fun post(event: MomentPublishEvent) {
        // On the main thread the value is set and dispatched before post returns, and setting
        // value is only allowed there, so other threads queue with postValue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            momentPublishLiveData.value = Event(event)
        } else {
            momentPublishLiveData.postValue(Event(event))
        }
    }

    fun post(event: MomentLikeEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            momentLikeLiveData.value = Event(event)
        } else {
            momentLikeLiveData.postValue(Event(event))
        }
    }

    fun post(event: MomentDeleteEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            momentDeleteLiveData.value = Event(event)
        } else {
            momentDeleteLiveData.postValue(Event(event))
        }
    }

    fun observeMineVipRefresh(): LiveData<Event<MineVipRefreshEvent>> = mineVipRefreshLiveData

    fun observeTeamMemberPaymentSuccess(): LiveData<Event<TeamMemberPaymentSuccessEvent>> = teamMemberPaymentSuccessLiveData

    fun observeChatCountUpdate(): LiveData<Event<ChatCountUpdateEvent>> = chatCountUpdateLiveData

    fun observeMomentPublish(): LiveData<Event<MomentPublishEvent>> = momentPublishLiveData

    fun observeMomentLike(): LiveData<Event<MomentLikeEvent>> = momentLikeLiveData

    fun observeMomentDelete(): LiveData<Event<MomentDeleteEvent>> = momentDeleteLiveData

    companion object {
        @Volatile
        private var instance: EventBus? = null

        fun getInstance(): EventBus {
            // Double-checked locking: @Volatile makes the built instance visible to other threads,
            // and the second null check inside synchronized stops two racing callers from creating
            // two buses.
            return instance ?: synchronized(this) {
                instance ?: EventBus().also { instance = it }
            }
        }
    }
}
