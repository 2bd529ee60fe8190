/*
 * Pairs a plan UID with the ordered list of prompt messages returned for that plan.
 */
package com.almevio.common.model

data class ExhibitionVisitPromptResponse(
    val planUid: String,
    val messages: List<PromptMessage>
)
