/*
 * Response carrying one integer purchase status, zero when absent.
 */
package com.almevio.network.api

data class PackageExpireResponse(
    val purchaseStatus: Int = 0
)
