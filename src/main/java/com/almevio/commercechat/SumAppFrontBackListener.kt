/*
 * Handles app background and foreground switches: each direction first updates the shared
 * AppFrontBack flag, then notifies the push manager, with failures caught and logged. On
 * foreground it may also ask the IM manager to reconnect, then posts data refresh events, each
 * step in its own try block.
 */
package com.almevio.commercechat

import android.app.Activity
import android.util.Log
import com.almevio.framework.log.LogUtil
import com.almevio.framework.manager.AppFrontBack
import com.almevio.framework.manager.AppFrontBackListener
import com.almevio.main.im.TIMPushQuickManager

class SumAppFrontBackListener : AppFrontBackListener {
    override fun onBack(activity: Activity?) {
        //接收后台通知
        LogUtil.e("onBack")
        // Set before the push call, so the flag changes even if that call throws.
        AppFrontBack.setBackground(true)
        
        // 通知智能推送管家：应用已退到后台
        try {
            TIMPushQuickManager.getInstance().doBackground(0)
            Log.d("SumApplication", "应用进入后台，已通知TIMPush")
        } catch (e: Exception) {
            Log.e("SumApplication", "TIMPush后台通知失败: ${e.message}")
        }
    }

    override fun onFront(activity: Activity?) {
        //接收前台通知
        LogUtil.e("onFront")
        // Only a return from the background is a restore; the first start is not (the tabs load
        // their own data then).
        val restored = AppFrontBack.isBackground
        // Must follow the read above; cleared first, restored would always be false.
        AppFrontBack.setBackground(false)
        
        // 通知智能推送管家：应用已切换到前台
        try {
            TIMPushQuickManager.getInstance().doForeground()
            Log.d("SumApplication", "应用进入前台，已通知TIMPush")
        } catch (e: Exception) {
            Log.e("SumApplication", "TIMPush前台通知失败: ${e.message}")
        }
        
        // 应用从后台恢复时，检查IM连接状态并主动重连
        try {
            // 检查用户是否已登录
            if (com.almevio.common.provider.UserServiceProvider.getUserInfo() == null) {
                Log.d("SumApplication", "onFront: 用户信息为空，跳过IM重连")
                // This return exits onFront itself, so the refresh events at the end are skipped
                // too; the two returns below do the same.
                return
            }
            
            if (SumApplication.isImKickOfflinePending()) {
                Log.d("SumApplication", "onFront: 检测到IM被踢下线待处理，跳过IM重连")
                return
            }

            // 当前在登录页时不主动重连
            val currentActivityName = activity?.javaClass?.name.orEmpty()
            // A null activity yields an empty name, which matches neither test, so reconnect
            // proceeds.
            if (currentActivityName.contains(".login.", ignoreCase = true) ||
                currentActivityName.endsWith(".LoginActivity")
            ) {
                Log.d("SumApplication", "onFront: 当前在登录页($currentActivityName)，跳过IM自动重连/登录")
                return
            }
            
            // Reconnect runs only when initialized and logged out; an uninitialized manager is
            // left alone.
            val tencentIMManager = com.almevio.main.im.TencentIMManager.getInstance()
            // 已初始化但未登录时检查连接并重连
            if (tencentIMManager.isInitialized && !tencentIMManager.isLoggedIn()) {
                Log.d("SumApplication", "onFront: 应用从后台恢复，IM未登录，尝试检查连接并重连")
                tencentIMManager.checkConnectionAndReconnect()
            } else {
                Log.d("SumApplication", "onFront: 应用从后台恢复，IM已登录或未初始化，跳过主动重连")
            }
        } catch (e: Exception) {
            Log.e("SumApplication", "onFront: IM重连失败: ${e.message}")
        }
        
        // 通过LiveDataBus通知MainActivity刷新房间列表
        try {
            // Restore event only after a real background stay; the room list refresh below fires
            // on every foreground reaching here.
            if (restored) {
                com.almevio.main.widget.LiveDataBus.with("app_foreground_restore").postValue(true)
                Log.d("SumApplication", "onFront: 应用从后台恢复，已发送数据刷新通知")
            }
            com.almevio.main.ui.room.GroupEventBus.roomListRefreshLiveData.postValue(Unit)
        } catch (e: Exception) {
            Log.e("SumApplication", "onFront: 发送数据刷新通知失败: ${e.message}")
        }
    }
}
