package com.almevio.main.ui.partner

internal class DownloadAndSendFileTask4 : () -> Unit {
    // This step does no work of its own
    override fun invoke() = Unit
}
