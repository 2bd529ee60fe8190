package com.almevio.main.ui.partner

internal class DownloadAndSendFileTask2 : () -> Unit {
    // This step does no work of its own
    override fun invoke() = Unit
}
