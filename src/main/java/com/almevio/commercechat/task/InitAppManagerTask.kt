/*
 * Startup task that runs on the main thread and only logs the screen width reported by AppManager.
 */
package com.almevio.commercechat.task

import com.almevio.framework.log.LogUtil
import com.almevio.framework.manager.AppManager
import com.almevio.stater.task.Task

class InitAppManagerTask : Task() {

    override fun run() {
        LogUtil.d("屏幕宽度: ${AppManager.getScreenWidthPx()}px", tag = "InitAppManagerTask")
    }

    override fun runOnMainThread(): Boolean = true
}
