/*
 * Declares an internal annotation with no parameters, kept only in source, for value parameters
 * and fields.
 */
package com.almevio.banner.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD
)
internal annotation class AIndicatorStyle()
