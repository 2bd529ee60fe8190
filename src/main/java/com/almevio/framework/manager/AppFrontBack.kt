/*
 * Counts started activities through lifecycle callbacks. It calls onFront when the count goes from
 * 0 to 1 and onBack when it drops back to 0. isBackground changes only through setBackground; the
 * callbacks never set it.
 */
package com.almevio.framework.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 应用前后台监听：按已启动的 Activity 数量判断
 */
object AppFrontBack {
    private var startedCount = 0

    @Volatile
    var isBackground = false
        private set

    fun setBackground(background: Boolean) {
        isBackground = background
    }

    fun register(application: Application, listener: AppFrontBackListener) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // When switching screens, Android starts the next activity before it stops the
                // last one. The count therefore goes 1, 2, 1 and never reaches 0, so no onBack
                // fires between screens.
                startedCount++
                if (startedCount == 1) listener.onFront(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                startedCount--
                if (startedCount == 0) listener.onBack(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
