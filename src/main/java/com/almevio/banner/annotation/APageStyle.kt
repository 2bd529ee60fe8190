/*
 * Declares an internal annotation with no parameters, kept only in source, for value parameters
 * only.
 */
package com.almevio.banner.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
internal annotation class APageStyle()
