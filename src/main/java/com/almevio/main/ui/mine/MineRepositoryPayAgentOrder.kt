package com.almevio.main.ui.mine

import com.almevio.common.model.AgentPayRequest
import com.almevio.common.model.AgentPayResponse
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse

/**
 * The payload may still be null, so callers must handle a response without data.
 */
suspend fun payAgentOrder(request: AgentPayRequest): BaseResponse<AgentPayResponse> {
    return ApiManager.api.payAgentOrder(request)
}
