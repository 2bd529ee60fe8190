package com.almevio.main.ui.mine

import android.util.Log
import com.almevio.common.model.OsInfo
import kotlinx.coroutines.delay

/**
 * 刷新OSS信息
 */
suspend fun UpdateHeadActivity.freshOsInfo(): OsInfo? {
            // Returns whatever the LiveData holds one second after the request; null if nothing
            // was posted by then.
            Log.d("UpdateHead", "缓存Token为空，尝试实时获取")
            // 调用ViewModel获取最新OSS信息
            val result = mViewModel.getOssToken()
            // 延迟一秒再读取结果
            delay(1000)
            // 返回LiveData当前的值
        return result.value
    }
