/*
 * Keeps one process-wide instance that reads a vendor push configuration JSON from the app's
 * assets, caches it, and answers lookups for a single vendor's enabled settings. getVendorConfig
 * and getAppConfig both go through loadVendorConfigs, so the first lookup triggers the read.
 * getPushServiceType maps the device manufacturer to a vendor key. Failures are logged and yield
 * null, and because nothing is cached on failure, the next call tries the read again.
 */
package com.almevio.main.im

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONObject

/**
 * 厂商推送配置管理器
 */
class VendorPushManager private constructor() {
    
    /**
     * This stays null until a load succeeds, so each call after a failed read or parse opens the
     * asset again.
     */
    private var vendorConfigs: JSONObject? = null

    companion object {
        private const val TAG = "VendorPushManager"
        const val CHANNEL_ID = "chat_message"

        @Volatile
        private var instance: VendorPushManager? = null

        fun getInstance(): VendorPushManager {
            // Double-checked locking: @Volatile makes the assigned instance visible to other
            // threads, and the second null check inside synchronized stops two threads from each
            // creating one.
            return instance ?: synchronized(this) {
                instance ?: VendorPushManager().also { instance = it }
            }
        }
    }

    /**
     * 加载厂商配置文件
     */
    fun loadVendorConfigs(context: Context): JSONObject? {
        if (vendorConfigs != null) {
            return vendorConfigs
        }
        
        try {
            val inputStream = context.assets.open("timpush-configs.json")
            val reader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var line: String?
            
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            
            reader.close()
            inputStream.close()
            
            // Malformed text makes JSONObject throw, which the generic catch logs, leaving the
            // cache null.
            vendorConfigs = JSONObject(stringBuilder.toString())
            Log.d(TAG, "加载厂商配置成功")
            
        } catch (e: IOException) {
            Log.e(TAG, "加载厂商配置失败: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "解析厂商配置失败: ${e.message}")
        }
        
        return vendorConfigs
    }
    
    /**
     * 获取指定厂商的配置
     */
    fun getVendorConfig(context: Context, vendor: String): JSONObject? {
        try {
            val configs = loadVendorConfigs(context) ?: return null
            val vendors = configs.optJSONObject("vendors") ?: return null
            
            if (!vendors.has(vendor)) {
                Log.w(TAG, "未找到厂商配置: $vendor")
                return null
            }
            
            val vendorConfig = vendors.optJSONObject(vendor)
            
            // Returns null when the vendor entry is not an object or its "enable" flag is missing
            // or false. For example, {"vendors":{"vivo":{"enable":false}}} gives null for "vivo".
            if (vendorConfig == null || !vendorConfig.optBoolean("enable", false)) {
                Log.w(TAG, "厂商推送未启用: $vendor")
                return null
            }
            
            return vendorConfig
            
        } catch (e: Exception) {
            Log.e(TAG, "获取厂商配置失败: ${e.message}")
            return null
        }
    }
    
    /**
     * 获取应用基础配置
     */
    fun getAppConfig(context: Context): JSONObject? {
        try {
            return loadVendorConfigs(context)
        } catch (e: Exception) {
            Log.e(TAG, "获取应用配置失败: ${e.message}")
            return null
        }
    }
    
    /**
     * 获取设备制造商（小写）
     */
    fun getDeviceManufacturer(): String {
        // Kotlin's lowercase() uses the root locale, so the contains checks below do not depend on
        // the device language.
        val manufacturer = Build.MANUFACTURER.lowercase()
        Log.d(TAG, "设备制造商: $manufacturer")
        return manufacturer
    }
    
    /**
     * 根据设备制造商确定推送服务类型
     */
    fun getPushServiceType(context: Context): String {
        val manufacturer = getDeviceManufacturer()
        
        // Branches are tried in order and the first match wins: "redmi" maps to "xiaomi",
        // "oneplus" to "oppo", and an unmatched name such as "samsung" to "default".
        return when {
            manufacturer.contains("huawei") -> "huawei"
            manufacturer.contains("xiaomi") || manufacturer.contains("redmi") -> "xiaomi"
            manufacturer.contains("oppo") || manufacturer.contains("oneplus") -> "oppo"
            manufacturer.contains("vivo") -> "vivo"
            manufacturer.contains("meizu") -> "meizu"
            manufacturer.contains("honor") -> "honor"
            else -> "default"
        }
    }
    
}
