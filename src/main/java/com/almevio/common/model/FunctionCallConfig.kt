/*
 * Optionally names a function; the name is null when none is given.
 */
package com.almevio.common.model

data class FunctionCallConfig(
    val name: String? = null
)
