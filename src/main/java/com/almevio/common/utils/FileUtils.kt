/*
 * Resolves the "docs" folder in the app's external files directory, creating it and any missing
 * parents when absent.
 */
package com.almevio.common.utils

import android.content.Context

import java.io.File

object FileUtils {
    fun getDocDir(context: Context): File {
        val dir = File(context.getExternalFilesDir(null), "docs")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
