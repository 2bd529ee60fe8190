package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.common.model.OsInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * 刷新OSS信息
 */
suspend fun UpdateHeadActivity.freshOsInfo(): OsInfo? {
            // Waits for the token request itself and returns its token; null if the request fails
            // or passes its 20-second limit.
            Log.d("UpdateHead", "缓存Token为空，尝试实时获取")
            // 调用ViewModel获取最新OSS信息，等待请求返回
            val result = try {
                mViewModel.getOssTokenSync()
            } catch (e: Exception) {
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                null
            }
        return result
    }
