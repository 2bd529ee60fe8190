/*
 * Logs upload progress as a percentage under the UpdateHead tag.
 */
package com.almevio.main.ui.mine

import android.util.Log

val UploadProgressLogger: (Int) -> Unit = { progress ->
            Log.d("UpdateHead", "上传进度: $progress%")
        }
