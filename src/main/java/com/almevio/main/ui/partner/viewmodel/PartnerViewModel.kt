/*
 * Exposes the partner, contact, group, like, shop and user network calls to the UI as LiveData.
 * Most methods follow one pattern. Each passes launchUI a failure lambda and a request block,
 * calls PartnerRepository or RoomRepository inside the block, writes the result into a LiveData,
 * and returns that LiveData at once, before any result arrives. Methods that return a class field
 * share it between calls, so each new result replaces the previous one for every observer, while
 * methods that build a local MutableLiveData give each call its own. A few suspend methods skip
 * LiveData and hand the repository result straight back to a coroutine caller.
 */
package com.almevio.main.ui.partner.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.BlacklistResponse
import com.almevio.common.model.ContactRelationDetail
import com.almevio.common.model.ContactUpdateRequest
import com.almevio.common.model.Customer
import com.almevio.common.model.FriendCheckDetail
import com.almevio.common.model.FriendCheckResponse
import com.almevio.common.model.FriendSearchRequest
import com.almevio.common.model.FriendSearchResponse
import com.almevio.common.model.GroupInfo
import com.almevio.common.model.GroupItem
import com.almevio.common.model.GroupRelationBean
import com.almevio.common.model.LikeInfo
import com.almevio.common.model.OsInfo
import com.almevio.common.model.PartnerBean
import com.almevio.common.model.PartnerBeanNew
import com.almevio.common.model.PartnerTemp
import com.almevio.common.model.RandomFriendInfo
import com.almevio.common.model.ShopItem
import com.almevio.common.model.ShopProduct
import com.almevio.common.model.User
import com.almevio.common.model.UserCheckInfo
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.toast.TipsToast
import com.almevio.main.ui.partner.repository.PartnerRepository
import com.almevio.main.ui.room.repository.RoomRepository
import com.almevio.main.widget.LiveDataBus
import com.almevio.network.error.ERROR
import com.almevio.network.response.BaseResponse
import com.almevio.network.viewmodel.BaseViewModel

/**
 * The first lambda given to launchUI handles a failure and receives a nullable code and message.
 * Most of these lambdas only clear the target LiveData to null, while a few also toast, log or
 * post on LiveDataBus.
 */
class PartnerViewModel : BaseViewModel() {

    /**
     * Built on first access, so creating the view model makes no repository. The friend, contact,
     * like, shop, OSS and user calls use it, while the group calls go to roomRepository.
     */
    val partnerRepository by lazy { PartnerRepository() }

    val partnerList = MutableLiveData<PartnerBean>()
    val partnerListNew = MutableLiveData<PartnerBeanNew>()
    val partnerBean = MutableLiveData<PartnerBean>()
    /**
     * Shared by friendBlack and friendUnBlack, so an observer cannot tell which of the two
     * produced the latest value. addToBlacklist and removeFromBlacklist avoid it and report their
     * own Boolean.
     */
    val friendBlack = MutableLiveData<Any>()
    val friendUpdate = MutableLiveData<PartnerBean>()
    val friendTemp = MutableLiveData<PartnerTemp>()
    val verify = MutableLiveData<PartnerTemp>()
    val shopData = MutableLiveData<List<ShopItem>>()
    val likeData = MutableLiveData<Any>()
    val unlikeData = MutableLiveData<Any>()
    val likeCountData = MutableLiveData<LikeInfo>()
    // 用户点赞信息
    val likeInfoData = MutableLiveData<LikeInfo>()
    // 获取用户信息
    val userData = MutableLiveData<User>()

    // 检查好友信息
    val friendCheckData = MutableLiveData<FriendCheckDetail>()
    // 检查好友简化响应
    val friendCheckSimpleData = MutableLiveData<FriendCheckResponse>()
    // 添加好友
    val addFriendData = MutableLiveData<String>()
    // 验证好友（单个通过）
    val verifyFriendData = MutableLiveData<User>()
    // 验证好友（单个通过，带详细信息）
    val verifyFriendWithDetailsData = MutableLiveData<User>()
    // 批量通过好友
    val batchVerifyFriendData = MutableLiveData<String>()
    // 绑定客户列表
    val bindCustomerListData = MutableLiveData<List<Customer>>()
    val shopProducts = MutableLiveData<List<ShopProduct>>()
    // 黑名单数据
    val blacklistData = MutableLiveData<BlacklistResponse>()
    // 网络错误状态 - 使用Pair传递错误码和错误消息
    val networkErrorState = MutableLiveData<Pair<Int, String?>>()

