/*
 * One exhibition day's schedule entry, with morning and afternoon start and end times held as
 * plain strings.
 */
package com.almevio.common.model

/**
 * Every field defaults to null, so partial entries can be built.
 */
data class ExhibitionSchedule(
    val id: Long? = null,                   // id
    val exhibitionCode: String? = null,     // 展会code
    val title: String? = null,              // 标题
    val date: String? = null,               // 日期
    val week: String? = null,               // 星期
    val sort: Int? = null,                  // 排序字段

    val amStart: String? = null,            // 上午开始时间
    val amEnd: String? = null,              // 上午结束时间
    val pmStart: String? = null,            // 下午开始时间
    val pmEnd: String? = null,              // 下午结束时间
)
