/*
 * Translates a document through a remote JSON document-translation service and saves the
 * translated file in the app's external storage. translateDocument starts a worker thread that
 * calls createTransJob to upload the Base64-encoded file, polls queryTransProgress every five
 * seconds until the job ends, then passes the result URL to downloadFile. downloadFile writes the
 * file to the app's external Downloads folder and checks its header through validateFileFormat.
 * The create and query calls are POSTs signed by buildHeaders, all calls share one OkHttpClient,
 * and every outcome is reported through the caller's callback on that worker thread.
 */
package com.almevio.main.utils

import android.app.Application
import android.content.Context
import android.os.Environment
import android.util.Base64
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 百度文档翻译 API 封装
 */
object BaiduDocTranslationHelper {

        /**
     * 安全获取字符串资源
     */
    private fun getString(context: Context?, resId: Int, vararg formatArgs: Any): String {
        // Uses the given context if there is one; otherwise it reads the static "instance" field
        // of the application class, found by name through reflection. Any failure, such as a
        // missing class, a null field or a bad resource id, is caught and returns the fixed text
        // "Translation error".
        return try {
            val resolvedContext = context ?: run {
                val applicationClass = Class.forName("com.almevio.commercechat.SumApplication")
                val instanceField = applicationClass.getDeclaredField("instance")
                instanceField.isAccessible = true
                val applicationInstance = instanceField.get(null) as Application
                applicationInstance.applicationContext
            }

            // Format arguments are spread only when some were passed, so a plain string resource
            // is read without formatting.
            if (formatArgs.isEmpty()) {
                resolvedContext.getString(resId)
            } else {
                resolvedContext.getString(resId, *formatArgs)
            }
        } catch (e: Exception) {
            "Translation error"
        }
    }
    /* -------------------- 常量区 -------------------- */
    private const val TAG = "BaiduDocTranslationHelper"
    /**
     * Sent as the X-Appid header and also placed first in the signed string, so it must match the
     * id the secret belongs to.
     */
    private const val APP_ID = "YOUR_APP_ID" // CHANGE_ME
    /**
     * Used only as the HMAC-SHA256 key in buildHeaders; it is never sent itself.
     */
    private const val APP_SECRET = "YOUR_APP_SECRET" // CHANGE_ME
    /**
     * Declared as a getter, so the system property is read on every request and can redirect the
     * endpoint at runtime. It must end with '/' because the endpoint paths are appended directly.
     */
    private val BASE_URL get() = System.getProperty("baidu.doc.translate.url", "https://fanyi-api.baidu.com/transapi/doctrans/")
    private val JSON = "application/json".toMediaType()

    /* -------------------- HTTP 客户端 -------------------- */
    private val client = OkHttpClient.Builder().build()

    /**
     * Evaluated each time translateDocument is called without `to`, so it follows the current
     * default Locale. Languages not listed fall back to "en", e.g. a Finnish locale "fi" yields
     * "en".
     */
    private fun defaultTargetLang(): String = when (Locale.getDefault().language.lowercase()) {
        "zh" -> "zh"
        "cn" -> "zh"
        "ar" -> "ara"      // 百度阿拉伯语标准代码
        "fa" -> "per"      // 百度波斯语标准代码
        "ur" -> "urd"      // 百度乌尔都语标准代码
        "fr" -> "fra"
        "es" -> "spa"
        "ru" -> "ru"
        "ko" -> "kor"
        "ja" -> "jp"
        "ta" -> "tam"      // 百度泰米尔语标准代码
        "de" -> "de"       // 百度德语标准代码
        "bn" -> "ben"      // 百度孟加拉语标准代码
        "hi" -> "hi"       // 百度印地语标准代码
        "pt" -> "pt"       // 百度葡萄牙语标准代码
        "ms" -> "may"      // 百度马来语标准代码
        "tr" -> "tr"       // 百度土耳其语标准代码
        "it" -> "it"       // 百度意大利语标准代码
        "sw" -> "swa"      // 百度斯瓦希里语标准代码
        "ro" -> "rom"      // 百度罗马尼亚语标准代码
        "nl" -> "nl"       // 百度荷兰语标准代码
        "el" -> "el"       // 百度希腊语标准代码
        "cs" -> "cs"       // 百度捷克语标准代码
        "sv" -> "swe"      // 百度瑞典语标准代码
        "uk" -> "ukr"      // 百度乌克兰语标准代码
        "id" -> "id"       // 百度印尼语标准代码
        "th" -> "th"       // 百度泰语标准代码
        "vi" -> "vie"      // 百度越南语标准代码
        "ha" -> "hau"      // 百度豪萨语标准代码
        "fil" -> "fil"     // 百度菲律宾语标准代码
        "pl" -> "pl"       // 百度波兰语标准代码
        else -> "en"
    }

