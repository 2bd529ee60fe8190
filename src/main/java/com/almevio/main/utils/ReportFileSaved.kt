/*
 * Passes the saved file's absolute path to the success callback.
 */
package com.almevio.main.utils

import java.io.File

fun reportFileSaved(onSuccess: (String) -> Unit, file: File) {
    onSuccess(file.absolutePath)
}
