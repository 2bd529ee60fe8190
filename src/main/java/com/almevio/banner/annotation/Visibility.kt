/*
 * Declares an internal annotation with no parameters that is kept only in source.
 */
package com.almevio.banner.annotation

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
internal annotation class Visibility()
