/*
 * Sends a thumbnail upload as multipart: the request id as a plain-text part and the thumbnail
 * data as a JPEG file part.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.ThumbnailRequest
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun getThumbnail(request: ThumbnailRequest): BaseResponse<Any> {
    val userId = request.id.toString().toRequestBody("text/plain".toMediaTypeOrNull())
    val imageRequestBody =
        request.thumbnail.toRequestBody("image/jpeg".toMediaTypeOrNull())
    // The form field name and file name are fixed, so every upload arrives as thumbnail.jpg.
    val imagePart =
        MultipartBody.Part.createFormData("thumbnail", "thumbnail.jpg", imageRequestBody)
    return ApiManager.api.getThumbnail(userId, imagePart)
}
