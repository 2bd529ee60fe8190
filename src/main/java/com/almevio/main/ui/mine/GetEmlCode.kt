/*
 * Bundles the three arguments into one EmailCodeRequest and returns ApiManager.api.getEmlCode's
 * result.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.EmailCodeRequest
import com.almevio.network.manager.ApiManager

suspend fun getEmlCode(email: String, type: Int, language: String) =
    ApiManager.api.getEmlCode(EmailCodeRequest(email, type, language))
