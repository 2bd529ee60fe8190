package com.almevio.common.model

/**
 *  只需要入参exhibitionCode
 */
data class ExhibitionReportRequest(
    val exhibitionCode: String
)
