/*
 * Carries purchase status, member type, nullable expiry date and package info.
 */
package com.almevio.common.model

data class PackageResp(

    val purchaseStatus: Int,//购买状态
    val memberType : Int,
    val expireDate : String?,
    val packageInfo: PackageInfo?
)
