/*
 * Keeps one JSON-encoded list of ShopItem per signed-in user in a private SharedPreferences file,
 * with a write timestamp beside it, and serves that list back for 24 hours. Every public method
 * first reads the current uid from UserServiceProvider and does nothing without one, so the data
 * always belongs to whoever is signed in at call time. Each method runs on Dispatchers.IO and
 * catches exceptions, which reach the caller as null or false, the same as a cache miss.
 * saveShopData writes both keys, clearCache removes both, and the three readers judge expiry by
 * the stored timestamp.
 */
package com.almevio.main.ui.mine.cache

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.almevio.common.model.ShopItem
import com.almevio.common.provider.UserServiceProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 商城数据缓存管理器
 * 负责缓存和读取商城数据到本地存储
 */
class ShopDataCacheManager private constructor(private val context: Context) {
    
    companion object {
        
        /**
         * Volatile makes a newly assigned instance visible to other threads, which the unlocked
         * first check in getInstance depends on.
         */
        @Volatile
        private var INSTANCE: ShopDataCacheManager? = null
        
        private const val PREF_NAME = "shop_data_cache"
        private const val KEY_SHOP_DATA = "shop_data"
        private const val KEY_CACHE_TIME = "cache_time"
        /**
         * Ages are truncated to whole hours before this comparison, so an entry saved 23 hours 59
         * minutes ago counts as 23 and is still fresh.
         */
        private const val CACHE_DURATION_HOURS = 24L
        
        fun getInstance(context: Context): ShopDataCacheManager {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two instances. The application context is kept so the
                // singleton holds no Activity.
                INSTANCE ?: ShopDataCacheManager(context.applicationContext).also { instance ->
                    INSTANCE = instance
                }
            }
        }
    }
    
    private val sharedPreferences: SharedPreferences = 
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    
    private val gson = Gson()
    
    /**
     * 保存商城数据到缓存
     */
    suspend fun saveShopData(shopList: List<ShopItem>) {
        withContext(Dispatchers.IO) {
            try {
                val userInfo = UserServiceProvider.getUserInfo()
                val uid = userInfo?.uid
                
                // 只保存当前用户的商城数据
                if (uid.isNullOrEmpty()) return@withContext
                
                // The uid suffix separates users, so for uid 42 the keys are shop_data_42 and
                // cache_time_42. Entries of other users stay in the file untouched.
                val userSpecificKey = "${KEY_SHOP_DATA}_$uid"
                val userSpecificTimeKey = "${KEY_CACHE_TIME}_$uid"
                
                val shopDataJson = gson.toJson(shopList)
                val currentTime = System.currentTimeMillis()
                
                // Both keys go through one editor, so the JSON and its timestamp are applied
                // together. apply writes to disk asynchronously.
                sharedPreferences.edit()
                    .putString(userSpecificKey, shopDataJson)
                    .putLong(userSpecificTimeKey, currentTime)
                    .apply()
                    
                Log.d("ShopDataCache", "橱窗数据已缓存，共${shopList.size}个项目")
            } catch (e: Exception) {
                Log.e("ShopDataCache", "保存橱窗数据缓存失败", e)
            }
        }
    }
    
    /**
     * 从缓存获取商城数据
     */
    suspend fun getShopDataFromCache(): List<ShopItem>? {
        return withContext(Dispatchers.IO) {
            try {
                val userInfo = UserServiceProvider.getUserInfo()
                val uid = userInfo?.uid
                
                // 只获取当前用户的橱窗缓存
                if (uid.isNullOrEmpty()) return@withContext null
                
                val userSpecificKey = "${KEY_SHOP_DATA}_$uid"
                val userSpecificTimeKey = "${KEY_CACHE_TIME}_$uid"
                
                val shopDataJson = sharedPreferences.getString(userSpecificKey, null)
                // A stored time of 0 is read as no timestamp, so a missing time key counts as an
                // empty cache even when JSON exists.
                val cacheTime = sharedPreferences.getLong(userSpecificTimeKey, 0)
                
                if (shopDataJson.isNullOrEmpty() || cacheTime == 0L) {
                    Log.d("ShopDataCache", "缓存数据为空")
                    return@withContext null
                }
                
                // 检查缓存是否过期
                val currentTime = System.currentTimeMillis()
                // toHours truncates, so 90 minutes of age becomes 1 hour.
                val cacheAgeHours = TimeUnit.MILLISECONDS.toHours(currentTime - cacheTime)
                
                if (cacheAgeHours >= CACHE_DURATION_HOURS) {
                    Log.d("ShopDataCache", "缓存已过期，缓存时间: ${cacheAgeHours}小时")
                    return@withContext null
                }
                
                // The anonymous TypeToken subclass keeps the generic type List<ShopItem> at
                // runtime, so Gson builds ShopItem elements.
                val type = object : TypeToken<List<ShopItem>>() {}.type
                val shopList: List<ShopItem> = gson.fromJson(shopDataJson, type)
                
                Log.d("ShopDataCache", "从缓存获取橱窗数据，共${shopList.size}个项目")
                shopList
            } catch (e: Exception) {
                // Malformed or incompatible JSON lands here and is reported to the caller as a
                // plain miss.
                Log.e("ShopDataCache", "从缓存获取橱窗数据失败", e)
                null
            }
        }
    }
    
    /**
     * 清除缓存
     */
    suspend fun clearCache() {
        withContext(Dispatchers.IO) {
            try {
                val userInfo = UserServiceProvider.getUserInfo()
                val uid = userInfo?.uid
                
                // 只清除当前用户的橱窗缓存
                if (uid.isNullOrEmpty()) return@withContext
                
                val userSpecificKey = "${KEY_SHOP_DATA}_$uid"
                val userSpecificTimeKey = "${KEY_CACHE_TIME}_$uid"
                
                sharedPreferences.edit()
                    .remove(userSpecificKey)
                    .remove(userSpecificTimeKey)
                    .apply()
                Log.d("ShopDataCache", "橱窗数据缓存已清除")
            } catch (e: Exception) {
                Log.e("ShopDataCache", "清除橱窗数据缓存失败", e)
            }
        }
    }
    
    /**
     * 检查缓存是否有效
     */
    suspend fun isCacheValid(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val userInfo = UserServiceProvider.getUserInfo()
                val uid = userInfo?.uid
                
                // 只检查当前用户的橱窗缓存
                if (uid.isNullOrEmpty()) return@withContext false
                
                val userSpecificTimeKey = "${KEY_CACHE_TIME}_$uid"
                
                // Only the timestamp is checked here, so this can return true while the JSON entry
                // itself is missing or unreadable.
                val cacheTime = sharedPreferences.getLong(userSpecificTimeKey, 0)
                if (cacheTime == 0L) return@withContext false
                
                val currentTime = System.currentTimeMillis()
                val cacheAgeHours = TimeUnit.MILLISECONDS.toHours(currentTime - cacheTime)
                
                cacheAgeHours < CACHE_DURATION_HOURS
            } catch (e: Exception) {
                Log.e("ShopDataCache", "检查缓存有效性失败", e)
                false
            }
        }
    }
    
    /**
     * 获取缓存信息
     */
    suspend fun getCacheInfo(): CacheInfo? {
        return withContext(Dispatchers.IO) {
            try {
                val userInfo = UserServiceProvider.getUserInfo()
                val uid = userInfo?.uid
                
                // 只获取当前用户的橱窗缓存信息
                if (uid.isNullOrEmpty()) return@withContext null
                
                val userSpecificTimeKey = "${KEY_CACHE_TIME}_$uid"
                
                val cacheTime = sharedPreferences.getLong(userSpecificTimeKey, 0)
                if (cacheTime == 0L) return@withContext null
                
                val currentTime = System.currentTimeMillis()
                val cacheAgeHours = TimeUnit.MILLISECONDS.toHours(currentTime - cacheTime)
                
                // remainingHours is not clamped at zero. An entry saved 30 hours ago gives an age
                // of 30, remaining -6 and isValid false.
                CacheInfo(
                    cacheTime = cacheTime,
                    cacheAgeHours = cacheAgeHours,
                    remainingHours = CACHE_DURATION_HOURS - cacheAgeHours,
                    isValid = cacheAgeHours < CACHE_DURATION_HOURS
                )
            } catch (e: Exception) {
                Log.e("ShopDataCache", "获取缓存信息失败", e)
                null
            }
        }
    }
    
    /**
     * Snapshot of the current user's cache age, computed when getCacheInfo runs and not updated
     * afterwards.
     */
    data class CacheInfo(
        val cacheTime: Long,
        val cacheAgeHours: Long,
        val remainingHours: Long,
        val isValid: Boolean
    )
}
