/*
 * Carries countGroup beside a GroupInfo list; nothing makes the count equal the list's size.
 */
package com.almevio.common.model

data class GroupRelationBean(
    val countGroup: Int,
    val groupList: List<GroupInfo>
)
