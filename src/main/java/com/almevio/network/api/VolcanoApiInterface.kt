/*
 * Retrofit calls for chat completions, each posting a JSON body to the full address passed as url,
 * which replaces any base address, with the Authorization value supplied by the caller.
 * chatCompletionsStream returns the raw ResponseBody so the caller can read the event stream. The
 * other two methods have the converter parse the reply into VolcanoChatResponse.
 */
package com.almevio.network.api

import com.almevio.network.model.ThinkChatRequest
import com.almevio.network.model.ToolExhibitionRequest
import com.almevio.network.model.VolcanoChatRequest
import com.almevio.network.model.VolcanoChatResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 火山方舟聊天补全接口，完整地址由调用方传入
 */
interface VolcanoApiInterface {
    @POST
    suspend fun chatCompletions(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Body request: VolcanoChatRequest
    ): VolcanoChatResponse

    /**
     * Streaming keeps the SSE body unread; the caller reads and closes it.
     */
    @Streaming
    @POST
    suspend fun chatCompletionsStream(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Body request: ThinkChatRequest
    ): ResponseBody

    /**
     * Posts a ToolExhibitionRequest but parses the reply into the same VolcanoChatResponse shape
     * as chatCompletions.
     */
    @POST
    suspend fun toolExhibitionRequest(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Body request: ToolExhibitionRequest
    ): VolcanoChatResponse
}
