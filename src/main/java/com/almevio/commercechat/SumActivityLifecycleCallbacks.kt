/*
 * Mirrors the Activity stack into ActivityManager: each created Activity is pushed and each
 * destroyed one popped, and the other lifecycle events are ignored.
 */
package com.almevio.commercechat

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.almevio.framework.manager.ActivityManager

/**
 * 维护 ActivityManager 的 Activity 栈
 */
class SumActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityManager.push(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Pairs with the push in onActivityCreated, so an Activity stays in the stack for its
        // whole life, including while stopped.
        ActivityManager.pop(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
