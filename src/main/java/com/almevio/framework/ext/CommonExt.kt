/*
 * Holds an unchecked cast helper and a one-second countdown that is built as a flow and launched
 * in the caller's scope.
 */
package com.almevio.framework.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

@Suppress("UNCHECKED_CAST")
fun <T> Any.saveAsUnChecked(): T = this as T

/**
 * 倒计时：从当前值每秒减一回调 onTick，结束时回调 onFinish
 */
fun Int.countDownCoroutines(
    scope: CoroutineScope,
    onTick: (Int) -> Unit,
    onFinish: () -> Unit
): Job {
    val total = this
    // Emits the start value down to 1, waiting one second after each value, so a start of 3 ticks
    // 3, 2, 1 and finishes about three seconds in. onTick runs on the scope's dispatcher, because
    // flowOn moves only the emitter. onFinish is skipped on cancellation or error, and a start of
    // 0 or less finishes at once.
    return flow {
        for (i in total downTo 1) {
            emit(i)
            delay(1000)
        }
    }.flowOn(Dispatchers.Default)
        .onEach { onTick(it) }
        .onCompletion { cause -> if (cause == null) onFinish() }
        .launchIn(scope)
}
