/*
 * Suspends, switches to the main dispatcher, and returns once its block finishes.
 */
package com.almevio.main.ui.partner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun onActivityResultMainDispatch() {
    // 先切换到主线程
    withContext(Dispatchers.Main) {

    }
}
