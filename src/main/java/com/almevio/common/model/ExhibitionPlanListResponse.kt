/*
 * Groups a content key, its content text and a user uid, all non-null strings.
 */
package com.almevio.common.model

data class ExhibitionPlanListResponse(
    val contentKey: String,
    val aiContent: String,
    val userUid: String
)
