/*
 * Wraps one nullable integer id, so a missing id is allowed.
 */
package com.almevio.common.model

data class UploadInfo (
    val id: Int?
)
