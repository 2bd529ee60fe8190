/*
 * Calls ApiManager.api.getPhoneCode for mobile with the fixed arguments 1 and "86".
 */
package com.almevio.main.ui.mine

import com.almevio.network.manager.ApiManager

suspend fun getPhoneCode(mobile: String) =
        ApiManager.api.getPhoneCode(mobile, 1, "86")
