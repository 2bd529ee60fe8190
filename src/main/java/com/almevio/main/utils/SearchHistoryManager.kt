/*
 * Loads saved search history from MMKV into an in-memory list; the stored value is one
 * newline-separated string.
 */
package com.almevio.main.utils

import android.content.Context

import com.almevio.common.constant.SEARCH_HISTORY_INFO
import com.tencent.mmkv.MMKV

/**
 * 搜索历史：启动时从 MMKV 读入内存
 */
object SearchHistoryManager {
    private val history = mutableListOf<String>()

    fun init(context: Context) {
        // Clearing first keeps repeated init calls from duplicating entries.
        history.clear()
        // A missing key leaves the list empty; blank lines are dropped.
        MMKV.defaultMMKV().decodeString(SEARCH_HISTORY_INFO, null)
            ?.split('\n')?.filter { it.isNotBlank() }?.let { history.addAll(it) }
    }
}
