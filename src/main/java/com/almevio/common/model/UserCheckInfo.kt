/*
 * Pairs a user id string with an integer check status.
 */
package com.almevio.common.model

data class UserCheckInfo (
    val uid: String,
    val checkStatus: Int
)
