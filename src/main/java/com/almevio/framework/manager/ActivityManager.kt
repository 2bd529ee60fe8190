/*
 * Keeps activities as weak references, guarded by a lock on the list, and treats the last live
 * entry as the top.
 */
package com.almevio.framework.manager

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Activity 栈管理，由 Activity 生命周期回调维护
 */
object ActivityManager {
    private val activities = mutableListOf<WeakReference<Activity>>()

    @JvmStatic
    fun push(activity: Activity) {
        synchronized(activities) { activities.add(WeakReference(activity)) }
    }

    @JvmStatic
    fun pop(activity: Activity) {
        // Also removes entries whose activity has already been collected.
        synchronized(activities) { activities.removeAll { it.get() == null || it.get() === activity } }
    }

    /**
     * 栈顶 Activity
     */
    @JvmStatic
    fun top(): Activity? = synchronized(activities) {
        activities.lastOrNull { it.get() != null }?.get()
    }

    @JvmStatic
    fun finishAllActivity() {
        // The list is copied and cleared inside the lock, and finish runs outside it, so pop calls
        // made during finishing do not touch the list being walked.
        val all = synchronized(activities) { activities.mapNotNull { it.get() }.also { activities.clear() } }
        all.forEach { if (!it.isFinishing) it.finish() }
    }
}
