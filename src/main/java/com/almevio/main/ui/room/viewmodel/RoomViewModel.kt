/*
 * Exposes three repository calls to the UI as LiveData. Each getter starts its work through
 * launchUI, writes the result into a MutableLiveData field of its own, and returns that same field
 * right away, so callers observe it rather than read a value.
 */
package com.almevio.main.ui.room.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.GroupBean
import com.almevio.common.model.GroupInfo
import com.almevio.framework.toast.TipsToast
import com.almevio.main.ui.room.repository.RoomRepository
import com.almevio.network.api.CareMessagePageResponse
import com.almevio.network.viewmodel.BaseViewModel

class RoomViewModel  : BaseViewModel(){
    val roomRepository by lazy {
        RoomRepository()
    }

    /**
     * One instance serves every call to getGroup, so repeated calls push new values to existing
     * observers.
     */
    val groupData  = MutableLiveData<GroupInfo>()
    fun getGroup(gid:String):LiveData<GroupInfo>{
        // The first lambda is the failure path: it shows the error text as a tip and sets null, so
        // observers must treat null as a failed load.
        launchUI({ code: Int, error: String? ->
            TipsToast.showTips(error)
            groupData.value = null
        }){
            val response : GroupInfo? = roomRepository.getGroup(gid)
            // A null reply is stored as is, so null can also mean an empty result.
            groupData.value = response
        }
        return groupData
    }

    val GroupFind  = MutableLiveData<GroupBean>()
    fun getGroupFind():LiveData<GroupBean>{
        launchUI({ code: Int, error: String? ->
            TipsToast.showTips(error)
            GroupFind.value = null
        }){
            val response : GroupBean? = roomRepository.getGroupFind()
            GroupFind.value = response
        }
        return GroupFind
    }

    val careMessagesData  = MutableLiveData<CareMessagePageResponse>()
    fun getCareMessages(params: HashMap<String, Any>):LiveData<CareMessagePageResponse>{
        launchUI({ code: Int, error: String? ->
            TipsToast.showTips(error)
            careMessagesData.value = null
        }){
            // The params map goes to the repository unchanged.
            val response : CareMessagePageResponse? = roomRepository.getCareMessages(params)
            careMessagesData.value = response
        }
        return careMessagesData
    }

}
