/*
 * Carries one moment post's author, text, privacy, location, media and like data, and implements
 * Serializable so it can be passed as a Java-serialized object.
 */
package com.almevio.common.model

import java.io.Serializable

/**
 * likeCount and isLiked are the only var properties, so like state can change in place; every
 * parameter has a default, so a no-argument instance can be built.
 */
data class MomentItem(
    val id: Long = 0,
    val userUid: String? = null,
    val nickname: String? = null,
    val headImg: String? = null,
    val title: String? = null,
    val content: String? = null,
    val privacyType: Int = 0,
    val location: String? = null,
    val lat: Double = 0.0,
    val lng: Double = 0.0,

    var likeCount: Int = 0,
    var isLiked: Boolean = false,
    val mediaList: List<MediaItem>? = null,
    val createTime: Long = 0,
    val aliasName: String? = null,
    val areaId: String? = null,
    val areaName: String? = null,
    val companyName: String? = null,
    val departName: String? = null,
    val position: String? = null,
    
    val reviewStatus: Int? = 0
) : Serializable