    val groupData = MutableLiveData<GroupInfo>()
    val groupMember = MutableLiveData<GroupItem>()
    val leaveData = MutableLiveData<Any>()
    val putData = MutableLiveData<GroupInfo>()
    val inviteData = MutableLiveData<Any>()
    val kickData = MutableLiveData<Any>()
    val delData = MutableLiveData<Any>()
    val relation = MutableLiveData<Any>()
    val partnerGroupRelation = MutableLiveData<GroupRelationBean>()


    /**
     * Built on first access and used only by the group methods below.
     */
    val roomRepository by lazy { RoomRepository() }

    // OSS Token相关LiveData
    val ossTokenData = MutableLiveData<OsInfo>()

    /**
     * getFriendTempCount writes 0 here instead of null, both on failure and when the response or
     * its countTemp is null.
     */
    val friendTempCountData = MutableLiveData<Int>()
    /**
     * Updated only by a successful searchFriend, so a failed search leaves the previous result in
     * place.
     */
    val searchResultData = MutableLiveData<FriendSearchResponse>()
    val randomFriendsData = MutableLiveData<List<RandomFriendInfo>>()
    val updateUserResult = MutableLiveData<User>()

    /**
     * Returns the raw BaseResponse with no LiveData and no catch, so any exception from the
     * repository reaches the suspending caller.
     */
    suspend fun findUser(keyword: String): BaseResponse<User> {
        return partnerRepository.findUser(keyword)
    }

    /**
     * Shares friendCheckSimpleData with checkFriendWithError. A failure publishes null, so
     * observers must read null as a failed check.
     */
    fun checkFriend(uid: String): LiveData<FriendCheckResponse> {
        launchUI({ code, msg ->
            friendCheckSimpleData.value = null
        }) {
            val checkResult = partnerRepository.checkFriend(uid)
            friendCheckSimpleData.value = checkResult
        }
        return friendCheckSimpleData
    }

    /**
     * 检查好友状态（处理错误回调）
     */
    fun checkFriendWithError(
        uid: String,
        onError: (code: Int?, msg: String?) -> Unit
    ): LiveData<FriendCheckResponse> {
        // The shared value is already cleared to null by the time onError runs, and onError gets
        // the code and message unchanged.
        launchUI({ code, msg ->
            friendCheckSimpleData.value = null
            // 直接调用错误回调
            onError(code, msg)
        }) {
            val checkResult = partnerRepository.checkFriend(uid)
            friendCheckSimpleData.value = checkResult
        }
        return friendCheckSimpleData
    }

    /**
     * 添加好友
     */
    fun addFriend(uid: String, type: Int): LiveData<String> {
        // The map carries uid under friendUid and type under applyType, both unchanged.
        val params = hashMapOf<String, Any>("friendUid" to uid, "applyType" to type)
        // On failure the message is shown as a toast and the shared addFriendData is cleared;
        // addFriendWithDetails writes the same field.
        launchUI({ errorCode, errorMsg ->
            TipsToast.showTips(errorMsg)
            addFriendData.value = null
        }) {
            val addResult = partnerRepository.addFriend(params)
            addFriendData.value = addResult
            // Only a non-null result broadcasts the updateUi event on LiveDataBus, so a null
            // success sends no event to other screens.
            if (addResult != null) {
                LiveDataBus.with("updateUi").postValue("updateUi")
            }
        }
        return addFriendData
    }

    /**
     * 添加好友（支持完整的请求参数）
     * @param params 请求参数
     */
    fun addFriendWithDetails(params: HashMap<String, out Any?>): LiveData<String> {
        // The caller's map goes to the same repository call as addFriend without changes, so it
        // must carry every key that request needs.
        launchUI({ errorCode, errorMsg ->
            TipsToast.showTips(errorMsg)
            addFriendData.value = null
        }) {
            val addResult = partnerRepository.addFriend(params)
            addFriendData.value = addResult
            // Unlike addFriend, a non-null result also shows a fixed confirmation toast before the
            // updateUi broadcast.
            if (addResult != null) {
                TipsToast.showTips("Friend request sent")
                LiveDataBus.with("updateUi").postValue("updateUi")
            }
        }
        return addFriendData
    }

