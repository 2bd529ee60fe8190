/*
 * Exposes the moments feed to the UI: each call starts a coroutine through BaseViewModel.launchUI,
 * asks MomentsRepository or PartnerRepository for data, and writes the answer into a LiveData that
 * the caller observes. Most methods create a new LiveData for each call, but likeMoment and
 * publishMoment write into shared fields, so every observer of those calls sees every later
 * result. On failure, each error callback writes null or false into the same LiveData, and where
 * there is a showErrorToast flag it decides between a toast and a warning log. The suspend
 * variants skip launchUI and return the repository result directly to the calling coroutine.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.CategoryItem
import com.almevio.common.model.FriendCheckDetail
import com.almevio.common.model.LikeUser
import com.almevio.common.model.MomentsResponse
import com.almevio.common.model.OsInfo
import com.almevio.common.model.User
import com.almevio.framework.toast.TipsToast
import com.almevio.main.ui.partner.repository.MomentsRepository
import com.almevio.main.ui.partner.repository.PartnerRepository
import com.almevio.network.viewmodel.BaseViewModel

/**
 * Holds no list or page state of its own; callers pass cursors, filters and ids on each call.
 */
class MomentsViewModel : BaseViewModel() {
    /**
     * Both repositories are created lazily on first use; partnerRepository is only reached from
     * checkFriendByAccount and updateUserTranslation.
     */
    private val repository by lazy { MomentsRepository() }
    private val partnerRepository by lazy { PartnerRepository() }

    /**
     * Shared by all likeMoment calls, so each entry carries the post id. Liking post 42 and then
     * post 43 emits (42, true) and then (43, true) to every observer attached through any earlier
     * likeMoment call.
     */
    private val likeResult = MutableLiveData<Pair<Long, Boolean>>()

    /**
     * Shared by all publishMoment calls; because LiveData replays its latest value, a new observer
     * immediately receives the outcome of the previous publish.
     */
    private val publishResult = MutableLiveData<Boolean>()

    /**
     * 获取朋友圈列表
     * @param showErrorToast 是否显示错误提示
     */
    fun getMoments(
        lastCreateTime: String?,
        lastPostId: Long?,
        pageSize: Int,
        categoryId: String? = null,
        keyword: String? = null,
        showErrorToast: Boolean = true
    ): LiveData<MomentsResponse> {
        // A fresh LiveData per call keeps results from different pages or filters apart.
        val result = MutableLiveData<MomentsResponse>()
        // showErrorToast is used in two places: it is given to launchUI, and it is also read
        // inside errorBlock to choose between a toast and a log.
        launchUI(
            errorBlock = { code, error ->
                if (showErrorToast) {
                    // On failure the observer receives null despite the non-null type argument, so
                    // observers must handle null.
                    TipsToast.showTips(error)
                } else {
                    // 仅记录日志而不显示提示
                    android.util.Log.w("MomentsViewModel", "getMoments failed: code=$code, error=$error")
                }
                result.value = null // 错误时置空
            },
            block = {
                val data = repository.getMoments(lastCreateTime, lastPostId, pageSize, categoryId, keyword)
                result.value = data
            },
            showErrorToast = showErrorToast
        )
        // The LiveData is returned before the request finishes; the value arrives later on the
        // main thread through the value setter.
        return result
    }

    /**
     * Always toasts on error and takes launchUI's default toast setting; a null userId is sent to
     * the repository as an empty string via orEmpty.
     */
    fun getMomentsSingle(
        lastCreateTime: String?,
        lastPostId: Long?,
        pageSize: Int,
        userId: String?,
        keyword: String? = null
    ): LiveData<MomentsResponse> {
        val result = MutableLiveData<MomentsResponse>()
        launchUI(
            errorBlock = { code,error ->
                TipsToast.showTips(error)
                result.value = null
            },
            block = {
                val data = repository.getMomentsSingle(lastCreateTime, lastPostId, pageSize, userId.orEmpty(), keyword)
                result.value = data
            }
        )
        return result
    }

