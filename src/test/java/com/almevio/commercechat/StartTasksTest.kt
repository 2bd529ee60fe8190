/*
 * Checks that TaskDispatcher has run all six start tasks when await() returns. It first confirms
 * the work SumApplication's own start left behind: SumAppHelper holds this application, and MMKV
 * and ARouter can be used. It then dispatches fresh instances, each wrapped in Probe, which runs
 * the real task and records its class name.
 */
package com.almevio.commercechat

import com.alibaba.android.arouter.launcher.ARouter
import com.almevio.commercechat.task.InitAppManagerTask
import com.almevio.commercechat.task.InitArouterTask
import com.almevio.commercechat.task.InitMmkvTask
import com.almevio.commercechat.task.InitOssTask
import com.almevio.commercechat.task.InitRefreshLayoutTask
import com.almevio.commercechat.task.InitSumHelperTask
import com.almevio.framework.helper.SumAppHelper
import com.almevio.stater.dispatcher.TaskDispatcher
import com.almevio.stater.task.Task
import com.tencent.mmkv.MMKV

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start tasks SumApplication dispatches have all run when await() returns. */
@RunWith(RobolectricTestRunner::class)
class StartTasksTest {

    @Test
    fun startTasksAllRunBeforeAwaitReturns() {
        val app = RuntimeEnvironment.getApplication() as SumApplication
        // SumApplication.onCreate has dispatched and awaited the tasks: their work is visible
        assertSame(app, SumAppHelper.getApplication())
        MMKV.defaultMMKV().encode("start_probe", true)
        ARouter.getInstance()

        val done = mutableListOf<String>()
        class Probe(private val task: Task) : Task() {
            // done is guarded by synchronized because tasks may finish on different threads;
            // runOnMainThread is passed through so each task is scheduled as it would be without
            // the wrapper.
            override fun run() = task.run().also { synchronized(done) { done += task.javaClass.simpleName } }
            override fun runOnMainThread() = task.runOnMainThread()
        }
        TaskDispatcher.init(app)
        val dispatcher = TaskDispatcher.createInstance()
        listOf(InitSumHelperTask(app), InitMmkvTask(), InitAppManagerTask(), InitRefreshLayoutTask(), InitArouterTask(), InitOssTask(app))
            .forEach { dispatcher.addTask(Probe(it)) }
        dispatcher.start()
        dispatcher.await()
        // Six tasks were added, so six names, duplicates counted, mean every run() finished before
        // await() returned.
        assertEquals(6, synchronized(done) { done.size })
    }
}