    // 获取单个好友详情
    fun getFriend(uid: String): LiveData<PartnerBean> {
        // Writes partnerBean, which getPartnerList_2 never touches even though it calls the same
        // repository method.
        launchUI({ code, msg ->
            partnerBean.value = null
        }) {
            val result = partnerRepository.getFriend(uid)
            partnerBean.value = result
        }
        return partnerBean
    }

    // 获取当前用户的好友列表
    fun getPartnerList_2(): LiveData<PartnerBean> {
        launchUI({ code, msg ->
            partnerList.value = null
        }) {
            // 直接从UserServiceProvider获取当前用户的uid，传递给API
            val currentUserUid = UserServiceProvider.userInfo?.uid
            // A null userInfo or an empty uid publishes null without calling the repository.
            if (!currentUserUid.isNullOrEmpty()) {
                val result = partnerRepository.getFriend(currentUserUid)
                partnerList.value = result
            } else {
                partnerList.value = null
            }
        }
        return partnerList
    }

    /**
     * 检查好友信息
     * @param params 请求参数
     */
    fun checkFriendByAccount(params: HashMap<String, out Any?>): LiveData<FriendCheckDetail> {
        // Publishes into the shared friendCheckData. checkFriendByAccountDirect calls the same
        // repository method for callers that need the value inside a coroutine.
        launchUI({ errorCode, errorMsg ->
            friendCheckData.value = null
        }, isThrow = true) {

            var result = partnerRepository.checkFriendByAccount(params)
            friendCheckData.value = result
        }
        return friendCheckData
    }

    /**
     * 检查好友信息（直接返回，不使用 LiveData）
     * @param params 请求参数
     * @return FriendCheckDetail?
     */
    suspend fun checkFriendByAccountDirect(params: HashMap<String, out Any?>): FriendCheckDetail? {
        // There is no catch here, so a failed request throws to the caller instead of yielding
        // null.
        return partnerRepository.checkFriendByAccount(params)
    }

    // 获取联系人关系详情
    fun getContactRelation(friendUid: String): LiveData<ContactRelationDetail> {
        // A fresh LiveData for each call, so lookups for two friends never overwrite each other.
        val result = MutableLiveData<ContactRelationDetail>()
        launchUI({ errorCode, errorMsg ->
            result.value = null
        }, true) {
            val relation = partnerRepository.getContactRelation(friendUid)
            // The branch only logs. The value is published unchanged, whether it is null or not.
            if (relation != null) {
                Log.d("TAG", "getContactRelation success: nickname=${relation.nickname}, companyName=${relation.companyName}")
            } else {
                Log.e("TAG", "getContactRelation returned null")
            }
            result.value = relation
        }
        return result
    }

