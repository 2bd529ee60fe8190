/*
 * Keeps one dialing country code in the process-wide default MMKV store under a fixed key, reading
 * back "86" when none is stored and logging every save, read and clear.
 */
package com.almevio.login.util

import android.util.Log
import com.tencent.mmkv.MMKV

object CountryCodeCache {
    private val mmkv: MMKV = MMKV.defaultMMKV()

    fun saveCountryCode(countryCode: String) {
        mmkv.encode("cached_country_code", countryCode)
        Log.d("CountryCodeCache", "保存区号: $countryCode")
    }

    val cachedCountryCode: String
        @JvmName("cachedCountryCode") get() = getCachedCountryCode()

    fun getCachedCountryCode(): String {
        val cached = mmkv.decodeString("cached_country_code", "86") ?: "86"
        Log.d("CountryCodeCache", "获取缓存区号: $cached")
        return cached
    }

    fun getCachedCountryCodeDisplay(): String {
        val code = getCachedCountryCode()
        // A stored "44" yields "+44"; an empty cache yields "+86".
        return "+$code"
    }

    fun clearCountryCode() {
        mmkv.removeValueForKey("cached_country_code")
        Log.d("CountryCodeCache", "清除区号缓存")
    }
}
