package com.almevio.start

import android.content.SharedPreferences
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.animation.Animation
import androidx.lifecycle.ViewModelProvider
import com.almevio.common.model.EventBus
import com.almevio.common.provider.LoginServiceProvider
import com.almevio.main.manager.ChatLimitManager
import com.almevio.main.widget.LiveDataBus
import com.almevio.network.manager.HttpManager
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.utils.DoubleUtils
import com.tencent.mmkv.MMKV
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Robolectric's set-up hook before every test and the start command (listed in
 * META-INF/services): one JVM runs all test classes, so the statics that outlive a test are put
 * back as a newly installed app has them, and the phone's shared storage is mounted.
 */
class FreshPhone : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // the app's singletons keep the one MMKV instance: its store is emptied
        (static(MMKV::class.java, "defaultInstance") as MMKV?)?.let { (field(it, "prefs") as SharedPreferences).edit().clear().commit() }
        listOf("appContext" to null, "reportCount" to 0, "displayCount" to 0, "isInitialized" to false)
            .forEach { (name, value) -> setStatic(ChatLimitManager::class.java, name, value) }
        // event buses: no last event is replayed, and earlier tests' screens hear no new ones
        setStatic(EventBus::class.java, "instance", null)
        (static(LiveDataBus::class.java, "bus") as MutableMap<*, *>).clear()
        // androidx keeps the first Application for every AndroidViewModel (an earlier test's, whose files are gone)
        setStatic(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        // the gallery's double-tap guard: its last tap long ago, as on a phone (a test's clock starts near 0)
        setStatic(DoubleUtils::class.java, "lastClickTime", -1_000_000L)
        setStatic(SelectorProviders::class.java, "selectorProviders", null)
        (static(LoginServiceProvider::class.java, "loginService\$delegate") as Lazy<*>).takeIf { it.isInitialized() }?.value?.let {
            set(it, "isJumpingToLogin", false); set(it, "lastJumpTime", 0L)
        }
        // the HTTP client's token, which a test that ends signed in leaves set: a new install has none
        HttpManager.setToken(null)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    private fun static(cls: Class<*>, name: String) = cls.getDeclaredField(name).apply { isAccessible = true }.get(null)
    private fun setStatic(cls: Class<*>, name: String, value: Any?) = cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    private fun field(obj: Any, name: String) = obj.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(obj)
    private fun set(obj: Any, name: String, value: Any?) = obj.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(obj, value)
}

/** The phone's shared storage is its first external volume (Robolectric's host lists none; robolectric.properties). */
@Implements(className = "android.os.Environment\$UserEnvironment", isInAndroidSdk = false)
class PhoneStorage : ShadowEnvironment.ShadowUserEnvironment() {
    @Implementation
    override fun getExternalDirs(): Array<File> = super.getExternalDirs().ifEmpty { arrayOf(Environment.getExternalStorageDirectory()) }
}

/**
 * A view animation's end as a device leaves it (robolectric.properties). Robolectric's host steps a view animation on
 * frames, off the draw pass, and its last frame clears the animation without taking the view off its parent's
 * disappearing children, as a device's draw pass does; a view that the end listener removes (its animation still
 * attached) would stay drawn for good. The listener hears the end once the next frame has cleared the animation.
 */
@Implements(Animation::class)
class AnimationEnd {
    @RealObject lateinit var animation: Animation

    @Implementation
    protected fun dispatchAnimationEnd() {
        val listener = Animation::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(animation)
        (listener as Animation.AnimationListener?)?.let {
            Choreographer.getInstance().postFrameCallback { _ -> Handler(Looper.getMainLooper()).post { it.onAnimationEnd(animation) } }
        }
    }
}
