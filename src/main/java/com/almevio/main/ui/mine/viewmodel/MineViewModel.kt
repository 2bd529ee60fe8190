/*
 * Exposes the "mine" screen's account, verification, membership, showcase and product operations
 * to the UI as LiveData, forwarding every call to a single lazily created MineRepository. Most
 * public methods start work through BaseViewModel.launchUI, write the repository result into a
 * dedicated MutableLiveData field and return that same field at once, so the value arrives later
 * and failures usually show up as null or false. The suspend "Sync" variants return repository
 * results directly instead. The showcase cache methods combine network calls with
 * ShopDataCacheManager, splitting results between shopDataFromNetwork and shopDataFromCache.
 * Logout also signs out of IM and unregisters push.
 */
package com.almevio.main.ui.mine.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almevio.common.model.FriendCheckDetail
import com.almevio.common.model.LikeInfo
import com.almevio.common.model.OsInfo
import com.almevio.common.model.PackageResp
import com.almevio.common.model.ShopItem
import com.almevio.common.model.ShopProduct
import com.almevio.common.model.ThumbnailRequest
import com.almevio.common.model.UploadInfo
import com.almevio.common.model.User
import com.almevio.common.model.UserCheckInfo
import com.almevio.framework.helper.SumAppHelper
import com.almevio.main.im.TIMPushQuickManager
import com.almevio.main.im.TencentIMManager
import com.almevio.main.ui.mine.MineRepository
import com.almevio.main.ui.mine.cache.ShopDataCacheManager
import com.almevio.network.api.ProductUploadRequest
import com.almevio.network.response.BaseResponse
import com.almevio.network.viewmodel.BaseViewModel
import java.util.HashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MineViewModel : BaseViewModel() {

    /**
     * Created on first access and then reused by every method, so all requests from one view model
     * go through the same repository instance.
     */
    val mineRepository by lazy { MineRepository() }
    /**
     * Each holder below is reused across calls of its method, so repeated calls overwrite one
     * value and an observer only ever sees the latest result, with null standing for a failed
     * request.
     */
    val resetUser = MutableLiveData<User?>()
    val resetShop = MutableLiveData<List<ShopItem>?>()
    val resetUpload = MutableLiveData<UploadInfo?>()
    val resetOss = MutableLiveData<OsInfo?>()
    val resetThumbnail = MutableLiveData<Any?>()
    val resetDelete = MutableLiveData<Any?>()
    val resetUpdateUser = MutableLiveData<User?>()
    val resetUpdatePortrait = MutableLiveData<User?>()
    val resetChangeAccount = MutableLiveData<String?>()
    val resetPhoneCode = MutableLiveData<Any?>()
    val resetEmlCode = MutableLiveData<Any?>()
    val resetLike = MutableLiveData<LikeInfo?>()
    val changePassword = MutableLiveData<Any?>()
    val changePasswordVerify = MutableLiveData<Any?>()
    val logoutResult = MutableLiveData<String?>()
    val updateUserResult = MutableLiveData<Boolean?>()
    val userCheckInfo = MutableLiveData<UserCheckInfo?>()
    val vipInfo = MutableLiveData<PackageResp?>()
    val logoffResult = MutableLiveData<String?>()
    val shopProducts = MutableLiveData<List<ShopProduct>?>() //商店商品列表
    val uploadProductResult = MutableLiveData<BaseResponse<Map<String, String>>?>() //上传商品结果
    /**
     * Cached and network showcase data go to separate holders, so a screen using the cache methods
     * has to observe both to see everything they deliver.
     */
    val shopDataFromCache = MutableLiveData<List<ShopItem>?>()
    val shopDataFromNetwork = MutableLiveData<List<ShopItem>?>()
    val cacheStatus = MutableLiveData<ShopDataCacheManager.CacheInfo?>()
    val verifyEmailResult = MutableLiveData<String?>()
    val updateLanguageResult = MutableLiveData<Boolean?>()
    val parentUserInfo = MutableLiveData<FriendCheckDetail?>()
    val teamNotifyResult = MutableLiveData<String?>()

    /**
     * Returns resetUser right away, before the request finishes; the user arrives later, or null
     * if launchUI reports an error.
     */
    fun getUser(uid: String): LiveData<User?> {
        launchUI(onError = { _, _ ->
            resetUser.value = null
        }, {
            resetUser.value = mineRepository.getUser(uid)
        })
        return resetUser
    }

    fun getShop(map: HashMap<String, out Any?>): LiveData<List<ShopItem>?> {
        launchUI(onError = { _, _ ->
            resetShop.value = null
        }, {
            val shop = mineRepository.getShop(map)
            resetShop.value = shop
        })
        return resetShop
    }

    fun getShopUpload(map: HashMap<String, out Any?>): LiveData<UploadInfo?> {
        launchUI(onError = { _, _ ->
            resetUpload.value = null
        }, {
            val upload = mineRepository.getShopUpload(map)
            resetUpload.value = upload
        })
        return resetUpload
    }

    fun getOssToken(): LiveData<OsInfo?> {
        launchUI(onError = { code, error ->
            resetOss.value = null
            Log.e("getOssToken", "getOssToken: $code $error")
        }, {
            val shop = mineRepository.getOssToken()
            resetOss.value = shop
        })
        return resetOss
    }

    fun getThumbnail(request: ThumbnailRequest): LiveData<Any?> {
        launchUI(onError = { _, _ ->
            resetThumbnail.value = null
        }, {
            val shop = mineRepository.getThumbnail(request)
            resetThumbnail.value = shop
        })
        return resetThumbnail
    }

    fun deleteShopItem(id: String): LiveData<Any?> {
        launchUI(onError = { _, _ ->
            resetDelete.value = null
        }, {
            val shop = mineRepository.deleteShopItem(id)
            resetDelete.value = shop
        })
        return resetDelete
    }

    /**
     * Both updateUserInfo(map) and this method write into resetUpdateUser, so an observer cannot
     * tell which of the two calls produced a given value.
     */
    fun updateUser(map: HashMap<String, out Any?>): LiveData<User?> {
        launchUI(onError = { code, error ->
            Log.w("MineViewModel", "updateUser 失败: code=$code, error=$error")
            resetUpdateUser.value = null // 返回null表示失败
        }, {
            val user = mineRepository.updateUser(map)
            resetUpdateUser.value = user
        })
        return resetUpdateUser
    }

    /** 头像等单项更新，结果同 updateUser */
    fun updateUserInfo(map: HashMap<String, out Any?>) = updateUser(map)

    fun checkUserInfo(): LiveData<UserCheckInfo?> {
        launchUI(onError = { _, _ ->
            userCheckInfo.value = null
        }, {
            val info = mineRepository.checkUserInfo()
            userCheckInfo.value = info
        })
        return userCheckInfo
    }

    /**
     * The repository may return null on a successful request; mapping that to "success" keeps null
     * reserved for the error path, so observers can treat any non-null value as success.
     */
    fun changeAccount(map: HashMap<String, out Any?>): LiveData<String?> {
        launchUI(onError = { _, _ ->
            resetChangeAccount.value = null
        }, {
            val account = mineRepository.changeAccount(map)
            // 如果响应为空但请求成功，返回"success"
            resetChangeAccount.value = account ?: "success"
        })
        return resetChangeAccount
    }

    /**
     * Both getPhoneCode overloads publish to the same resetPhoneCode holder, and the repository's
     * return value is ignored; "success" only means the call did not throw.
     */
    fun getPhoneCode(mobile: String): LiveData<Any?> {
        launchUI(onError = { _, _ ->
            resetPhoneCode.value = null
        }, {
            mineRepository.getPhoneCode(mobile)
            // 不解析业务数据，只要请求成功就返回成功状态
            resetPhoneCode.value = "success"
        })
        return resetPhoneCode
    }

    fun getPhoneCode(mobile: String, type: Int, areaCode: String): LiveData<Any?> {
        launchUI(onError = { _, _ ->
            resetPhoneCode.value = null
        }, {
            mineRepository.getPhoneCode(mobile, type, areaCode)
            // 对于验证码发送接口，不解析业务数据，只要请求成功就返回成功状态
            resetPhoneCode.value = "success"
        })
        return resetPhoneCode
    }

    /**
     * Like the phone-code methods, only the absence of an exception counts here: "success" on
     * completion, null from the error block.
     */
    fun getEmlCode(email: String, type: Int, language: String): LiveData<Any?> {
        launchUI(onError = { _, _ ->
            resetEmlCode.value = null
        }, {

            mineRepository.getEmlCode(email, type, language)
            // 对于验证码发送接口，不解析业务数据，只要请求成功就返回成功状态
            resetEmlCode.value = "success"
        })
        return resetEmlCode
    }

    /**
     * A null result from a successful verification becomes "success", so null in verifyEmailResult
     * always comes from the error block.
     */
    fun verifyEmail(email: String, verification: String): LiveData<String?> {
        launchUI(onError = { _, _ ->
            verifyEmailResult.value = null
        }, {
            val result = mineRepository.verifyEmail(email, verification)
            // 如果响应为空但请求成功，返回"success"
            verifyEmailResult.value = result ?: "success"
        })
        return verifyEmailResult
    }

    fun getLikeInfo(targetUid: String): LiveData<LikeInfo?> {
        launchUI(onError = { _, _ ->
            resetLike.value = null
        }, {
            val like = mineRepository.getLikeInfo(targetUid)
            resetLike.value = like
        })
        return resetLike
    }

    /**
     * The repository result is discarded; observers get "success" whenever the call returns
     * normally and null on failure. changePasswordVerify follows the same rule with its own
     * holder.
     */
    fun changePassword(map: HashMap<String, out Any?>): LiveData<Any?> {
        launchUI(onError = { _, _ ->
            changePassword.value = null
        }, {
            mineRepository.changePassword(map)
            // 不解析业务数据，只要请求成功就返回成功状态
            changePassword.value = "success"
        })
        return changePassword
    }

    fun changePasswordVerify(map: HashMap<String, out Any?>): LiveData<Any?> {
        launchUI(onError = { _, _ ->
            changePasswordVerify.value = null
        }, {
            mineRepository.changePasswordVerify(map)
            // 不解析业务数据，只要请求成功就返回成功状态
            changePasswordVerify.value = "success"
        })
        return changePasswordVerify
    }

    /**
     * 更新用户语言设置到服务器
     * @param language 语言代码
     */
    fun updateLanguage(language: String) {
        // Nothing is returned here; callers observe updateLanguageResult, which becomes true after
        // the repository call completes and false on cancellation, an exception or an error
        // reported to errorBlock.
        launchUI(errorBlock = { code, error ->
            Log.w("MineViewModel", "更新语言设置失败: code=$code, error=$error")
            updateLanguageResult.value = false
        }, {
            try {
                mineRepository.updateLanguage(language)
                updateLanguageResult.value = true
                Log.d("MineViewModel", "语言设置更新成功: $language")
            } catch (e: kotlinx.coroutines.CancellationException) {
                // 协程被取消，只需要重置状态
                Log.d("MineViewModel", "语言设置请求被取消，这是正常情况")
                // CancellationException is itself an Exception, so it must be caught before the
                // general clause; otherwise a cancelled request would be logged as an error.
                updateLanguageResult.value = false
                // Rethrowing keeps coroutine cancellation working instead of letting the block end
                // as if it had finished normally.
                throw e // 重新抛出 CancellationException 以正确处理协程取消
            } catch (e: Exception) {
                Log.e("MineViewModel", "语言设置更新异常: ${e.message}", e)
                updateLanguageResult.value = false
                // The exception is rethrown after false is recorded, so the failure still leaves
                // the block rather than being swallowed here.
                throw e
            }
        }, false)
    }

    fun logout(): LiveData<String?> {
        launchUI(errorBlock = { _, _ ->
            logoutResult.value = null
        }, {
            // The logout API call runs first and outside any try, so if it fails, IM logout and
            // push unregistration are skipped and only errorBlock sets null. If it succeeds, the
            // two later steps each run in their own try, so a failure in either is only logged and
            // the result is still published.
            val logout = mineRepository.logout()

            // ✅ logout API 成功后，执行 IM 和推送注销
            try {
                // 执行IM登出
                TencentIMManager.getInstance().logout()
                // This suspends for 500 ms after IM logout returns, before push unregistration
                // starts, so the logout result is published at least half a second after the API
                // call.
                delay(500) 
                Log.d("Logout", "IM登出完成")
            } catch (e: Exception) {
                // 记录错误但不影响登出流程
                Log.e("Logout", "IM登出失败: ${e.message}")
            }

            try {
                // 执行推送注销
                TIMPushQuickManager.getInstance().unregisterPush()
                Log.d("Logout", "推送注销完成")
            } catch (e: Exception) {
                // 记录错误但不影响登出流程
                Log.e("Logout", "推送注销失败: ${e.message}")
            }

            // 如果响应为空但请求成功，返回"success"
            logoutResult.value = logout ?: "success"
        }, false)
        return logoutResult
    }

    /**
     * 更新用户信息（简介和企业简介）
     * 使用统一的 updateUser 接口
     * @param intro 个人简介（可选）
     * @param companyIntro 企业简介（可选）
     * @return LiveData<Boolean> 返回更新结果，true表示成功，false表示失败
     */
    fun updateUserInfo(
        intro: String? = null,
        companyIntro: String? = null
    ): LiveData<Boolean?> {
        // Unlike updateUser, this overload ignores the returned user and only reports true once
        // the update returns, or false through the error block.
        launchUI(onError = { code, error ->
            Log.w("MineViewModel", "updateUserInfo 失败: code=$code, error=$error")
            updateUserResult.value = false
        }, {
            // Only non-null arguments become map keys. Calling with intro = "hi" and companyIntro
            // = null sends {intro=hi}; calling with both null sends an empty map.
            val map = HashMap<String, Any?>()
            intro?.let { map["intro"] = it }
            companyIntro?.let { map["companyIntro"] = it }
            mineRepository.updateUser(map)
            updateUserResult.value = true
        })
        return updateUserResult
    }

    /**
     * 获取VIP信息
     * 结果通过vipInfo LiveData传递
     */
    fun fetchVipInfo() {
        // No LiveData is returned, so callers must observe vipInfo before or after calling; it
        // receives the package info, or null on error.
        launchUI(onError = { _, _ ->
            vipInfo.value = null
        }, {
            val pkg = mineRepository.getPackageInfo()
            // 设置到LiveData
            vipInfo.value = pkg
        })
    }


    /**
     * A null response from a successful logoff becomes "success", so null in logoffResult only
     * signals failure.
     */
    fun logoffAccount(): LiveData<String?> {
        launchUI(onError = { _, _ ->
            logoffResult.value = null
        }, {
            val logoff = mineRepository.logoffAccount()
            // 如果响应为空但请求成功，返回"success"
            logoffResult.value = logoff ?: "success"
        })
        return logoffResult
    }

    /**
     * The suspend variants below call the repository directly in the caller's coroutine.
     * Exceptions reach the caller unchanged, and except for the two delete methods they leave no
     * LiveData updated.
     */
    suspend fun getShopDataSync(params: HashMap<String, out Any?>): List<com.almevio.common.model.ShopItem>? {
        return mineRepository.getShop(params)
    }

    suspend fun deleteShopItemSync(id: String): Any? {
        val result = mineRepository.deleteShopItem(id)
        // postValue can be called from any thread. It clears resetShop after a deletion, so
        // observers of that holder see null instead of a list that still contains the removed
        // item.
        resetShop.postValue(null)
        return result
    }

    suspend fun deleteShopProductSync(productId: String): Any? {
        val result = mineRepository.deleteShopProduct(productId)
        resetShop.postValue(null)
        return result
    }

    suspend fun uploadChuchuangFileSync(map: HashMap<String, out Any?>): com.almevio.common.model.UploadInfo? {
        return mineRepository.getShopUpload(map)
    }

    suspend fun getThumbnailSync(request: ThumbnailRequest): Any? {
        return mineRepository.getThumbnail(request)
    }

    /**
     * The thumbnail response is read but never examined; the method returns true whenever
     * getThumbnail returns, and any failure reaches the caller as an exception.
     */
    suspend fun uploadChuchuangThumbnailSync(request: ThumbnailRequest): Boolean {
        val result = mineRepository.getThumbnail(request)
        return true // 请求未抛异常即代表上传成功
    }

    suspend fun getOssTokenSync(): OsInfo? {
        return mineRepository.getOssToken()
    }

    // =============== 缓存相关方法 ===============

    /**
     * 获取橱窗数据（网络优先，失败时回退到缓存）
     * 网络数据获取成功后在后台保存到缓存
     */
    fun getShopDataWithCache(params: HashMap<String, out Any?>): LiveData<List<ShopItem>?> {

        // On a network error the returned shopDataFromNetwork is left untouched and the cached
        // list is loaded into shopDataFromCache instead, so a caller watching only the returned
        // LiveData never sees the fallback.
        launchUI(onError = { code, error ->
            getShopDataFromCache(params) // 网络失败时回退到缓存
        }, {
            // 获取网络数据
            val networkData = mineRepository.getShop(params)
            // A null or empty list is still published to observers, but the check below keeps it
            // out of the cache so earlier cached data survives.
            shopDataFromNetwork.value = networkData

            // 如果网络数据获取成功，使用协程保存到缓存
            if (!networkData.isNullOrEmpty()) {
                // Saving runs in its own viewModelScope coroutine, so the launchUI block finishes
                // without waiting for the cache write, and the write continues until the view
                // model is cleared.
                viewModelScope.launch {
                    ShopDataCacheManager.getInstance(SumAppHelper.application as android.content.Context)
                        .saveShopData(networkData)
                }
            }
        })

        return shopDataFromNetwork
    }

    private fun getShopDataFromCache(params: HashMap<String, out Any?>) {
        // The cache is read from a separate coroutine started by the error block; the result can
        // be null, which is published as is.
        viewModelScope.launch {
            val cacheManager = ShopDataCacheManager.getInstance(SumAppHelper.application as android.content.Context)
            val cachedData = cacheManager.getShopDataFromCache()
            shopDataFromCache.value = cachedData
        }
    }

    /**
     * 强制从网络获取橱窗数据（忽略缓存）
     */
    fun getShopDataForceFromNetwork(params: HashMap<String, out Any?>): LiveData<List<ShopItem>?> {
        // Same network-first flow as getShopDataWithCache, but it publishes to resetShop,
        // publishes null on error, and has no cache fallback.
        launchUI(onError = { code, error ->
            resetShop.value = null
        }, {
            val shopData = mineRepository.getShop(params)
            resetShop.value = shopData

            // 保存到缓存
            if (!shopData.isNullOrEmpty()) {
                viewModelScope.launch {
                    ShopDataCacheManager.getInstance(SumAppHelper.application as android.content.Context)
                        .saveShopData(shopData)
                }
            }
        })

        return resetShop
    }

    /**
     * 检查缓存状态
     */
    fun checkCacheStatus() {
        // getCacheInfo's result is delivered through cacheStatus rather than returned, because the
        // lookup runs inside a coroutine.
        viewModelScope.launch {
            val cacheManager = ShopDataCacheManager.getInstance(SumAppHelper.application as android.content.Context)
            val cacheInfo = cacheManager.getCacheInfo()
            cacheStatus.value = cacheInfo
        }
    }

    /**
     * 清除橱窗缓存
     */
    fun clearShopDataCache() {
        // Clearing runs asynchronously, so a cache read started right after this call may still
        // see the old data.
        viewModelScope.launch {
            ShopDataCacheManager.getInstance(SumAppHelper.application as android.content.Context).clearCache()
        }
    }

    /**
     * 使用缓存策略获取橱窗数据
     * 1. 缓存有效时先显示缓存数据
     * 2. 随后发起网络请求，成功后更新数据并保存到缓存
     */
    fun getShopDataSmart(params: HashMap<String, out Any?>): LiveData<List<ShopItem>?> {
        // All steps run in order inside one coroutine: cached data is published first, then the
        // network request runs, and a successful save is awaited in line before the coroutine
        // ends.
        viewModelScope.launch {
            val cacheManager = ShopDataCacheManager.getInstance(SumAppHelper.application as android.content.Context)

            // 检查是否有有效缓存可以显示
            val hasValidCache = cacheManager.isCacheValid()
            Log.d("MineViewModel", "缓存状态检查: 有效=$hasValidCache")

            // The cache is only read when isCacheValid reports true, and a null or empty cached
            // list is not published, so shopDataFromCache can keep a value from an earlier call.
            if (hasValidCache) {
                // 有缓存数据：先显示
                val cachedData = cacheManager.getShopDataFromCache()
                if (!cachedData.isNullOrEmpty()) {
                    shopDataFromCache.value = cachedData
                    Log.d("MineViewModel", "先显示缓存数据，共${cachedData.size}个项目")
                }
            }

            // 无论缓存状态如何，都发起网络请求
            Log.d("MineViewModel", "开始发起橱窗数据网络请求")
            // This runs directly in viewModelScope, not through launchUI, so network failures are
            // handled only by the catch below.
            try {
                val networkData = mineRepository.getShop(params)
                Log.d("MineViewModel", "橱窗网络请求成功，数据量: ${networkData?.size ?: 0}")
                shopDataFromNetwork.value = networkData

                // 如果网络数据获取成功，保存到缓存
                if (!networkData.isNullOrEmpty()) {
                    // Unlike getShopDataWithCache, the save is awaited here, so the coroutine ends
                    // only after the cache has been written.
                    cacheManager.saveShopData(networkData)
                    Log.d("MineViewModel", "网络数据已保存到缓存，共${networkData.size}个项目")
                }
            } catch (e: Exception) {
                // shopDataFromNetwork is set to null only when shopDataFromCache holds nothing. If
                // any cached list was ever published, even by an earlier call, the old network
                // value is left in place.
                Log.e("MineViewModel", "获取橱窗网络数据失败: ${e.message}", e)
                // 网络请求失败不影响已显示的缓存数据
                // 只有在完全没有缓存时才设置null
                if (shopDataFromCache.value == null) {
                    shopDataFromNetwork.value = null
                }
            }
        }

        return shopDataFromNetwork
    }
    
    /**
     * 获取商店商品列表
     * @param params 请求参数
     * @return LiveData<List<ShopProduct>> 商品列表
     */
    fun getShopProducts(params: HashMap<String, out Any?>): LiveData<List<ShopProduct>?> {
        // Publishes the product list to shopProducts, or null when launchUI reports an error.
        launchUI(onError = { code, error ->
            shopProducts.value = null
        }, {
            val products = mineRepository.getShopProducts(params)
            shopProducts.value = products
        })
        return shopProducts
    }
    
    /**
     * 同步获取商店商品列表
     * @param params 请求参数
     * @return List<ShopProduct>? 商品列表
     */
    suspend fun getShopProductsSync(params: HashMap<String, out Any?>): List<ShopProduct>? {
        return mineRepository.getShopProducts(params)
    }
    
    /**
     * 上传商品到商店
     * @param params 上传请求参数
     * @return LiveData<BaseResponse<Map<String, String>>> 上传响应
     */
    fun uploadProduct(params: ProductUploadRequest): LiveData<BaseResponse<Map<String, String>>?> {
        // The whole BaseResponse is handed to observers unchanged, so checking the server status
        // inside it is left to them; null only means the request threw.
        launchUI(onError = { _, _ ->
            uploadProductResult.value = null
        }, {
            val response = mineRepository.uploadProduct(params)
            uploadProductResult.value = response
        })
        return uploadProductResult
    }

    /**
     * 检查当前用户与目标用户的好友或父用户关系
     * @param friendUid 目标用户ID
     * @return LiveData<FriendCheckDetail?> 关系检查结果
     */
    fun checkFriendRelation(friendUid: String): LiveData<FriendCheckDetail?> {
        launchUI(onError = { code, error ->
            Log.e("MineViewModel", "检查好友关系失败: code=$code, error=$error")
            parentUserInfo.value = null
        }, {
            // A MineViewModelCheckFriendRelation is built from the uid and the block's receiver,
            // then invoked. parentUserInfo is only written here on the error path.
            MineViewModelCheckFriendRelation(friendUid, this)()
        })
        return parentUserInfo
    }

    /**
     * 发送团队通知
     * @return LiveData<String?> 操作结果，成功返回"success"，失败返回null
     */
    fun sendTeamNotify(parentUid: String?): LiveData<String?> {
        launchUI(onError = { code, error ->
            Log.e("MineViewModel", "发送团队通知失败: code=$code, error=$error")
            teamNotifyResult.value = null
        }, {
            // A null parentUid is turned into an empty string before the call. "success" is set
            // only if the invocation returns without throwing.
            MineViewModelSendTeamNotify(parentUid.orEmpty(), this)()
            teamNotifyResult.value = "success"
        })
        return teamNotifyResult
    }
}
