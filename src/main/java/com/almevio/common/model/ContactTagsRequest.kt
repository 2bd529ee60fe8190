/*
 * Holds a friend uid, an integer type and a tag string.
 */
package com.almevio.common.model

data class ContactTagsRequest(
    /**好友uid*/
    val friendUid: String,
    val type: Int,
    val tag: String
)
