/*
 * Holds two required, non-null strings: a week and a date.
 */
package com.almevio.common.model

data class MeetingDateResponse(
    val week: String,
    val date: String
)
