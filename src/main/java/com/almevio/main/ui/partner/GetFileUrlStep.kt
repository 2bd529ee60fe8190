/*
 * Requests the file's URL without waiting; the caller awaits urlDeferred, which is null on
 * failure.
 */
package com.almevio.main.ui.partner

import com.tencent.imsdk.v2.V2TIMFileElem
import kotlinx.coroutines.CompletableDeferred

internal suspend fun getFileUrlStep(
    fileElem: V2TIMFileElem,
    urlDeferred: CompletableDeferred<String?>
) {
    fileElem.getUrl(FileUrlCallback(urlDeferred))
}
