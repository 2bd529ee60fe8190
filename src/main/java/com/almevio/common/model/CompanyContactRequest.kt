/*
 * Wraps a single mutable list of uid strings.
 */
package com.almevio.common.model

data class CompanyContactRequest(val uids:MutableList<String>)
