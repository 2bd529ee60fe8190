/*
 * Persists preferences in the default MMKV instance: a privacy-consent flag and the last selected
 * exhibition, stored as id, name, code and tab strings. Each call fetches MMKV.defaultMMKV()
 * itself, so MMKV must be initialized before any method here runs. Values survive restarts until
 * they are removed.
 */
package com.almevio.framework.utils

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * 偏好设置管理类
 * 用于存储和管理应用的用户偏好设置
 */
object PreferencesManager {
    
    private const val KEY_PRIVACY_AGREED = "privacy_policy_agreed"
    
    private const val KEY_SELECTED_EXHIBITION_ID = "selected_exhibition_id"
    private const val KEY_SELECTED_EXHIBITION_NAME = "selected_exhibition_name"
    private const val KEY_SELECTED_EXHIBITION_CODE = "selected_exhibition_code"
    /**
     * The tab has its own setter and is not written by saveSelectedExhibition.
     */
    private const val KEY_SELECTED_EXHIBITION_TAB = "selected_exhibition_tab"
    
    /**
     * 检查用户是否已同意隐私协议
     */
    fun isPrivacyAgreed(context: Context): Boolean {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeBool(KEY_PRIVACY_AGREED, false)
    }
    
    /**
     * 设置用户已同意隐私协议
     */
    fun setPrivacyAgreed(context: Context, agreed: Boolean) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(KEY_PRIVACY_AGREED, agreed)
    }

    /**
     * Writes three separate keys, one encode each, and leaves the tab key unchanged.
     */
    fun saveSelectedExhibition(exhibitionId: String, exhibitionName: String, exhibitionCode: String) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(KEY_SELECTED_EXHIBITION_ID, exhibitionId)
        mmkv.encode(KEY_SELECTED_EXHIBITION_NAME, exhibitionName)
        mmkv.encode(KEY_SELECTED_EXHIBITION_CODE, exhibitionCode)
    }

    fun saveSelectedExhibitionTab(tab: String) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(KEY_SELECTED_EXHIBITION_TAB, tab)
    }

    /**
     * Each getter returns null when its key was never saved or has been cleared.
     */
    fun getLastSelectedExhibitionId(): String? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString(KEY_SELECTED_EXHIBITION_ID, null)
    }

    fun getLastSelectedExhibitionName(): String? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString(KEY_SELECTED_EXHIBITION_NAME, null)
    }

    fun getLastSelectedExhibitionCode(): String? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString(KEY_SELECTED_EXHIBITION_CODE, null)
    }

    fun getLastSelectedExhibitionTab(): String? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString(KEY_SELECTED_EXHIBITION_TAB, null)
    }

    /**
     * Removes all four exhibition keys, including the tab, so every getter then returns null; the
     * consent flag is kept.
     */
    fun clearSelectedExhibition() {
        val mmkv = MMKV.defaultMMKV()
        mmkv.removeValueForKey(KEY_SELECTED_EXHIBITION_ID)
        mmkv.removeValueForKey(KEY_SELECTED_EXHIBITION_NAME)
        mmkv.removeValueForKey(KEY_SELECTED_EXHIBITION_CODE)
        mmkv.removeValueForKey(KEY_SELECTED_EXHIBITION_TAB)
    }
}
