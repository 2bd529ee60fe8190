/*
 * Wraps a single status integer, which defaults to 0 when omitted.
 */
package com.almevio.common.model

data class GroupStatusResponse(
    val status: Int = 0
)