    /* -------------------- 对外入口 -------------------- */
    /**
     * 翻译文档并保存到本地，通过回调返回本地文件路径
     *
     * @param bytes      原文件字节
     * @param fileName   文件名（含后缀）
     * @param from       源语言，默认自动识别
     * @param to         目标语言，默认系统语言
     * @param translatePic 是否翻译图片内文字
     * @param callback   结果回调：success(true/false), localPath, errorMsg
     */
    fun translateDocument(
        bytes: ByteArray,
        fileName: String,
        from: String = "auto",
        to: String = defaultTargetLang(),
        translatePic: Boolean = true,
        context: Context? = null,
        callback: (success: Boolean, localPath: String?, error: String?) -> Unit,
    ) {
        // All network and file work runs on a new plain thread, so the callback is invoked on that
        // thread and a UI caller must switch threads itself.
        thread {
            try {
                // 检查文件大小，防止内存溢出
                val fileSizeMB = bytes.size / 1024 / 1024
                // 38797312 is 37 × 1024 × 1024, the 37MB limit named in the message. The MB figure
                // above uses integer division and rounds down: 40,000,000 bytes gives 39062 KB,
                // then 38 MB.
                if (bytes.size > 38797312) {
                    callback(false, null, "文件过大（${fileSizeMB}MB），Base64编码后可能超过限制，建议选择小于37MB的文件")
                    return@thread
                }

                // 1. 创建任务
                val createResp = createTransJob(bytes, fileName, from, to, translatePic)
                if (!createResp.success) {
                    callback(false, null, createResp.msg)
                    return@thread
                }
                // Safe to unwrap because createTransJob builds a successful CreateResp only
                // together with a requestId.
                val requestId = createResp.requestId!!

                // 2. 轮询进度（最多 5 min）
                var fileSrcUrl: String? = null
                // 60 rounds with a 5-second sleep before each query come to at least 300 seconds,
                // plus however long the queries themselves take.
                val maxRetries = 60 // 5 分钟 = 300 秒，每 5 秒查询一次 = 60 次
                for (i in 0 until maxRetries) {
                    Thread.sleep(5000)
                    // This call has no try of its own, so a network or JSON exception here ends
                    // polling and reaches the outer catch, which reports e.message.
                    val qResp = queryTransProgress(requestId)
                    if (!qResp.success) {
                        callback(false, null, qResp.msg)
                        return@thread
                    }
                    // Status 1 means finished and 2 means failed; any other status, including the
                    // default 0, keeps the loop polling.
                    when (qResp.status) {
                        1 -> { fileSrcUrl = qResp.fileUrl; break }
                        2 -> {
                            callback(false, null, "翻译失败: ${qResp.reason}")
                            return@thread
                        }
                    }
                }
                // Also catches a finished job whose URL came back blank, because optString yields
                // "" for a missing fileSrcUrl, so that case is reported as a timeout too.
                if (fileSrcUrl.isNullOrEmpty()) {
                    callback(false, null, "翻译超时")
                    return@thread
                }

                // 3. 下载结果到本地（根据实际文件类型自动调整文件名）
                val localPath = downloadFile(fileSrcUrl, fileName)
                if (localPath != null) {
                    callback(true, localPath, null)
                } else {
                    callback(false, null, "译文下载失败")
                }
            } catch (e: OutOfMemoryError) {
                // Caught separately because OutOfMemoryError is an Error rather than an Exception,
                // and large byte arrays plus their Base64 copy can exhaust the heap.
                callback(false, null, "文件过大，内存不足，请选择较小的文件")
            } catch (e: Exception) {
                callback(false, null, e.message)
            }
        }
    }

