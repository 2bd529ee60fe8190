/*
 * Keeps one StickyLiveData per key in a concurrent map, and both with overloads return that same
 * instance under an unchecked cast. StickyLiveData counts every setValue and wraps each observer,
 * so a value already present at registration is delivered only when it came from setStickData.
 * Later values reach every active observer.
 */
package com.almevio.main.widget

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

/**
 * 按 key 收发事件的总线
 *
 * postValue/setValue 只送达当前的观察者；setStickData 发送的粘性事件还会送达之后注册的观察者。
 */
object LiveDataBus {
    /**
     * Entries are created on first use and never removed.
     */
    private val bus = ConcurrentHashMap<String, StickyLiveData<Any?>>()

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun with(key: String): StickyLiveData<Any> =
        bus.getOrPut(key) { StickyLiveData() } as StickyLiveData<Any>

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    @JvmName("withTyped")
    fun <T> with(key: String): StickyLiveData<T> =
        bus.getOrPut(key) { StickyLiveData() } as StickyLiveData<T>

    class StickyLiveData<T> : MutableLiveData<T>() {
        private val mainHandler = Handler(Looper.getMainLooper())
        // Incremented by every setValue, including values that arrive through postValue, which
        // LiveData hands to setValue on the main thread.
        private var version = 0
        // The version of the last sticky value; -1 means none has been set.
        private var stickyVersion = -1
        // Maps each original observer to its wrapper so removeObserver can find the registered
        // wrapper.
        private val wrappers = HashMap<Observer<in T>, Observer<T>>()

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        /**
         * 粘性事件：之后注册的观察者也会收到
         */
        fun setStickData(data: T) {
            // setValue must run on the main thread, so calls from other threads are re-posted
            // there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(data)
                // Recorded after setValue, so it equals the sticky value's own version.
                stickyVersion = version
            } else {
                mainHandler.post { setStickData(data) }
            }
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner, wrap(observer))
        }

        override fun observeForever(observer: Observer<in T>) {
            super.observeForever(wrap(observer))
        }

        override fun removeObserver(observer: Observer<in T>) {
            val wrapper = wrappers.remove(observer)
            if (wrapper != null) {
                super.removeObserver(wrapper)
            } else {
                // The argument may be a wrapper itself, as when LiveData removes a destroyed
                // owner's observer; its mapping is dropped here.
                wrappers.entries.removeAll { it.value === observer }
                super.removeObserver(observer)
            }
        }

        private fun wrap(observer: Observer<in T>): Observer<T> {
            // 注册时已有的值只在它是粘性事件时送达
            val startVersion = if (version == stickyVersion) version - 1 else version
            return Observer<T> { value ->
                if (version > startVersion) observer.onChanged(value)
            }.also { wrappers[observer] = it }
        }
    }
}
