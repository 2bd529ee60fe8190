/*
 * Sends chat-completion requests to a remote model service, either waiting for one parsed reply or
 * reading the reply as a stream. Each public call reads the shared global config at call time,
 * either directly or through sendChatRequest. It checks the base URL and API key, and the model
 * endpoint too, except in the tool-exhibition request. It then passes the key and endpoint through
 * Base64UtilConfig.decodeWithFormat and posts to "<baseV3Url>/chat/completions" through one lazily
 * built Retrofit interface. Non-streaming calls return the parsed response, or null on any
 * failure. Streaming calls report through callbacks and hand the response body to one of two
 * readers, which close it when done. One reader forwards raw text blocks; the other parses
 * server-sent-event lines into thinking and content fragments.
 */
package com.almevio.network.manager

import android.util.Log
import com.google.gson.Gson
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.ToolExhibitionShopData
import com.almevio.common.utils.Base64UtilConfig
import com.almevio.network.api.VolcanoApiInterface
import com.almevio.network.model.ThinkChatRequest
import com.almevio.network.model.ThinkingConfig
import com.almevio.network.model.ToolExhibitionRequest
import com.almevio.network.model.VolcanoChatRequest
import com.almevio.network.model.VolcanoChatResponse
import com.almevio.network.model.VolcanoMessage
import com.almevio.network.model.VolcanoToolMessage
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 火山AI大模型API管理器
 * 专门处理与字节跳动豆包大模型的交互
 */
object VolcanoApiManager {
    
    /**
     * Log tag for every message written here, including each line produced by the HTTP logging
     * interceptor.
     */
    private const val TAG = "VolcanoApiManager"

    
    /**
     * 创建火山AI专用的Retrofit实例
     */
    private val volcanoRetrofit: Retrofit by lazy {
        // Built on first access rather than when the object loads. Kotlin's default lazy mode is
        // synchronized, so concurrent first callers share one instance. A failure here surfaces
        // inside whichever request first touched volcanoApi, and that request's catch block
        // handles it.
        createVolcanoRetrofit()
    }
    
    /**
     * 创建火山AI API接口实例
     */
    private val volcanoApi: VolcanoApiInterface by lazy {
        // Single interface instance shared by every request method. Touching it the first time
        // also builds volcanoRetrofit and its OkHttp client.
        volcanoRetrofit.create(VolcanoApiInterface::class.java)
    }
    
    /**
     * 创建火山AI专用的Retrofit
     */
    private fun createVolcanoRetrofit(): Retrofit {
        // These timeouts apply to every call, streams included. The read timeout is per socket
        // read, so a stream that sends nothing for 150 seconds fails with an IOException, which
        // the stream readers report through onError.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(150, TimeUnit.SECONDS)
            .writeTimeout(150, TimeUnit.SECONDS)
            .readTimeout(150, TimeUnit.SECONDS)
            .addInterceptor(createLoggingInterceptor())
            .build()
        
        // Retrofit needs a base URL even though each call here builds its own full URL from
        // config. Retrofit.Builder throws if this value does not end in "/", so a system property
        // set without the trailing slash makes every request fail.
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("volcano.base.url", "https://ark.cn-beijing.volces.com/")) // 豆包模型的base URL
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    
    /**
     * 创建简化的OkHttpClient
     */
    private fun createSimpleOkHttpClient(): OkHttpClient {
        // Differs from the shared client in its shorter connect and write limits and its unlimited
        // reads. A stalled stream on this client would block the reader rather than time out.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)  
            .readTimeout(0, TimeUnit.SECONDS)    // 禁用读取超时
            .addInterceptor(createLoggingInterceptor())
            .build()
    }
    