    /* -------------------- 内部网络调用 -------------------- */
    private fun createTransJob(
        bytes: ByteArray,
        fileName: String,
        from: String,
        to: String,
        translatePic: Boolean,
    ): CreateResp {
        return try {
            // 检查文件大小限制（Base64编码后文件大小会增加约33%）
            if (bytes.size > 38797312) {
                val fileSizeMB = bytes.size / 1024 / 1024
                return CreateResp(false, null, "文件过大（${fileSizeMB}MB），Base64编码后可能超过限制，建议选择小于37MB的文件")
            }

            // 检查文件是否为空
            if (bytes.size == 0) {
                return CreateResp(false, null, "文件内容为空，无法翻译")
            }

            // 检查是否为图片PDF（如果是PDF文件）
            if (fileName.endsWith(".pdf", ignoreCase = true)) {
                if (checkIfImagePdf(bytes)) {
                    return CreateResp(false, null, "检测到图片PDF，可能无法翻译，请选择包含文字的PDF文件")
                }
            }

            // The body is turned into a string once and that exact string is both sent and signed,
            // so the signature covers the same bytes the server receives.
            val body = JSONObject().apply {
                put("from", from)
                put("to", to)
                put("input", JSONObject().apply {
                    // NO_WRAP keeps the Base64 text on one line. Encoding grows the data by about
                    // a third: a 37MB file becomes roughly 51.7 million characters.
                    put("content", Base64.encodeToString(bytes, Base64.NO_WRAP))
                    // The format is whatever follows the last dot, keeping its case: "Report.PDF"
                    // gives "PDF", and "notes" with no dot gives "txt".
                    put("format", fileName.substringAfterLast('.', "txt"))
                    put("filename", fileName)
                    // put returns the same JSONObject, so `also` adds needIntervene only when
                    // transImage is added; with translatePic false, neither key is sent.
                    if (translatePic) put("transImage", 1).also { put("needIntervene", 1) }
                })
                put("output", JSONObject())
            }.toString()

            val request = Request.Builder()
                .url(BASE_URL + "createjob/trans")
                .post(body.toRequestBody(JSON))
                .headers(buildHeaders(body))
                .build()

            client.newCall(request).execute().use { resp ->
                val json = JSONObject(resp.body?.string() ?: "{}")
                // A null body is parsed as "{}", whose code reads as 0, so getJSONObject("data")
                // then throws and the catch below reports the exception message.
                if (json.optInt("code") == 0) {
                    val requestId = json.getJSONObject("data").optInt("requestId")
                    CreateResp(true, requestId)
                } else {
                    // The four listed service codes get fixed Chinese messages; any other code
                    // uses the server's msg, or a generic message if msg is absent.
                    val errorMsg = when (json.optInt("code")) {
                        58001 -> "文档内容错误，请检查文件是否损坏或格式不支持"
                        58002 -> "文档格式不支持，请选择支持的格式"
                        58003 -> "文档过大，请选择较小的文件"
                        58004 -> "文档内容为空，无法翻译"
                        else -> json.optString("msg", "创建翻译任务失败")
                    }
                    CreateResp(false, null, errorMsg)
                }
            }
        } catch (e: OutOfMemoryError) {
            CreateResp(false, null, "文件过大，内存不足，请选择较小的文件")
        } catch (e: Exception) {
            CreateResp(false, null, e.message ?: "创建翻译任务失败")
        }
    }

