/*
 * Gives flat access to fields of the global config kept by GlobalConfigManager. Each getter
 * decodes the stored config from MMKV again on every call, so results follow the latest save. When
 * the config or a field is absent, strings fall back to "" and numbers to 0, while the nested
 * config objects stay nullable. Callers can use hasGlobalConfig to tell a real "" or 0 apart from
 * a missing config.
 */
package com.almevio.common.manager

import com.almevio.common.model.BaiduConfig
import com.almevio.common.model.GlobalConfig
import com.almevio.common.model.PushConfig
import com.almevio.common.model.XfConfig

object ConfigManager {

    fun getGlobalConfig(): GlobalConfig? {
        return GlobalConfigManager.getGlobalConfig()
    }

    fun getRegisterUrl(): String {
        return getGlobalConfig()?.registerUrl ?: ""
    }

    fun getOssType(): Int {
        return getGlobalConfig()?.ossType ?: 0
    }

    fun getTencentAppId(): String {
        return getGlobalConfig()?.tencentAppId ?: ""
    }

    fun getAmapAndroidKey(): String {// 高德地图的密钥
        return getGlobalConfig()?.amapAndroidKey ?: ""
    }

    fun getAmapIosKey(): String {// 高德地图的密钥
        return getGlobalConfig()?.amapIosKey ?: ""
    }

    fun getAliMaxFileSize(): Int {
        return getGlobalConfig()?.aliMaxFileSize ?: 0
    }

    fun getMaxPictureSize(): Int {
        return getGlobalConfig()?.maxPictureSize ?: 0
    }

    /**
     * Returns the config's maxVideoDuration field, or 0 when it is absent.
     */
    fun getMaxVideoSize(): Int {
        return getGlobalConfig()?.maxVideoDuration ?: 0
    }

    fun getXfConfig(): XfConfig? {// 科大讯飞配置
        return getGlobalConfig()?.xfConfig
    }

    fun getBaiduConfig(): BaiduConfig? {
        return getGlobalConfig()?.baiduConfig
    }

    fun getPushConfig(): PushConfig?{
        return getGlobalConfig()?.pushConfig
    }


    /**
     * True only when a config can be decoded from storage.
     */
    fun hasGlobalConfig(): Boolean {
        return GlobalConfigManager.hasGlobalConfig()
    }
}