    /**
     * 创建日志拦截器
     */
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        // Each interceptor line goes to Log.d with a fixed prefix so it can be filtered apart from
        // this object's own messages.
        return HttpLoggingInterceptor { message ->
            Log.d(TAG, "Volcano API: $message")
        }.apply {
            // BODY level logs request and response bodies in full, including prompts and replies.
            // The header carrying the Bearer key is masked by redactHeader below.
            level = HttpLoggingInterceptor.Level.BODY
            // 日志中不输出鉴权头
            redactHeader("Authorization")
        }
    }
    
    /**
     * 发送聊天请求到火山AI
     * @param systemContent 系统提示词
     * @param userContent 用户消息内容
     * @return 火山AI响应，失败返回null
     */
    suspend fun sendChatRequest(
        systemContent: String,
        userContent: String
    ): VolcanoChatResponse? {
        // Everything sits inside one try, so any failure becomes a null result rather than a
        // thrown exception. That covers config lookup, decoding, the non-null assertion on the
        // model and the HTTP call, where Retrofit throws for non-2xx replies.
        return try {
            // Config is fetched on every call, so changed settings take effect on the next request
            // with no need to rebuild the Retrofit instance.
            val globalConfig = GlobalConfigManager.getGlobalConfig()
            val volcanoConfig = globalConfig?.volcanoConfig
            
            if (volcanoConfig == null) {
                Log.e(TAG, "豆包配置为空")
                return null
            }
            
            // 构建完整的请求URL
            val baseUrl = volcanoConfig.baseV3Url
            // A null or empty base URL stops here. Otherwise the path is appended as given: a
            // baseV3Url of "X" yields "X/chat/completions", and a value already ending in "/"
            // yields a double slash.
            if (baseUrl.isNullOrEmpty()) {
                Log.e(TAG, "baseV3Url为空")
                return null
            }
            val fullUrl = "${baseUrl}/chat/completions"
            
            // 构建Authorization头部（解密apiKey并添加Bearer前缀）
            val apiKey = volcanoConfig.apiKey
            // The stored key is not used as-is. It goes through decodeWithFormat first and then
            // gets the "Bearer " prefix for the Authorization header.
            if (apiKey.isNullOrEmpty()) {
                Log.e(TAG, "apiKey为空")
                return null
            }
            val decryptedApiKey = Base64UtilConfig.decodeWithFormat(apiKey)
            val authorization = "Bearer $decryptedApiKey"
            
            // 解密模型端点
            val modelEndpoint = volcanoConfig.modelEndpoint
            if (modelEndpoint.isNullOrEmpty()) {
                Log.e(TAG, "modelEndpoint为空")
                return null
            }
            // The model name sent to the server is the decoded form of modelEndpoint. If decoding
            // yields null, the !! below throws a NullPointerException, which the catch turns into
            // a null return.
            val decryptedModel = Base64UtilConfig.decodeWithFormat(modelEndpoint)
            
            // 构建消息列表
            val messages = listOf(
                VolcanoMessage(role = "system", content = systemContent),
                VolcanoMessage(role = "user", content = userContent)
            )
            
            // 构建请求体
            val request = VolcanoChatRequest(
                model = decryptedModel!!,
                messages = messages,
                thinking = ThinkingConfig("disabled")
            )
            
            // Only the URL and model are logged, never the Authorization value.
            Log.d(TAG, "发送豆包API请求: URL=$fullUrl, Model=$decryptedModel")
            
            // 发送请求
            val response = volcanoApi.chatCompletions(fullUrl, authorization, request = request)
            
            // Logs just the first choice's text. The safe-call chain logs "null" when choices or
            // message are missing instead of throwing.
            Log.d(TAG, "豆包API响应成功: ${response.choices?.firstOrNull()?.message?.content}")
            response
            
        } catch (e: Exception) {
            Log.e(TAG, "豆包API请求失败", e)
            null
        }
    }
    
    /**
     * 发送聊天请求并只返回首个回复的文本内容
     * @param content 用户消息内容
     * @param systemPrompt 系统提示词
     * @return 回复内容，失败返回null
     */
    suspend fun sendSimpleChatRequest(
        content: String,
        systemPrompt: String
    ): String? {
        // The parameters arrive as (content, systemPrompt) but are passed swapped, to match
        // sendChatRequest's (system, user) order. The result is null when the request failed, when
        // choices is empty or missing, or when the first message has no content.
        val response = sendChatRequest(systemPrompt, content)
        return response?.choices?.firstOrNull()?.message?.content
    }
    
    /**
     * 发送多消息聊天请求到火山AI（非流式）
     * @param messages 消息列表，包含system提示词和用户消息等
     * @return 火山AI响应，失败返回null
     */
    suspend fun sendChatRequestWithMessages(
        messages: List<VolcanoMessage>
    ): VolcanoChatResponse? {
        // Same config checks and error handling as sendChatRequest, but the caller's list goes out
        // unchanged. A system prompt is present only if the caller put one in the list, and
        // thinking is still disabled.
        return try {
            val globalConfig = GlobalConfigManager.getGlobalConfig()
            val volcanoConfig = globalConfig?.volcanoConfig
            
            if (volcanoConfig == null) {
                Log.e(TAG, "豆包配置为空")
                return null
            }
            
            // 构建完整的请求URL
            val baseUrl = volcanoConfig.baseV3Url
            if (baseUrl.isNullOrEmpty()) {
                Log.e(TAG, "baseV3Url为空")
                return null
            }
            val fullUrl = "${baseUrl}/chat/completions"
            
            // 构建Authorization头部（解密apiKey并添加Bearer前缀）
            val apiKey = volcanoConfig.apiKey
            if (apiKey.isNullOrEmpty()) {
                Log.e(TAG, "apiKey为空")
                return null
            }
            val decryptedApiKey = Base64UtilConfig.decodeWithFormat(apiKey)
            val authorization = "Bearer $decryptedApiKey"
            
            // 解密模型端点
            val modelEndpoint = volcanoConfig.modelEndpoint
            if (modelEndpoint.isNullOrEmpty()) {
                Log.e(TAG, "modelEndpoint为空")
                return null
            }
            val decryptedModel = Base64UtilConfig.decodeWithFormat(modelEndpoint)
            
            // 构建请求体
            val request = VolcanoChatRequest(
                model = decryptedModel!!,
                messages = messages, // 使用传入的消息列表
                thinking = ThinkingConfig("disabled")
            )
            
            // Logs the message count instead of message text, so long histories do not flood the
            // log here; the interceptor still logs the full body.
            Log.d(TAG, "发送豆包API请求: URL=$fullUrl, Model=$decryptedModel, Messages=${messages.size}条")
            
            // 发送请求
            val response = volcanoApi.chatCompletions(fullUrl, authorization, request = request)
            
            Log.d(TAG, "豆包API响应成功: ${response.choices?.firstOrNull()?.message?.content}")
            response
            
        } catch (e: Exception) {
            Log.e(TAG, "豆包API请求失败", e)
            null
        }
    }
    
    /**
     * 简化的流式请求方法
     * @param messages 消息列表，包含system提示词和用户消息等
     * @param onChunk 每次收到数据块时的回调
     * @param onComplete 完成时的回调
     * @param onError 错误时的回调
     */
    suspend fun sendSimpleStreamRequest(
        messages: List<VolcanoMessage>,
        onChunk: (String) -> Unit,
        onComplete: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Failures before the stream starts call onError with the same text as the log line and
        // return without calling onComplete. Nothing is returned; all results reach the caller
        // through the three callbacks.
        try {
            val globalConfig = GlobalConfigManager.getGlobalConfig()
            val volcanoConfig = globalConfig?.volcanoConfig
            
            if (volcanoConfig == null) {
                Log.e(TAG, "豆包配置为空")
                onError("豆包配置为空")
                return
            }
            
            // 构建完整的请求URL
            val baseUrl = volcanoConfig.baseV3Url
            if (baseUrl.isNullOrEmpty()) {
                Log.e(TAG, "baseV3Url为空")
                onError("baseV3Url为空")
                return
            }
            val fullUrl = "${baseUrl}/chat/completions"
            
            // 构建Authorization头部（解密apiKey并添加Bearer前缀）
            val apiKey = volcanoConfig.apiKey
            if (apiKey.isNullOrEmpty()) {
                Log.e(TAG, "apiKey为空")
                onError("apiKey为空")
                return
            }
            val decryptedApiKey = Base64UtilConfig.decodeWithFormat(apiKey)
            val authorization = "Bearer $decryptedApiKey"
            
            // 解密模型端点
            val modelEndpoint = volcanoConfig.modelEndpoint
            if (modelEndpoint.isNullOrEmpty()) {
                Log.e(TAG, "modelEndpoint为空")
                onError("modelEndpoint为空")
                return
            }
            val decryptedModel = Base64UtilConfig.decodeWithFormat(modelEndpoint)
            
            // 构建请求体
            val request = ThinkChatRequest(
                model = decryptedModel!!,
                messages = messages,
                stream = true, // 启用流式输出
                thinking = ThinkingConfig("enabled")
            )
            
            // Like the other logs, this records URL and model only.
            Log.d(TAG, "发送简化流式请求: URL=$fullUrl, Model=$decryptedModel")
            
            // 添加请求JSON调试
            try {
                // Serialization here only feeds the log. It has its own catch, so a Gson failure
                // is logged and the request still goes out.
                val gson = Gson()
                val requestJson = gson.toJson(request)
                Log.d(TAG, "📋 完整请求JSON: $requestJson")
                
                // 显示标准的Java示例JSON格式用于对比
                val javaFormatJson = "{\"model\":\"ep-your-endpoint-id\",\"stream\":true,\"thinking\":{\"type\":\"disabled\"},\"messages\":[{\"role\":\"user\",\"content\":\"机器人\"}]}"
                // Fixed sample JSON logged for side-by-side comparison with the real request. It
                // is never sent.
                Log.d(TAG, "📋 Java示例JSON: $javaFormatJson")
            } catch (e: Exception) {
                Log.e(TAG, "序列化请求JSON失败", e)
            }
            
            // 发送流式请求
            Log.d(TAG, "🚀 开始发送HTTP请求...")
            // The body comes back unread. From here processSimpleStream owns it and closes it in
            // its finally block.
            val response = volcanoApi.chatCompletionsStream(fullUrl, authorization, request = request)
            // contentLength() is -1 when the server gives no length, as with chunked streaming
            // replies.
            Log.d(TAG, "✅ HTTP请求已返回，Response: ${response.contentType()}, Length: ${response.contentLength()}")
            
            // 处理流式响应
            Log.d(TAG, "📡 开始处理流式响应...")
            // processSimpleStream catches its own errors, so the outer catch below only sees
            // failures that happen before reading starts.
            processSimpleStream(response, onChunk, onComplete, onError)
            
        } catch (e: Exception) {
            Log.e(TAG, "简化流式请求失败", e)
            onError("流式请求失败：${e.message}")
        }
    }
    
    /**
     * 流式发送聊天请求到火山AI（支持多消息和Think模式）
     * @param messages 消息列表，包含system提示词和用户消息等
     * @param onThinkingChunk 思考片段回调
     * @param onContentChunk 内容片段回调
     * @param onComplete 完成回调
     * @param onError 错误回调
     */
    suspend fun sendChatRequestWithMessagesThink(
        messages: List<VolcanoMessage>,
        onThinkingChunk: (String) -> Unit,
        onContentChunk: (String) -> Unit,
        onComplete: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Same config checks and onError reporting as sendSimpleStreamRequest. Here, though, the
        // reply is parsed as server-sent events and split into thinking and content callbacks
        // instead of being forwarded raw.
        try {
            val globalConfig = GlobalConfigManager.getGlobalConfig()
            val volcanoConfig = globalConfig?.volcanoConfig
            
            if (volcanoConfig == null) {
                Log.e(TAG, "豆包配置为空")
                onError("豆包配置为空")
                return
            }
            
            // 构建完整的请求URL
            val baseUrl = volcanoConfig.baseV3Url
            if (baseUrl.isNullOrEmpty()) {
                Log.e(TAG, "baseV3Url为空")
                onError("baseV3Url为空")
                return
            }
            val fullUrl = "${baseUrl}/chat/completions"
            
            // 构建Authorization头部（解密apiKey并添加Bearer前缀）
            val apiKey = volcanoConfig.apiKey
            if (apiKey.isNullOrEmpty()) {
                Log.e(TAG, "apiKey为空")
                onError("apiKey为空")
                return
            }
            val decryptedApiKey = Base64UtilConfig.decodeWithFormat(apiKey)
            val authorization = "Bearer $decryptedApiKey"
            
            // 解密模型端点
            val modelEndpoint = volcanoConfig.modelEndpoint
            if (modelEndpoint.isNullOrEmpty()) {
                Log.e(TAG, "modelEndpoint为空")
                onError("modelEndpoint为空")
                return
            }
            val decryptedModel = Base64UtilConfig.decodeWithFormat(modelEndpoint)
            
            // 构建请求体
            val request = ThinkChatRequest(
                model = decryptedModel!!,
                messages = messages, // 使用传入的消息列表
                stream = true // 启用流式输出
            )
            
            // Debug-only serialization. A failure here is logged and does not stop the request.
            try {
                val gson = Gson()
                val requestJson = gson.toJson(request)
                Log.d(TAG, "完整请求JSON: $requestJson")
            } catch (e: Exception) {
                Log.e(TAG, "序列化请求JSON失败", e)
            }
            
            // 发送流式请求
            val response = volcanoApi.chatCompletionsStream(fullUrl, authorization, request = request)
            
            // 处理流式响应
            processStreamResponse(response, onThinkingChunk, onContentChunk, onComplete, onError)
            
        } catch (e: Exception) {
            // Covers config, decoding and request failures. Errors while reading the stream are
            // reported inside processStreamResponse instead, and are not rethrown to here.
            Log.e(TAG, "豆包流式思考请求失败", e)
            onError("流式思考请求失败：${e.message}")
        }
    }
    
    /**
     * 简化的流式响应处理，原样回调读取到的数据块
     */
    private suspend fun processSimpleStream(
        responseBody: ResponseBody,
        onChunk: (String) -> Unit,
        onComplete: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Reads until end of stream and blocks the calling thread on each read. Reaching the end
        // calls onComplete; any exception calls onError. The finally block closes the body in both
        // cases.
        Log.d(TAG, "🔄 开始流式数据读取（完全按照Java示例）")
        try {
            Log.d(TAG, "📖 创建输入流...")
            val inputStream: InputStream = responseBody.byteStream()
            
            // Each chunk is the UTF-8 text of one read, at most 1024 characters; the reader keeps a
            // character split across reads whole. Chunk boundaries do not follow SSE line or event
            // boundaries, so the receiver must join chunks before parsing.
            val reader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
            // One buffer is reused for every read. Building the string from buffer[0, length)
            // keeps stale characters out: after a 1024-character read, a 10-character read yields
            // only those 10.
            val buffer = CharArray(1024)
            var length: Int
            
            Log.d(TAG, "⏳ 开始读取数据...")
            while (true) {
                // 阻塞式读取
                length = reader.read(buffer)
                // -1 is the only end signal; a Reader with a non-empty buffer blocks until at
                // least one character arrives rather than returning 0. onComplete fires once, then
                // the loop exits.
                if (length == -1) {
                    Log.d(TAG, "✅ [${System.currentTimeMillis()}] 流传输完成")
                    onComplete()
                    break
                }
                
                val chunk = String(buffer, 0, length)
                
                Log.d(TAG, "📋 [${System.currentTimeMillis()}] 读取到${length}字符")
                
                // 直接返回原始数据块
                onChunk(chunk)
            }
            
        } catch (e: IOException) {
            // Read timeouts and dropped connections land here. Chunks already passed to onChunk
            // stay delivered, so the caller may hold a partial reply when onError fires.
            Log.e(TAG, "流处理错误", e)
            onError("流处理错误：${e.message}")
        } catch (e: Exception) {
            // Also catches exceptions thrown by onChunk or onComplete. If onComplete itself
            // throws, the caller therefore gets onComplete and then onError.
            Log.e(TAG, "流处理异常", e)
            onError("处理失败：${e.message}")
        } finally {
            try {
                // Closing releases the underlying connection on every path. A failure to close is
                // only logged and never reaches the callbacks.
                responseBody.close()
            } catch (e: Exception) {
                Log.e(TAG, "关闭响应体异常", e)
            }
        }
    }
    
    /**
     * 处理SSE流式响应
     */
    private suspend fun processStreamResponse(
        responseBody: ResponseBody,
        onThinkingChunk: (String) -> Unit,
        onContentChunk: (String) -> Unit,
        onComplete: () -> Unit,
        onError: (String) -> Unit
    ) {
        
        // Parses the body as server-sent events one line at a time. Only "data: " lines carry
        // payloads; blank, comment, event and id lines are skipped.
        Log.d(TAG, "开始读取SSE流式响应")
        
        try {
            val inputStream = responseBody.byteStream()
            // readLine strips line terminators, so CRLF and LF streams both produce clean lines.
            val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            
            var line: String?
            var isCompleted = false
            var lineCount = 0
            
            // The loop ends at end of stream or at the "[DONE]" marker, whichever comes first.
            while (reader.readLine().also { line = it } != null) {
                // Trimming lets lines with leading spaces still match the prefixes below.
                val currentLine = line?.trim() ?: continue
                // The count includes blank and comment lines, so the final total is raw lines
                // read, not events.
                lineCount++
                Log.d(TAG, "收到第${lineCount}行: $currentLine")
                
                if (currentLine.isEmpty()) {
                    // 空行是SSE的正常分隔符，继续处理
                    continue
                }
                
                // 跳过注释行（以:开头）
                if (currentLine.startsWith(":")) {
                    Log.d(TAG, "跳过SSE注释行: $currentLine")
                    continue
                }
                
                // The prefix must include the space. substring(6) turns "data: {...}" into
                // "{...}", while "data:{...}" falls through to the unrecognized branch and is
                // dropped.
                if (currentLine.startsWith("data: ")) {
                    val dataContent = currentLine.substring(6).trim()
                    
                    Log.d(TAG, "解析SSE数据: $dataContent")
                    
                    // The end marker calls onComplete and sets isCompleted, so the check after the
                    // loop does not call it again. Anything sent after the marker is never read.
                    if (dataContent == "[DONE]") {
                        Log.d(TAG, "接收到结束标志，完成流式处理")
                        isCompleted = true
                        onComplete()
                        break
                    }
                    
                    // parseStreamData catches its own parse errors, so one malformed event is
                    // skipped and later events are still read.
                    if (dataContent.isNotEmpty()) {
                        // 解析JSON数据
                        parseStreamData(dataContent, onThinkingChunk, onContentChunk)
                    }
                } else if (currentLine.startsWith("event: ") || currentLine.startsWith("id: ")) {
                    // SSE的其他字段，暂时不处理，但记录日志
                    Log.d(TAG, "SSE元数据: $currentLine")
                    // Event and id fields are logged only; they do not affect routing or
                    // completion.
                    continue
                } else {
                    // 如果不是标准SSE格式，记录日志但继续处理
                    Log.d(TAG, "未识别的行格式: $currentLine")
                }
            }
            
            Log.d(TAG, "SSE流处理完成，总共处理${lineCount}行")
            
            // A stream that ends without "[DONE]" still gets onComplete, so a clean EOF looks the
            // same to the caller as a finished reply. Only exceptions lead to onError.
            if (!isCompleted) {
                onComplete()
            }
        } catch (e: IOException) {
            // Partial fragments already delivered are not withdrawn before onError.
            Log.e(TAG, "读取流式响应时发生IO异常", e)
            onError("读取响应流失败：${e.message}")
        } catch (e: Exception) {
            // Includes exceptions thrown from onThinkingChunk, onContentChunk or onComplete.
            Log.e(TAG, "处理流式响应时发生异常", e)
            onError("处理响应失败：${e.message}")
        } finally {
            try {
                // The body is closed on every path, including the early break on "[DONE]".
                responseBody.close()
            } catch (e: Exception) {
                Log.e(TAG, "关闭响应体时发生异常", e)
            }
        }
    }
    
    /**
     * 解析流式数据块
     */
    private fun parseStreamData(
        jsonData: String,
        onThinkingChunk: (String) -> Unit,
        onContentChunk: (String) -> Unit
    ) {
        // 检查数据是否为空或无效
        if (jsonData.isEmpty() || jsonData.isBlank()) {
            // Blank payloads return without calling either callback. isBlank already covers the
            // empty case.
            Log.d(TAG, "跳过空的JSON数据")
            return
        }
        
        try {
            // Text that is not a JSON object throws JSONException, which is caught below and only
            // logged.
            val jsonObject = JSONObject(jsonData)
            
            // 检查是否有错误信息
            if (jsonObject.has("error")) {
                // An in-stream error object is logged and the chunk is dropped; the caller's
                // onError is not invoked. If "error" is not an object, getJSONObject throws and
                // the JSON catch logs it.
                val errorObj = jsonObject.getJSONObject("error")
                val errorMessage = errorObj.optString("message", "未知错误")
                val errorType = errorObj.optString("type", "unknown")
                Log.e(TAG, "API返回错误: type=$errorType, message=$errorMessage")
                return
            }
            
            val choices = jsonObject.optJSONArray("choices")
            // A chunk with no choices, or an empty array, produces no callback.
            if (choices == null || choices.length() == 0) {
                Log.d(TAG, "响应中没有choices数据")
                return
            }
            
            // Only the first choice is read; any other choices in the chunk are ignored.
            val choice = choices.getJSONObject(0)
            
            // 检查是否有finish_reason
            val finishReason = choice.optString("finish_reason")
            // finish_reason is logged only. Completion still waits for "[DONE]" or end of stream
            // in processStreamResponse.
            if (finishReason.isNotEmpty()) {
                Log.d(TAG, "流式响应完成，原因: $finishReason")
            }
            
            val delta = choice.optJSONObject("delta")
            
            // Chunks without a delta object deliver nothing.
            if (delta == null) {
                Log.d(TAG, "delta对象为空，跳过此块")
                return
            }
            
            // 处理思考片段 - 尝试多个可能的字段
            var hasThinking = false
            // Fields are tried in this order and the first non-empty one wins, so each chunk
            // yields at most one thinking fragment. If a delta has reasoning_content "a" and
            // thinking "b", only "a" is delivered.
            val thinkingFields = listOf("reasoning_content", "thought", "thinking", "reasoning")
            
            for (field in thinkingFields) {
                val thinking = delta.optString(field)
                if (thinking.isNotEmpty()) {
                    Log.d(TAG, "✅ 思考片段($field): ${thinking.take(100)}...")
                    onThinkingChunk(thinking)
                    hasThinking = true
                    break
                }
            }
            
            // 处理正常内容片段
            val content = delta.optString("content")
            // Content is checked independently of thinking, so one chunk can fire both callbacks,
            // with thinking first.
            if (content.isNotEmpty()) {
                Log.d(TAG, "✅ 内容片段: ${content.take(100)}...")
                onContentChunk(content)
            }
            
            // 检查角色信息
            val role = delta.optString("role")
            // Role is logged only and never forwarded.
            if (role.isNotEmpty()) {
                Log.d(TAG, "角色信息: $role")
            }
            
            // 记录没有有效内容的块
            if (!hasThinking && content.isEmpty()) {
                // Logs the whole raw chunk, making chunks with no recognized fields visible while
                // debugging.
                Log.d(TAG, "此块没有可处理的内容: $jsonData")
            }
            
        } catch (e: JSONException) {
            // Parse failures are logged with the raw text and swallowed, so the stream keeps
            // going.
            Log.e(TAG, "JSON解析失败: $jsonData", e)
        } catch (e: Exception) {
            Log.e(TAG, "解析思考流式数据时发生异常: $jsonData", e)
        }
    }
    
    /**
     * 发送工具展商请求到火山AI大模型API
     * @param toolExhibitionData 工具数据
     * @return 火山AI响应结果，失败返回null
     */
    suspend fun sendDirectToolExhibitionRequest(
        toolExhibitionData: ToolExhibitionShopData
    ): VolcanoChatResponse? {
        // Only the base URL and API key come from config. The model, messages and every option
        // come from the passed data, so no modelEndpoint check or decoding happens here.
        return try {
            Log.d(TAG, "开始直接发送工具展商请求到火山AI")
            
            val globalConfig = GlobalConfigManager.getGlobalConfig()
            val volcanoConfig = globalConfig?.volcanoConfig
            
            if (volcanoConfig == null) {
                Log.e(TAG, "豆包配置为空")
                return null
            }
            
            // 构建完整的请求URL
            val baseUrl = volcanoConfig.baseV3Url
            if (baseUrl.isNullOrEmpty()) {
                Log.e(TAG, "baseV3Url为空")
                return null
            }
            val fullUrl = "${baseUrl}/chat/completions"
            
            // 构建Authorization头部（解密apiKey并添加Bearer前缀）
            val apiKey = volcanoConfig.apiKey
            if (apiKey.isNullOrEmpty()) {
                Log.e(TAG, "apiKey为空")
                return null
            }
            val decryptedApiKey = Base64UtilConfig.decodeWithFormat(apiKey)
            // Same Bearer construction as the chat requests, using the decoded key.
            val authorization = "Bearer $decryptedApiKey"
            
            // 转换为VolcanoApi专用的请求格式
            val request = convertToToolExhibitionRequest(toolExhibitionData)
            
            // The logged model is whatever toolExhibitionData carried, not the decoded config
            // endpoint.
            Log.d(TAG, "发送工具展商请求: URL=$fullUrl, Model=${request.model}")
            
            // 发送请求
            val response = volcanoApi.toolExhibitionRequest(fullUrl, authorization, request = request)
            
            // Logs only the first choice's content, just as sendChatRequest does.
            Log.d(TAG, "工具展商请求响应成功: ${response.choices?.firstOrNull()?.message?.content}")
            response
            
        } catch (e: Exception) {
            Log.e(TAG, "工具展商请求失败", e)
            null
        }
    }
    
    /**
     * 将ToolExhibitionShopData转换为VolcanoApi的数据模型
     */
    private fun convertToToolExhibitionRequest(data: ToolExhibitionShopData): ToolExhibitionRequest {
        // Maps each incoming message to VolcanoToolMessage field by field. A null messages list
        // stays null because of the safe call, and an empty list becomes an empty list.
        val tool_messages = data.messages?.map { toolMessage ->
            VolcanoToolMessage(
                role = toolMessage.role,
                content = toolMessage.content,
                name = toolMessage.name,
                reasoning_content = toolMessage.reasoning_content,
                function_call = toolMessage.function_call,
                tool_calls = toolMessage.tool_calls,
                tool_call_id = toolMessage.tool_call_id
            )
        }
        
        // Pure pass-through from snake_case source fields to camelCase request fields, such as
        // tool_choice to toolChoice and max_tokens to maxTokens. Nothing is validated or defaulted
        // here, so null inputs stay null.
        return ToolExhibitionRequest(
            model = data.model,
            messages = tool_messages,
            temperature = data.temperature,
            tools = data.tools,
            toolChoice = data.tool_choice,
            thinking = data.thinking,
            stream = data.stream,
            stop = data.stop,
            user = data.user,
            logprobs = data.logprobs,
            n = data.n,
            parallelToolCalls = data.parallelToolCalls,
            topP = data.top_p,
            streamOptions = data.stream_options,
            serviceTier = data.service_tier,
            maxTokens = data.max_tokens,
            maxCompletionTokens = data.max_completion_tokens,
            presencePenalty = data.presence_penalty,
            frequencyPenalty = data.frequency_penalty,
            logitBias = data.logit_bias,
            functionCall = data.function_call,
            topLogprobs = data.top_logprobs,
            repetitionPenalty = data.repetition_penalty,
            responseFormat = data.response_format
        )
    }
}
