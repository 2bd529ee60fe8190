/*
 * Wraps the partner and contact endpoints of ApiManager.api as suspend functions for callers that
 * run in a coroutine. Each method either turns its arguments into a request object or map, or
 * passes them on unchanged, then makes one API call. Most calls run inside requestResponse from
 * BaseRepository, so they return whatever that wrapper returns. Maps typed with out Any? values
 * are recast by body() before they are sent. The class keeps no state, so calls are independent
 * and can run in any order.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.ContactTagsRequest
import com.almevio.common.model.ContactUpdateRequest
import com.almevio.common.model.FriendSearchRequest
import com.almevio.common.model.UserTranslationRequest
import com.almevio.network.manager.ApiManager
import com.almevio.network.repository.BaseRepository

/**
 * Description: Partner模块Repository
 */
class PartnerRepository : BaseRepository() {

    suspend fun getFriend(uid: String) = requestResponse {
        ApiManager.api.getFriend(uid)
    }

    /**
     * Takes the same uid as getFriend but calls the separate getFriendNew endpoint; neither method
     * delegates to the other.
     */
    suspend fun getFriendNew(uid: String) = requestResponse {
        ApiManager.api.getFriendNew(uid)
    }

    /**
     * 搜索联系人
     */
    suspend fun searchContact(keyword: String = "") = FriendSearchRequest(0, 0, 0, keyword).let { request ->
        requestResponse {
            // Sends the same request that searchContactWithType(0, keyword) would build, but to
            // the searchContact endpoint; with no keyword the request carries the default empty
            // string.
            ApiManager.api.searchContact(request)
        }
    }

    /**
     * 按类型搜索联系人
     * @param searchType 搜索类型
     * @param keyword 搜索关键字
     */
    suspend fun searchContactWithType(searchType: Int = 0, keyword: String = "") =
        FriendSearchRequest(0, 0, searchType, keyword).let { request ->
            requestResponse {
                com.almevio.main.ui.partner.repository.searchContactWithType(request)
            }
        }

    /**
     * Returns the raw result of ApiManager.api.findUser directly, without the requestResponse
     * wrapper, so callers get a different result type than from the wrapped methods.
     */
    suspend fun findUser(keyword: String) = ApiManager.api.findUser(keyword)

    /**
     * 按账号查询好友关系
     *
     * @param params 接口接收的请求数据
     */
    suspend fun checkFriendByAccount(params: HashMap<String, out Any?>) = requestResponse {
        // Uses the checkFriend overload that takes a map. checkFriend(uid) further down uses the
        // overload that takes a String.
        ApiManager.api.checkFriend(params.body())
    }

    suspend fun getContactRelation(friendUid: String) = requestResponse {
        ApiManager.api.getContactRelation(friendUid)
    }

    suspend fun updateContactRelation(request: ContactUpdateRequest) = requestResponse {
        ApiManager.api.updateContactRelation(request)
    }

    /**
     * The three arguments go into ContactTagsRequest in the order friendUid, type, tag, so the
     * constructor's parameter order must stay in step with this call.
     */
    suspend fun updateContactTags(friendUid: String, type: Int, tag: String) =
        ContactTagsRequest(friendUid, type, tag).let { request ->
            requestResponse {
                ApiManager.api.updateContactTags(request)
            }
        }

    /**
     * 拉黑好友
     *
     * @param map 接口接收的请求数据
     */
    suspend fun friendBlack(map: HashMap<String, Any>) = requestResponse {
        // Maps typed HashMap<String, Any> are sent to the API as they are. Only the parameters
        // declared with out Any? values need body().
        ApiManager.api.friendBlack(map)
    }

    /**
     * 取消拉黑好友
     *
     * @param map 接口接收的请求数据
     */
    suspend fun friendUnBlack(map: HashMap<String, Any>) = requestResponse {
        ApiManager.api.friendUnBlack(map)
    }

    /**
     * 更新好友
     *
     * @param map 接口接收的请求数据
     */
    suspend fun friendUpdate(map: HashMap<String, Any>) = requestResponse {
        ApiManager.api.friendUpdate(map)
    }

    /**
     * @param map 接口接收的请求数据
     */
    suspend fun friendTemp(map: HashMap<String, out Any?>) = requestResponse {
        // body() returns the caller's own map object under the HashMap<String, Any> type. Any null
        // values it holds are sent on unchanged.
        ApiManager.api.friendTemp(map.body())
    }

    /**
     * 验证好友
     *
     * @param map 接口接收的请求数据
     */
    suspend fun friendVerify(map: HashMap<String, Any>) = requestResponse {
        ApiManager.api.friendVerify(map)
    }

    /**
     * 验证好友
     */
    suspend fun verifyFriend(map: HashMap<String, Any>) = requestResponse {
        // Carries the same doc text as friendVerify but calls a different endpoint, verifyFriend.
        // Both take a map, so callers must pick the right one by name.
        ApiManager.api.verifyFriend(map)
    }

    /**
     * 批量验证好友
     *
     * @param map 接口接收的请求数据
     */
    suspend fun batchVerifyFriend(map: HashMap<String, Any>) = requestResponse {
        ApiManager.api.batchVerifyFriend(map)
    }

