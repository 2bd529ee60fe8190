/*
 * Carries one page of moment items, its paging cursors (last create time, last post id, a has-more
 * flag), one user's profile fields and a translation flag.
 */
package com.almevio.common.model

/**
 * Every property has a default, so an empty constructor works; absent values read as null, except
 * lastPostId 0, hasMore false and gender 0.
 */
data class MomentsResponse(

    val lastCreateTime: String? = null,

    val lastPostId: Long = 0L,
    val hasMore: Boolean = false,
    val list: List<MomentItem>? = null,

    val userUid: String? = null,
    val headImg: String? = null,
    val nickname: String? = null,
    val aliasName: String? = null,
    val areaId: String? = null,
    val areaName: String? = null,
    val companyName: String? = null,
    val departName: String? = null,
    val position: String? = null,
    val gender: Int? = 0,
    val intro: String? = null,

    val needTranslate: Boolean? = null,
)
