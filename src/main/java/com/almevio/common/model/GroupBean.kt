/*
 * Mutable pair of a group count string and its group list.
 */
package com.almevio.common.model

data class GroupBean(
    var countGroup: String,
    var groupList: List<GroupInfo>
)