    /**
     * 点赞/取消点赞
     * @param showErrorToast 是否显示错误提示
     */
    fun likeMoment(postId: Long, operateType: Int, showErrorToast: Boolean = true): LiveData<Pair<Long, Boolean>> {
        // Failures are reported as (postId, false), keyed the same way as successes, so observers
        // can match them to the right post.
        launchUI(
            errorBlock = { code, error ->
                if (showErrorToast) {
                    TipsToast.showTips(error)
                } else {
                    // 仅记录日志而不显示提示
                    android.util.Log.w("MomentsViewModel", "likeMoment failed: code=$code, error=$error")
                }
                likeResult.value = Pair(postId, false)
            },
            block = {
                val result = repository.likeMoment(postId, operateType)
                likeResult.value = Pair(postId, result)
            },
            showErrorToast = showErrorToast
        )
        // Returns the same instance on every call; observing each returned value attaches another
        // observer to one shared LiveData.
        return likeResult
    }

    /**
     * mediaList is passed to the repository unchanged; errors always toast, and the shared
     * publishResult gets false.
     */
    fun publishMoment(
        title: String?,
        content: String,
        category: String?,
        privacyType: Int,
        mediaList: List<Map<String, Any?>>
    ): LiveData<Boolean> {
        launchUI(
            errorBlock = { _,error ->
                TipsToast.showTips(error)
                publishResult.value = false
            },
            block = {
                val result = repository.publishMoment(title, content, category, privacyType, mediaList)
                publishResult.value = result
            }
        )
        return publishResult
    }

    /**
     * 删除朋友圈
     * @param showErrorToast 是否显示错误提示
     */
    fun deleteMoment(postId: Long, showErrorToast: Boolean = true): LiveData<Boolean> {
        // Emits false on failure, so false can mean either a rejected delete or a failed request.
        val result = MutableLiveData<Boolean>()
        launchUI(
            errorBlock = { code, error ->
                if (showErrorToast) {
                    TipsToast.showTips(error)
                } else {
                    // 仅记录日志而不显示提示
                    android.util.Log.w("MomentsViewModel", "deleteMoment failed: code=$code, error=$error")
                }
                result.value = false
            },
            block = {
                val data = repository.deleteMoment(postId)
                result.value = data
            },
            showErrorToast = showErrorToast
        )
        return result
    }

    /**
     * 获取动态点赞用户列表
     * @param showErrorToast 是否显示错误提示
     */
    fun getMomentLikers(postId: Long, showErrorToast: Boolean = true): LiveData<List<LikeUser>> {
        // Emits null on failure, which observers can tell apart from an empty likers list.
        val result = MutableLiveData<List<LikeUser>>()
        launchUI(
            errorBlock = { code, error ->
                if (showErrorToast) {
                    TipsToast.showTips(error)
                } else {
                    // 仅记录日志而不显示提示
                    android.util.Log.w("MomentsViewModel", "getMomentLikers failed: code=$code, error=$error")
                }
                result.value = null
            },
            block = {
                val data = repository.getMomentLikers(postId)
                result.value = data
            },
            showErrorToast = showErrorToast
        )
        return result
    }

    /**
     * The token arrives asynchronously in the LiveData; getOssTokenSync fetches the same token for
     * callers that are already inside a coroutine.
     */
    fun getOssToken(showErrorToast: Boolean = true): LiveData<OsInfo> {
        val result = MutableLiveData<OsInfo>()
        launchUI(
            errorBlock = { code, error ->
                if (showErrorToast) {
                    TipsToast.showTips(error)
                } else {
                    // 仅记录日志而不显示提示
                    android.util.Log.w("MomentsViewModel", "getOssToken failed: code=$code, error=$error")
                }
                result.value = null
            },
            block = {
                val data = repository.getOssToken()
                result.value = data
            },
            showErrorToast = showErrorToast
        )
        return result 
    }

    /**
     * Delegates to a top-level function in the partner package, bypassing both the repository and
     * launchUI.
     */
    suspend fun fetchTosInfo(): OsInfo? = com.almevio.main.ui.partner.fetchTosOssInfo()

    /**
     * Like fetchTosInfo, this does no error handling here, so any failure reaches the caller's
     * coroutine.
     */
    suspend fun fetchAliyunOssInfo(): OsInfo? = com.almevio.main.ui.partner.fetchAliyunOssInfo()

    /**
     * 在协程中直接获取OSS Token
     */
    suspend fun getOssTokenSync(): OsInfo? {
        // With no launchUI wrapper, no toast or log is produced, and exceptions propagate to the
        // calling coroutine.
        return repository.getOssToken()
    }

