/*
 * Gson payload of streaming flags; each defaults to false, so callers set only the flags they want
 * enabled.
 */
package com.almevio.network.model

import com.google.gson.annotations.SerializedName

data class StreamOptions(
    @SerializedName("include_usage")
    val includeUsage: Boolean = false,
    @SerializedName("chunk_include_usage")
    val chunkIncludeUsage: Boolean = false,
    @SerializedName("include_thought_process")
    val includeThoughtProcess: Boolean = false
)