    /**
     * 检查好友关系
     *
     * @param uid 用户ID
     */
    suspend fun checkFriend(uid: String) = requestResponse {
        // This overload takes a plain uid string. The map-based variant is checkFriendByAccount.
        ApiManager.api.checkFriend(uid)
    }

    /**
     * 添加好友
     *
     * @param map 接口接收的请求数据
     */
    suspend fun addFriend(map: HashMap<String, out Any?>) = requestResponse {
        ApiManager.api.addFriend(map.body())
    }

    suspend fun getGroupRelation(friendUid: String) = requestResponse {
        ApiManager.api.getGroupRelation(friendUid)
    }

    /**
     * 获取群组信息
     *
     * @param gid 群组ID
     */
    suspend fun getGroup(gid: String) = ApiManager.api.getGroup(gid)

    /**
     * 获取联系人店铺列表(商店)
     *
     * @param creatorUid 创建者ID
     */
    suspend fun getShop(creatorUid: String) = hashMapOf<String, Any>("creatorUid" to creatorUid).let { map ->
        requestResponse {
            // The map holds exactly one entry, creatorUid, so the shop query can filter only by
            // creator.
            ApiManager.api.getShop(map)
        }
    }

    /**
     * 获取群成员列表
     *
     * @param gid 群组Id
     */
    suspend fun getGroupMembers(gid: String) = ApiManager.api.getGroupMembers(gid)

    /**
     * 喜欢好友
     */
    suspend fun likeUser(targetUid: String) = requestResponse {
        com.almevio.main.ui.partner.repository.likeUser(targetUid)
    }

    /**
     * 取消喜欢好友
     */
    suspend fun unlikeUser(targetUid: String) = requestResponse {
        ApiManager.api.unlikeUser(targetUid)
    }

    /**
     * 获取喜欢数量
     */
    suspend fun getLikeCount(targetUid: String) = requestResponse {
        ApiManager.api.getLikeCount(targetUid)
    }

    /**
     * 获取喜欢信息
     */
    suspend fun getLikeInfo(targetUid: String) = requestResponse {
        ApiManager.api.getLikeInfo(targetUid)
    }

    /**
     * 获取用户信息
     */
    suspend fun getUser(uid: String) = requestResponse {
        ApiManager.api.getUser(uid)
    }

    /**
     * 获取用户完整信息
     */
    suspend fun getUserFullInfo(uid: String) = requestResponse {
        com.almevio.main.ui.partner.repository.getUserFullInfo(uid)
    }

    suspend fun getOssToken() = requestResponse {
        com.almevio.main.ui.partner.repository.getOssToken()
    }

    /**
     * 获取联系人商品列表
     */
    suspend fun getShopProducts(params: HashMap<String, Any>) = requestResponse {
        ApiManager.api.getShopProducts(params)
    }

    /**
     * 获取绑定的客户列表
     */
    suspend fun getBindCustomerList(friendUid: String) = requestResponse {
        ApiManager.api.getBindCustomerList(friendUid)
    }

    /**
     * 获取临时列表数量
     */
    suspend fun getFriendTempCount() = requestResponse {
        ApiManager.api.getFriendTempCount()
    }

    /**
     * 获取黑名单列表
     */
    suspend fun getBlacklist() = requestResponse {
        ApiManager.api.getBlacklist()
    }

    /**
     * 搜索好友
     */
    suspend fun searchFriend(request: FriendSearchRequest) = requestResponse {
        // Unlike searchContact and searchContactWithType, this method takes a FriendSearchRequest
        // that the caller has already built, so every field comes from the caller.
        ApiManager.api.searchFriend(request)
    }

    /**
     * 获取随机好友
     */
    suspend fun getRandomFriends() = requestResponse {
        ApiManager.api.getRandomFriends()
    }

    /**
     * 更新用户翻译设置
     */
    suspend fun updateUserTranslation(request: UserTranslationRequest) = requestResponse {
        ApiManager.api.updateUserTranslation(request)
    }

    /**
     * 拉取用户信息
     */
    suspend fun getUserContact(supportType: Int) = requestResponse {
        ApiManager.api.getUserContact(supportType)
    }

    /**
     * 检查用户信息
     */
    suspend fun checkUserInfo() = requestResponse {
        // The repository name checkUserInfo maps to the API method inspectUserInfo.
        ApiManager.api.inspectUserInfo()
    }

    /**
     * 更新用户信息
     */
    suspend fun updateUser(map: HashMap<String, out Any?>) = requestResponse {
        // The map goes through body(), like addFriend and friendTemp, so nullable values are
        // allowed in what the caller passes.
        ApiManager.api.updateUser(map.body())
    }

}

/**
 * Casts the receiver to HashMap<String, Any> and returns the same object, not a copy. Generic
 * types are erased at runtime, so the cast cannot fail on a HashMap, and null values stay in the
 * map.
 */
@Suppress("UNCHECKED_CAST")
private fun HashMap<String, out Any?>.body() = this as HashMap<String, Any>
