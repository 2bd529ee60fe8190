/*
 * Pairs two nullable company names: the caller's own and one to compare against.
 */
package com.almevio.common.model

data class ExFxRequest(
    val myCompanyName: String?,
    val compareCompanyName: String?
)
