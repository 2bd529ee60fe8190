/*
 * Main-thread startup task that hands the Application given at construction to SumAppHelper.init.
 */
package com.almevio.commercechat.task

import android.app.Application

import com.almevio.framework.helper.SumAppHelper
import com.almevio.stater.task.Task

class InitSumHelperTask(private val application: Application) : Task() {

    override fun run() {
        SumAppHelper.init(application)
    }

    override fun runOnMainThread(): Boolean = true
}
