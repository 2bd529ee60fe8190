/*
 * Sends streaming chat-completion requests to the endpoint named in GlobalConfigManager and passes
 * the raw response text back to the caller in pieces. Both methods take the same path. They read
 * the volcano config and check that the base URL and key are non-empty (sendChatRequest also
 * checks the model endpoint). They then build a JSON POST to baseV3Url plus /chat/completions with
 * a Bearer header and enqueue it on one shared OkHttpClient. Config problems reach onError at once
 * on the calling thread, while network results arrive later on OkHttp's callback thread. The body
 * goes to onChunk as decoded text without parsing its event format, and then onComplete or onError
 * follows.
 */
package com.almevio.network.util

import android.util.Log

import com.google.gson.Gson
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.ToolExhibitionShopData
import com.almevio.common.utils.Base64UtilConfig
import com.almevio.network.model.ThinkChatRequest
import com.almevio.network.model.ThinkingConfig
import com.almevio.network.model.VolcanoMessage

import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class StreamPrinter {
    companion object {
        /**
         * One client serves every call from both methods, so they share OkHttp's connection pool
         * and dispatcher instead of building a new client per request.
         */
        private val client = OkHttpClient()

        /**
         * Builds the request body from a typed ThinkChatRequest, unlike
         * sendToolExhibitionRequestDirect, which assembles a map. enableThinking only chooses the
         * ThinkingConfig value, and the messages list is passed through as given.
         */
        fun sendChatRequest(
            messages: List<VolcanoMessage>,
            onChunk: (String) -> Unit,
            onComplete: () -> Unit,
            onError: (String) -> Unit,
            enableThinking: Boolean = true
        ) {
            val volcanoConfig = GlobalConfigManager.getGlobalConfig()?.volcanoConfig
                ?: run {
                    Log.e("StreamPrinter", "豆包配置为空")
                    // The return leaves the whole function, so no request is sent. onError runs
                    // synchronously here, before this method returns to its caller.
                    return onError("豆包配置为空")
                }

            val baseUrl = volcanoConfig.baseV3Url
            if (baseUrl.isNullOrEmpty()) {
                Log.e("StreamPrinter", "baseV3Url为空")
                return onError("baseV3Url为空")
            }
            // baseUrl is joined as-is. A value that already ends in a slash produces a double
            // slash before chat/completions.
            val fullUrl = "$baseUrl/chat/completions"

            val apiKey = volcanoConfig.apiKey
            if (apiKey.isNullOrEmpty()) {
                Log.e("StreamPrinter", "apiKey为空")
                return onError("apiKey为空")
            }
            // The stored key goes through Base64UtilConfig.decodeWithFormat, and the header
            // carries the decoded result, not the raw config value.
            val authHeader = "Bearer ${Base64UtilConfig.decodeWithFormat(apiKey)}"

            val model = volcanoConfig.modelEndpoint
            if (model.isNullOrEmpty()) {
                Log.e("StreamPrinter", "modelEndpoint为空")
                return onError("modelEndpoint为空")
            }
            // The model endpoint is decoded the same way as the key, and the decoded value is what
            // goes into the JSON and the log line below.
            val decodedModel = Base64UtilConfig.decodeWithFormat(model)

            val gson = Gson()
            val thinkingConfig = if (enableThinking) ThinkingConfig("enabled") else ThinkingConfig("disabled")

            // The third constructor argument is fixed to true for every call. The decoded model is
            // asserted non-null here, so the null checks above cover only the encoded value.
            val requestJson = gson.toJson(ThinkChatRequest(decodedModel!!, messages, true, thinkingConfig))
            
            val requestBody = requestJson
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            // 打印完整的请求信息
            println("📡 Bearer ***")
            println("📡 完整请求体:")
            println("📡 请求体长度: ${requestJson.length}")
            // Long bodies are logged in 1000-character slices. For a 2500-character body, i takes
            // 0, 1000 and 2000, printing slices 1 to 3, and the last slice holds 500 characters
            // because end is capped at the length.
            if (requestJson.length > 1000) {
                // 如果请求体太长，分段打印
                for (i in requestJson.indices step 1000) {
                    val end = minOf(i + 1000, requestJson.length)
                    val segment = requestJson.substring(i, end)
                    println("📡 请求体片段 ${i / 1000 + 1}: $segment")
                }
            } else {
                println("📡 $requestJson")
            }
            println("📡 请求体结束")
            
            val request = Request.Builder()
                .url(fullUrl.toHttpUrlOrNull()!!)
                .addHeader("Authorization", authHeader)
                .addHeader("Content-Type", "application/json")
                .post(requestBody)
                .build()

            // 添加日志：开始请求
            println("📡 StreamPrinter开始发送请求...")
            println("🔗 URL: $fullUrl")
            println("📋 模型: $decodedModel")

            // enqueue returns immediately, so every callback below runs on an OkHttp worker
            // thread. Callers that touch UI must switch threads themselves.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    println("❌ StreamPrinter请求失败: ${e.message}")
                    // A connection or I/O failure before any response arrives ends the call here,
                    // and onComplete is not called.
                    onError("请求失败: ${e.message}")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        println("❌ StreamPrinter请求未成功: $response")
                        // The response is closed before reporting so that its connection is
                        // released. The message embeds the response's toString, which includes the
                        // status code and URL.
                        response.close()
                        return onError("请求未成功: $response")
                    }

                    val responseBody = response.body ?: run {
                        println("❌ StreamPrinter响应体为空")
                        return onError("响应体为空")
                    }

                    println("✅ StreamPrinter请求成功，开始读取流数据...")

                    // onChunk may be called many times before onComplete. If an IOException
                    // interrupts the read, the chunks already delivered stand and onError follows
                    // instead of onComplete.
                    try {
                        var charsRead: Int
                        val stream = responseBody.byteStream()
                        
                        // Each read returns up to 4096 UTF-8 decoded characters, or -1 at end of
                        // stream. Chunks follow network reads, not lines or events.
                        val reader = InputStreamReader(stream, StandardCharsets.UTF_8)
                        val chars = CharArray(4096)
                        while (reader.read(chars).also { charsRead = it } != -1) {
                            val chunk = String(chars, 0, charsRead)
                            onChunk(chunk)
                        }
                        println("\n${"=".repeat(50)}")
                        println("✅ StreamPrinter流传输完成")
                        onComplete()
                    } catch (e: IOException) {
                        println("❌ StreamPrinter流处理错误: ${e.message}")
                        onError("流处理错误: ${e.message}")
                    } finally {
                        // Runs on both the normal end and the IOException path, so the body stream
                        // and its connection are released either way.
                        responseBody.close()
                    }
                }
            })
        }

        /**
         * 直接使用ToolExhibitionShopData发送请求
         * @param data 工具展览购物数据
         */
        fun sendToolExhibitionRequestDirect(
            data: ToolExhibitionShopData,
            onChunk: (String) -> Unit,
            onComplete: (ToolExhibitionShopData) -> Unit,
            onError: (String) -> Unit,
        ) {
            // Unlike sendChatRequest, this method does not check or decode a model from config.
            // The model comes only from data.model, if set.
            Log.d("StreamPrinter", "开始处理ToolExhibitionShopData流式请求（直接传data）")
            
            // 从GlobalConfigManager获取豆包配置
            val volcanoConfig = GlobalConfigManager.getGlobalConfig()?.volcanoConfig
                ?: run {
                    Log.e("StreamPrinter", "豆包配置为空")
                    return onError("豆包配置为空")
                }

            val url = volcanoConfig.baseV3Url
            if (url.isNullOrEmpty()) {
                Log.e("StreamPrinter", "baseV3Url为空")
                return onError("baseV3Url为空")
            }
            val fullUrl = "$url/chat/completions"

            val apiKey = volcanoConfig.apiKey
            if (apiKey.isNullOrEmpty()) {
                Log.e("StreamPrinter", "apiKey为空")
                return onError("apiKey为空")
            }
            val authHeader = "Bearer ${Base64UtilConfig.decodeWithFormat(apiKey)}"

            val gson = Gson()
            // Only non-null fields of data are copied, so unset ones are left out of the JSON
            // rather than sent as null. For data with only model and messages set, the body has
            // model, messages and stream.
            val jsonObject = mutableMapOf<String, Any>()
            
            // 只添加非空字段
            data.model?.let { jsonObject["model"] = it }
            data.messages?.let { jsonObject["messages"] = it }
            data.temperature?.let { jsonObject["temperature"] = it }
            data.tools?.let { jsonObject["tools"] = it }
            data.tool_choice?.let { jsonObject["tool_choice"] = it }
            data.thinking?.let { jsonObject["thinking"] = it }
            // Set after the copied fields, so every request from this method asks for a streamed
            // reply.
            jsonObject["stream"] = true
            
            val json = gson.toJson(jsonObject)

            val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            val request = Request.Builder()
                .url(fullUrl.toHttpUrlOrNull()!!)
                .addHeader("Authorization", authHeader)
                .addHeader("Content-Type", "application/json")
                .post(requestBody)
                .build()

            // 添加日志：开始请求
            Log.d("StreamPrinter", "📡 开始发送ToolExhibitionShopData流式请求...")
            Log.d("StreamPrinter", "🔗 URL: $fullUrl")

            // The response is handled the same way as in sendChatRequest, except that logging goes
            // through Log instead of println.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("StreamPrinter", "❌ ToolExhibitionShopData请求失败: ${e.message}")
                    onError("请求失败: ${e.message}")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        Log.e("StreamPrinter", "❌ ToolExhibitionShopData请求未成功: $response")
                        response.close()
                        return onError("请求未成功: $response")
                    }

                    val responseBody = response.body ?: run {
                        Log.e("StreamPrinter", "❌ ToolExhibitionShopData响应体为空")
                        return onError("响应体为空")
                    }

                    Log.d("StreamPrinter", "✅ ToolExhibitionShopData请求成功，开始读取流数据...")

                    try {
                        var charsRead: Int
                        val stream = responseBody.byteStream()
                        
                        val reader = InputStreamReader(stream, StandardCharsets.UTF_8)
                        val chars = CharArray(4096)
                        while (reader.read(chars).also { charsRead = it } != -1) {
                            val chunk = String(chars, 0, charsRead)
                            onChunk(chunk)
                        }
                        Log.d("StreamPrinter", "✅ ToolExhibitionShopData流传输完成")
                        // onComplete receives the same data object that was sent. This method does
                        // not write the streamed chunks into it, so callers must gather the text
                        // from onChunk themselves.
                        onComplete(data)
                    } catch (e: IOException) {
                        Log.e("StreamPrinter", "❌ ToolExhibitionShopData流处理错误: ${e.message}")
                        onError("流处理错误: ${e.message}")
                    } finally {
                        responseBody.close()
                    }
                }
            })
        }


    }
}
