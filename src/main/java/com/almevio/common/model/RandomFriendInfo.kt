/*
 * Holds one person's profile as fourteen scalar fields and five string lists, every one nullable,
 * so any of them may be absent.
 */
package com.almevio.common.model

/**
 * Being a data class, equality, hashCode and copy cover all nineteen constructor properties.
 */
data class RandomFriendInfo(
    val id:Int?,
    val uid: String?,
    val nickname: String?,
    val areaId: String?,
    val areaName: String?,
    val companyName: String?,
    val departName: String?,
    val position: String?,
    val gender: Int?,
    val account: String?,
    val email: String?,
    val mobile: String?,
    val headImg: String?,
    val language: String?,
    val bussIdentityValues: List<String>?,
    val industryValues: List<String>?,
    val careBussIdentityValues: List<String>?,
    val careIndustryValues: List<String>?,
    val careBussAreaValues: List<String>?
)
