/*
 * Uploads a portrait image as multipart: the user id as a plain-text part and the raw bytes as a
 * JPEG file part.
 */
package com.almevio.main.ui.mine

import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager
import com.almevio.network.response.BaseResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun updateUserPortrait(
    userId: String,
    imageBytes: ByteArray
): BaseResponse<User> {
    // This shadows the userId parameter with its request-body form, so the original string can't
    // be reached below.
    val userId = userId.toRequestBody("text/plain".toMediaTypeOrNull())
    val imageRequestBody = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
    val imagePart = MultipartBody.Part.createFormData("portrait", "portrait.jpg", imageRequestBody)
    return ApiManager.api.updateUserPortrait(userId, imagePart)
}
