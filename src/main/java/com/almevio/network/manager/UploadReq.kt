package com.almevio.network.manager

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object UploadReq {
    @Throws(FileNotFoundException::class)
    fun prepareFileParts(context: Context, filePaths: List<String>): List<MultipartBody.Part> {
        return filePaths.mapNotNull { filePath ->
            val uri = Uri.parse(filePath)

            // 获取文件的MIME类型
            val mimeType = when {
                filePath.startsWith("content://") -> {
                    // An unknown provider type falls back to the generic binary type.
                    context.contentResolver.getType(uri) ?: "application/octet-stream"
                }
                else -> {
                    // 对于本地文件路径
                    val file = File(filePath)
                    // Guessed only from the name's extension, e.g. "photo.jpg" gives "image/jpeg".
                    URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                }
            }

            // 获取文件名
            val fileName = when {
                filePath.startsWith("content://") -> {
                    // A null cursor or an empty result gives "unknown_file"; a missing
                    // display-name column throws instead.
                    context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                        } else {
                            null
                        }
                    } ?: "unknown_file"
                }
                else -> {
                    // 对于本地文件路径
                    File(filePath).name
                }
            }

            // 创建RequestBody
            val requestBody = when {
                filePath.startsWith("content://") -> {
                    // 处理 content:// URI
                    context.contentResolver.openInputStream(uri)?.use { inputStream ->
                        val bytes = inputStream.readBytes()
                        bytes.toRequestBody(mimeType.toMediaTypeOrNull())
                    }
                }
                else -> {
                    // 处理本地文件路径
                    val file = File(filePath)
                    // The file is not read here; a missing file surfaces only when the body is
                    // written.
                    file.asRequestBody(mimeType.toMediaTypeOrNull())
                }
            }

            // 创建MultipartBody.Part
            requestBody?.let {
                MultipartBody.Part.createFormData(
                    "files", // 参数名
                    fileName,
                    it
                )
            }
        }
    }
}
