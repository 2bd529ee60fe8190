/*
 * Wraps group and care-message endpoints of the API returned by ApiManager.getApi() as suspend
 * functions, each passing its call as a lambda to the requestResponse helper inherited from
 * BaseRepository. Every call must run inside a coroutine, callers get a nullable result typed by
 * the method, and the class keeps no state of its own.
 */
package com.almevio.main.ui.room.repository

import com.almevio.common.model.GroupBean
import com.almevio.common.model.GroupInfo
import com.almevio.common.model.GroupItem
import com.almevio.network.api.CareMessagePageResponse
import com.almevio.network.manager.ApiManager
import com.almevio.network.repository.BaseRepository

class RoomRepository : BaseRepository() {

    /**
     * This overload forwards a caller-built parameter map, while the overload below sends only the
     * group id; both return GroupInfo?.
     */
    suspend fun getGroup(map: HashMap<String, Any>): GroupInfo? {
        return requestResponse { ApiManager.getApi().getGroup(map) }
    }

    suspend fun getGroup(gid: String): GroupInfo? {
        return requestResponse { ApiManager.getApi().getGroup(gid) }
    }

    suspend fun getGroupFind(): GroupBean? {
        return requestResponse { ApiManager.getApi().getGroupFind() }
    }

    suspend fun getGroupMembers(gid: String): GroupItem? {
        return requestResponse { ApiManager.getApi().getGroupMembers(gid) }
    }

    /**
     * This method and several below return Any?, so callers must cast the result or only test it
     * for null.
     */
    suspend fun getGroupRelation(gid: String): Any? {
        return requestResponse { ApiManager.getApi().getGroupRelation(gid) }
    }

    suspend fun getGroupDel(gid: String): Any? {
        return requestResponse { ApiManager.getApi().getGroupDel(gid) }
    }

    suspend fun getGroupLeave(map: HashMap<String, Any>): Any? {
        return requestResponse { ApiManager.getApi().getGroupLeave(map) }
    }

    suspend fun putGroup(map: HashMap<String, Any>): GroupInfo? {
        return requestResponse { ApiManager.getApi().putGroup(map) }
    }

    suspend fun getGroupInvite(map: HashMap<String, Any>): Any? {
        return requestResponse { ApiManager.getApi().getGroupInvite(map) }
    }

    suspend fun getGroupKick(map: HashMap<String, Any>): Any? {
        return requestResponse { ApiManager.getApi().getGroupKick(map) }
    }

    /**
     * The map goes unchanged to searchCareMessages, so this caller-facing name differs from the
     * endpoint it calls.
     */
    suspend fun getCareMessages(params: HashMap<String, Any>): CareMessagePageResponse? {
        return requestResponse { ApiManager.getApi().searchCareMessages(params) }
    }
}
