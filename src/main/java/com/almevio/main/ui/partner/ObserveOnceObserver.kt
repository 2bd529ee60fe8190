package com.almevio.main.ui.partner

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * 一次性观察者
 *
 * 只观察第一次结果，之后自动取消订阅
 *
 * @param observer 回调函数
 * @param thisObserveOnce 被观察的 LiveData（用于 removeObserver）
 */
class ObserveOnceObserver<T>(
    private val observer: (T) -> Unit,
    private val thisObserveOnce: LiveData<T>
) : Observer<T> {

    /**
     * The observer removes itself only after the callback returns. If the callback throws, it
     * stays subscribed.
     */
    override fun onChanged(t: T) {
        observer(t)
        // 首次回调后取消订阅，实现"一次性"语义
        thisObserveOnce.removeObserver(this)
    }
}
