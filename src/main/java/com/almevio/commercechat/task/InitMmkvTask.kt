/*
 * Main-thread startup task that initializes MMKV with the task's context and logs the returned
 * root directory.
 */
package com.almevio.commercechat.task

import com.almevio.framework.log.LogUtil
import com.almevio.stater.task.Task
import com.tencent.mmkv.MMKV

class InitMmkvTask : Task() {

    override fun run() {
        val rootDir = MMKV.initialize(mContext)
        LogUtil.d("MMKV 初始化完成: $rootDir", tag = "InitMmkvTask")
    }

    override fun runOnMainThread(): Boolean = true
}
