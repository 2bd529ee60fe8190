/*
 * Carries one friend's profile fields, all nullable and without defaults.
 */
package com.almevio.common.model

data class ExhibitionFriend(
    val userUid: String?,
    val nickname: String?,
    val headImg: String?,
    val companyName: String?,
    val position: String?
)
