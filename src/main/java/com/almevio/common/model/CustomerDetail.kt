/*
 * Holds one customer's profile as an immutable value: identifiers, contact and company fields,
 * numeric codes and counters, timestamps kept as plain strings, and free-text introductions.
 */
package com.almevio.common.model

/**
 * Every parameter has a default, zero for numbers and null for text, so an instance can be built
 * with no arguments or from partial data; equality and copy cover all properties.
 */
data class CustomerDetail(
    val id: Int = 0,
    val uid: String? = null,
    val customerUid: String? = null,
    val nickname: String? = null,
    val areaId: String? = null,
    val areaName: String? = null,
    val companyName: String? = null,
    val position: String? = null,
    val role: Int = 0,
    val gender: Int = 0,
    val friendCount: Int = 0,
    val account: String? = null,
    val parentUid: String? = null,
    val openid: String? = null,
    val email: String? = null,
    val comment: String? = null,
    val mobile: String? = null,
    val adminMobile: String? = null,
    val headImg: String? = null,
    val status: Int = 0,
    val keywordInitial: String? = null,
    val keywordFull: String? = null,
    val version: Int = 0,
    val createTime: String? = null,
    val updateTime: String? = null,
    val loginTime: String? = null,
    val token: String? = null,
    val intro: String? = null,
    val aiIntro: String? = null,
    val companyIntro: String? = null,
    val aiCompanyIntro: String? = null,
    val extra: String? = null
)
