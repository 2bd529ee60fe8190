/*
 * Main-thread startup task that initializes ARouter; mContext must be an Application for the cast
 * to succeed.
 */
package com.almevio.commercechat.task

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.almevio.stater.task.Task

class InitArouterTask : Task() {

    override fun run() {
        ARouter.init(mContext as Application)
    }

    override fun runOnMainThread(): Boolean = true
}
