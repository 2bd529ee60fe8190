/*
 * Lets network code use the common ThinkingConfig under this package.
 */
package com.almevio.network.model

typealias ThinkingConfig = com.almevio.common.model.ThinkingConfig
