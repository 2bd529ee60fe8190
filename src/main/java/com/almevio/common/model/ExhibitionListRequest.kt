/*
 * Request carrying an exhibition name, which defaults to an empty string when omitted.
 */
package com.almevio.common.model

data class ExhibitionListRequest(
    val exhibitionName: String = ""
)
