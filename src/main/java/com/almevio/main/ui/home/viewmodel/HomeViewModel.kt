/*
 * Fetches app-wide settings and OSS upload credentials from ApiManager.api and passes them to the
 * UI through LiveData. A non-null global config is cached in GlobalConfigManager and published to
 * globalConfigLiveData. The OSS token can be observed as LiveData, or returned directly from a
 * suspend call.
 */
package com.almevio.main.ui.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.Exhibition
import com.almevio.common.model.GlobalConfig
import com.almevio.common.model.OsInfo
import com.almevio.framework.log.LogUtil
import com.almevio.network.callback.IApiErrorCallback
import com.almevio.network.manager.ApiManager
import com.almevio.network.viewmodel.BaseViewModel

class HomeViewModel : BaseViewModel() {

    val globalConfigLiveData = MutableLiveData<GlobalConfig?>()
    val exhibitionListLiveData = MutableLiveData<List<Exhibition>?>()
    private val resetOss = MutableLiveData<OsInfo?>()

    fun getGlobalConfig() {
        launchUIWithResult(
            request = { ApiManager.api.getGlobalConfig() },
            error = object : IApiErrorCallback {
                override fun onError(code: Int?, error: String?) {}
                override fun onLoginFail(code: Int?, error: String?) {}
            },
            success = { data: GlobalConfig? ->
                // 缓存全局配置
                if (data != null) {
                    // Only non-null data gets here, so a null response leaves both the cached
                    // config and the current LiveData value unchanged.
                    GlobalConfigManager.saveGlobalConfig(data)
                    globalConfigLiveData.value = data
                }
            }
        )
    }

    /**
     * 获取OSS的token
     */
    fun getOssToken(): LiveData<OsInfo?> {
        launchUI(
            error = { it, error ->
                resetOss.value = null
                LogUtil.e("HomeViewModel - getOssToken失败: $it $error")
            },
            request = {
                val response = ApiManager.api.getOssToken(1)
                resetOss.value = response?.data
            }
        )

        // Every call returns the same resetOss instance, typed as read-only LiveData. It ends up
        // holding the response data, or null from the error lambda or from a null response.
        return resetOss
    }

    /**
     * 同步方式获取OSS Token
     */
    suspend fun getOssTokenSync(): OsInfo? {
        return try {
            val response = ApiManager.api.getOssToken(1)
            // The safe call returns null when the response itself is null, just as the catch below
            // returns null after logging any Exception.
            response?.data
        } catch (e: Exception) {
            LogUtil.e("HomeViewModel - getOssTokenSync异常: ${e.message}")
            null
        }
    }

}