    /**
     * The category list is null on failure.
     */
    fun getCategories(showErrorToast: Boolean = true): LiveData<List<CategoryItem>> {
        val result = MutableLiveData<List<CategoryItem>>()
        launchUI(
            errorBlock = { code, error ->
                if (showErrorToast) {
                    TipsToast.showTips(error)
                } else {
                    // 仅记录日志而不显示提示
                    android.util.Log.w("MomentsViewModel", "getCategories failed: code=$code, error=$error")
                }
                result.value = null
            },
            block = {
                val data = repository.getCategories()
                result.value = data
            },
            showErrorToast = showErrorToast
        )
        return result
    }

    /**
     * 获取朋友圈配置
     * @param showErrorToast 是否显示错误提示
     */
    fun getMomentConfig(showErrorToast: Boolean = true): LiveData<List<CategoryItem>> {
        // Returns the same item type as getCategories but reads it from
        // repository.getMomentConfig.
        val result = MutableLiveData<List<CategoryItem>>()
        launchUI(
            errorBlock = { code, error ->
                if (showErrorToast) {
                    TipsToast.showTips(error)
                } else {
                    android.util.Log.w("MomentsViewModel", "getMomentConfig failed: code=$code, error=$error")
                }
                result.value = null
            },
            block = {
                val data = repository.getMomentConfig()
                result.value = data
            },
            showErrorToast = showErrorToast
        )
        return result
    }

    /**
     * Always toasts on error and passes no showErrorToast, so launchUI's default applies.
     */
    fun getUserRelation(friendUid: String): LiveData<User> {
        val result = MutableLiveData<User>()
        launchUI(
            errorBlock = { code, error ->
                TipsToast.showTips(error)
                result.value = null
            },
            block = {
                val data = repository.getUserRelation(friendUid)
                result.value = data
            }
        )
        return result
    }

    /**
     * 在协程中直接点赞/取消点赞
     */
    suspend fun likeMomentSync(postId: Long, operateType: Int): Boolean {
        // Does not write likeResult, so observers of likeMoment never see likes made through this
        // method.
        return repository.likeMoment(postId, operateType)
    }

    /**
     * params goes to partnerRepository unchanged; the result is null on failure.
     */
    fun checkFriendByAccount(params: HashMap<String, Any>,showErrorToast: Boolean = true): LiveData<FriendCheckDetail> {
        val result = MutableLiveData<FriendCheckDetail>()
        launchUI(
            errorBlock = { code, error ->
                if (showErrorToast) {
                    TipsToast.showTips(error)
                } else {
                    // 仅记录日志而不显示提示
                    android.util.Log.w("MomentsViewModel", "checkFriendByAccount failed: code=$code, error=$error")

                }
                result.value = null
            },
            block = {
                val data = partnerRepository.checkFriendByAccount(params)
                result.value = data
            },
            showErrorToast = showErrorToast
        )
        return result
    }

    /**
     * 更新用户翻译信息
     * @param userUid 用户UID
     * @param language 语言类型
     * @param companyName 公司名称
     * @param departName 部门名称
     * @param position 职位
     * @param intro 简介
     * @return 更新结果的 LiveData
     */
    fun updateUserTranslation(
        userUid: String,
        language: String,
        companyName: String?,
        departName: String?,
        position: String?,
        intro: String?
    ): LiveData<Boolean> {
        // Stays false only when the error path runs; any completed repository call yields true.
        val result = MutableLiveData<Boolean>()
        // Never toasts: errorBlock only logs at error level, and showErrorToast is fixed to false
        // for launchUI.
        launchUI(
            errorBlock = { code, error ->
                android.util.Log.e("MomentsViewModel", "updateUserTranslation failed: code=$code, error=$error")
                result.value = false
            },
            block = {
                val request = com.almevio.common.model.UserTranslationRequest(
                    userUid = userUid,
                    language = language,
                    companyName = companyName,
                    departName = departName,
                    position = position,
                    intro = intro
                )
                android.util.Log.d("MomentsViewModel", "updateUserTranslation: userUid=$userUid, language=$language")
                val data = partnerRepository.updateUserTranslation(request)
                android.util.Log.d("MomentsViewModel", "updateUserTranslation result: data=$data, success=true")
                // 即使返回 null 也认为更新成功
                result.value = true
            },
            showErrorToast = false
        )
        return result
    }
}
