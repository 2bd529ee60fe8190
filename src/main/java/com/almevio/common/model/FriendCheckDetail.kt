/*
 * Holds a user and a relation type, both nullable, so either may be missing.
 */
package com.almevio.common.model

data class FriendCheckDetail(
    val user: User?,
    val relationType: Int?
)
