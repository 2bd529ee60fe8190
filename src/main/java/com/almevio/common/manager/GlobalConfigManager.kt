package com.almevio.common.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.GlobalConfig
import com.tencent.mmkv.MMKV

object GlobalConfigManager {

    private const val GLOBAL_CONFIG_DATA = "global_config_data"
    /**
     * Read when this object first loads, so MMKV must already be initialized by then.
     */
    private var mmkv: MMKV = MMKV.defaultMMKV()

    private val mutableGlobalConfigLiveData: MutableLiveData<GlobalConfig?> = MutableLiveData()

    /**
     * The config is written to MMKV first, so getGlobalConfig sees it right away. The LiveData is
     * posted whether observed or not, so an observer added later starts from the saved value.
     */
    fun saveGlobalConfig(config: GlobalConfig?) {
        mmkv.encode(GLOBAL_CONFIG_DATA, config)
        mutableGlobalConfigLiveData.postValue(config)
    }

    fun getGlobalConfig(): GlobalConfig? = mmkv.decodeParcelable(GLOBAL_CONFIG_DATA, GlobalConfig::class.java)

    val globalConfig: GlobalConfig?
        @JvmName("globalConfig") get() = getGlobalConfig()

    fun clearGlobalConfig() {
        mmkv.encode(GLOBAL_CONFIG_DATA, "")
        mutableGlobalConfigLiveData.postValue(null)
    }

    fun getGlobalConfigLiveData(): LiveData<GlobalConfig?> = mutableGlobalConfigLiveData

    fun hasGlobalConfig(): Boolean = getGlobalConfig() != null
}
