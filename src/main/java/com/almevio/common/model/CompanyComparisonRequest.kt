/*
 * Carries two company names to compare and a mutable list of company names.
 */
package com.almevio.common.model

data class CompanyComparisonRequest(val myCompanyName:String, val compareCompanyName:String, val companies:MutableList<String>)