    /**
     * 检查是否为图片PDF（通过简单的文本内容检测）
     */
    private fun checkIfImagePdf(bytes: ByteArray): Boolean {
        // 检查PDF文件头
        if (bytes.size < 1024) return false
        
        // 检查PDF标识
        val header = String(bytes, 0, 4)
        // Anything under 1024 bytes, or without the "%PDF" header, is treated as not an image PDF
        // and is allowed through.
        if (header != "%PDF") return false
        
        // 简单检查：如果PDF中包含大量二进制数据但缺少文本标识，可能是图片PDF
        val content = String(bytes, 0, minOf(10240, bytes.size))
        // Only the first 10240 bytes are decoded with the platform charset and searched. The file
        // counts as an image PDF only when none of the four markers appears there.
        val hasTextMarkers = content.contains("/Text") || 
                           content.contains("/Font") || 
                           content.contains("/Type") ||
                           content.contains("/Page")
        
        // 如果缺少文本标识，可能是图片PDF
        return !hasTextMarkers
    }

    private fun queryTransProgress(requestId: Int): QueryResp {
        val body = JSONObject().apply { put("requestId", requestId) }.toString()
        val request = Request.Builder()
            .url(BASE_URL + "query/trans")
            .post(body.toRequestBody(JSON))
            .headers(buildHeaders(body))
            .build()

        // `use` closes the response when this block ends. Unlike createTransJob there is no catch
        // here, so exceptions go to the caller.
        client.newCall(request).execute().use { resp ->
            val json = JSONObject(resp.body?.string() ?: "{}")
            if (json.optInt("code") == 0) {
                val data = json.getJSONObject("data")
                return QueryResp(
                    success = true,
                    status = data.optInt("status"),
                    fileUrl = data.optString("fileSrcUrl"),
                    reason = data.optString("reason"),
                )
            }
            // optString returns "" when the server sends no msg, so the failure callback may carry
            // an empty message.
            return QueryResp(false, msg = json.optString("msg"))
        }
    }

    private fun downloadFile(url: String, fileName: String): String? {
        Log.d(TAG, "开始下载文件: $url")
        // Fetched without the signed headers, since the result URL comes from the query response.
        val request = Request.Builder().url(url).build()
        return try {
            client.newCall(request).execute().use { response ->
                Log.d(TAG, "响应状态: ${response.code}, isSuccessful: ${response.isSuccessful}")
                if (!response.isSuccessful) {
                    Log.e(TAG, "下载失败，HTTP状态码: ${response.code}")
                    return null
                }
                
                // The `return null` inside run exits downloadFile itself, and `use` still closes
                // the response.
                val body = response.body ?: run {
                    Log.e(TAG, "响应体为空")
                    return null
                }
                
                val contentLength = body.contentLength()
                Log.d(TAG, "响应体大小: $contentLength 字节")
                // contentLength is -1 when the size is unknown, so only an explicit zero length is
                // rejected here; unknown sizes go on to download.
                if (contentLength == 0L) {
                    Log.e(TAG, "响应体大小为0")
                    return null
                }
                
                // 保存到应用外部存储的下载目录
                val appContext = run {
                    val applicationClass = Class.forName("com.almevio.commercechat.SumApplication")
                    val instanceField = applicationClass.getDeclaredField("instance")
                    instanceField.isAccessible = true
                    val applicationInstance = instanceField.get(null) as Application
                    applicationInstance.applicationContext
                }
                // getExternalFilesDir can return null, for example when external storage is
                // unavailable; the !! then throws and the outer catch returns null.
                val externalDownloadsDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
                
                // 确保目录存在
                if (!externalDownloadsDir.exists()) {
                    val created = externalDownloadsDir.mkdirs()
                    Log.d(TAG, "创建目录: ${externalDownloadsDir.absolutePath}, 结果: $created")
                }
                
                // 根据 URL 推断实际文件类型并调整文件名
                val actualExtension = extractFileExtensionFromUrl(url)
                // The extension comes from the download URL, not the upload: uploading
                // "report.pdf" and downloading ".../abc.docx?x=1" saves "trans_report.docx".
                val adjustedFileName = generateTranslatedFileName(fileName, actualExtension)
                val file = File(externalDownloadsDir, "trans_$adjustedFileName")
                
                // 调试：显示文件名变化详情
                Log.d(TAG, "原文件: $fileName")
                Log.d(TAG, "下载URL: $url")
                Log.d(TAG, "检测到实际格式: $actualExtension")
                Log.d(TAG, "保存文件到: ${file.absolutePath}")
                // An earlier result with the same name is deleted first, so a repeated translation
                // replaces it.
                if (file.exists()) {
                    val deleted = file.delete()
                    Log.d(TAG, "删除已存在文件: $deleted")
                }
                
                // 使用 use 语句确保流正确关闭
                var totalBytes = 0L
                body.byteStream().use { input ->
                    BufferedOutputStream(FileOutputStream(file), 8192).use { output ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        // Copies in 8192-byte chunks until read returns -1, so the whole result is
                        // never held in memory at once.
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                            totalBytes += bytesRead
                        }
                        output.flush()
                    }
                }
                Log.d(TAG, "文件写入完成，实际写入: $totalBytes 字节")
                Log.d(TAG, "文件存在: ${file.exists()}, 文件大小: ${file.length()} 字节")
                
                // 验证文件完整性
                if (file.exists() && file.length() > 0) {
                    // 验证文件格式完整性
                    if (validateFileFormat(file, actualExtension)) {
                        Log.d(TAG, "译文下载成功: ${file.absolutePath}")
                        file.absolutePath
                    } else {
                        Log.e(TAG, "${actualExtension.uppercase()}文件验证失败，可能已损坏")
                        null
                    }
                } else if (!file.exists()) {
                    Log.e(TAG, "文件写入后不存在")
                    null
                } else {
                    Log.e(TAG, "文件大小为0")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "下载文件失败: ${e.message}", e)
            null
        }
    }

