/*
 * Carries a single integer count, which is zero when not supplied.
 */
package com.almevio.network.api

data class TempCountResponse(
    val countTemp: Int = 0
)
