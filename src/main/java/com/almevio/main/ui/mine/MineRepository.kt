/*
 * Wraps the "mine" screen's network calls as suspend functions: user profile, showcase and
 * products, verification codes, password, language, logout and agent orders. Every method except
 * uploadProduct runs its call inside BaseRepository's requestResponse block. uploadProduct only
 * switches to Dispatchers.IO and hands back whatever the api returns. Methods that take caller
 * maps pass them through the private body() cast so their values fit the non-null Any type. The
 * class keeps no state, so the methods are independent and need no call order.
 */
package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.common.model.AgentPayRequest
import com.almevio.common.model.ShopItem
import com.almevio.common.model.ThumbnailRequest
import com.almevio.network.api.ProductUploadRequest
import com.almevio.network.manager.ApiManager
import com.almevio.network.repository.BaseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MineRepository : BaseRepository() {

    /**
     * 获取用户信息
     */
    suspend fun getUser(uid: String) = requestResponse {
        ApiManager.api.getUser(uid)
    }

    /**
     * 获取橱窗数据
     */
    suspend fun getShop(map: HashMap<String, out Any?>): List<ShopItem>? {
        // 请求前打印参数
        Log.d("MineRepository", "开始请求橱窗数据，参数: $map")

        // The explicit return type means requestResponse's result here must be assignable to
        // List<ShopItem>?. The log line above prints the whole map, null values included, before
        // the request starts.
        return requestResponse {
            ApiManager.api.getShop(map.body())
        }
    }

    /**
     * 上传时候获取信息
     */
    suspend fun getShopUpload(map: HashMap<String, out Any?>) = requestResponse {
        ApiManager.api.getShopUpload(map.body())
    }

    /**
     * 获取上传oss的token
     */
    suspend fun getOssToken() = requestResponse {
        // Qualified with the package name because an unqualified getOssToken() inside the class
        // resolves to this member and would call itself forever. The same holds for getThumbnail,
        // the one-argument getPhoneCode, getEmlCode, updateUserPortrait and the String overload of
        // updateLanguage.
        com.almevio.main.ui.mine.getOssToken()
    }

    suspend fun getThumbnail(request: ThumbnailRequest) = requestResponse {
        com.almevio.main.ui.mine.getThumbnail(request)
    }

    /**
     * 删除橱窗
     */
    suspend fun deleteShopItem(id: String) = requestResponse {
        ApiManager.api.getDel(id)
    }

    /**
     * 删除商品
     */
    suspend fun deleteShopProduct(productId: String) = requestResponse {
        ApiManager.api.deleteShopProduct(productId)
    }

    suspend fun changeAccount(map: HashMap<String, out Any?>) = requestResponse {
        ApiManager.api.changeAccount(map.body())
    }

    /**
     * 获取手机验证码
     */
    suspend fun getPhoneCode(mobile: String) = requestResponse {
        com.almevio.main.ui.mine.getPhoneCode(mobile)
    }

    /**
     * 获取手机验证码
     */
    suspend fun getPhoneCode(mobile: String, type: Int, areaCode: String) = requestResponse {
        // Unlike the one-argument overload, this goes straight to ApiManager.api and passes type
        // and areaCode through unchanged.
        ApiManager.api.getPhoneCode(mobile, type, areaCode)
    }

    /**
     * 获取邮箱验证码
     */
    suspend fun getEmlCode(email: String, type: Int, language: String) = requestResponse {
        com.almevio.main.ui.mine.getEmlCode(email, type, language)
    }

    /**
     * 验证邮箱
     */
    suspend fun verifyEmail(email: String, verification: String) = requestResponse {
        // The body is built inline with the fixed keys "email" and "verification" rather than
        // taken from a caller map.
        ApiManager.api.verifyEmail(hashMapOf<String, String>("email" to email, "verification" to verification))
    }

    suspend fun getLikeInfo(targetUid: String) = requestResponse {
        ApiManager.api.getLikeInfo(targetUid)
    }

    suspend fun getPackageInfo() = requestResponse {
        ApiManager.api.getPackageInfo()
    }

    suspend fun getShopProducts(params: HashMap<String, out Any?>) = requestResponse {
        ApiManager.api.getShopProducts(params.body())
    }

    /**
     * Not wrapped in requestResponse, so callers get the api's raw return value. Any exception
     * from the call propagates out of withContext to the caller.
     */
    suspend fun uploadProduct(params: ProductUploadRequest) = withContext(Dispatchers.IO) {
        ApiManager.api.uploadProduct(params)
    }

    suspend fun getPackageList(targetType: Int) = requestResponse {
        ApiManager.api.getPackageList(targetType)
    }

    suspend fun updateUser(map: HashMap<String, out Any?>) = requestResponse {
        ApiManager.api.updateUser(map.body())
    }

    suspend fun checkUserInfo() = requestResponse {
        ApiManager.api.inspectUserInfo()
    }

    suspend fun updateUserPortrait(userId: String, imageBytes: ByteArray) = requestResponse {
        com.almevio.main.ui.mine.updateUserPortrait(userId, imageBytes)
    }

    suspend fun changePassword(map: HashMap<String, out Any?>) = requestResponse {
        ApiManager.api.changePassword(map.body())
    }

    suspend fun changePasswordVerify(map: HashMap<String, out Any?>) = requestResponse {
        ApiManager.api.changePasswordVerify(map.body())
    }

    suspend fun updateLanguage(language: String) = requestResponse {
        com.almevio.main.ui.mine.updateLanguage(language)
    }

    suspend fun updateLanguage(map: HashMap<String, out Any?>) = requestResponse {
        ApiManager.api.updateLanguage(map.body())
    }

    suspend fun logout() = requestResponse {
        ApiManager.api.logout()
    }

    /**
     * The parameter is already HashMap<String, Any>, so it is passed as is without body(); the
     * same is true for teamNotify.
     */
    suspend fun checkFriend(params: HashMap<String, Any>) = requestResponse {
        ApiManager.api.checkFriend(params)
    }

    suspend fun teamNotify(params: HashMap<String, Any>) = requestResponse {
        ApiManager.api.teamNotify(params)
    }

    suspend fun logoffAccount() = requestResponse {
        ApiManager.api.logoffAccount()
    }

    suspend fun cancelAgentOrder() = requestResponse {
        ApiManager.api.cancelAgentOrder()
    }

    suspend fun payAgentOrder(request: AgentPayRequest) = requestResponse {
        ApiManager.api.payAgentOrder(request)
    }
}

/** 请求体：值为 null 的键由 Gson 略去 */
@Suppress("UNCHECKED_CAST")
private fun HashMap<String, out Any?>.body() = this as HashMap<String, Any>