    /* -------------------- 工具 -------------------- */
    /**
     * 从 URL 中提取文件扩展名
     */
    private fun extractFileExtensionFromUrl(url: String): String {
        return try {
            // Dropping the query first keeps dots in query values from being taken as the
            // extension.
            val path = url.substringBefore('?') // 移除查询参数
            val extension = path.substringAfterLast('.', "")
            Log.d(TAG, "从URL提取扩展名: $url -> $extension")
            if (extension.isNotEmpty() && extension.length <= 5) {
                extension.lowercase()
            } else {
                // 如果无法从 URL 中提取，返回默认扩展名
                "docx" // 默认使用 docx
            }
        } catch (e: Exception) {
            Log.e(TAG, "提取URL扩展名失败: ${e.message}")
            "docx" // 默认使用 docx
        }
    }

    /**
     * 生成翻译文件的正确文件名
     */
    private fun generateTranslatedFileName(originalFileName: String, actualExtension: String): String {
        // If the name has no dot, the whole name is the base: "notes" with "pdf" gives
        // "notes.pdf".
        val baseName = originalFileName.substringBeforeLast('.', originalFileName)
        return "$baseName.$actualExtension"
    }

    /**
     * 验证文件格式完整性
     */
    private fun validateFileFormat(file: File, extension: String): Boolean {
        return try {
            if (!file.exists() || file.length() < 4) {
                Log.d(TAG, "文件验证失败：文件不存在或太小")
                return false
            }
            
            // Only five extensions are checked. Unknown ones, and any exception thrown here, count
            // as valid, while the specific validators below return false on their own exceptions.
            when (extension.lowercase()) {
                "pdf" -> validatePdfFile(file)
                "docx", "pptx", "xlsx" -> validateOfficeFile(file)
                "doc" -> validateDocFile(file)
                "txt" -> validateTextFile(file)
                else -> {
                    // 未知格式，跳过验证
                    Log.d(TAG, "未知文件格式: $extension，跳过验证")
                    true
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "文件格式验证异常: ${e.message}")
            true
        }
    }

    /**
     * 验证 PDF 文件格式
     */
    private fun validatePdfFile(file: File): Boolean {
        return try {
            FileInputStream(file).use { input ->
                val header = ByteArray(4)
                // A single read is expected to fill all four header bytes; fewer counts as
                // invalid.
                val bytesRead = input.read(header)
                if (bytesRead < 4) {
                    Log.d(TAG, "PDF验证失败：无法读取文件头")
                    return false
                }
                val headerString = String(header, Charsets.UTF_8)
                val expectedHeader = "%PDF"
                val isValid = headerString == expectedHeader
                Log.d(TAG, "PDF头部验证：期望'%PDF'，实际'$headerString'，结果：$isValid")
                
                isValid
            }
        } catch (e: Exception) {
            Log.e(TAG, "PDF验证异常: ${e.message}")
            false
        }
    }

    /**
     * 验证 Office 文档格式（DOCX, PPTX, XLSX 都是 ZIP 格式）
     */
    private fun validateOfficeFile(file: File): Boolean {
        return try {
            FileInputStream(file).use { input ->
                val header = ByteArray(4)
                val bytesRead = input.read(header)
                if (bytesRead < 4) {
                    Log.d(TAG, "Office文档验证失败：无法读取文件头")
                    return false
                }
                // DOCX, PPTX and XLSX are ZIP containers, so only the two-byte "PK" prefix is
                // compared, though four bytes must be readable.
                val headerString = String(header, 0, 2) // 只检查前2个字节
                val expectedHeader = "PK"
                val isValid = headerString == expectedHeader
                Log.d(TAG, "Office文档头部验证：期望'PK'，实际'$headerString'，结果：$isValid")
                
                isValid
            }
        } catch (e: Exception) {
            Log.e(TAG, "Office文档验证异常: ${e.message}")
            false
        }
    }

    /**
     * 验证 DOC 文档格式
     */
    private fun validateDocFile(file: File): Boolean {
        return try {
            FileInputStream(file).use { input ->
                val header = ByteArray(8)
                val bytesRead = input.read(header)
                // All eight bytes must be read, but only the first four are compared with the
                // fixed signature below.
                if (bytesRead < 8) {
                    Log.d(TAG, "DOC文档验证失败：无法读取文件头")
                    return false
                }
                // DOC 文件的魔数
                val isValid = header[0] == 0xD0.toByte() &&
                        header[1] == 0xCF.toByte() &&
                        header[2] == 0x11.toByte() &&
                        header[3] == 0xE0.toByte()
                Log.d(TAG, "DOC文档头部验证：结果：$isValid")
                
                isValid
            }
        } catch (e: Exception) {
            Log.e(TAG, "DOC文档验证异常: ${e.message}")
            false
        }
    }

    /**
     * 验证文本文件格式
     */
    private fun validateTextFile(file: File): Boolean {
        return try {
            FileInputStream(file).use { input ->
                val buffer = ByteArray(1024)
                val bytesRead = input.read(buffer)
                
                // 简单检查：能读到内容即视为有效
                val isValid = bytesRead > 0
                Log.d(TAG, "文本文件验证：读取字节数：$bytesRead，结果：$isValid")
                
                isValid
            }
        } catch (e: Exception) {
            Log.e(TAG, "文本文件验证异常: ${e.message}")
            false
        }
    }

    private fun buildHeaders(body: String): Headers {
        // The timestamp is in whole seconds, and the same value goes into both the signed string
        // and the X-Timestamp header.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val raw = APP_ID + timestamp + body
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(APP_SECRET.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // The signature is HMAC-SHA256 over APP_ID + timestamp + body, Base64-encoded on one line.
        // Changing the body after signing would make it invalid.
        val sign = Base64.encodeToString(mac.doFinal(raw.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        return Headers.Builder()
            .add("Content-Type", "application/json")
            .add("X-Appid", APP_ID)
            .add("X-Timestamp", timestamp)
            .add("X-Sign", sign)
            .build()
    }

    /* -------------------- 内部数据类 -------------------- */
    private data class CreateResp(
        val success: Boolean,
        val requestId: Int? = null,
        val msg: String? = null,
    )

    /**
     * Built by queryTransProgress. status defaults to 0, which the polling loop treats as still
     * running, and msg is filled only on failure.
     */
    private data class QueryResp(
        val success: Boolean,
        val status: Int = 0,
        val fileUrl: String? = null,
        val reason: String? = null,
        val msg: String? = null,
    )
}
