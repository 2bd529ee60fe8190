/*
 * Carries every editable customer field plus customerUid, all non-null, and implements
 * java.io.Serializable, so instances can go through Java serialization.
 */
package com.almevio.common.model

import java.io.Serializable

data class CustomerUpdateRequest(
    val nickname: String,
    val companyName: String,
    val position: String,
    val mobile: String,
    val email: String,
    val areaId: String,
    val areaName: String,
    val comment: String,
    val customerUid: String
) : Serializable
