/*
 * Pairs a nullable mamagerUid string with a non-null list of MemberInfo entries.
 */
package com.almevio.common.model

data class GroupItem(
    var mamagerUid: String?,
    var memberList: List<MemberInfo>
)
