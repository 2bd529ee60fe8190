/*
 * An overload that takes type and areaCode from the caller instead of using fixed values.
 */
package com.almevio.main.ui.mine

import com.almevio.network.manager.ApiManager

suspend fun getPhoneCode(mobile: String, type: Int, areaCode: String) =
        ApiManager.api.getPhoneCode(mobile, type, areaCode)
