package com.almevio.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.storage.StorageStandIn
import com.almevio.stub.xfyun.XfyunStandIn
import com.almevio.stub.amap.AmapStandIn
import com.almevio.stub.baidu.BaiduTranslateStandIn

/**
 * The start command (README): boots the app from its manifest as a device would (the Application, then the
 * launcher activity and whatever it starts), with the stand-in servers running, and writes the screen it shows
 * to target/screens/start.png and its visible texts to target/screens/start.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        StorageStandIn().start().setSettings()
        val backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        XfyunStandIn().start().setSettings()
        BaiduTranslateStandIn().start().setSettings()
        AmapStandIn().start().setSettings()
        // -Dstart.signin=true: a user signed in on an earlier run
        if (System.getProperty("start.signin") == "true") SignedInUser.signIn(backend)
        val context = RuntimeEnvironment.getApplication()
        phoneIsOnline()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val first = System.getProperty("start.activity") ?: launch.component!!.className
        val shown = mutableListOf<Activity>(Robolectric.buildActivity(Class.forName(first) as Class<Activity>, launch).setup().get())
        // follow the screens the launcher starts (splash, login or the tabs); time passes as on a device,
        // and a screen that finishes (the splash) uncovers the one below it
        repeat(6) {
            Thread.sleep(500) // background timers (the splash countdown) run on real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val next: Intent? = shadowOf(shown.last()).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                shown += Robolectric.buildActivity(cls, next).setup().get()
            } else if (shown.last().isFinishing && shown.size > 1) {
                shown.removeAt(shown.size - 1)
            }
        }
        val activity = shown.last()
        ShadowLooper.idleMainLooper()
        write(activity, System.getProperty("start.name") ?: "start")
    }

    companion object {
        fun write(activity: Activity, name: String) {
            val root = activity.window.decorView
            root.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, 1080, 2160)
            val bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val dir = File("target/screens").apply { mkdirs() }
            File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val texts = mutableListOf<String>()
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(root)
            File(dir, "$name.txt").writeText(activity.javaClass.name + "\n" + texts.joinToString("\n") + "\n")
            println("start: ${activity.javaClass.name} -> target/screens/$name.png")
        }
    }
}
