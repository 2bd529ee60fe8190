/*
 * Keeps one cookie string in the default MMKV instance under a single key. encodeCookie flattens
 * raw Set-Cookie values into that string for saving.
 */
package com.almevio.network.manager

import com.tencent.mmkv.MMKV

/**
 * Cookies 存取
 */
object CookiesManager {
    private const val KEY_COOKIES = "cookies"

    /**
     * Example: ["a=1; Path=/", "b=2", "a=1", " "] gives "a=1; b=2". Note that distinct drops only
     * exact repeats, so "a=1" and "a=2" would both stay.
     */
    fun encodeCookie(cookies: List<String>): String {
        // 只保留每条 Set-Cookie 的 name=value 部分
        return cookies.map { it.substringBefore(";").trim() }.filter { it.isNotEmpty() }.distinct().joinToString("; ")
    }

    @JvmStatic
    fun saveCookies(cookies: String) {
        MMKV.defaultMMKV().encode(KEY_COOKIES, cookies)
    }

    @JvmStatic
    fun getCookies(): String = MMKV.defaultMMKV().decodeString(KEY_COOKIES, "") ?: ""

    @JvmStatic
    fun clearCookies() {
        MMKV.defaultMMKV().removeValueForKey(KEY_COOKIES)
    }
}
