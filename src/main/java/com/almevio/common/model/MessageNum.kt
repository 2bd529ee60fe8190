/*
 * Pairs two required integer counts, one for read and one for not read.
 */
package com.almevio.common.model

data class MessageNum(
    val readCount: Int,
    val notReadCount: Int
)
