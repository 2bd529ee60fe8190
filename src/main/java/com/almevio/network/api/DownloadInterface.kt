/*
 * Retrofit download of any file from a full URL.
 */
package com.almevio.network.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 文件下载接口
 */
interface DownloadInterface {
    /**
     * Streaming leaves the body unbuffered; callers must read and close it.
     */
    @Streaming
    @GET
    suspend fun downloadFile(@Url fileUrl: String): ResponseBody
}
