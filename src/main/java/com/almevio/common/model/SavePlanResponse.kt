/*
 * Wraps a single non-null data string and nothing else.
 */
package com.almevio.common.model

data class SavePlanResponse(
    val data: String
)
