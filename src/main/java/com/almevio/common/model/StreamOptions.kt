/*
 * Two optional usage flags, both defaulting to null so callers may omit either.
 */
package com.almevio.common.model

data class StreamOptions(
    val include_usage: Boolean? = null,
    val chunk_include_usage: Boolean? = null
)
