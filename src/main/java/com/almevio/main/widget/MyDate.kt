/*
 * Date helpers: they format the current time and parse local "yyyy-MM-dd HH:mm:ss" strings through
 * one shared formatter, and they turn ISO-8601 server timestamps with an offset into a short
 * month-day-time string.
 */
package com.almevio.main.widget

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MyDate {
    /**
     * This formatter is a shared var, so reassigning it changes both simpleDate and timeToLong.
     */
    var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    //--------------------------------------------------------------获取时间
    //获取系统时间
    val simpleDate: String
        get() = dateFormat.format(Date())

    /**
     * The JvmName keeps this function's JVM name apart from the property's generated getSimpleDate
     * getter.
     */
    @JvmName("getSimpleDateValue")
    fun getSimpleDate(): String? = simpleDate

    /**
     * Returns milliseconds since the epoch; text that does not match dateFormat throws a
     * ParseException.
     */
    @Throws(ParseException::class)
    fun timeToLong(sTime: String): Long {
        val date = dateFormat.parse(sTime)
        return date.time
    }

    //将服务器时间 "2025-09-01T17:09:32.207+08:00" 格式化成 "9月1日 17:09"
    fun formatCreatedDate(dateStr: String?): String {
        if (dateStr.isNullOrEmpty()) return ""
        return try {
            // 1. 服务器返回的格式：包含毫秒和时区偏移（+08:00）
            val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault())
            // 解析服务器时间字符串
            val date = serverFormat.parse(dateStr)

            // 2. 目标格式：月份 + 日期 + 空格 + 24小时制的时间
            val targetFormat = SimpleDateFormat("M月d日 HH:mm", Locale.getDefault())
            // 格式化为目标格式（M=月份无补0，d=日期无补0）
            if (date != null) targetFormat.format(date) else ""
        } catch (e: Exception) {
            // 解析失败时返回空字符串
            ""
        }
    }
}
