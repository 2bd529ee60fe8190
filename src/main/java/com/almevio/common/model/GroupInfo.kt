/*
 * Holds one group's data as a Serializable data class, so a whole record can go into a Bundle or
 * through Java serialization.
 */
package com.almevio.common.model

import java.io.Serializable

/**
 * The id, gid, name, type, managerId, memberCount, location and notice fields must be non-null;
 * all other fields accept null.
 */
data class GroupInfo(
    var id: Int,
    var gid: String,
    var name: String,
    var type: Int,
    var managerId: Int,
    var memberCount: Int,
    var maxCount: Int?,
    var location: String,
    var notice: String,
    var headUrl: String?,
    var version: Int?,
    var status: Int?,
    var createId: Int?,
    var createTime: String?,
    var updateTime: String?,
    var keywordInitial: String?,
    var keywordFull: String?,
    var managerUid: String?,
    var managerNickname: String?,
    var createUid: String?,
    var createNickname: String?
) : Serializable
