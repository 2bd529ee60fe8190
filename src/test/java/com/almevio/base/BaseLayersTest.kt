package com.almevio.base

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.almevio.common.R as CR
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.toast.TipsToast
import com.almevio.main.R
import com.almevio.main.ui.mine.AboutActivity
import com.almevio.stub.backend.BackendStandIn
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue
import androidx.lifecycle.Observer
import com.almevio.framework.ext.onClick
import com.almevio.main.widget.LiveDataBus
import com.almevio.stater.dispatcher.TaskDispatcher
import com.almevio.stater.task.Task
import com.almevio.start.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseLayersTest {

    @Test
    fun dispatcherRunsEveryTaskBeforeAwaitReturns() {
        // Synchronized because the background tasks add from worker threads while the main-thread
        // task adds from the main thread.
        val done = Collections.synchronizedList(mutableListOf<String>())
        fun task(name: String, main: Boolean) = object : Task() {
            override fun run() {
                // Only the background tasks sleep, so they finish well after the main task
                // returns; await must still wait for them, which the set check below proves.
                if (!main) Thread.sleep(50)
                done.add(name)
            }
            override fun runOnMainThread() = main
        }
        // Given the application before createInstance is called, matching the order the dispatcher
        // is used in here.
        TaskDispatcher.init(RuntimeEnvironment.getApplication())
        val dispatcher = TaskDispatcher.createInstance()
        dispatcher.addTask(task("a", false)).addTask(task("b", true)).addTask(task("c", false)).start()
        dispatcher.await()
        assertEquals(setOf("a", "b", "c"), done.toSet())
        // Drops the main-thread task, whose place among the others is not pinned, and checks the
        // two background tasks finished in the order they were added.
        assertEquals(listOf("a", "c"), done.filter { it != "b" })
    }

    @Test
    fun onClickIgnoresSecondTapWithinInterval() {
        val view = View(RuntimeEnvironment.getApplication()) // a bare view for the click helper itself, on no screen: performClick
        var clicks = 0
        // 800 ms interval: a second click within 800 ms of the last counted one is dropped.
        view.onClick(800) { clicks++ }
        view.performClick()
        // Immediately after the first click, so it falls inside the interval and is ignored.
        view.performClick()
        assertEquals(1, clicks)
        // Backdates the stored last-click time by 1000 ms, which is more than the 800 ms interval,
        // so the next click counts: 1000 > 800.
        view.setTag(com.almevio.framework.R.id.click_time_stamp, System.currentTimeMillis() - 1000)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun liveDataBusDeliversStickyDataToLateObserversOnly() {
        val got = mutableListOf<String>()
        // Posted before anyone observes; the expected list below has no "plain:before", so a plain
        // channel does not replay to a late observer.
        LiveDataBus.with<String>("plain").postValue("before")
        // postValue delivers through the main looper, so idling applies the pending value before
        // the observer is attached.
        shadowOf(Looper.getMainLooper()).idle()
        LiveDataBus.with<String>("plain").observeForever(Observer { got.add("plain:$it") })

        // Set before its observer exists, yet the observer added next still receives it, which is
        // what makes the channel sticky.
        LiveDataBus.with("sticky").setStickData("refresh")
        LiveDataBus.with("sticky").observeForever { got.add("sticky:$it") }
        LiveDataBus.with<String>("plain").postValue("after")
        shadowOf(Looper.getMainLooper()).idle()

        // The sticky value arrives on observing, while "after" only arrives once the looper is
        // idled, which fixes this order.
        assertEquals(listOf("sticky:refresh", "plain:after"), got)
    }

    @Test
    fun aboutScreenOpensWithTitleBarAndToastsWhenNoNewerVersion() {
        val backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // MMKV and the app helpers are initialized before the activity is built.
        MMKV.initialize(app)
        SumAppHelper.init(app)
        TipsToast.init(app)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The title bar's middle text shows the About title.
        assertEquals(about.getString(R.string.about_us), about.findViewById<TextView>(CR.id.tv_middle).text.toString())
        about.mBinding.btnCheckUpdate.tap()
        // A 10-second deadline: the update check answers asynchronously, so the loop idles the
        // main looper every 20 ms until a toast appears or time runs out.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Stopped before the assertions, so a failing assert does not leave the backend running.
        backend.stop()
        assertEquals(about.getString(R.string.update_no_new_version), ShadowToast.getTextOfLatestToast())
        // The title bar's back layer finishes the screen.
        about.findViewById<View>(CR.id.ll_back_layer).tap()
        assertTrue(about.isFinishing)
    }
}
