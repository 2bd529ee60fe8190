/*
 * Starts the activity's TOS client with the token, returning null when that service is absent.
 */
package com.almevio.main.ui.partner

import com.almevio.common.model.OsInfo

private suspend fun initTosSuccess(activity: PublishMomentActivity, ossInfo: OsInfo): Boolean? {
    val tosService = activity.tosService ?: return null
    return tosService.initTOSClientAsync(ossInfo)
}