    /**
     * 更新联系人信息（包含标签、描述等）
     * @param friendUid 好友UID
     * @param tagList 标签列表
     * @param description 联系人签名描述
     */
    fun updateContactRelation(
        friendUid: String,
        tagList: List<String>? = null,
        description: String? = null
    ): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        launchUI({ errorCode, errorMsg ->
            result.value = false
        }, true) {
            // Empty inputs are sent as null. For example, tagList emptyList() and a zero-length
            // description both become null, while listOf("a") and "hi" go through as given.
            val request = ContactUpdateRequest(
                friendUid,
                tagList?.takeIf { it.isNotEmpty() },
                description?.takeIf { it.isNotEmpty() }
            )
            partnerRepository.updateContactRelation(request)
            // Set to true only after the repository call returns without failing; its return value
            // is not read.
            result.value = true
        }
        return result
    }

    /**
     * 更新联系人标签
     * @param friendUid 好友ID
     * @param type 操作类型
     * @param tag 标签
     */
    fun updateContactTags(
        friendUid: String,
        type: Int,
        tag: String
    ): LiveData<Boolean> {
        // The request is carried by UpdateContactTagsTask, which receives the three arguments,
        // this view model and result. This method itself only sets false on failure.
        val result = MutableLiveData<Boolean>()
        launchUI({ errorCode, errorMsg ->
            result.value = false
        }, true, UpdateContactTagsTask(friendUid, type, tag, this, result))
        return result
    }

    fun getPartnerListNew_2(): LiveData<PartnerBeanNew> {
        launchUI({ code, msg ->
            partnerListNew.value = null
            // Only the network, HTTP, SSL, timeout and unknown-host codes reach networkErrorState.
            // For example, a timeout becomes Pair(ERROR.TIMEOUT_ERROR.code, msg), while any other
            // code only clears partnerListNew.
            if (code != null && setOf(ERROR.NETWORD_ERROR.code, ERROR.HTTP_ERROR.code, ERROR.SSL_ERROR.code, ERROR.TIMEOUT_ERROR.code, ERROR.UNKNOW_HOST.code).contains(code)) {
                networkErrorState.value = Pair(code, msg)
            }
        }) {
            // 直接从UserServiceProvider获取当前用户的uid，传递给API
            val currentUserUid = UserServiceProvider.userInfo?.uid
            if (!currentUserUid.isNullOrEmpty()) {
                // Uses the same uid guard as getPartnerList_2 but calls getFriendNew and publishes
                // the PartnerBeanNew type.
                val result = partnerRepository.getFriendNew(currentUserUid)
                partnerListNew.value = result
            } else {
                partnerListNew.value = null
            }
        }
        return partnerListNew
    }
    
    /**
     * 联系人搜索
     * @param keyword 搜索关键字，可选
     * 返回 FriendSearchResponse
     */
    fun searchContact(keyword: String = ""): LiveData<FriendSearchResponse> {
        // Each call gets its own LiveData, and the default keyword goes to the repository
        // unchanged.
        val result = MutableLiveData<FriendSearchResponse>()
        launchUI({ errorCode, errorMsg ->
            result.value = null
        }) {
            val response = partnerRepository.searchContact(keyword)
            result.value = response
        }
        return result
    }

    /**
     * 按类型搜索联系人
     * @param type 搜索类型
     * @param keyword 搜索关键字，可选
     */
    fun searchContactWithType(type: Int = 0, keyword: String = ""): LiveData<FriendSearchResponse> {
        val result = MutableLiveData<FriendSearchResponse>()
        launchUI({ errorCode, errorMsg ->
            result.value = null
        }) {
            // type defaults to 0 and, like keyword, is forwarded unchanged. searchFriend and
            // searchTeam instead fix searchType themselves.
            val response = partnerRepository.searchContactWithType(type, keyword)
            result.value = response
        }
        return result
    }
    
    fun friendBlack(map: HashMap<String, Any>): LiveData<Any> {
        launchUI({ code, msg ->
            friendBlack.value = null
        }) {
            val result = partnerRepository.friendBlack(map)
            friendBlack.value = result
        }
        return friendBlack
    }

    // 黑名单移除
    fun friendUnBlack(map: HashMap<String, Any>): LiveData<Any> {
        // Writes the same friendBlack field as friendBlack, including null on failure.
        launchUI({ code, msg ->
            friendBlack.value = null
        }) {
            val result = partnerRepository.friendUnBlack(map)
            friendBlack.value = result
        }
        return friendBlack
    }

    // 好友信息更新
    fun friendUpdate(map: HashMap<String, Any>): LiveData<PartnerBean> {
        // friendUpdate is shared across calls. updateFriendRemark uses the same repository call
        // but reports only success or failure.
        launchUI({ code, msg ->
            friendUpdate.value = null
        }) {
            val result = partnerRepository.friendUpdate(map)
            friendUpdate.value = result
        }
        return friendUpdate
    }
    

    // 更新好友备注
    fun updateFriendRemark(friendUid: String, aliasName: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // Only the friendUid and aliasName keys are sent, so no other contact field is part of
        // this update.
        val map = hashMapOf<String, Any>(
            "friendUid" to friendUid,
            "aliasName" to aliasName
        )
        launchUI({ errorCode, errorMsg ->
            result.value = false
        }) {
            // The returned PartnerBean is discarded, and the friendUpdate LiveData keeps whatever
            // it held.
            partnerRepository.friendUpdate(map)
            result.value = true
        }
        return result
    }

    // 移入黑名单
    fun addToBlacklist(friendUid: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        val map = hashMapOf<String, Any>("friendUid" to friendUid)
        launchUI({ errorCode, errorMsg ->
            result.value = false
        }) {
            // Sends the same request as friendBlack with a one-key map, but drops the response and
            // leaves the shared friendBlack LiveData unwritten.
            partnerRepository.friendBlack(map)
            result.value = true
        }
        return result
    }

    // 移出黑名单
    fun removeFromBlacklist(friendUid: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        val map = hashMapOf<String, Any>("friendUid" to friendUid)
        launchUI({ errorCode, errorMsg ->
            result.value = false
        }) {
            // Mirrors addToBlacklist through friendUnBlack: true once the call returns, false on
            // failure.
            partnerRepository.friendUnBlack(map)
            result.value = true
        }
        return result
    }

    // 临时好友
    fun friendTemp(map: HashMap<String, out Any?>): LiveData<PartnerTemp> {
        // The friendTemp LiveData is shared, and the caller's map goes through as given.
        launchUI({ code, msg ->
            friendTemp.value = null
        }) {
            val result = partnerRepository.friendTemp(map)
            friendTemp.value = result
        }
        return friendTemp
    }
    
    // 验证好友（单个通过）
    fun verifyFriend(friendUid: String): LiveData<User> {
        // Always sends verifyType 1. verifyFriendWithDetails adds the same value only when the
        // caller left the key out.
        val params = hashMapOf<String, Any>(
            "friendUid" to friendUid,
            "verifyType" to 1
        )
        launchUI({ errorCode, errorMsg ->
            val displayMsg = errorMsg
            // Failures are broadcast on api_error with defaults filled in. A null code and a null
            // message become Pair(0, "Unknown error"), while code 500 with message "x" stays
            // Pair(500, "x").
            LiveDataBus.with("api_error").postValue(Pair(errorCode ?: 0, displayMsg ?: "Unknown error"))
            verifyFriendData.value = null
        }, isThrow = true) {
            val result = partnerRepository.verifyFriend(params)
            verifyFriendData.value = result
        }
        return verifyFriendData
    }
    
    // 验证好友（单个通过，带详细信息）
    fun verifyFriendWithDetails(params: HashMap<String, Any>): LiveData<User> {
        // 确保 verifyType 存在
        if (!params.containsKey("verifyType")) {
            // This writes into the caller's own map, so the key stays there after the call. A
            // caller that passed verifyType 2 keeps 2.
            params.put("verifyType", 1)
        }
        launchUI({ errorCode, errorMsg ->
            val displayMsg = errorMsg
            LiveDataBus.with("api_error").postValue(Pair(errorCode ?: 0, displayMsg ?: "Unknown error"))
            // Uses its own LiveData, separate from verifyFriendData, so the two verify paths do
            // not overwrite each other's result.
            verifyFriendWithDetailsData.value = null
        }, isThrow = true) {
            val result = partnerRepository.verifyFriend(params)
            verifyFriendWithDetailsData.value = result
        }
        return verifyFriendWithDetailsData
    }
    
    // 批量通过好友，返回String
    fun batchVerifyFriend(friendUids: List<String>): LiveData<String> {
        // The whole list goes under one friendUids key, and an empty list is sent as is.
        val params = hashMapOf<String, Any>(
            "friendUids" to friendUids
        )
        launchUI({ errorCode, errorMsg ->
            val displayMsg = errorMsg
            // Sends the same api_error broadcast as verifyFriend, although this launch is not
            // given isThrow = true.
            LiveDataBus.with("api_error").postValue(Pair(errorCode ?: 0, displayMsg ?: "Unknown error"))
            batchVerifyFriendData.value = null
        }) {
            val result = partnerRepository.batchVerifyFriend(params)
            batchVerifyFriendData.value = result
        }
        return batchVerifyFriendData
    }

    // 验证好友
    fun friendVerify(map: HashMap<String, Any>): LiveData<PartnerTemp> {
        // Writes the shared verify LiveData with a PartnerTemp result, apart from the verifyFriend
        // paths that publish User.
        launchUI({ code, msg ->
            verify.value = null
        }) {
            val result = partnerRepository.friendVerify(map)
            verify.value = result
        }
        return verify
    }

    /**
     * Both getGroup overloads write groupData, so a lookup by map and a lookup by gid replace each
     * other's result.
     */
    fun getGroup(map: HashMap<String, Any>): LiveData<GroupInfo> {
        launchUI({ code, msg ->
            groupData.value = null
        }) {
            val result = roomRepository.getGroup(map)
            groupData.value = result
        }
        return groupData
    }

    fun getGroup(gid: String): LiveData<GroupInfo> {
        launchUI({ code, msg ->
            groupData.value = null
        }) {
            val result = roomRepository.getGroup(gid)
            groupData.value = result
        }
        return groupData
    }

    /**
     * The member list is shared through groupMember, and failure publishes null.
     */
    fun getGroupMembers(gid: String): LiveData<GroupItem> {
        launchUI({ code, msg ->
            groupMember.value = null
        }) {
            val result = roomRepository.getGroupMembers(gid)
            groupMember.value = result
        }
        return groupMember
    }

    /**
     * The result goes to relation typed as Any. getPartnerGroupRelation instead queries
     * partnerRepository by friend uid and publishes a GroupRelationBean.
     */
    fun getGroupRelation(gid: String): LiveData<Any> {
        launchUI({ code, msg ->
            relation.value = null
        }) {
            val result = roomRepository.getGroupRelation(gid)
            relation.value = result
        }
        return relation
    }

    // 获取与指定好友的群组关系
    fun getPartnerGroupRelation(friendUid: String): LiveData<GroupRelationBean> {
        launchUI({ code, msg ->
            partnerGroupRelation.value = null
        }) {
            val result = partnerRepository.getGroupRelation(friendUid)
            partnerGroupRelation.value = result
        }
        return partnerGroupRelation
    }

    // 获取绑定客户列表
    fun getBindCustomerList(friendUid: String): LiveData<List<Customer>> {
        // bindCustomerListData is shared between calls for different friends, so the latest
        // request wins.
        launchUI({ code, msg ->
            bindCustomerListData.value = null
        }, true) {
            val result = partnerRepository.getBindCustomerList(friendUid)
            bindCustomerListData.value = result
        }
        return bindCustomerListData
    }

    fun getGroupDel(gid: String): LiveData<Any> {
        // The failure message is ignored here, and only null is published.
        launchUI({ _, msg ->
            delData.value = null
        }) { val result = roomRepository.getGroupDel(gid); delData.value = result }
        return delData
    }

    fun getGroupLeave(map: HashMap<String, Any>): LiveData<Any> {
        // As in getGroupDel, the message is dropped and leaveData is cleared on failure.
        launchUI({ _, msg ->
            leaveData.value = null
        }) { val result = roomRepository.getGroupLeave(map); leaveData.value = result }
        return leaveData
    }

    // 修改群信息
    fun putGroup(map: HashMap<String, Any>): LiveData<GroupInfo> {
        // Only code 10108 posts on group_member_error, using msg or a built-in fallback text when
        // msg is null. Every failure still clears putData.
        launchUI({ code, msg ->
            // 如果是非群组成员错误，发送LiveDataBus事件
            if (code == 10108) {
                LiveDataBus.with("group_member_error").postValue(msg ?: "您不是该群组成员")
            }
            putData.value = null
        }) { val result = roomRepository.putGroup(map); putData.value = result }
        return putData
    }
    
    // 邀请加入群聊
    fun getGroupInvite(map: HashMap<String, Any>): LiveData<Any> {
        // inviteData and kickData are separate fields, so invite and kick results never mix.
        launchUI({ code, msg ->
            inviteData.value = null
        }) {
            val result = roomRepository.getGroupInvite(map)
            inviteData.value = result
        }
        return inviteData
    }
    
    // 移除群成员
    fun getGroupKick(map: HashMap<String, Any>): LiveData<Any> {
        launchUI({ code, msg ->
            kickData.value = null
        }) {
            val result = roomRepository.getGroupKick(map)
            kickData.value = result
        }
        return kickData
    }

    /**
     * shopData holds the last creator's items for every observer.
     */
    fun getShop(creatorUid: String): LiveData<List<ShopItem>> {
        launchUI({ code, msg ->
            shopData.value = null
        }) {
            val result = partnerRepository.getShop(creatorUid)
            shopData.value = result
        }
        return shopData
    }

    /**
     * likeUser and unlikeUser write separate fields, so a screen has to observe both to follow
     * like and unlike results.
     */
    fun likeUser(targetUid: String): LiveData<Any> {
        launchUI({ code, msg ->
            likeData.value = null
        }) { val result = partnerRepository.likeUser(targetUid); likeData.value = result }
        return likeData
    }

    fun unlikeUser(targetUid: String): LiveData<Any> {
        launchUI({ code, msg ->
            unlikeData.value = null
        }) { val result = partnerRepository.unlikeUser(targetUid); unlikeData.value = result }
        return unlikeData
    }

    /**
     * getLikeCount and getLikeInfo both produce LikeInfo but store it in separate fields,
     * likeCountData and likeInfoData.
     */
    fun getLikeCount(targetUid: String): LiveData<LikeInfo> {
        launchUI({ code, msg ->
            likeCountData.value = null
        }) { val result = partnerRepository.getLikeCount(targetUid); likeCountData.value = result }
        return likeCountData
    }

    /**
     * 获取用户点赞信息
     */
    fun getLikeInfo(targetUid: String): LiveData<LikeInfo> {
        launchUI({ code, msg ->
            likeInfoData.value = null
        }) { val result = partnerRepository.getLikeInfo(targetUid); likeInfoData.value = result }
        return likeInfoData
    }


    // 获取用户信息
    fun getUser(uid: String): LiveData<User> {
        // Writes the shared userData. getUserSync calls the same repository method but returns the
        // value directly and leaves this field alone.
        launchUI({ code, msg ->
            userData.value = null
        }) { val result = partnerRepository.getUser(uid); userData.value = result }
        return userData
    }

    /**
     * 获取用户完整信息
     */
    fun getUserFullInfo(uid: String): LiveData<User> {
        // Per-call LiveData for a repository call separate from getUser.
        val result = MutableLiveData<User>()
        launchUI({ errorCode, errorMsg ->
            result.value = null
        }) {
            val user = partnerRepository.getUserFullInfo(uid)
            result.value = user
        }
        return result
    }

    /**
     * 同步获取用户信息（用于需要suspend函数的场景）
     * 直接调用Repository的suspend函数，避免LiveData转换
     */
    suspend fun getUserSync(uid: String): User? {
        // Any Exception is logged with its stack trace and turned into null, so callers cannot
        // tell a failure from a null user.
        return try {
            partnerRepository.getUser(uid)
        } catch (e: Exception) {
            Log.e("PartnerViewModel", "getUserSync failed: ${e.message}", e)
            null
        }
    }

    fun getFriendTempCount(): LiveData<Int> {
        // Both failure parameters are ignored, and failure publishes 0 instead of null.
        launchUI({ _, _ ->
            friendTempCountData.value = 0
        }) {
            val result = partnerRepository.getFriendTempCount()
            // A null response or a null countTemp both become 0; a response with countTemp 3
            // publishes 3.
            friendTempCountData.value = result?.countTemp ?: 0
        }
        return friendTempCountData
    }

    fun getOssToken(): LiveData<OsInfo> {
        launchUI({ code, msg ->
            ossTokenData.value = null
        }) {
            val result = partnerRepository.getOssToken()
            ossTokenData.value = result
        }
        return ossTokenData
    }
    
    /**
     * 同步获取OSS Token
     * @return OsInfo? 返回OSS token信息，失败返回null
     */
    suspend fun getOssTokenSync(): OsInfo? {
        // Unlike getUserSync, a failure returns null without any log.
        return try {
            val result = partnerRepository.getOssToken()
            result
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取商品列表
     * 
     * @param params 请求参数
     */
    fun getShopProducts(params: HashMap<String, Any>): LiveData<List<ShopProduct>> {
        // shopProducts is shared, so the latest parameter set replaces earlier results.
        launchUI({ code, msg ->
            shopProducts.value = null
        }) {
            val result = partnerRepository.getShopProducts(params)
            shopProducts.value = result
        }
        return shopProducts
    }

    /**
     * 获取黑名单列表
     */
    fun getBlacklist(): LiveData<BlacklistResponse> {
        launchUI({ code, msg ->
            blacklistData.value = null
        }) {
            val result = partnerRepository.getBlacklist()
            blacklistData.value = result
        }
        return blacklistData
    }

    fun searchFriend(keyword: String, pageNo: Int = 1, pageSize: Int = 10): LiveData<FriendSearchResponse> {
        // searchType is fixed to 0 here and to 3 in searchTeam. Paging comes from the arguments,
        // with page 1 and size 10 by default.
        val request = FriendSearchRequest(
            pageNo = pageNo,
            pageSize = pageSize,
            searchType = 0,
            keyword = keyword
        )
        // Each search gets its own LiveData, as searchTeam does: the shared searchResultData
        // still holds the last answer, which a new observer would take at once.
        val liveData = MutableLiveData<FriendSearchResponse>()
        launchUI({ code, msg ->
            liveData.value = null
        }) {
            val result = partnerRepository.searchFriend(request)
            // The shared field is set first and the per-call LiveData second, so observers of
            // searchResultData still follow the latest search.
            searchResultData.value = result
            liveData.value = result
        }
        return liveData
    }

    // 搜索团队（searchType=3）
    fun searchTeam(keyword: String, page: Int = 1, size: Int = 10): LiveData<FriendSearchResponse> {
        val result = MutableLiveData<FriendSearchResponse>()
        val request = FriendSearchRequest(
            pageNo = page,
            pageSize = size,
            searchType = 3,
            keyword = keyword
        )
        launchUI({ code, msg ->
            result.value = null
        }) {
            val data = partnerRepository.searchFriend(request)
            result.value = data
        }
        return result
    }

    fun getRandomFriends(): LiveData<List<RandomFriendInfo>> {
        launchUI({ code, msg ->
            randomFriendsData.value = null
            // Applies the same connection-error filter as getPartnerListNew_2, so both methods
            // feed one networkErrorState.
            if (code != null && setOf(ERROR.NETWORD_ERROR.code, ERROR.HTTP_ERROR.code, ERROR.SSL_ERROR.code, ERROR.TIMEOUT_ERROR.code, ERROR.UNKNOW_HOST.code).contains(code)) {
                networkErrorState.value = Pair(code, msg)
            }
        }) {
            val result = partnerRepository.getRandomFriends()
            randomFriendsData.value = result
        }
        return randomFriendsData
    }

    /**
     * 更新用户信息翻译数据
     * @param userUid 用户UID
     * @param language 语言代码
     * @param companyName 公司名称
     * @param departName 部门名称
     * @param position 职位名称
     * @param intro 自我介绍（可选）
     * @return 成功返回true，失败返回false
     */
    fun updateUserTranslation(
        userUid: String,
        language: String,
        companyName: String?,
        departName: String?,
        position: String?,
        intro: String?
    ): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // Null text fields reach the task as empty strings. For example, companyName null and
        // position "CEO" arrive as an empty string and "CEO".
        launchUI({ errorCode, errorMsg ->
            result.value = false
        }, true, UpdateUserTranslationTask(
            userUid, language, companyName ?: "", departName ?: "", position ?: "", intro ?: "", this, result
        ))
        return result
    }

    /**
     * 获取用户联系人信息
     */
    fun getUserContact(supportType: Int): LiveData<User> {
        // Per-call LiveData, with supportType forwarded unchanged.
        val result = MutableLiveData<User>()
        launchUI({ code, msg ->
            result.value = null
        }) {
            val user = partnerRepository.getUserContact(supportType)
            result.value = user
        }
        return result
    }

    /**
     * 检查用户信息是否完整
     */
    fun checkUserInfo(): LiveData<UserCheckInfo> {
        // Per-call LiveData, so concurrent checks do not overwrite each other.
        val result = MutableLiveData<UserCheckInfo>()
        launchUI({ code, msg ->
            result.value = null
        }) {
            val userCheckInfo = partnerRepository.checkUserInfo()
            result.value = userCheckInfo
        }
        return result
    }

    fun updateUser(map: HashMap<String, out Any?>): LiveData<User> {
        // A failure is logged at warning level with its code and message, and then the shared
        // updateUserResult is cleared.
        launchUI({ code, msg ->
            Log.w("PartnerViewModel", "updateUser 失败: code=$code, error=$msg")
            updateUserResult.value = null
        }) {
            // The caller's map goes through unchanged, and the returned User replaces
            // updateUserResult for every observer.
            val user = partnerRepository.updateUser(map)
            updateUserResult.value = user
        }
        return updateUserResult
    }

}
