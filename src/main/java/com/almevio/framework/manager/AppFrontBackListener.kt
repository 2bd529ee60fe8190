/*
 * Called by AppFrontBack when the started activities go from none to some, and back to none.
 */
package com.almevio.framework.manager

import android.app.Activity

/**
 * 应用前后台切换监听
 */
interface AppFrontBackListener {
    fun onBack(activity: Activity?)

    fun onFront(activity: Activity?)
}
