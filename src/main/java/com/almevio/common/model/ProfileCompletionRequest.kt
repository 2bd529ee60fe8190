/*
 * Pairs required nickname, gender and area fields with optional lists of business identities,
 * industries and cared-about areas, identities and industries.
 */
package com.almevio.common.model

data class ProfileCompletionRequest(
    val nickname: String,
    val gender: Int,
    val areaId: String,
    val areaName: String,
    val bussIdentityList: List<String>?,
    val industryList: List<String>?,
    val careBussAreaList: List<String>?,
    val careBussIdentityList: List<String>?,
    val careIndustryList: List<String>?
)
