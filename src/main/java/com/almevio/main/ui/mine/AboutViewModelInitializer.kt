/*
 * Supplies a new AboutViewModel on each call, for use as a factory lambda.
 */
package com.almevio.main.ui.mine

import com.almevio.main.ui.mine.viewmodel.AboutViewModel

internal object AboutViewModelInitializer : () -> AboutViewModel {
    override fun invoke(): AboutViewModel = AboutViewModel()
}
