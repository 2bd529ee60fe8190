/*
 * Wraps a single non-null Boolean, inReview, in a data class.
 */
package com.almevio.common.model

data class VersionReviewInfo(
    val inReview: Boolean
)
